/*
 * Closes a Closeable that may be null, logging an IOException as a warning instead of throwing it.
 */
package com.alsadex.utils;

import java.io.Closeable;
import java.io.IOException;

import timber.log.Timber;

public class StreamCloser {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.w(e, "Cannot close %s", closeable);
            }
        }
    }
}
