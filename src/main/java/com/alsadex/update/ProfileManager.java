package com.alsadex.update;

import com.alsadex.Application;

/**
 * Forgets the signed-in user of an event: the stored account name and the account rows.
 */
public class ProfileManager extends UpdateBase {
    private static ProfileManager instance;

    /**
     * Lazily created; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ProfileManager getInstance() {
        if (isNull(instance)) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void deleteProfile(long eventId) {
        // Key matches DataProvider's account-name key; apply() writes to disk later.
        Application.getInstance().getPreferences().edit()
                .remove("preferences_profile_account_name_" + eventId).apply();
    }

    public void deleteProfileData(long eventId) {
        Application.getInstance().getDaoSession(eventId).getAccountDao().deleteAll();
    }
}
