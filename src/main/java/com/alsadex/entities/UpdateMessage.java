package com.alsadex.entities;

/**
 * The server's answer to an update check: the file to fetch, the message to show, its size in KB,
 * and an error when there is no update.
 */
public class UpdateMessage {
    /**
     * Mapper reads this with unknown JSON properties ignored, so fields the server adds are
     * dropped.
     */
    private String file;
    private String message;
    /**
     * Kept as the server's text; a caller that needs the number parses it.
     */
    private String size;
    private String error;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
