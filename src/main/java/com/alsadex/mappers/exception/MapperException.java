package com.alsadex.mappers.exception;

/**
 * A server answer could not be read.
 */
public class MapperException extends Exception {

    /**
     * Checked; wraps the read or parse error that stopped reading.
     */
    public MapperException(Throwable cause) {
        super(cause);
    }
}
