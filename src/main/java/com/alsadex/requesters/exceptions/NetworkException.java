package com.alsadex.requesters.exceptions;

/**
 * The server could not be reached.
 */
public class NetworkException extends Exception {

    /**
     * Wraps the IOException from connecting, writing or reading.
     */
    public NetworkException(Throwable cause) {
        super(cause);
    }
}
