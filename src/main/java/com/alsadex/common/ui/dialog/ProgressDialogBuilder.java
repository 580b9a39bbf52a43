/*
 * Builds an indeterminate ProgressDialog for an activity; the caller sets any message and shows
 * it.
 */
package com.alsadex.common.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogBuilder {
    private final Activity activity;

    public ProgressDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ProgressDialog build() {
        ProgressDialog dialog = new ProgressDialog(activity);
        // Indeterminate, so the spinner runs without any progress value being set.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
