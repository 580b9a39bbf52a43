package com.alsadex.common.events.leads;

/**
 * Posted when the lead on screen was synchronized with the server, or failed to be.
 */
public class LeadSyncStateEvent {
    private final long eventId;
    /**
     * Named this way because synchronized is a Java keyword. It is true on success and false on
     * failure.
     */
    private final boolean synchronizedState;

    public LeadSyncStateEvent(long eventId, boolean synchronizedState) {
        this.eventId = eventId;
        this.synchronizedState = synchronizedState;
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isSynchronized() {
        return synchronizedState;
    }
}
