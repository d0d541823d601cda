/*
 * Set description with no setters, built by InitGameDataAsyncTask in ten-id steps; for the last
 * set toQuestionID can pass the highest id, e.g. ids 11 to 20 when the highest is 15.
 */
package adwords.fl.com.awords.Entity;

/**
 * A practice set: the questions with ids from fromQuestionID to toQuestionID, and how many of
 * them are answered correctly.
 */
public class PracticeTest {
    private int fromQuestionID;
    private int toQuestionID;
    private int correctAnswer;

    public PracticeTest(int fromQuestionID, int toQuestionID, int correctAnswer) {
        this.fromQuestionID = fromQuestionID;
        this.toQuestionID = toQuestionID;
        this.correctAnswer = correctAnswer;
    }

    public int getFromQuestionID() {
        return fromQuestionID;
    }

    public int getToQuestionID() {
        return toQuestionID;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }
}
