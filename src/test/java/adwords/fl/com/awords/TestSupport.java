/*
 * Helps the Robolectric tests and StartApp clear app singletons between runs, start
 * SololearnHomeActivity, and run the main looper until background results arrive. The tests then
 * read the topic rows back as text and colours. launchHome combines waitUntil and rows: it polls
 * until both tabs' fragments have filled their content layouts. freshStart belongs before each
 * launch, because the singletons it clears sit in static fields that outlive one test in the same
 * sandbox.
 */
package adwords.fl.com.awords;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Sololearn.SelectCardFragment;
import adwords.fl.com.awords.Sololearn.SelectTopicFragment;
import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import billing.BillingService;

/**
 * Shared by the tests and StartApp: a fresh start, the home screen as Android opens it, and
 * waiting for work on background threads.
 */
public class TestSupport {

    /** Drops what the singletons kept from an earlier test in the same sandbox. */
    public static void freshStart() throws Exception {
        for (Class<?> type : new Class<?>[]{SessionData.class, FlashcardDBHelper.class, EventBus.class}) {
            // EventBus keeps its default in a field named defaultInstance, and the two app classes
            // are read by the name instance, so a renamed field makes getDeclaredField throw
            // NoSuchFieldException.
            Field field = type.getDeclaredField(type == EventBus.class ? "defaultInstance" : "instance");
            field.setAccessible(true);
            // A null field fails instanceof, so an empty singleton is only cleared, while a live
            // database helper is closed before its reference is dropped.
            if (field.get(null) instanceof FlashcardDBHelper) {
                ((FlashcardDBHelper) field.get(null)).close();
            }
            field.set(null, null);
        }
        // The stub's paid flag is static too, so every test starts unpaid unless it sets the flag
        // again.
        BillingService.setPaidForTest(false);
    }

    /** Idles the main looper until done holds; rx io and AsyncTask post back to it. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // This sets a deadline ten seconds ahead; a condition still false after it fails the
        // caller with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without idling the
        // looper at all.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time to finish, and idle then runs what they
            // posted to the main looper, which Robolectric leaves queued until asked.
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Starts the home screen and waits until both topic tabs have built their rows. */
    public static SololearnHomeActivity launchHome() throws InterruptedException {
        // setupActivity takes the activity through create, start and resume, but the rows need not
        // exist yet when it returns, hence the wait.
        final SololearnHomeActivity activity = Robolectric.setupActivity(SololearnHomeActivity.class);
        waitUntil(() -> rows(activity, 0).getChildCount() > 0 && rows(activity, 1).getChildCount() > 0);
        return activity;
    }

    /** The topic rows of tab 0 (tests) or 1 (flashcards); empty until the tab is created. */
    public static LinearLayout rows(SololearnHomeActivity activity, int tab) {
        // Tab 0 maps to SelectTopicFragment and any other index to SelectCardFragment; the tab < 2
        // check below rejects indexes from 2 upward.
        Class<?> type = tab == 0 ? SelectTopicFragment.class : SelectCardFragment.class;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not created yet is skipped.
            if (tab < 2 && fragment.getClass() == type && fragment.getView() != null) {
                return (LinearLayout) fragment.getView().findViewById(R.id.ll_content);
            }
        }
        // With no match, the new empty layout has no children, which is the state launchHome's
        // wait tests for.
        return new LinearLayout(activity);
    }

    /** The background colour of a row's percent badge. */
    public static int badgeColor(View row) {
        // getDefaultColor takes the colour the ColorStateList uses for the default state.
        return ((CardView) row.findViewById(R.id.roundLayout)).getCardBackgroundColor().getDefaultColor();
    }

    /** The texts of the visible TextViews under view, joined by " | ". */
    public static String texts(View view) {
        // A hidden or gone view yields an empty string, and so does its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews too, so their labels are included.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // The loop condition also covers views that are neither TextView nor ViewGroup, and those
        // yield an empty string. Empty pieces are skipped so separators never double; children
        // "1", "" and "Start" join as "1 | Start".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                out.append(out.length() > 0 ? " | " : "").append(text);
            }
        }
        return out.toString();
    }
}
