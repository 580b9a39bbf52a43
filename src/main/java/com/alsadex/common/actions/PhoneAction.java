/*
 * Opens the phone dialer prefilled with one number through an ACTION_DIAL intent with a tel URI.
 */
package com.alsadex.common.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with the number.
 */
public class PhoneAction {
    private final Context context;
    private final String phoneNumber;

    public PhoneAction(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public void execute() {
        // ACTION_DIAL only shows the number in the dialer; the user places the call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is set above because a non-Activity context cannot start an activity without
        // it.
        context.startActivity(intent);
    }
}
