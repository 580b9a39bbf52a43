package com.alsadex.common.tasks;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.EncounterDao;
import com.alsadex.models.Encounter;
import com.alsadex.models.LeadsEncounter;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Copies an event's leads into its Encounter rows, one row per badge (a lead without a badge, a
 * vCard lead, is known by its scan date).
 */
public class EncounterMerger implements Runnable {
    private final long eventId;

    public EncounterMerger(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run() {
        // Loads every lead of the event into memory at once. Each merge is a separate write, not
        // one transaction.
        for (LeadsEncounter lead : Application.getInstance().getDaoSession(eventId).getLeadsEncounterDao().loadAll()) {
            merge(lead, eventId);
        }
    }

    public static void merge(LeadsEncounter lead, long eventId) {
        EncounterDao dao = Application.getInstance().getDaoSession(eventId).getEncounterDao();
        // The badge decides the match, and the scan date is used only when the badge is empty. Two
        // badgeless leads with the same date therefore merge into one row.
        WhereCondition sameLead = TextUtils.isEmpty(lead.getBadge())
                ? EncounterDao.Properties.Date.eq(lead.getDate()) : EncounterDao.Properties.Badge.eq(lead.getBadge());
        // limit(1) keeps unique() from throwing when several rows match; the first row found is
        // the one updated.
        Encounter encounter = dao.queryBuilder().where(sameLead).limit(1).unique();
        if (encounter == null) {
            encounter = new Encounter();
        }
        // Every field is overwritten from the lead, including with nulls, so the lead is the only
        // source of these values.
        encounter.setEvt_id(eventId);
        encounter.setBadge(lead.getBadge());
        encounter.setDate(lead.getDate());
        // A vCard lead's single name goes into firstname, as the leads sync stores it.
        encounter.setFirstname(TextUtils.isEmpty(lead.getFirstname()) ? lead.getName() : lead.getFirstname());
        encounter.setLastname(lead.getLastname());
        encounter.setFunction(lead.getFunction());
        encounter.setCompany(lead.getCompany());
        encounter.setAddress(lead.getAddress());
        encounter.setPhone(lead.getPhone());
        encounter.setMail(lead.getMail());
        dao.insertOrReplace(encounter);
    }
}
