/*
 * Tests the qualifier list fragment hosted in GEMainActivity. open stores a leads module, a
 * qualifier setting with id 7, leads settings that point at it only when canCreate is true, and
 * two qualifiers, then adds the fragment and idles. q1 is fixed and not editable; q2 is custom and
 * editable. Tests drive the LeadsQualifierBottomBar to add and rename, the action mode started by
 * checking a row to edit and delete, and the event bus to reload. close destroys the activity
 * after each test.
 */
package com.alsadex.modules.leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.auth.AccountHelper;
import com.alsadex.common.events.leads.QualifiersChangedEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.leads.widget.LeadsQualifierBottomBar;
import com.heidelberg.rdconference.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LeadsQualifierFragmentTest {

    private ActivityController<GEMainActivity> controller;
    private DaoSession session;
    private LeadsQualifierFragment fragment;

    /**
     * canCreate decides whether the settings reference qualifier setting 7; without that reference
     * the bottom bar is hidden and the action mode has no items.
     */
    private void open(boolean canCreate) {
        controller = Robolectric.buildActivity(GEMainActivity.class).setup();
        session = Application.getInstance().getDaoSession();
        session.getLeadsModuleDao().insert(new LeadsModule("leads", "Leads"));
        session.getLeadsSettingsQualifierDao().insert(new LeadsSettingsQualifier(7L));
        session.getLeadsSettingsDao().insert(new LeadsSettings(null, "leads", true, false, 0, "free", false,
                null, null, canCreate ? 7L : null, null, null));
        // q1 has both flags false and is shown grey and locked; q2 has both flags true and an
        // account, so it can be edited and deleted.
        dao().insert(new LeadsQualifierQualifiers("q1", "q1", "Hot", null, false, false, 1L));
        dao().insert(new LeadsQualifierQualifiers("q2", "q2", "Call back", "visitor", true, true, 1L));
        fragment = new LeadsQualifierFragment().newInstance("leads");
        controller.get().addFragment(fragment, "qualifiers");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private LeadsQualifierQualifiersDao dao() {
        return session.getLeadsQualifierQualifiersDao();
    }

    private String row(int position) {
        // Idles first so pending adapter changes are applied; the index counts list children from
        // the first visible row, not adapter positions.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) fragment.listView.getChildAt(position)).getText().toString();
    }

    private LeadsQualifierBottomBar bar() {
        // Child 0 of the bar is the text field and child 1 the submit button, as submit uses them.
        return (LeadsQualifierBottomBar) fragment.getView().findViewById(R.id.container_new_product);
    }

    private void submit(String text) {
        ((EditText) bar().getChildAt(0)).setText(text);
        bar().getChildAt(1).performClick();
    }

    private ActionMode select(int position) {
        // Checking a row starts the action mode; the fragment keeps it in a private field read by
        // reflection.
        fragment.listView.setItemChecked(position, true);
        return ReflectionHelpers.getField(fragment, "actionMode");
    }

    @Test
    public void listsQualifiersWithTheNonEditableOnesGrey() {
        open(true);

        // Non-editable q1 is drawn grey and editable q2 black; the bar shows because the create
        // right is set.
        assertEquals(2, fragment.listView.getCount());
        assertEquals("Hot", row(0));
        assertEquals(Color.GRAY, ((TextView) fragment.listView.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) fragment.listView.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.VISIBLE, bar().getVisibility());
    }

    @Test
    public void addsACustomEditableQualifierWithTheAccountId() {
        open(true);
        // Adds a device account and the prefixed account-name preference for event 1, then looks
        // the account up, so the new qualifier can be stamped with it.
        shadowOf(AccountManager.get(controller.get())).addAccount(new Account("visitor@example.org", controller.get().getPackageName()));
        Application.getInstance().getPreferences().edit().putString("preferences_profile_account_name_1",
                "preferences_profile_account_name_visitor@example.org").apply();
        AccountHelper.getAccount(controller.get(), 1);

        // Empty text is ignored: the DAO still holds two rows.
        submit("");
        assertEquals(2, dao().count());

        submit("Budget");
        // A submitted qualifier is stored as custom and editable, with the account name and unik
        // equal to its id. It is appended as the third row, and the text field is cleared.
        LeadsQualifierQualifiers added = dao().queryBuilder().where(LeadsQualifierQualifiersDao.Properties.Value.eq("Budget")).unique();
        assertEquals("visitor@example.org", added.getAccount_id());
        assertTrue(added.getIsCustom());
        assertTrue(added.getIsEditable());
        assertEquals(added.get_id(), added.getUnik());
        assertEquals(3, fragment.listView.getCount());
        assertEquals("Budget", row(2));
        assertEquals("", ((EditText) bar().getChildAt(0)).getText().toString());
    }

    @Test
    public void renamesTheSelectedQualifierThroughTheBar() {
        open(true);

        // Selecting editable q2 shows edit; edit copies its value into the bar, and the following
        // submit renames that row instead of adding one, so the count stays two.
        ActionMode mode = select(1);
        assertTrue(mode.getMenu().findItem(R.id.menu_edit).isVisible());
        mode.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        assertEquals("Call back", ((EditText) bar().getChildAt(0)).getText().toString());
        submit("Call on Monday");

        assertEquals("Call on Monday", dao().load("q2").getValue());
        assertEquals(2, dao().count());
        assertEquals("Call on Monday", row(1));
    }

    @Test
    public void deletesTheSelectedQualifier() {
        open(true);

        // Delete removes q2 from both the DAO and the list.
        select(1).getMenu().performIdentifierAction(R.id.menu_delete, 0);

        assertEquals(null, dao().load("q2"));
        assertEquals(1, fragment.listView.getCount());
    }

    @Test
    public void aNonEditableSelectionHidesEditAndDelete() {
        open(true);

        // q1 is not editable, so edit and delete are hidden and the mode title gives the reason.
        ActionMode mode = select(0);

        assertFalse(mode.getMenu().findItem(R.id.menu_edit).isVisible());
        assertFalse(mode.getMenu().findItem(R.id.menu_delete).isVisible());
        assertEquals("This qualifier cannot be changed", mode.getTitle());
    }

    @Test
    public void selectingAnotherRowKeepsOneCheckedAndShowsEditAgain() {
        open(true);

        ActionMode mode = select(0);
        // The list keeps a single checked row: checking row 1 clears row 0, and the menu is
        // recomputed for the editable q2.
        fragment.listView.setItemChecked(1, true);

        assertEquals(1, fragment.listView.getCheckedItemCount());
        assertTrue(fragment.listView.isItemChecked(1));
        assertTrue(mode.getMenu().findItem(R.id.menu_edit).isVisible());
        assertTrue(mode.getMenu().findItem(R.id.menu_delete).isVisible());
    }

    @Test
    public void checkingRowsOfAScrolledListHighlightsTheCheckedRowOnly() {
        open(true);
        // 38 more qualifiers, q3 to q40, make the list longer than the screen. The event reloads
        // it, and setSelection scrolls so the first visible position is above zero and child
        // indexes differ from adapter positions.
        for (int i = 3; i <= 40; i++) {
            dao().insert(new LeadsQualifierQualifiers("q" + i, "q" + i, "Qualifier " + i, null, true, true, 1L));
        }
        EventBus.getDefault().post(new QualifiersChangedEvent(1));
        fragment.listView.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        int first = fragment.listView.getFirstVisiblePosition();
        assertTrue(first > 0);

        // Rows first+1 and then first+2 are checked. Only child 2, which shows first+2, keeps a
        // coloured background, while child 1, now unchecked, has colour 0; a highlight tied to
        // child index instead of position would fail this.
        select(first + 1);
        fragment.listView.setItemChecked(first + 2, true);

        assertEquals(0, ((ColorDrawable) fragment.listView.getChildAt(1).getBackground()).getColor());
        assertNotEquals(0, ((ColorDrawable) fragment.listView.getChildAt(2).getBackground()).getColor());
    }

    @Test
    public void withoutTheCreateRightTheBarIsHidden() {
        open(false);

        // Without the create right the bar is gone, and checking a row gives an action mode with
        // no items.
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals(0, select(1).getMenu().size());
    }

    @Test
    public void aQualifiersChangedEventReloadsTheList() {
        open(true);

        // Posting QualifiersChangedEvent reloads the list from the DAO, so Partner appears as the
        // third row.
        dao().insert(new LeadsQualifierQualifiers("q3", "q3", "Partner", null, false, false, 2L));
        EventBus.getDefault().post(new QualifiersChangedEvent(1));

        assertEquals(3, fragment.listView.getCount());
        assertEquals("Partner", row(2));
    }
}
