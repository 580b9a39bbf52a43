package com.alsadex.data.services;

import com.alsadex.Application;
import com.alsadex.models.Plan;

/**
 * The plans of an event.
 */
public class PlanService {

    /**
     * The module type that names plans (a field description's target module).
     */
    public static String getModuleName() {
        return "plan";
    }

    /**
     * The plan with the numeric id, or null; a non-numeric id throws NumberFormatException.
     */
    public static Plan getPlan(long eventId, String id) {
        // Each event has its own DAO session, so the plan is looked up in that event's database.
        return Application.getInstance().getDaoSession(eventId).getPlanDao().load(Long.valueOf(id));
    }
}
