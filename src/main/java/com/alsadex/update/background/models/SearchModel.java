/*
 * Keeps one shared SearchModel, created on first use, so all search screens take their design from
 * the same object.
 */
package com.alsadex.update.background.models;

import com.alsadex.update.background.PlainBackground;

/**
 * The design of the search screens.
 */
public class SearchModel extends PlainBackground {
    private static SearchModel instance = null;

    public static SearchModel getInstance() {
        // Double-checked: only the first callers lock, and the inner check lets just one of them
        // construct the instance.
        if (isNull(instance)) {
            synchronized (SearchModel.class) {
                if (isNull(instance)) {
                    instance = new SearchModel();
                }
            }
        }

        return instance;
    }

    protected SearchModel() {
        super();
    }
}
