/*
 * Robolectric tests that the home screen has three tabs, that the toolbar title follows the
 * ViewPager, and that the selected tab is kept in SessionData.homefragmentIndex and restored on
 * launch.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;

import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;
import adwords.fl.com.awords.Utils.SessionData;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void threeTabsAndTheToolbarTitleFollowsTheSelectedTab() throws Exception {
        SololearnHomeActivity activity = TestSupport.launchHome();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.home_test_tab), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.home_card_tab), tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.home_exam_tab), tabs.getTabAt(2).getText());
        // Tab 0 opens first after freshStart, so the title starts as the learn description.
        assertEquals(activity.getString(R.string.home_learn_desc), toolbar.getTitle());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // setCurrentItem alone must update the title, without touching the tab views.
        pager.setCurrentItem(1);
        assertEquals(activity.getString(R.string.home_card_desc), toolbar.getTitle());
        pager.setCurrentItem(2);
        assertEquals(activity.getString(R.string.home_exam_desc), toolbar.getTitle());
        // Moving the pager to the third tab stores index 2 in the session.
        assertEquals(2, SessionData.getInstance().homefragmentIndex);
    }

    @Test
    public void theLastTabIsRestored() throws Exception {
        // Set before launch, so the activity must open on tab 1 and show its title, not tab 0's.
        SessionData.getInstance().homefragmentIndex = 1;
        SololearnHomeActivity activity = Robolectric.setupActivity(SololearnHomeActivity.class);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(activity.getString(R.string.home_card_desc), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
