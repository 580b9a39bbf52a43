/*
 * Drives LeadsScanActivity for vCard leads by feeding its ZXing fragment images made by
 * QrCodeActivityTest.picture, and reads the stored leads with QrCodeActivityTest.leads. Text that
 * is not a vCard is shown as a toast and stores nothing; a vCard becomes a lead.
 */
package com.alsadex.modules.leads;

import static com.alsadex.modules.qrcode.QrCodeActivityTest.leads;
import static com.alsadex.modules.qrcode.QrCodeActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alsadex.Application;
import com.alsadex.models.LeadsEncounter;
import com.google.zxing.BarcodeFormat;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zxing.library.ZXingFragment;

@RunWith(RobolectricTestRunner.class)
public class LeadsScanActivityTest {

    @Test
    public void importsAVCardAndShowsOtherText() throws Exception {
        Intent intent = new Intent(Application.getInstance(), LeadsScanActivity.class).putExtra("qrCodeType", "vcard");
        LeadsScanActivity activity = Robolectric.buildActivity(LeadsScanActivity.class, intent).setup().get();
        ZXingFragment scanner = (ZXingFragment) activity.getFragmentManager().findFragmentById(R.id.scanner);

        scanner.scan(picture("Hall 3", BarcodeFormat.QR_CODE));
        assertEquals("Hall 3", ShadowToast.getTextOfLatestToast());
        assertTrue(leads().isEmpty());

        // Advances the main looper clock 500 ms before the second scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scanner.scan(picture("BEGIN:VCARD\nFN:Bo Kim\nTEL:+331\nTEL:+332\nEND:VCARD", BarcodeFormat.QR_CODE));
        LeadsEncounter lead = leads().get(0);
        assertEquals("Bo Kim", lead.getName());
        // The two TEL lines are kept in one phone value, joined by the U+001D separator.
        assertEquals("+331\u001D+332", lead.getPhone());
    }
}
