/*
 * Checks that running the merger for event 7 copies lead rows into that event's encounter table. A
 * badge that is already stored is filled in rather than stored twice, and a badge that is not yet
 * stored gets a new row with its own fields.
 */
package com.alsadex.common.tasks;

import static org.junit.Assert.assertEquals;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.EncounterDao;
import com.alsadex.models.Encounter;
import com.alsadex.models.LeadsEncounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EncounterMergerTest {

    @Test
    public void addsNewBadgesAndKeepsAKnownBadgeOnce() {
        DaoSession session = Application.getInstance().getDaoSession(7);
        // This B1 row exists before the merge, so it is the row the lead with the same badge must
        // land on.
        session.getEncounterDao().insert(new Encounter(null, 7L, "B1", new Date(1000), "Old", null, null, null, null, null, null));
        LeadsEncounter known = new LeadsEncounter();
        known.setBadge("B1");
        known.setFirstname("Ann");
        LeadsEncounter added = new LeadsEncounter();
        added.setBadge("B2");
        added.setCompany("Acme");
        session.getLeadsEncounterDao().insert(known);
        session.getLeadsEncounterDao().insert(added);

        new EncounterMerger(7).run();

        EncounterDao dao = session.getEncounterDao();
        // Two rows means one row for B1 and one for B2. A second B1 row would make the count 3.
        assertEquals(2, dao.count());
        // The B1 row now carries the first name from the lead, which shows that the existing row
        // took the lead's values.
        assertEquals("Ann", dao.queryBuilder().where(EncounterDao.Properties.Badge.eq("B1")).unique().getFirstname());
        assertEquals("Acme", dao.queryBuilder().where(EncounterDao.Properties.Badge.eq("B2")).unique().getCompany());
    }
}
