package com.alsadex.requesters;

import java.io.InputStream;

/**
 * A downloaded file: its stream and its size in bytes.
 */
public class RequestResult {
    private final InputStream stream;
    private final long size;

    /**
     * size is the Content-Length, -1 when the server sent none; nothing here closes the stream.
     */
    public RequestResult(InputStream stream, long size) {
        this.stream = stream;
        this.size = size;
    }

    public InputStream getStream() {
        return stream;
    }

    public long getSize() {
        return size;
    }
}
