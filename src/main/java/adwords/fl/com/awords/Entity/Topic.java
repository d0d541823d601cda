/*
 * Exam file record with no setters; toString and fromString are static Gson converters, and
 * toString is not the Object override, so printing a Topic does not give JSON.
 */
package adwords.fl.com.awords.Entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One exam file with its question stat, cached in preferences as JSON.
 */
public class Topic {
    private String topicFileName;
    private String topicName;
    private int questionTotal;
    private int questionStudied;
    private int questionCorrect;

    public Topic(String topicFileName, String topicName, int questionTotal, int questionStudied, int questionCorrect) {
        this.topicFileName = topicFileName;
        this.topicName = topicName;
        this.questionTotal = questionTotal;
        this.questionStudied = questionStudied;
        this.questionCorrect = questionCorrect;
    }

    public String getTopicFileName() {
        return topicFileName;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getQuestionTotal() {
        return questionTotal;
    }

    public int getQuestionStudied() {
        return questionStudied;
    }

    /**
     * Gson writes all five fields under their field names, so renaming one breaks JSON already
     * saved.
     */
    public static String toString(Topic topic) {
        return new Gson().toJson(topic);
    }

    /**
     * Returns null when the string is not a topic's JSON, so the caller can drop it.
     */
    public static Topic fromString(String json) {
        // Malformed JSON raises JsonSyntaxException, a JsonParseException subclass, so it lands
        // here; a null string makes Gson return null as well.
        try {
            return new Gson().fromJson(json, Topic.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
