/*
 * Robolectric tests of choosing a topic, loading its sets through the progress dialog and
 * InitGameDataAsyncTask, and listing them in MainActivity. They also cover previewing a set and
 * the offline, locked and empty-set cases. openSets does the shared path: it taps a topic on the
 * home screen, waits for the started MainActivity and builds it from that intent, so SessionData
 * then holds the loaded sets.
 */
package adwords.fl.com.awords;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adwords.fl.com.awords.Activity.LearnModesActivity;
import adwords.fl.com.awords.Activity.MainActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Adapter.SetAdapter;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Sololearn.SololearnHomeActivity;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeSetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @Test
    public void choosingATestTopicLoadsItsSetsAndListsThem() throws Exception {
        // Tab 0, row 1 is the second catalogue file, adwords_bidding.db; its 15 questions split
        // into sets of 10 and 5.
        MainActivity main = openSets(0, 1, false);
        assertEquals("adwords_bidding.db", Utils.getInstance().readFromPreferences(app, "currentExamName"));
        assertFalse(SessionData.getInstance().isLearningFlashcard);
        RecyclerView sets = main.findViewById(R.id.recycler_sets);
        assertEquals(2, sets.getChildCount());
        assertEquals("1 | Practice Test 1 | 10 questions | Start", TestSupport.texts(sets.getChildAt(0)));
        assertEquals("2 | Practice Test 2 | 5 questions | Start", TestSupport.texts(sets.getChildAt(1)));
    }

    @Test
    public void choosingAFlashcardTopicListsFlashcardSets() throws Exception {
        // Tapping the Start button of the first flashcard row also opens its sets; flashcard rows
        // count terms instead of questions.
        MainActivity main = openSets(1, 0, true);
        assertEquals("flashcard_terms.db", Utils.getInstance().readFromPreferences(app, "currentExamName"));
        assertTrue(SessionData.getInstance().isLearningFlashcard);
        RecyclerView sets = main.findViewById(R.id.recycler_sets);
        assertEquals("2 | Flashcard Set 2 | 8 terms | Start", TestSupport.texts(sets.getChildAt(1)));
    }

    @Test
    public void aSetWithCorrectAnswersShowsItsPercentBadge() throws Exception {
        // The exam must be current before getInstance, which opens the database by that name.
        SessionData.getInstance().currentExamName = "adwords_bidding.db";
        // Marks ids 1 to 6 correct in set 1 and 11, 12 in set 2: 6 of 10 is 60% and 2 of 5 is 40%,
        // and the test expects the first badge in soloCorrect and the second in soloInCorrect.
        FlashcardDBHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE question SET correct = 1 WHERE id IN (1, 2, 3, 4, 5, 6, 11, 12)");
        RecyclerView sets = (RecyclerView) openSets(0, 1, false).findViewById(R.id.recycler_sets);
        assertEquals("60% | Practice Test 1 | 6 studied / 10 questions | Start", TestSupport.texts(sets.getChildAt(0)));
        assertEquals(ContextCompat.getColor(app, R.color.soloCorrect), TestSupport.badgeColor(sets.getChildAt(0)));
        assertEquals("40% | Practice Test 2 | 2 studied / 5 questions | Start", TestSupport.texts(sets.getChildAt(1)));
        assertEquals(ContextCompat.getColor(app, R.color.soloInCorrect), TestSupport.badgeColor(sets.getChildAt(1)));
    }

    @Test
    public void tappingASetPreviewsItsQuestions() throws Exception {
        MainActivity main = openSets(0, 1, false);
        ((RecyclerView) main.findViewById(R.id.recycler_sets)).getChildAt(1).performClick();
        // The second set's row tap must put index 1 in the started preview intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(LearnModesActivity.EXTRA_PREVIEW_SET_INDEX, -1));

        LearnModesActivity preview = Robolectric.buildActivity(LearnModesActivity.class, intent).setup().get();
        // LearnModesActivity adds 1 to the index, giving Practice Test 2, and lists the set's 5
        // questions in id order.
        assertEquals("Practice Test 2", preview.getTitle().toString());
        ListView questions = preview.findViewById(R.id.list_questions);
        assertEquals(5, questions.getAdapter().getCount());
        assertTrue(questions.getAdapter().getItem(0).toString().startsWith("What is a shared budget?"));
    }

    @Test
    public void offlineOnlyTheFirstSetOpensUnlessUnlocked() throws Exception {
        MainActivity main = openSets(0, 1, false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isInternetConnected report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView sets = main.findViewById(R.id.recycler_sets);

        // Offline and locked, set 2's Start shows the connection toast and starts nothing, while
        // set 1 still opens.
        sets.getChildAt(1).findViewById(R.id.btStart).performClick();
        assertEquals("Cannot load questions. Please check your Internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        sets.getChildAt(0).performClick();
        assertEquals(LearnModesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Saving the unlock flag lifts the offline limit for set 2.
        Utils.getInstance().saveToPreferences(app, Utils.PREF_UNLOCKED_FULL, true);
        sets.getChildAt(1).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra(LearnModesActivity.EXTRA_PREVIEW_SET_INDEX, -1));
    }

    @Test
    public void aLockedSetOpensThePurchaseAndAnEmptySetSaysSo() throws Exception {
        SessionData session = SessionData.getInstance();
        session.currentExamName = "adwords_basics.db";
        session.hmIsPurchase.put(session.currentExamName, false);
        // 3001 identical sets let the test bind position 3000, which it expects to show Unlock
        // while the exam is marked unpurchased; index 1 is set to ids 901 to 910.
        session.listOfSets = new ArrayList<>(Collections.nCopies(3001, new PracticeTest(1, 10, 0)));
        session.listOfSets.set(1, new PracticeTest(901, 910, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recycler = main.findViewById(R.id.recycler_sets);
        SetAdapter adapter = (SetAdapter) recycler.getAdapter();

        // The holder is made and bound by hand because position 3000 is far off screen.
        SetAdapter.SetViewHolder locked = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(locked, 3000);
        assertEquals("Unlock", locked.btStart.getText().toString());
        locked.btStart.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Idling lays out the visible rows before row 1 is tapped.
        shadowOf(getMainLooper()).idle();
        recycler.getChildAt(1).performClick();
        // The test expects ids 901 to 910 to hold no questions, so the tap only shows a toast.
        assertEquals("No question available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Chooses a topic row (or its Start button) on the home screen and opens the started MainActivity. */
    private MainActivity openSets(int tab, int row, boolean startButton) throws Exception {
        final SololearnHomeActivity home = TestSupport.launchHome();
        View topic = TestSupport.rows(home, tab).getChildAt(row);
        (startButton ? topic.findViewById(R.id.btStart) : topic).performClick();
        // The progress dialog must show while the task runs and be gone once MainActivity has been
        // started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits because the sets load on a background thread.
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the RecyclerView lay out its rows before the test reads them.
        shadowOf(getMainLooper()).idle();
        return main;
    }
}
