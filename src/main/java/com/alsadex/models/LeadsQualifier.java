package com.alsadex.models;

import com.alsadex.Application;

import java.util.List;

/**
 * The qualifier rights of the current event's leads module.
 */
public class LeadsQualifier {

    /**
     * True when the last stored leads settings of the current event hold qualifier settings: the
     * user may then add, rename and delete qualifiers.
     */
    public static boolean getLeadsQualifierHasCreate() {
        List<LeadsSettings> settings = Application.getInstance().getDaoSession().getLeadsSettingsDao().loadAll();
        // Uses the last element in loadAll's order, not the newest by date. An empty table gives
        // false.
        return !settings.isEmpty() && settings.get(settings.size() - 1).getLeadsSettingsQualifier() != null;
    }
}
