/*
 * Checks how QrCodeActivity handles scanned codes, using QR settings stored per test and barcode
 * pictures rendered with ZXing. storeQrCode() writes the code type, format, cipher, separator,
 * prefix and field order. openForLeads() opens the activity as the leads list does, and scan()
 * feeds a rendered picture to its ZXingFragment. Results are read from stored LeadsEncounter rows,
 * ScanResultHandler, toasts, dialogs, started intents and whether the activity is finishing. The
 * static scanned flag is cleared before and after each test, since it outlives any single
 * activity.
 */
package com.alsadex.modules.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.handlers.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeFields;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.heidelberg.rdconference.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import zxing.library.ZXingFragment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    private QrCodeActivity activity;

    /**
     * Runs both before and after each test because QrCodeActivity keeps the scanned flag in static
     * state that is shared across tests.
     */
    @Before
    @After
    public void reset() {
        QrCodeActivity.setScanned(false);
    }

    /** Stores the event's QR code settings with one field per type, at positions 0, 1, ... */
    public static void storeQrCode(String type, String format, String encryptName, Boolean landingPage,
                                   String separator, String prefix, String... fieldTypes) {
        DaoSession session = Application.getInstance().getDaoSession();
        // The stored key is 3, which the caesar test's encoded text depends on.
        long id = session.getLeadsQRCodeDao().insert(
                new LeadsQRCode(null, type, format, encryptName, 3, landingPage, separator, prefix));
        for (int i = 0; i < fieldTypes.length; i++) {
            // Each field's position is its index in fieldTypes, so a scanned value's i-th part is
            // read as the i-th type given.
            session.getLeadsQRCodeFieldsDao().insert(new LeadsQRCodeFields(null, id, fieldTypes[i], i, null));
        }
    }

    /** A camera picture of the barcode. */
    public static Bitmap picture(String text, BarcodeFormat format) throws Exception {
        // Encodes the text at a requested size of 240 by 120; the matrix's own width and height
        // are used below in case they differ.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, 240, 120);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels run row by row: with a width of 240, index 241 reads x = 1, y = 1.
            pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public static List<LeadsEncounter> leads() {
        return Application.getInstance().getDaoSession().getLeadsEncounterDao().loadAll();
    }

    /** Opened as the leads list's new-lead item opens it. */
    private ZXingFragment openForLeads() {
        // These are the same extras the leads list sets: the stored code type and fromLeads =
        // true, which makes a scan be treated as a lead.
        Intent intent = new Intent(Application.getInstance(), QrCodeActivity.class)
                .putExtra("qrCodeType", LeadsQRCode.getQRCodeType()).putExtra("fromLeads", true);
        activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        return (ZXingFragment) activity.getFragmentManager().findFragmentById(R.id.qrcode_fragment);
    }

    /**
     * Returns the fragment's answer to the picture; the tests expect false while scanning is
     * paused after a refused code.
     */
    private boolean scan(ZXingFragment scanner, String text) throws Exception {
        return scanner.scan(picture(text, BarcodeFormat.QR_CODE));
    }

    @Test
    public void vCardLeadIsStoredAndTheScreenCloses() throws Exception {
        storeQrCode("vcard", "qrcode", null, false, null, null);
        scan(openForLeads(), "BEGIN:VCARD\nVERSION:3.0\nN:Lee;Ann\nFN:Ann Lee\nORG:Acme\nTITLE:Buyer\n"
                + "TEL:+331234\nEMAIL:ann@acme.example\nEND:VCARD");

        LeadsEncounter lead = leads().get(0);
        assertEquals("Ann Lee", lead.getName());
        assertEquals("Acme", lead.getCompany());
        assertEquals("ann@acme.example", lead.getMail());
        // After a stored lead, ScanResultHandler exposes that lead's id, the scanned flag is set
        // and the activity is closing.
        assertEquals(String.valueOf(lead.getId()), ScanResultHandler.getCurrentLeadId());
        assertTrue(QrCodeActivity.isScanned());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void caesarCustomCodeIsStoredWithItsFields() throws Exception {
        storeQrCode("custom", "qrcode", "caesar_cipher", false, ",", "GE-", "badge", "firstname", "lastname", "company");
        ZXingFragment scanner = openForLeads();
        // The scanner is configured from the stored settings: the format as stored and ISO-8859-1
        // as the character set.
        assertEquals("qrcode", ReflectionHelpers.getField(scanner, "format"));
        assertEquals("ISO-8859-1", ReflectionHelpers.getField(scanner, "charset"));

        // "GE-B42,Ann,Lee,Acme" shifted by the stored key 3.
        scan(scanner, "JH-E42,Dqq,Ohh,Dfph");

        LeadsEncounter lead = leads().get(0);
        // The stored prefix GE- is removed after decoding, so the badge is B42 rather than GE-B42.
        assertEquals("B42", lead.getBadge());
        assertEquals("Ann", lead.getFirstname());
        assertEquals("Acme", lead.getCompany());
        assertEquals("B42", ScanResultHandler.getCurrentBadgeId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongFieldCountIsRefusedScanningResumesAndAKnownBadgeIsKept() throws Exception {
        storeQrCode("custom", "qrcode", null, false, ";", null, "badge", "firstname", "lastname");
        ZXingFragment scanner = openForLeads();

        // Only two parts arrive where three fields are stored, so the raw text is shown in a toast
        // and no lead is saved.
        scan(scanner, "B42;Ann");
        assertEquals("B42;Ann", ShadowToast.getTextOfLatestToast());
        assertTrue(leads().isEmpty());
        // A correct code right after the refusal is still rejected because scanning stays paused
        // for a while.
        assertFalse(scan(scanner, "B42;Ann;Lee"));

        // Advancing the main looper by 500 ms resumes scanning, so the same code is then accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scan(scanner, "B42;Ann;Lee"));
        assertEquals("Lee", leads().get(0).getLastname());
        // Scanning badge B42 again in a new activity, with a different last name, must not add a
        // second lead.
        scan(openForLeads(), "B42;Ann;Lea");
        assertEquals(1, leads().size());
    }

    @Test
    public void aPipeSeparatorSplitsTheFieldsLiterally() throws Exception {
        // Read as a regular expression, "|" would match between every character, so a correct
        // split shows the separator is used as plain text.
        storeQrCode("custom", "qrcode", null, false, "|", null, "badge", "firstname", "lastname");
        scan(openForLeads(), "B42|Ann|Lee");

        assertEquals("Lee", leads().get(0).getLastname());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landingLinkOfThisEventIsALeadAndOneOfAnotherEventIsOpened() throws Exception {
        // With the landing page enabled, a link's qr parameter carries the code; B7%3BLee decodes
        // to B7;Lee, which splits into badge B7 and last name Lee.
        storeQrCode("custom", "qrcode", null, true, ";", null, "badge", "lastname");
        scan(openForLeads(), "http://app.events.example/events/1?f=lead&qr=B7%3BLee");
        assertEquals("B7", leads().get(0).getBadge());
        assertTrue(activity.isFinishing());

        // This link names event 999 instead of the current event, so it must not become a lead but
        // be opened as a URL. The activity field now points at the second activity, whose started
        // intents are read below.
        String otherEvent = "http://app.events.example/events/999?f=lead&qr=B8%3BKim";
        scan(openForLeads(), otherEvent);
        assertEquals(1, leads().size());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(otherEvent, opened.getDataString());
    }

    @Test
    public void uriOutsideTheLandingHostWithoutThePrefixIsRefused() throws Exception {
        // Without the landing page, and with text that neither starts with the prefix GE- nor
        // matches the code's rules, the scan is refused.
        storeQrCode("custom", "qrcode", null, false, ";", "GE-", "badge", "lastname");
        scan(openForLeads(), "https://other.example/B9;Lee");

        assertEquals("https://other.example/B9;Lee", ShadowToast.getTextOfLatestToast());
        assertTrue(leads().isEmpty());
        // A refused code leaves the activity open so the user can scan again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ordinaryScanShowsItsText() throws Exception {
        // Without fromLeads the scan is not a lead and no code settings are read; the text is
        // simply shown in a dialog.
        Intent intent = new Intent(Application.getInstance(), QrCodeActivity.class).putExtra("fromLeads", false);
        activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        ZXingFragment scanner = (ZXingFragment) activity.getFragmentManager().findFragmentById(R.id.qrcode_fragment);
        scan(scanner, "Hall 3, booth 12");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hall 3, booth 12", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK is tapped, the looper is drained and then advanced by 500 ms, after which the
        // scanner accepts a new code.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scan(scanner, "Hall 4"));
    }

    @Test
    public void rotateReminderForCode39CanBeStoppedForThisEvent() throws Exception {
        // The qrcode39 format makes the activity remind the user to rotate the device to landscape
        // as soon as it opens.
        storeQrCode("custom", "qrcode39", null, false, ";", null, "badge");
        openForLeads();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rotate_device_landscape), shadowOf(dialog).getMessage().toString());

        // The negative button turns the reminder off for event 1 only; event 2 keeps it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Application.getInstance().isRotateReminderDisabled(1));
        assertFalse(Application.getInstance().isRotateReminderDisabled(2));
        // Clearing Robolectric's record of dialogs makes the null check below prove that no new
        // reminder appeared when the activity reopened.
        ShadowAlertDialog.reset();
        openForLeads();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
