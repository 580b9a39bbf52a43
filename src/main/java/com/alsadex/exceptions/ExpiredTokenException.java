package com.alsadex.exceptions;

/**
 * The server refused the account's token as expired.
 */
public class ExpiredTokenException extends RuntimeException {

    /**
     * Unchecked, so it passes through methods that declare no exceptions.
     */
    public ExpiredTokenException(String message) {
        super(message);
    }
}
