package com.alsadex.modules.analytics;

import timber.log.Timber;

/**
 * No analytics service is used: searches are written to the log.
 */
public class AnalyticsHelper {
    /**
     * Created eagerly; getInstance always returns this one instance.
     */
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    public void trackSearch(long eventId, String query) {
        Timber.d("Search in event %d: %s", eventId, query);
    }
}
