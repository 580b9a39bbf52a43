package com.alsadex.modules.analytics.tracking;

import android.content.Context;

import timber.log.Timber;

/**
 * No tracking service is used: screen views and searches are written to the log.
 */
public class Tracker {
    private static final Tracker instance = new Tracker();

    /**
     * The context is ignored: every caller gets the same instance.
     */
    public static Tracker getInstance(Context context) {
        return instance;
    }

    public void logScreenView(String screen, String label) {
        // Only logged; nothing is sent or stored.
        Timber.d("Screen %s viewed: %s", screen, label);
    }

    public void logSearch(String query, int results) {
        Timber.d("Search %s found %d", query, results);
    }
}
