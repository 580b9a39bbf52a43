/*
 * Checks the export dialog. It lists the stored export formats, and choosing one writes the leads
 * as a CSV file in the Download folder and offers that file through a share chooser. The columns
 * follow the type of the stored QR code: "vcard" gives six contact columns, and "custom" gives the
 * long badge-based set. A field holding the separator or quotes is wrapped in quotes with inner
 * quotes doubled, rows end in CRLF with none after the last, and the file is encoded in Cp1252.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.basic.GEMainActivity;
import com.heidelberg.rdconference.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LeadsExportDialogFragmentTest {

    private DaoSession session;
    private GEMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        session = Application.getInstance().getDaoSession();
        // Every test finds this single format, "acme" with separator ";", as the first item of the
        // list.
        session.getLeadsExportFormatDao().insert(new LeadsExportFormat(null, "acme", ";"));
    }

    private ListView showDialog() {
        return showDialog(LeadsExportDialogFragment.newInstance());
    }

    /**
     * show queues a fragment transaction, and idling runs it. The format list is the first child
     * of the dialog's custom view container.
     */
    private ListView showDialog(LeadsExportDialogFragment fragment) {
        fragment.show(activity.getFragmentManager(), "export");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup custom = (ViewGroup) fragment.getDialog().findViewById(android.R.id.custom);
        return (ListView) custom.getChildAt(0);
    }

    /**
     * Stores a QR code of the given type, exports through the first format, and returns the file
     * text. The file is deleted afterwards so the next call again finds exactly one file.
     */
    private String export(String qrType) throws Exception {
        session.getLeadsQRCodeDao().insert(new LeadsQRCode(null, qrType, "qrcode", null, null, false, "|", ""));
        ListView formats = showDialog();
        // The list label combines the format name with its separator.
        assertEquals("acme (separator ;)", formats.getAdapter().getItem(0).toString());
        formats.performItemClick(null, 0, 0);

        File[] files = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, files.length);
        // The name is the format name, "_leads_", two groups of six digits, and ".csv".
        assertTrue(files[0].getName(), files[0].getName().matches("acme_leads_\\d{6}_\\d{6}\\.csv"));
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent carries the file URI
        // as EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(files[0]), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));
        // Decoded as Cp1252 so "Zoé" matches the expected text.
        String csv = new String(Files.readAllBytes(files[0].toPath()), "Cp1252");
        assertTrue(files[0].delete());
        return csv;
    }

    @Test
    public void exportWritesHeaderAndRowsOfEachMode() throws Exception {
        LeadsEncounter lead = new LeadsEncounter();
        lead.setBadge("B1");
        lead.setName("Zoé Ray");
        lead.setFirstname("Zoé");
        lead.setLastname("Ray");
        lead.setCompany("Acme; \"Sons\"");
        lead.setMail("zoe@acme.test");
        session.getLeadsEncounterDao().insert(lead);
        LeadsEncounter badgeOnly = new LeadsEncounter();
        badgeOnly.setBadge("B2");
        session.getLeadsEncounterDao().insert(badgeOnly);

        // The company contains ";" and quotes, so it becomes "Acme; ""Sons""" in quotes. The
        // badge-only lead has none of the six vcard fields and leaves five bare separators, and
        // the last row has no CRLF.
        assertEquals("name;company;function;address;phone;mail\r\n"
                + "Zoé Ray;\"Acme; \"\"Sons\"\"\";;;;zoe@acme.test\r\n"
                + ";;;;;", export("vcard"));
        // In custom mode the badge column comes first, so even the badge-only lead writes "B2"
        // followed by empty values for the other sixteen columns.
        assertEquals("badge;firstname;lastname;function;company;address;city;country;phone;phone_mobile;mail;"
                + "region;sign;store_code;rpps;average_basket;referenced_mark\r\n"
                + "B1;Zoé;Ray;;\"Acme; \"\"Sons\"\"\";;;;;;zoe@acme.test;;;;;;\r\n"
                + "B2;;;;;;;;;;;;;;;;", export("custom"));
    }

    @Test
    public void aDialogRestoredInANewProcessListsTheFormats() {
        // Clearing the static format list, as a new process would start, shows that a dialog built
        // with the plain constructor still loads the formats itself.
        ReflectionHelpers.setStaticField(LeadsExportDialogFragment.class, "exportFormats", null);

        ListView formats = showDialog(new LeadsExportDialogFragment());

        assertEquals("acme (separator ;)", formats.getAdapter().getItem(0).toString());
    }

    @Test
    public void emptyLeadTableShowsItsToast() {
        // No lead is stored here, so choosing the format writes no file and shows the empty-export
        // toast instead.
        showDialog().performItemClick(null, 0, 0);

        assertEquals(activity.getString(R.string.export_alert_empty), ShadowToast.getTextOfLatestToast());
    }
}
