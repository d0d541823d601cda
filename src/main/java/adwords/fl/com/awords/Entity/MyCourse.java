/*
 * A course entry filled from JSON by Gson; toString returns the bare name.
 */
package adwords.fl.com.awords.Entity;

/**
 * A course of the user's course list, kept as JSON in preferences.
 */
public class MyCourse {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
