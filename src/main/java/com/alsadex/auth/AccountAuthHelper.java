package com.alsadex.auth;

import android.accounts.Account;

/**
 * Sign-in with the app's accounts.
 */
public class AccountAuthHelper {

    /**
     * Answers a sign-in: the account chosen, a failure, or the user's cancel.
     */
    public interface Callback {
        void onAccountSelected(Account account);

        /**
         * No cause is passed, so callers cannot tell one failure from another.
         */
        void onError();

        void onCancelled();
    }
}
