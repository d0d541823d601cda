/*
 * Carries one EventType telling the home activity to show or hide loading; the field is final, so
 * a message never changes meaning.
 */
package adwords.fl.com.awords.Sololearn;

/**
 * An EventBus message from a tab to the home activity.
 */
public class EventContainer {
    public enum EventType {
        DISPLAY_LOADING, HIDE_LOADING
    }

    private final EventType eventType;

    public EventContainer(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
