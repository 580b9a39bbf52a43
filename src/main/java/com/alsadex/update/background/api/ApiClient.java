package com.alsadex.update.background.api;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alsadex.update.background.PlainBackground;

/**
 * The design of the leads screens; a selected row is drawn in the main colour.
 */
public class ApiClient extends PlainBackground {
    private static ApiClient instance = null;

    public static ApiClient getInstance() {
        if (isNull(instance)) {
            synchronized (ApiClient.class) {
                // Checked again under the lock so a thread that waited creates no second instance.
                if (isNull(instance)) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    protected ApiClient() {
        super();
    }

    /**
     * New drawable per call; changing one leaves others alone.
     */
    public Drawable getSelectedBackground() {
        return new ColorDrawable(getMainColor());
    }
}
