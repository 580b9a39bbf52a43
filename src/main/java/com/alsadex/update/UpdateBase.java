package com.alsadex.update;

/**
 * Base of the classes that keep a lazily created shared instance.
 */
public class UpdateBase {

    /**
     * Plain reference comparison; equals() is never called.
     */
    protected static boolean isNull(Object object) {
        return object == null;
    }
}
