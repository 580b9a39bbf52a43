/*
 * Checks how the sync payload splits typed lists out of text. Entries are separated by char 29,
 * and type is separated from data by char 30. The tests also check how Jackson serializes the
 * payload: string setters turn null into an empty string, empty and unset fields are left out of
 * the JSON, and date_scan is always written.
 */
package com.alsadex.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncLeadsContentTest {

    /**
     * Separates one entry from the next in the text the setters take.
     */
    private static final char GS = '\u001D';
    /**
     * Separates an entry's type from its data.
     */
    private static final char RS = '\u001E';

    /**
     * Takes type and data strings in alternating pairs, so half the argument count is the expected
     * list size. For example, four strings mean two entries: type at index 2i and data at 2i + 1.
     */
    private static void assertTypeData(List<SyncLeadsTypeData> list, String... typeThenData) {
        assertEquals(typeThenData.length / 2, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(typeThenData[2 * i], list.get(i).getType());
            assertEquals(typeThenData[2 * i + 1], list.get(i).getData());
        }
    }

    @Test
    public void parsesAddressesTelsAndMails() {
        SyncLeadsContent content = new SyncLeadsContent();
        content.setVCardAddresses("work" + RS + "1 Main St" + GS + "home" + RS + "2 Side St");
        content.setTels("cell" + RS + "0600");
        content.setMails("work" + RS + "a@b.c" + GS + "home" + RS + "d@e.f");
        // addTel appends after the entries parsed from the text, so fax ends up second.
        content.addTel(new SyncLeadsTypeData("fax", "0100"));

        assertTypeData(content.getVCardAddresses(), "work", "1 Main St", "home", "2 Side St");
        assertTypeData(content.getTels(), "cell", "0600", "fax", "0100");
        assertTypeData(content.getMails(), "work", "a@b.c", "home", "d@e.f");
        // toString gives back the form the setters split
        assertEquals("fax" + RS + "0100", content.getTels().get(1).toString());

        // An empty string adds no entry and does not clear the two mails already stored.
        content.setMails("");
        assertEquals(2, content.getMails().size());
    }

    @Test
    public void anEntryWithoutTheFieldSeparatorThrows() {
        SyncLeadsContent content = new SyncLeadsContent();
        try {
            // The second entry has no char 30, so splitting it yields one part, and reading its
            // data part throws ArrayIndexOutOfBoundsException.
            content.setVCardAddresses("work" + RS + "1 Main St" + GS + "no separator");
            fail("an entry without char 30 was taken");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            content.addMail("no separator");
            fail("a mail without char 30 was taken");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // The failed addMail added nothing, and the failed address call never touched mails.
        assertTrue(content.getMails().isEmpty());
    }

    @Test
    public void settersStoreNullAsEmptyAndJacksonLeavesEmptyValuesOut() throws Exception {
        SyncLeadsContent content = new SyncLeadsContent();
        // Null given to the setters is stored as an empty string, as the two getters show.
        content.setLastname(null);
        content.setCompany("ACME");
        content.setDate_scan(null);
        assertEquals("", content.getLastname());
        assertEquals("", content.getDate_scan());

        content.addMail("work" + RS + "a@b.c");
        // valueToTree serializes through the getters, the same path used when the payload is sent.
        JsonNode json = new ObjectMapper().valueToTree(content);
        // date_scan stays in the JSON even when empty, unlike the other fields.
        assertEquals("", json.get("date_scan").asText());
        assertEquals("ACME", json.get("company").asText());
        assertEquals("a@b.c", json.get("mail").get(0).get("data").asText());
        // lastname was set to empty and the others were never set. None of these keys may appear.
        for (String left : new String[] { "lastname", "firstname", "name", "addresses", "tel" }) {
            assertFalse(left, json.has(left));
        }
        // Without the setter, date_scan is still null, so Jackson writes a JSON null for it.
        assertTrue(new ObjectMapper().valueToTree(new SyncLeadsContent()).get("date_scan").isNull());
    }
}
