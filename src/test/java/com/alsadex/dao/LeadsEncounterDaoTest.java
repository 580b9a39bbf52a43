/*
 * Checks how the lead DAO turns list fields into SQL text and back, and how a list entity reaches
 * its elements through the list id. Each test opens a new database. Reads go through a new
 * session, so values come from the stored rows and not from objects cached by the session that
 * wrote them.
 */
package com.alsadex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeadsEncounterDaoTest {

    private SQLiteDatabase db;

    @Before
    public void openDatabase() {
        // A null database name gives an in-memory SQLite database, so every test starts with empty
        // tables.
        db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null, null).getWritableDatabase();
    }

    /**
     * Each call builds a session with an empty identity scope, so reads after an insert return the
     * row as stored.
     */
    private DaoSession freshSession() {
        return new DaoMaster(db).newSession();
    }

    @Test
    public void listsAreStoredAsTextJoinedWithTheGroupSeparator() {
        LeadsEncounter lead = new LeadsEncounter();
        lead.setBadge("B42");
        lead.setComments(new ArrayList<String>(Arrays.asList("met at the booth", "", "call back")));
        lead.setQualifiersIdArray(new ArrayList<String>());
        freshSession().getLeadsEncounterDao().insert(lead);

        // The raw query skips the DAO converters, so the assertions see the exact text in the
        // columns.
        Cursor cursor = db.rawQuery("SELECT COMMENTS, QUALIFIERS_ID_ARRAY FROM LEADS_ENCOUNTER", null);
        try {
            cursor.moveToFirst();
            // Entries are joined with char 29. The empty middle entry leaves two separators side
            // by side: "met at the booth", "", "call back" becomes "met at the booth" + GS + GS +
            // "call back".
            assertEquals("met at the booth\u001D\u001Dcall back", cursor.getString(0));
            // An empty list is stored as an empty string, not as NULL.
            assertEquals("", cursor.getString(1));
        } finally {
            cursor.close();
        }

        LeadsEncounter read = freshSession().getLeadsEncounterDao().queryBuilder()
                .where(LeadsEncounterDao.Properties.Badge.eq("B42")).build().unique();
        // Splitting keeps the empty middle entry, so all three entries come back in order.
        assertEquals(Arrays.asList("met at the booth", "", "call back"), read.getComments());
        // The empty text stored above reads back as an empty list rather than null.
        assertTrue(read.getQualifiersIdArray().isEmpty());
        // A date that was never set reads back as null.
        assertNull(read.getDate());
    }

    @Test
    public void listItemReadsItsElements() {
        DaoSession session = freshSession();
        session.getListItemDao().insert(new ListItem("countries"));
        session.getListElementDao().insert(new ListElement(null, "countries", "FR", "France"));
        session.getListElementDao().insert(new ListElement(null, "countries", "DE", "Germany"));
        // This element belongs to the "functions" list, so it must not appear among the elements
        // of "countries".
        session.getListElementDao().insert(new ListElement(null, "functions", "CEO", "Chief"));

        ListItem item = freshSession().getListItemDao().queryBuilder()
                .where(ListItemDao.Properties.Id.eq("countries")).build().unique();
        Map<String, String> elements = new HashMap<String, String>();
        // The elements are gathered into a map so the check does not depend on the order in which
        // the relation returns them.
        for (ListElement element : item.getListElementList()) {
            elements.put(element.getKey(), element.getS());
        }
        assertEquals(2, elements.size());
        assertEquals("France", elements.get("FR"));
        assertEquals("Germany", elements.get("DE"));
    }
}
