/*
 * Singleton helper keyed by SessionData.currentExamName, which getInstance reopens when that name
 * changes. Its queries count questions, correct answers and the highest id, or read
 * question-answer pairs, over an inclusive id range.
 */
package adwords.fl.com.awords.data;

import adwords.fl.com.awords.Utils.SessionData;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

/**
 * The current exam's database. The one instance is reopened when the current exam changes.
 */
public class FlashcardDBHelper extends DatabaseAssetHelper {
    private static FlashcardDBHelper instance;
    private final String examName;

    private FlashcardDBHelper(Context context, String examName) {
        super(context, examName);
        this.examName = examName;
    }

    public static synchronized FlashcardDBHelper getInstance(Context context) {
        String examName = SessionData.getInstance().currentExamName;
        // Compares the name the instance was opened with, so setting currentExamName is enough to
        // switch databases on the next call.
        if (instance == null || !instance.examName.equals(examName)) {
            if (instance != null) {
                // Closes the old exam's database before replacing it, so it isn't left open.
                instance.close();
            }
            instance = new FlashcardDBHelper(context.getApplicationContext(), examName);
        }
        return instance;
    }

    public int getNoOfQuestionsByRange(int fromId, int toId) {
        return countByRange("", fromId, toId);
    }

    public int getNoOfCorrectByRange(int fromId, int toId) {
        // The prefix joins into "correct = 1 AND id BETWEEN ? AND ?"; its trailing space and AND
        // are needed.
        return countByRange("correct = 1 AND ", fromId, toId);
    }

    private int countByRange(String condition, int fromId, int toId) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "question",
                condition + "id BETWEEN ? AND ?", new String[]{String.valueOf(fromId), String.valueOf(toId)});
    }

    public int getMaxQuestionId() {
        // IFNULL turns MAX over an empty table into 0 instead of a null value.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(id), 0) FROM question", null);
    }

    /**
     * Each question with its answer, in id order, one string per question.
     */
    public ArrayList<String> getQuestionsByRange(int fromId, int toId) {
        ArrayList<String> questions = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT question, answer FROM question WHERE id BETWEEN ? AND ? ORDER BY id",
                new String[]{String.valueOf(fromId), String.valueOf(toId)});
        try {
            while (cursor.moveToNext()) {
                questions.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
        } finally {
            // Closed in finally so a failed read doesn't leak the cursor.
            cursor.close();
        }
        return questions;
    }
}
