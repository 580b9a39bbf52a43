package com.alsadex.update.provider;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;

/**
 * Base of a screen's data access: the event it reads and that event's session.
 */
public class DataProvider {
    protected final long eventId;
    protected final DaoSession daoSession;

    /**
     * Binds to the event current at construction; later event changes are not followed.
     */
    public DataProvider() {
        this(Application.getInstance().getCurrentEventId());
    }

    public DataProvider(long eventId) {
        this.eventId = eventId;
        this.daoSession = Application.getInstance().getDaoSession(eventId);
    }

    public long getEventId() {
        return eventId;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The account name stored for eventId (the preference "preferences_profile_account_name_<id>",
     * whose value carries that same prefix), else the one stored for fallbackEventId; null when
     * neither is stored.
     */
    public static String getAccountName(long eventId, long fallbackEventId) {
        String accountName = readAccountName(eventId);
        return accountName != null ? accountName : readAccountName(fallbackEventId);
    }

    private static String readAccountName(long eventId) {
        String prefix = "preferences_profile_account_name_";
        String stored = Application.getInstance().getPreferences().getString(prefix + eventId, null);
        // Values without the prefix count as absent, so the fallback event is tried; e.g. stored
        // "preferences_profile_account_name_user1" gives "user1".
        if (!TextUtils.isEmpty(stored) && stored.startsWith(prefix)) {
            return stored.substring(prefix.length());
        }
        return null;
    }
}
