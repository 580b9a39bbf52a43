package com.alsadex.common.events.leads;

/**
 * Posted when the qualifiers of an event changed.
 */
public class QualifiersChangedEvent {
    /**
     * Only the event id is carried, not the qualifiers themselves.
     */
    private final long eventId;

    public QualifiersChangedEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
