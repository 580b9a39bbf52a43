/*
 * Checks the qualifier DAO against a new in-memory database. It covers the round trip of the text
 * _id, the value, the two flags and the timestamp, querying by value, and the uniqueness of _id. A
 * plain insert of a duplicate _id fails, while insertOrReplace overwrites the row.
 */
package com.alsadex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import com.alsadex.models.LeadsQualifierQualifiers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeadsQualifierQualifiersDaoTest {

    private LeadsQualifierQualifiersDao dao;

    @Before
    public void openDatabase() {
        // Each test gets its own in-memory database, so rows inserted by one test never reach the
        // next.
        dao = new DaoMaster(new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null, null)
                .getWritableDatabase()).newSession().getLeadsQualifierQualifiersDao();
    }

    private static LeadsQualifierQualifiers qualifier(String id, String value) {
        // The id fills both of the first two constructor arguments. The flag and timestamp
        // arguments are the same for every row, which the first test reads back as isCustom true,
        // isEditable false and lastUpdate 1500000000.
        return new LeadsQualifierQualifiers(id, id, value, "account", true, false, 1500000000L);
    }

    @Test
    public void insertsAndQueriesByValue() {
        dao.insert(qualifier("a-1", "Hot"));
        dao.insert(qualifier("b-2", "Cold"));

        List<LeadsQualifierQualifiers> hot = dao.queryBuilder()
                .where(LeadsQualifierQualifiersDao.Properties.Value.eq("Hot")).build().list();
        assertEquals(1, hot.size());
        assertEquals("a-1", hot.get(0).get_id());
        assertTrue(hot.get(0).getIsCustom());
        assertFalse(hot.get(0).getIsEditable());
        assertEquals(Long.valueOf(1500000000L), hot.get(0).getLastUpdate());
    }

    @Test
    public void theTextIdIsUnique() {
        dao.insert(qualifier("a-1", "Hot"));
        try {
            // The _id column is unique, so a second plain insert of "a-1" raises
            // SQLiteConstraintException instead of adding a row.
            dao.insert(qualifier("a-1", "Warm"));
            fail("a second row with the same _id was inserted");
        } catch (SQLiteConstraintException expected) {
        }

        // insertOrReplace swaps the stored "a-1" row for the new one. The count stays 1 and the
        // value becomes "Warm".
        dao.insertOrReplace(qualifier("a-1", "Warm"));
        assertEquals(1, dao.count());
        assertEquals("Warm", dao.queryBuilder()
                .where(LeadsQualifierQualifiersDao.Properties._id.eq("a-1")).build().unique().getValue());
    }
}
