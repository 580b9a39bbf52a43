/*
 * Starts a mail composer addressed to one email through an ACTION_SENDTO intent with a mailto URI.
 */
package com.alsadex.common.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a mail app to write to the address.
 */
public class EmailAction {
    private final Context context;
    private final String email;

    public EmailAction(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        // The context need not be an Activity, and starting an activity from a non-Activity
        // context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
