/*
 * Holds the process-wide Application instance, set in onCreate, and opens greenDAO sessions per
 * event on first use, caching one live and one backup session per event id. getDaoSession() with
 * no argument resolves the current event from the preferences and falls back to the build's
 * event_id resource. The other accessors read and write per-event and per-account flags and
 * version counters in one private SharedPreferences file. Their keys end with the event id or
 * account name: for event 42, "data_version_42". Unset values read as false or 0.
 */
package com.alsadex;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;
import com.heidelberg.rdconference.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The app's Application: one greenDAO session per event (database "alsadex<id>.db", its backup
 * "alsadex<id>_backup.db") and the per-event and per-account flags kept in the preferences.
 */
public class Application extends android.app.Application {
    /**
     * Assigned in onCreate, so getInstance() returns null only before the framework has created
     * the Application.
     */
    private static Application instance;

    /**
     * Event id to open session on "alsadex<id>.db", such as "alsadex42.db" for event 42; entries
     * are added on first use and never removed.
     */
    private final Map<Long, DaoSession> daoSessions = new HashMap<>();
    /**
     * Same as daoSessions but for the "_backup" files, so an event's live and backup databases
     * stay separate sessions.
     */
    private final Map<Long, DaoSession> backupDaoSessions = new HashMap<>();

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Timber's planted trees are static, so clearing them before planting keeps exactly one
        // DebugTree and stops each log line from being printed twice.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("alsadex_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The last registered event, else the event this app is built for.
     */
    public long getCurrentEventId() {
        // A registered id wins; with nothing stored, the integer resource is the default.
        return getPreferences().getLong("current_event_id", getResources().getInteger(R.integer.event_id));
    }

    public void registerEventId(long eventId) {
        getPreferences().edit().putLong("current_event_id", eventId).apply();
    }

    public DaoSession getDaoSession() {
        return getDaoSession(getCurrentEventId());
    }

    /**
     * Synchronized so two threads asking for the same event cannot each open a helper and cache
     * different sessions.
     */
    public synchronized DaoSession getDaoSession(long eventId) {
        return getSession(daoSessions, eventId, "alsadex" + eventId + ".db");
    }

    public synchronized DaoSession getBackupDaoSession(long eventId) {
        return getSession(backupDaoSessions, eventId, "alsadex" + eventId + "_backup.db");
    }

    /**
     * Callers hold the Application lock, which guards both maps. getWritableDatabase may create or
     * upgrade the file and runs the helper's onOpen, once per event per cache.
     */
    private DaoSession getSession(Map<Long, DaoSession> sessions, long eventId, String name) {
        DaoSession session = sessions.get(eventId);
        if (session == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, name, null);
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
            sessions.put(eventId, session);
        }
        return session;
    }

    /**
     * One flag per account name: "license_consumed_" plus the name.
     */
    public boolean isLicenseConsumed(String accountName) {
        return getPreferences().getBoolean("license_consumed_" + accountName, false);
    }

    public void setLicenseConsumed(String accountName, boolean consumed) {
        getPreferences().edit().putBoolean("license_consumed_" + accountName, consumed).apply();
    }

    public boolean isRotateReminderDisabled(long eventId) {
        return getPreferences().getBoolean("rotate_reminder_disabled_" + eventId, false);
    }

    public void setRotateReminderDisabled(long eventId, boolean disabled) {
        getPreferences().edit().putBoolean("rotate_reminder_disabled_" + eventId, disabled).apply();
    }

    public boolean isUpdateDisabled(long eventId) {
        return getPreferences().getBoolean("update_disabled_" + eventId, false);
    }

    public int getDataVersion(long eventId) {
        return getPreferences().getInt("data_version_" + eventId, 0);
    }

    public void setDataVersion(long eventId, int version) {
        getPreferences().edit().putInt("data_version_" + eventId, version).apply();
    }

    public int getEventVersion(long eventId) {
        return getPreferences().getInt("event_version_" + eventId, 0);
    }

    public void setEventVersion(long eventId, int version) {
        getPreferences().edit().putInt("event_version_" + eventId, version).apply();
    }
}
