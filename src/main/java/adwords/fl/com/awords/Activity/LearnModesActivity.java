/*
 * Preview screen: reads the set index from the intent and looks the set up in
 * SessionData.listOfSets. It titles the screen with the set's 1-based number and lists the set's
 * questions, read through FlashcardDBHelper for the current exam, as plain text rows.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Previews one practice set of the current exam: its title and its questions with their answers.
 */
public class LearnModesActivity extends BaseActivity {
    // The 0-based index of the set in SessionData.listOfSets.
    public static final String EXTRA_PREVIEW_SET_INDEX = "extra_preview_set_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_modes);
        // Falls back to 0, the first set; listOfSets must already hold the index, or get throws.
        int setIndex = getIntent().getIntExtra(EXTRA_PREVIEW_SET_INDEX, 0);
        PracticeTest set = SessionData.getInstance().listOfSets.get(setIndex);
        int title = SessionData.getInstance().isLearningFlashcard ? R.string.fragment_sets_title_fc : R.string.fragment_sets_title;
        // Index 1 yields "Practice Test 2" in the tests.
        setTitle(getString(title) + " " + (setIndex + 1));

        ListView listQuestions = findViewById(R.id.list_questions);
        listQuestions.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                FlashcardDBHelper.getInstance(this).getQuestionsByRange(set.getFromQuestionID(), set.getToQuestionID())));
    }
}
