package com.alsadex.utils;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.models.SyncLeadsList;
import com.google.gson.Gson;

public class SyncChecker {

    /**
     * True when no lead of the current event waits in the not-synchronized list that the last leads
     * sync stored.
     */
    public static boolean isSynchronized() {
        long eventId = Application.getInstance().getCurrentEventId();
        // Key is the list name with the event id appended directly, no separator.
        String stored = Application.getInstance().getPreferences().getString("not_synchronized_leads_list" + eventId, null);
        if (TextUtils.isEmpty(stored)) {
            return true;
        }
        SyncLeadsList notSynchronized = new Gson().fromJson(stored, SyncLeadsList.class);
        // Stored JSON "null" or a list without leads also counts as synchronized.
        return notSynchronized == null || ArrayUtils.isEmpty(notSynchronized.leads);
    }
}
