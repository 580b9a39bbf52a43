package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsadex.update.provider.DataProvider;

import timber.log.Timber;

/**
 * The event's account in the device's AccountManager, under the app's account type (its package
 * name); accountId is the name of the account last got or created.
 */
public class AccountHelper {
    /**
     * Static and unsynchronized. It is only written on success, so a failed lookup leaves the
     * previous name in place.
     */
    public static String accountId;

    public interface AccountCallback {
        void onGetOrCreateAccountSuccess(Account account);

        void onGetOrCreateAccountError();

        void onGetOrCreateAccountCancelled();
    }

    /**
     * The account named as the one stored for the event, null when there is none.
     */
    public static Account getAccount(Context context, long eventId) {
        // Matches the exact name, case included, and only among accounts of this package's type.
        Account account = find(context, DataProvider.getAccountName(eventId, eventId));
        if (account != null) {
            accountId = account.name;
        }
        return account;
    }

    /**
     * Answers with the account of that name, which is added when the device has none.
     */
    public static void getOrCreateAccount(Fragment fragment, Activity activity, String name, AccountCallback callback) {
        Account account = find(activity, name);
        // A null or empty name never creates an account, so it always ends in
        // onGetOrCreateAccountError.
        if (account == null && !TextUtils.isEmpty(name)) {
            Account created = new Account(name, activity.getPackageName());
            // The account is added with no password and no extras. When the platform refuses to
            // add it, this returns false and the error path is taken.
            if (AccountManager.get(activity).addAccountExplicitly(created, null, null)) {
                account = created;
            }
        }
        if (account == null) {
            Timber.w("No account could be got or created for %s", name);
            callback.onGetOrCreateAccountError();
            return;
        }
        accountId = account.name;
        // Answers synchronously on the calling thread. This method never calls
        // onGetOrCreateAccountCancelled.
        callback.onGetOrCreateAccountSuccess(account);
    }

    /**
     * Returns the first match, or null when none matches.
     */
    private static Account find(Context context, String name) {
        for (Account account : AccountManager.get(context).getAccountsByType(context.getPackageName())) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }
}
