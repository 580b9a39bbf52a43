/*
 * Builds non-cancelable CustomDialog instances for update notices, so a back press or an outside
 * touch does not close them. A general notice gets an OK button that only dismisses and a stop
 * button that also clears the current event's update error. An update offer joins up to two update
 * messages and shows their combined size.
 */
package com.alsadex.modules;

import android.app.Dialog;
import android.text.format.Formatter;

import com.alsadex.Application;
import com.alsadex.common.update.result.UpdateCheckResult;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.update.EventUpdater;
import com.heidelberg.rdconference.R;

public class DialogUtils {
    // create a custom dialog
    public static CustomDialog createDialog(String title, String message) {
        CustomDialog dialog = CustomDialog.newInstance(title, message);

        configureDialog(dialog);

        return dialog;
    }

    // configure a custom dialog
    public static void configureDialog(CustomDialog dialog) {
        dialog.setPositiveText(Application.getInstance().getString(R.string.ok));
        dialog.setOnPositiveClickListener(new CustomDialog.OnButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeText(Application.getInstance().getString(R.string.stop_remind_me));
        dialog.setOnNegativeClickListener(new CustomDialog.OnButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The event id is read when the button is clicked, not when the dialog was built,
                // and its updater's error is cleared before the dialog closes.
                EventUpdater.getInstance(Application.getInstance().getCurrentEventId()).clearUpdateError();

                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
    }

    public static CustomDialog createUpdateDialog(UpdateCheckResult updates) {
        UpdateMessage[] updateMessages = updates.updateMessages;
        float sizeInKb = 0F;
        String messages = "";
        // updateMessages must have at least two slots. Either slot may be null and is then
        // skipped. Each size is treated as kilobytes, so a null or non-numeric size throws while
        // parsing.
        if (updateMessages[0] != null) {
            sizeInKb = sizeInKb + Float.parseFloat(updateMessages[0].getSize());
            messages = messages + updateMessages[0].getMessage();
        }

        if (updateMessages[1] != null) {
            sizeInKb = sizeInKb + Float.parseFloat(updateMessages[1].getSize());
            // The newline is added only when the first message gave text, so a lone second message
            // has no leading line break.
            messages = messages + (messages.length() > 0 ? "\n" : "") + updateMessages[1].getMessage();
        }

        // The cast applies to the product, so only a fraction of a byte is dropped. For example
        // 1.9 KB becomes 1945 bytes.
        String size = Formatter.formatShortFileSize(Application.getInstance(), (long) (sizeInKb * 1024));

        // With both slots null, the body is a newline, the size label and a zero size.
        CustomDialog dialog = CustomDialog.newInstance(Application.getInstance().getString(R.string.update_available),
                messages + "\n" + Application.getInstance().getString(R.string.update_size) + size);

        dialog.setNegativeText(Application.getInstance().getString(R.string.decline));
        dialog.setPositiveText(Application.getInstance().getString(R.string.accept));

        dialog.setCancelable(false);

        return dialog;
    }
}
