package com.alsadex.common.events.lifecycle;

/**
 * Posted when a long job on an event's data starts and when it ends.
 */
public class LifecycleEvent {

    /**
     * STARTED and ENDED are paired only by event id; nothing else ties the two events together.
     */
    public enum LifecycleState { STARTED, ENDED }

    private final long eventId;
    private final LifecycleState state;

    public LifecycleEvent(long eventId, LifecycleState state) {
        this.eventId = eventId;
        this.state = state;
    }

    public long getEventId() {
        return eventId;
    }

    public LifecycleState getState() {
        return state;
    }
}
