/*
 * Checks the lead details screen from display to save. It shows the lead's name, company and
 * badge, its sync state, and one checkbox per stored qualifier, checked when that qualifier's id
 * is in the lead's list. A LeadSyncStateEvent for the current event changes the sync label while
 * the screen is open. On pause, the new qualifiers and comment are written back, the lead is
 * marked unsynchronized, and the static mode goes from DETAILS to NONE.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.common.events.leads.LeadSyncStateEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.modules.basic.GEMainActivity;
import com.heidelberg.rdconference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LeadsLeadsDetailsFragmentTest {

    @Test
    public void showsTheLeadAndSavesChangedQualifiersWhenLeaving() {
        ActivityController<GEMainActivity> controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        DaoSession session = Application.getInstance().getDaoSession();
        session.getLeadsModuleDao().insert(new LeadsModule("leads1", "Leads"));
        session.getLeadsQRCodeDao().insert(new LeadsQRCode(null, "custom", "qrcode", null, null, false, "|", ""));
        // Qualifier q1 has the value "Hot" and q2 has "Cold". The test expects their checkboxes in
        // this order.
        session.getLeadsQualifierQualifiersDao().insert(new LeadsQualifierQualifiers("q1", "q1", "Hot", null, false, false, 1L));
        session.getLeadsQualifierQualifiersDao().insert(new LeadsQualifierQualifiers("q2", "q2", "Cold", null, false, false, 1L));
        LeadsEncounter lead = new LeadsEncounter();
        lead.setBadge("B5");
        lead.setFirstname("Ann");
        lead.setLastname("Lee");
        lead.setCompany("Acme");
        lead.setDate(new Date(1000));
        // The lead starts synchronized so the save on pause can be seen to clear the flag.
        lead.setIsSynchronized(true);
        // Only q1 is selected, so "Hot" starts checked and "Cold" unchecked.
        lead.setQualifiersIdArray(Collections.singletonList("q1"));
        lead.setComments(Collections.singletonList("met"));
        session.getLeadsEncounterDao().insert(lead);

        // The fragment is given the module id and badge B5 of the lead stored above. The
        // transaction runs when the main looper idles.
        controller.get().addFragment(LeadsLeadsDetailsFragment.newInstance("leads1", "B5", true), "details");
        shadowOf(Looper.getMainLooper()).idle();
        View view = controller.get().getFragmentManager().findFragmentByTag("details").getView();
        LinearLayout qualifiers = (LinearLayout) view.findViewById(R.id.lead_qualifiers);
        TextView syncState = (TextView) view.findViewById(R.id.lead_sync_state);

        assertEquals(LeadsLeadsDetailsFragment.Mode.DETAILS, LeadsLeadsDetailsFragment.mode);
        // The fields are the first and last name, the company, and the badge, each on its own
        // line.
        assertEquals("Ann Lee\nAcme\nB5", ((TextView) view.findViewById(R.id.lead_fields)).getText().toString());
        assertEquals("Synchronized", syncState.getText().toString());
        assertEquals("Hot", ((CheckBox) qualifiers.getChildAt(0)).getText().toString());
        assertTrue(((CheckBox) qualifiers.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) qualifiers.getChildAt(1)).isChecked());
        // The event carries the current event id and false, and the label switches without the
        // lead being reloaded.
        EventBus.getDefault().post(new LeadSyncStateEvent(Application.getInstance().getCurrentEventId(), false));
        assertEquals("Not synchronized yet", syncState.getText().toString());

        // Clicking "Cold" checks it, so the selected ids become q1 and q2.
        qualifiers.getChildAt(1).performClick();
        ((EditText) view.findViewById(R.id.lead_comment)).setText("call back");
        // Pausing the activity makes the fragment save its changes.
        controller.pause();

        // clear empties the session's identity scope, so load reads the saved row rather than the
        // cached entity.
        session.clear();
        LeadsEncounter saved = session.getLeadsEncounterDao().load(lead.getId());
        assertEquals(Arrays.asList("q1", "q2"), saved.getQualifiersIdArray());
        assertEquals(Arrays.asList("call back"), saved.getComments());
        // Saving the changes clears the sync flag that was true when the lead was inserted.
        assertFalse(saved.getIsSynchronized());
        assertEquals(LeadsLeadsDetailsFragment.Mode.NONE, LeadsLeadsDetailsFragment.mode);
    }
}
