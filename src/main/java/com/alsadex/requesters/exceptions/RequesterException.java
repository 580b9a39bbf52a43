package com.alsadex.requesters.exceptions;

/**
 * The server answered with an error.
 */
public class RequesterException extends Exception {

    /**
     * From read, the message is the status code, a space, then the error body.
     */
    public RequesterException(String message) {
        super(message);
    }
}
