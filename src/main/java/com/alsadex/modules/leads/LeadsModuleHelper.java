/*
 * Picks which screen opens a leads module, based on the module's stored mode, and handles the
 * leads licence check. openLeadsModule stores the module id in the static moduleId field, which
 * getModuleId reads back, and loads that module's LeadsSettings. For the "profil" mode it calls
 * consumeLicense, which gets the account name from readAccountName and asks a licence requester.
 * Several paths queue an EncounterMerger for the current event on TaskExecutor.
 */
package com.alsadex.modules.leads;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.auth.AccountHelper;
import com.alsadex.auth.GEAuthentDialog;
import com.alsadex.auth.LicenseConsumer;
import com.alsadex.common.tasks.EncounterMerger;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.requesters.RequesterFactory;

public class LeadsModuleHelper {
    public static String moduleId;

    public static Fragment openLeadsModule(String moduleId) {
        LeadsModuleHelper.moduleId = moduleId;
        GEAuthentDialog.setSource("leads");
        LeadsSettings settings = Application.getInstance().getDaoSession().getLeadsModuleDao().load(moduleId).getLeadsSettings();
        Fragment fragment;

        // "free" always opens the module and queues a merge. "licence" opens the module only when
        // an account exists for the current event, and otherwise shows a login prompt. Any other
        // mode string gets createDefault.
        switch (settings.getMode()) {
            case "free":
                TaskExecutor.getInstance().execute(new EncounterMerger(Application.getInstance().getCurrentEventId()));
                fragment = LeadsModuleFragment.newInstance(moduleId, true);
                break;
            case "profil":
                boolean online = settings.getIsOnline();
                // consumeLicense runs whether or not the module is online, and it queues its own
                // merge when it succeeds. The profile screen appears only when the module is
                // online and no licence was consumed. For example, an online module with no stored
                // account gets false back, so ProfileFragment is shown.
                boolean isConsume = consumeLicense(settings);
                if (online & !isConsume) {
                    fragment = ProfileFragment.newInstance(true);
                } else {
                    fragment = LeadsModuleFragment.newInstance(moduleId, true);
                }
                break;
            case "licence":
                if (AccountHelper.getAccount(Application.getInstance(), Application.getInstance().getCurrentEventId()) != null) {
                    TaskExecutor.getInstance().execute(new EncounterMerger(Application.getInstance().getCurrentEventId()));
                    fragment = LeadsModuleFragment.newInstance(moduleId, true);
                } else {
                    fragment = LeadsAskForLoginFragment.newInstance();
                }
                break;
            default:
                fragment = LeadsModuleFragment.createDefault(moduleId);
        }

        return fragment;
    }

    /**
     * Returns true when the account already holds a consumed licence, or when the server answers
     * exactly "{}". That answer is recorded under the account name, so later calls skip the
     * request. A true result also queues a merge. No account, any other answer, or an exception
     * gives false, and no merge is queued.
     */
    public static boolean consumeLicense(LeadsSettings settings) {
        boolean result = true;

        long eventId = Application.getInstance().getCurrentEventId();
        String accountName = readAccountName(eventId);

        // Pas de compte
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }

        // On vérifie s'il est licencié
        if (!Application.getInstance().isLicenseConsumed(accountName)) {
            // isLicence tells the requester factory whether the module is in "licence" mode.
            boolean isLicence = settings.getMode().equals("licence");
            final LicenseConsumer accountUsage = new LicenseConsumer(RequesterFactory.createLicenseRequester(eventId, isLicence));

            try {
                String res = accountUsage.consume(eventId);
                if (!TextUtils.isEmpty(res) && res.equals("{}")) {
                    Application.getInstance().setLicenseConsumed(accountName, true);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                timber.log.Timber.e("Error when trying to consume leads license", e);
                result = false;
            }
        }

        // On va faire les merges ensuite
        if (result) {
            TaskExecutor.getInstance().execute(new EncounterMerger(eventId));
        }

        return result;
    }

    public static String getModuleId() {
        return moduleId;
    }

    public static String readAccountName(long eventId) {
        // The stored value carries the same prefix as the key. For example, a stored
        // "preferences_profile_account_name_abc" yields "abc". A missing, empty or unprefixed
        // value gives null, which consumeLicense treats as having no account.
        String key = String.format("preferences_profile_account_name_%s", eventId);
        String encodedAccountName = Application.getInstance().getPreferences().getString(key, null);
        String accountName = null;

        if (!TextUtils.isEmpty(encodedAccountName)
                && encodedAccountName.startsWith("preferences_profile_account_name_")) {
            accountName = encodedAccountName.replace("preferences_profile_account_name_", "");
        }

        return accountName;
    }
}
