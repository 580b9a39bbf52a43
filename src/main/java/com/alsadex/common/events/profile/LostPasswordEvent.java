package com.alsadex.common.events.profile;

/**
 * Posted with the server's answer to a lost password request.
 */
public class LostPasswordEvent {
    /**
     * The server's reply as received; nothing here checks it for null.
     */
    private final String message;

    public LostPasswordEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
