/*
 * Runs the InSandbox test through JUnitCore with a RobolectricTestRunner, so the home activity
 * starts inside Robolectric's sandbox from a plain main method. The test leans on TestSupport:
 * launchHome waits until both tabs have rows, rows fetches a tab's content layout, and texts reads
 * each row. Failures print their stack traces, and the exit status is 0 only when the run
 * succeeded.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, in Robolectric (the Android host here), and prints what the
 * home screen shows.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Request.runner hands JUnitCore the prebuilt Robolectric runner, so InSandbox is not run
        // by the default JUnit runner.
        Result result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(InSandbox.class)));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * It is public and static with an implicit no-argument constructor, which JUnit needs to
     * create it.
     */
    public static class InSandbox {
        @Test
        public void start() throws Exception {
            SololearnHomeActivity activity = TestSupport.launchHome();
            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = activity.findViewById(R.id.tablayout);
            // TestSupport.rows only knows tabs 0 and 1, so any further tab prints its label with
            // no rows under it.
            for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                System.out.println("Tab " + (tab + 1) + ": " + tabs.getTabAt(tab).getText());
                LinearLayout rows = TestSupport.rows(activity, tab);
                for (int row = 0; row < rows.getChildCount(); row++) {
                    System.out.println("    " + TestSupport.texts(rows.getChildAt(row)));
                }
            }
        }
    }
}
