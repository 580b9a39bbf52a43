package com.alsadex.exceptions;

/**
 * An error to show to the user, with its cause.
 */
public class GoomeoException extends Exception {

    /**
     * Checked, unlike the token and event exceptions, so callers must handle it.
     */
    public GoomeoException(String message, Throwable cause) {
        super(message, cause);
    }
}
