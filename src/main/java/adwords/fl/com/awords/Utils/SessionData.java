/*
 * Process-wide singleton of public fields that screens read and write directly: the exam
 * catalogue, the current and earlier exam, the built practice sets and the purchase map. It holds
 * no persistence of its own, so it starts over in a new process.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.Entity.ConfigEntity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.Entity.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State shared by the screens while the app runs.
 */
public class SessionData {
    private static SessionData instance;

    public ConfigEntity configEntity = new ConfigEntity();
    public boolean isLearningFlashcard;
    // Whether each exam (by file name) is purchased; InitGameDataAsyncTask fills it.
    public HashMap<String, Boolean> hmIsPurchase = new HashMap<>();
    public String currentExamName;
    // The exam chosen in an earlier run, highlighted in the topic lists.
    public String oldExamName;
    public int totalQuestions;
    public int rbSelectedPosition;
    /**
     * The selected home tab; the tests expect the home screen to record it on tab change and
     * restore it on launch.
     */
    public int homefragmentIndex;
    // The current exam's practice sets, built by InitGameDataAsyncTask for MainActivity.
    public ArrayList<PracticeTest> listOfSets = new ArrayList<>();
    private List<Topic> listOfTests;
    private List<Topic> listOfCards;

    /**
     * Synchronized so two threads can't both create an instance; InitGameDataAsyncTask reaches it
     * from its background thread.
     */
    public static synchronized SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }

    public void setListOfTests(List<Topic> listOfTests) {
        this.listOfTests = listOfTests;
    }

    public void setListOfCards(List<Topic> listOfCards) {
        this.listOfCards = listOfCards;
    }
}
