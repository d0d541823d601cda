/*
 * Opens one asset exam database by file name at schema version 1 with the default cursor factory;
 * FlashcardDBHelper builds on it for the current exam.
 */
package adwords.fl.com.awords.data;

import android.content.Context;
import android.database.DatabaseUtils;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * One exam's database, copied on first use from assets/databases/&lt;file&gt;. Its table
 * "question" holds id, question, answer and the correct progress flag (0/1).
 */
public class DatabaseAssetHelper extends SQLiteAssetHelper {
    private static final int DATABASE_VERSION = 1;

    public DatabaseAssetHelper(Context context, String file) {
        super(context, file, null, DATABASE_VERSION);
    }

    /**
     * The topic lists make a helper only for this count, so it closes the database after.
     */
    public long getNumberOfQuestions(String file) {
        try {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "question");
        } finally {
            // In finally, so the database closes even when the count throws.
            close();
        }
    }
}
