package com.alsadex.modules.leads.exceptions;

/**
 * The event has no lead to export.
 */
public class NoLeadsFoundException extends Exception {

    /**
     * There is no message and no cause. The type alone says what happened.
     */
    public NoLeadsFoundException() {
        super();
    }
}
