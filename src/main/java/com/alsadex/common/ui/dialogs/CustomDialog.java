/*
 * A DialogFragment built on AlertDialog. newInstance stores the title and message in the arguments
 * bundle. The caller then sets the button texts and listeners before the dialog is shown.
 * onCreateDialog adds a button only for a text that was set. Each click is wrapped so the listener
 * receives the Dialog itself.
 */
package com.alsadex.common.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and up to two buttons whose listeners receive the dialog.
 */
public class CustomDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Button texts and listeners live in fields, not in the arguments, and must be set before
     * onCreateDialog runs.
     */
    private String positiveText;
    private String negativeText;
    private OnButtonClickListener onPositiveClickListener;
    private OnButtonClickListener onNegativeClickListener;

    /**
     * Title and message go through the arguments bundle, which onCreateDialog reads back under the
     * same two keys.
     */
    public static CustomDialog newInstance(String title, String message) {
        CustomDialog dialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setOnPositiveClickListener(OnButtonClickListener listener) {
        onPositiveClickListener = listener;
    }

    public void setOnNegativeClickListener(OnButtonClickListener listener) {
        onNegativeClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"));
        // A null text leaves that button out entirely. An empty string still shows a blank button.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, clickListener(onPositiveClickListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, clickListener(onNegativeClickListener));
        }
        return builder.create();
    }

    /**
     * With a null listener the click does nothing extra; AlertDialog still dismisses the dialog
     * after a button press.
     */
    private DialogInterface.OnClickListener clickListener(final OnButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The DialogInterface that AlertDialog passes is the AlertDialog itself, a
                    // Dialog, so the cast holds.
                    listener.onClick((Dialog) dialog);
                }
            }
        };
    }
}
