/*
 * Keeps one lazily created ProfileApiConfig for the whole app, so every profile screen reads the
 * same design values.
 */
package com.alsadex.update.background.api;

import com.alsadex.update.background.PlainBackground;

/**
 * The design of the profile screens.
 */
public class ProfileApiConfig extends PlainBackground {
    private static ProfileApiConfig instance = null;

    public static ProfileApiConfig getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops a waiting thread from creating another.
        if (isNull(instance)) {
            synchronized (ProfileApiConfig.class) {
                if (isNull(instance)) {
                    instance = new ProfileApiConfig();
                }
            }
        }

        return instance;
    }

    protected ProfileApiConfig() {
        super();
    }
}
