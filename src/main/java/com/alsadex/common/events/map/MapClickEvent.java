package com.alsadex.common.events.map;

/**
 * Posted when a map field is tapped; each point is a latitude and longitude pair.
 */
public class MapClickEvent {
    private final long eventId;
    /**
     * Each inner array holds latitude then longitude, as strings. The array is kept as passed, not
     * copied.
     */
    private final String[][] points;

    public MapClickEvent(long eventId, String[][] points) {
        this.eventId = eventId;
        this.points = points;
    }

    public long getEventId() {
        return eventId;
    }

    public String[][] getPoints() {
        return points;
    }
}
