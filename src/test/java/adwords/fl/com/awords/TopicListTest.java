/*
 * Robolectric tests of the home screen's two topic tabs check how many rows each shows and their
 * text. They also check how per-topic statistics cached in preferences change a row's badge and
 * text, and which exam title is highlighted. Each test starts from freshStart, may seed
 * preferences, then launches the home screen and reads rows through TestSupport.
 */
package adwords.fl.com.awords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import adwords.fl.com.awords.Entity.Topic;
import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;
import adwords.fl.com.awords.Utils.Utils;

import android.app.Application;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {
    /**
     * This is the sandbox application, used to seed and read preferences and to resolve colours.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // It runs before every test, so seeded preferences meet no singleton kept from an earlier
        // test.
        TestSupport.freshStart();
    }

    @Test
    public void eachTabListsItsTopicsWithTheirQuestionCounts() throws Exception {
        SololearnHomeActivity activity = TestSupport.launchHome();
        LinearLayout tests = TestSupport.rows(activity, 0);
        assertEquals(2, tests.getChildCount());
        // With nothing cached, the badge piece shows the row's position and the count line shows
        // only the total.
        assertEquals("1 | Search Ads Basics | 20 questions | Start", TestSupport.texts(tests.getChildAt(0)));
        assertEquals("2 | Bidding and Budgets | 15 questions | Start", TestSupport.texts(tests.getChildAt(1)));
        LinearLayout cards = TestSupport.rows(activity, 1);
        assertEquals(2, cards.getChildCount());
        assertEquals("1 | Advertising Terms | 18 questions | Start", TestSupport.texts(cards.getChildAt(0)));
        assertEquals("2 | Metrics and Reporting | 13 questions | Start", TestSupport.texts(cards.getChildAt(1)));
        // The counts are cached for the next start.
        Topic cached = Topic.fromString(Utils.getInstance().readFromPreferences(app, "pref_topic_stat_flashcard_terms.db"));
        assertEquals(18, cached.getQuestionTotal());
    }

    @Test
    public void cachedStatsShowTheirBadgeAndOneThatDoesNotParseIsDropped() throws Exception {
        // 12 studied out of 20 is the 60% expected below, drawn in soloCorrect.
        Utils.getInstance().saveToPreferences(app, "pref_topic_stat_adwords_basics.db",
                Topic.toString(new Topic("adwords_basics.db", "Search Ads Basics", 20, 12, 0)));
        // Because this entry does not parse, the bidding row is dropped, so the tests tab shows
        // one row instead of two.
        Utils.getInstance().saveToPreferences(app, "pref_topic_stat_adwords_bidding.db", "not a topic");
        Utils.getInstance().saveToPreferences(app, "pref_topic_stat_flashcard_terms.db",
                Topic.toString(new Topic("flashcard_terms.db", "Advertising Terms", 18, 3, 0)));
        SololearnHomeActivity activity = TestSupport.launchHome();

        LinearLayout tests = TestSupport.rows(activity, 0);
        assertEquals(1, tests.getChildCount());
        assertEquals("60% | Search Ads Basics | 12 studied / 20 questions | Start", TestSupport.texts(tests.getChildAt(0)));
        assertEquals(ContextCompat.getColor(app, R.color.soloCorrect), TestSupport.badgeColor(tests.getChildAt(0)));
        LinearLayout cards = TestSupport.rows(activity, 1);
        // 3 of 18 is 16.7%, and the expected 16% shows the fraction is cut off rather than
        // rounded; this badge takes soloInCorrect.
        assertEquals("16% | Advertising Terms | 3 studied / 18 questions | Start", TestSupport.texts(cards.getChildAt(0)));
        assertEquals(ContextCompat.getColor(app, R.color.soloInCorrect), TestSupport.badgeColor(cards.getChildAt(0)));
    }

    @Test
    public void thePreviouslyChosenExamIsHighlighted() throws Exception {
        // currentExamName holds the database file name of the chosen exam, and adwords_bidding.db
        // is the second row of the tests tab.
        Utils.getInstance().saveToPreferences(app, "currentExamName", "adwords_bidding.db");
        SololearnHomeActivity activity = TestSupport.launchHome();
        LinearLayout tests = TestSupport.rows(activity, 0);
        int primary = ContextCompat.getColor(app, R.color.colorPrimary);
        // Only the chosen row's level_select_item title takes colorPrimary; the first row's must
        // differ.
        assertEquals(primary, titleColor(tests.getChildAt(1).findViewById(R.id.level_select_item)));
        assertNotEquals(primary, titleColor(tests.getChildAt(0).findViewById(R.id.level_select_item)));
    }

    private static int titleColor(View title) {
        return ((TextView) title).getCurrentTextColor();
    }
}
