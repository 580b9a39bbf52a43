package com.alsadex.exceptions;

/**
 * The server does not know the event.
 */
public class UnknownEventException extends RuntimeException {

    /**
     * Unchecked, so it needs no throws clause on its way up.
     */
    public UnknownEventException(String message) {
        super(message);
    }
}
