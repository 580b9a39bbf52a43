package com.alsadex.modules.lns.details;

import android.os.Bundle;

import com.alsadex.models.LnsEntity;

/**
 * The arguments of LnsDetailsFragment, also sent as an intent's extras to GEMainActivity.
 */
public class LnsDetailsArguments {
    public static final String KEY_ENTITY_ID = "lns_entity_id";
    public static final String KEY_TITLE = "lns_title";
    public static final String KEY_EDITABLE = "lns_editable";

    public static Bundle createBundle(LnsEntity entity) {
        Bundle bundle = new Bundle();
        // The id is stored as a long, and LnsDetailsFragment reads it back with getLong.
        // KEY_EDITABLE is not set, so these details open read-only.
        bundle.putLong(KEY_ENTITY_ID, entity.getId());
        bundle.putString(KEY_TITLE, entity.getTitle());
        return bundle;
    }
}
