/*
 * Runs in three steps: onPreExecute calls the listener on the main thread, and doInBackground
 * rebuilds SessionData.listOfSets from the current exam's question ids and records the unlock flag
 * in hmIsPurchase. onPostExecute then calls the listener again. The caller must set the listener
 * before execute.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Loads the current exam's game data off the main thread: its practice sets and whether it is
 * purchased. The listener runs on the main thread before and after.
 */
public class InitGameDataAsyncTask extends AsyncTask<Void, Void, Void> {
    // Questions per practice set; set k holds the ids from k * SET_SIZE + 1 to (k + 1) * SET_SIZE.
    private static final int SET_SIZE = 10;
    private final Context context;
    private InitGameDataListener listener;

    public InitGameDataAsyncTask(Activity activity) {
        // Keeps only the application context, so a finished activity is not held while the task
        // runs.
        context = activity.getApplicationContext();
    }

    public void setOnInitGameDataListener(InitGameDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SessionData sessionData = SessionData.getInstance();
        FlashcardDBHelper database = FlashcardDBHelper.getInstance(context);
        ArrayList<PracticeTest> sets = new ArrayList<>();
        int maxId = database.getMaxQuestionId();
        // With the highest id 15 this makes sets 1-10 and 11-20, the second holding 5 questions;
        // with an empty table maxId is 0 and the list stays empty.
        for (int fromId = 1; fromId <= maxId; fromId += SET_SIZE) {
            int toId = fromId + SET_SIZE - 1;
            sets.add(new PracticeTest(fromId, toId, database.getNoOfCorrectByRange(fromId, toId)));
        }
        sessionData.listOfSets = sets;
        sessionData.hmIsPurchase.put(sessionData.currentExamName, Utils.hasUserUnlockedFull());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onPostExecute();
    }

    public interface InitGameDataListener {
        void onPreExecute();

        void onPostExecute();
    }
}
