package com.alsadex.update.providers;

import com.alsadex.Application;
import com.alsadex.update.provider.DataProvider;

/**
 * The data provider of the search screens: the current event's session.
 */
public class DataProviders extends DataProvider {
    private static DataProviders instance;

    /**
     * A new one once the current event's session is another (another event registered).
     */
    public static synchronized DataProviders getInstance() {
        // Sessions are compared by identity, so any other session object for the current event
        // also causes a new instance.
        if (instance == null || instance.daoSession != Application.getInstance().getDaoSession()) {
            instance = new DataProviders();
        }
        return instance;
    }
}
