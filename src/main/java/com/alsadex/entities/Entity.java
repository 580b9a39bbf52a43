package com.alsadex.entities;

/**
 * An item of the event that lists show: a title and description lines.
 */
public interface Entity {

    String getTitle();

    /**
     * One element per description line that a list shows.
     */
    String[] getDescriptions();
}
