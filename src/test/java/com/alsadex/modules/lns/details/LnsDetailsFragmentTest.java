/*
 * Tests the LNS details screen and its LnsBaseAdapter. storeEntities fills DAO session 1 with two
 * exhibitor entities, sections Contact (201) and About (202), a plan, and six fields of entity 1:
 * phone, mail, a valid and an invalid map, an entity tag and a plan tag. open adds the details
 * fragment for an entity to GEMainActivity. settle waits for the list adapter and lays out the
 * whole window, which the 2400 dp tall configuration makes large enough to hold every row as a
 * child. Tests then read rows through their wrappers and check rendering, intents, editing,
 * headers, margins and position lookups.
 */
package com.alsadex.modules.lns.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsSection;
import com.alsadex.models.Plan;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.adapters.LnsBaseAdapter;
import com.alsadex.update.background.DefaultBackground;
import com.alsadex.utils.DensityUtils;
import com.heidelberg.rdconference.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LnsDetailsFragmentTest {
    private DaoSession session;
    private GEMainActivity activity;

    @Before
    public void storeEntities() {
        session = Application.getInstance().getDaoSession(1);
        session.getLnsEntityDao().insert(new LnsEntity(1L, "exhibitors", "Acme Robotics", "Robots", null));
        session.getLnsEntityDao().insert(new LnsEntity(2L, "exhibitors", "Booth B12", null, null));
        session.getLnsSectionDao().insert(new LnsSection(201L, "Contact"));
        session.getLnsSectionDao().insert(new LnsSection(202L, "About"));
        session.getPlanDao().insert(new Plan(7L, "Hall 7"));
        // Fields 1 to 4 belong to Contact and 5 to 6 to About, giving adapter positions 0 to 5 in
        // that order.
        field(1, 201, "Phone", "phone", "+33 1 23 45 67 89", null);
        field(2, 201, "Mail", "email", "info@acme", null);
        field(3, 201, null, "mapview", null, "48.85,2.35");
        // Latitude 0 makes this map invalid, so its row is hidden.
        field(4, 201, null, "mapview", null, "0,2.35");
        // Values hold the target id: entity 2 for the entity tag, plan 7 for the plan tag.
        field(5, 202, null, "tagEntities", null, "2");
        field(6, 202, null, "tags", null, "7");
    }

    /**
     * Shorthand for a field of entity 1.
     */
    private void field(long id, long section, String name, String type, String value, String values) {
        field(id, 1L, section, name, type, value, values);
    }

    private void field(long id, long entity, long section, String name, String type, String value, String values) {
        // Tag fields name what their ids point at: lns for entity tags, plan for plan tags; other
        // types have no target.
        String target = "tagEntities".equals(type) ? "lns" : "tags".equals(type) ? "plan" : null;
        // Description and field share the id, so each field has its own description.
        session.getLnsFieldDescriptionDao().insert(new LnsFieldDescription(id, section, name, type, null, true, target));
        session.getLnsFieldDao().insert(new LnsField(id, entity, id, value, values));
    }

    private ListView open(LnsEntity entity) throws InterruptedException {
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        // Opens the details through the activity's fragment stack, with null as the second
        // argument.
        activity.addFragment(LnsDetailsFragment.newInstance(entity, null), "lns_det");
        return settle();
    }

    // Waits for the shown details' fields, then lays the screen out.
    private ListView settle() throws InterruptedException {
        ListView list = null;
        // Polls up to 500 rounds of idling and a 10 ms sleep, about five seconds, until the list
        // exists and has its adapter; the sleep leaves time for work off the main thread.
        for (int i = 0; i < 500 && (list == null || list.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list = (ListView) activity.findViewById(R.id.lns_details_list);
        }
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring the decor view exactly to the screen and laying it out makes the ListView
        // create its child views; without a layout getChildAt would return null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return list;
    }

    private static LnsBaseAdapter adapter(ListView list) {
        // The list's adapter wraps the LnsBaseAdapter, so it is unwrapped to reach field items and
        // position lookups.
        return (LnsBaseAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    // The adapter's row (below its header, if any) at a position.
    private static View row(ListView list, int position) {
        ViewGroup wrapper = (ViewGroup) list.getChildAt(position);
        // Each list child is a group whose last child is the row; its first child is a section
        // header when one is present.
        return wrapper.getChildAt(wrapper.getChildCount() - 1);
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneAndMailRowsOpenTheirIntents() throws InterruptedException {
        ListView list = open(session.getLnsEntityDao().load(1L));

        // In plain details the phone value is not focusable, and a click starts an intent whose
        // data holds the number; the mail row starts ACTION_SENDTO with the address.
        EditText phone = (EditText) row(list, 0).findViewById(R.id.field_value);
        assertEquals("Phone", ((TextView) row(list, 0).findViewById(R.id.field_label)).getText().toString());
        assertFalse(phone.isFocusable());
        phone.performClick();
        assertEquals("+33 1 23 45 67 89", nextActivity().getData().getSchemeSpecificPart());

        row(list, 1).findViewById(R.id.field_value).performClick();
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@acme", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void theProfileDispatchEditsFieldsAndWritesThemBack() throws InterruptedException {
        // The key_dispatch_profile action with the entity's bundle opens its details at launch for
        // editing, so no fragment is added and only settle is needed.
        Intent intent = new Intent(Application.getInstance(), GEMainActivity.class).setAction("key_dispatch_profile")
                .putExtras(LnsDetailsArguments.createBundle(session.getLnsEntityDao().load(1L)));
        activity = Robolectric.buildActivity(GEMainActivity.class, intent).setup().get();
        ListView list = settle();

        EditText phone = (EditText) row(list, 0).findViewById(R.id.field_value);
        assertTrue(phone.isFocusable());
        assertEquals(InputType.TYPE_CLASS_PHONE, phone.getInputType());
        // Typing writes straight into the adapter's field value, while the mail field beside it
        // keeps its own value.
        phone.setText("+33 9 87");
        assertEquals("+33 9 87", adapter(list).getItem(0).getStringValue());
        assertEquals("info@acme", adapter(list).getItem(1).getStringValue());
    }

    @Test
    public void aRowRebindingAReadOnlyOrHiddenRowsViewTakesItsOwnState() {
        // Fax and Sales repeat the phone and mail types but with the flag false.
        session.getLnsFieldDescriptionDao().insert(new LnsFieldDescription(7L, 201L, "Fax", "phone", null, false, null));
        session.getLnsFieldDescriptionDao().insert(new LnsFieldDescription(8L, 201L, "Sales", "email", null, false, null));
        session.getLnsFieldDao().insert(new LnsField(7L, 1L, 7L, "+33 2", null));
        session.getLnsFieldDao().insert(new LnsField(8L, 1L, 8L, "sales@acme", null));
        LnsFieldDao dao = session.getLnsFieldDao();
        // Rows are ordered in pairs: Fax then Phone, Sales then Mail, the invalid map then the
        // valid map.
        LnsBaseAdapter adapter = new LnsBaseAdapter(Application.getInstance(), Arrays.asList(dao.load(7L), dao.load(1L),
                dao.load(8L), dao.load(2L), dao.load(4L), dao.load(3L)), false, null, DefaultBackground.getInstance(), true);
        ViewGroup parent = new FrameLayout(Application.getInstance());
        for (int i = 0; i < 6; i += 2) {
            // The view made for the first row of each pair is passed back as convertView for the
            // second. The second row must therefore reset its visibility, click listener, focus,
            // input type and end drawable rather than keep the first row's.
            View row = adapter.getView(i + 1, adapter.getView(i, null, parent), parent);
            EditText value = (EditText) row.findViewById(R.id.field_value);
            assertEquals(View.VISIBLE, row.getVisibility());
            // Map rows have no field_value, so only the visibility check applies to them.
            if (value != null) {
                assertFalse(value.hasOnClickListeners());
                assertTrue(value.isFocusable() && value.getInputType() != InputType.TYPE_NULL);
                assertNull(value.getCompoundDrawables()[2]);
            }
        }
    }

    @Test
    public void anInvalidMapIsHiddenAndAValidOneOpensItsPoint() throws InterruptedException {
        ListView list = open(session.getLnsEntityDao().load(1L));

        // Position 3 is field 4 with latitude 0 and is hidden; position 2 is field 3, whose click
        // opens a geo URI with its coordinates.
        assertEquals(View.GONE, row(list, 3).getVisibility());
        row(list, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("geo:48.85,2.35", nextActivity().getData().toString());
    }

    @Test
    public void tagsShowEntityAndPlanNamesAndAnEntityTagOpensItsDetails() throws InterruptedException {
        ListView list = open(session.getLnsEntityDao().load(1L));
        // Position 4 is the entity tag and 5 the plan tag; each shows its target's name in the
        // first child of the row.
        TextView plan = (TextView) ((ViewGroup) row(list, 5)).getChildAt(0);
        TextView entity = (TextView) ((ViewGroup) row(list, 4)).getChildAt(0);
        assertEquals("Hall 7", plan.getText().toString());
        assertEquals("Booth B12", entity.getText().toString());

        // A plan tap pushes one back-stack entry. An entity tap pushes a second and shows entity
        // 2, whose name becomes the action bar title after settle.
        plan.performClick();
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        entity.performClick();
        settle();
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Booth B12", activity.getActionBar().getTitle());
    }

    @Test
    public void addedRenderersShowTheirLabelAndValueAndAnUnknownTypeGetsTheNullView() throws InterruptedException {
        // type, stored value, value shown, address opened by a tap
        String[][] fields = {{"text", "Robots", "Robots", null}, {"editText", "Note", "Note", null},
                {"fax", "+33 1", "+33 1", "tel:%2B33%201"}, {"html", "<b>Bold</b>", "Bold", null},
                {"date", "2019-03-04", "March 4, 2019", null}, {"list", "a\u001Db", "a\nb", null},
                {"address", "1 Main St", "1 Main St", "geo:0,0?q=1%20Main%20St"},
                {"web", "http://127.0.0.1/acme", "http://127.0.0.1/acme", "http://127.0.0.1/acme"},
                {"audioguide", "http://127.0.0.1/a.mp3", "http://127.0.0.1/a.mp3", "http://127.0.0.1/a.mp3"},
                {"webView", "http://127.0.0.1/page", "http://127.0.0.1/page", null},
                {"gallery", "http://127.0.0.1:1/a.png", "1 image", null},
                {"entitiesLink", "2", "Booth B12", null}, {"categoryLink", "2", "Booth B12", null},
                {"subStructureModule", "2", "Booth B12", null}, {"subStructureEntities", "2", "Booth B12", null},
                {"subStructureEntitiesDetailed", "2", "Booth B12", null}, {"hologram", "?", null, null}};
        for (int i = 0; i < fields.length; i++) {
            // Each field of entity 3 uses its type as label and the stored string as both value
            // and values; section 203 has no stored LnsSection.
            field(100 + i, 3L, 203, fields[i][0], fields[i][0], fields[i][1], fields[i][1]);
        }
        // Entity 3 is not stored; only its fields are.
        ListView list = open(new LnsEntity(3L, "exhibitors", "Acme", null, null));

        // Every type but the last is checked. The shown text comes from field_value, else the web
        // view's last loaded URL when there is no tag container, else the first tag's text, else a
        // count of image children.
        for (int i = 0; i < fields.length - 1; i++) {
            View row = row(list, i);
            assertEquals(fields[i][0], ((TextView) row.findViewById(R.id.field_label)).getText().toString());
            View value = row.findViewById(R.id.field_value);
            ViewGroup tags = (ViewGroup) row.findViewById(R.id.field_tags);
            String shown = value != null ? ((TextView) value).getText().toString()
                    : tags == null ? shadowOf((android.webkit.WebView) row.findViewById(R.id.field_webview)).getLastLoadedUrl()
                    : tags.getChildAt(0) instanceof TextView ? ((TextView) tags.getChildAt(0)).getText().toString()
                    : tags.getChildCount() + " image";
            assertEquals(fields[i][0], fields[i][2], shown);
            if (fields[i][3] != null) {
                (value != null && value.hasOnClickListeners() ? value : row).performClick();
                assertEquals(fields[i][0], fields[i][3], nextActivity().getData().toString());
            }
        }
        // The hologram type gets a view with no tag, hidden.
        View unknown = row(list, fields.length - 1);
        assertNull(unknown.getTag());
        assertEquals(View.GONE, unknown.getVisibility());
    }

    @Test
    public void eachSectionGetsOneHeaderInTheModulesMainColour() throws InterruptedException {
        ListView list = open(session.getLnsEntityDao().load(1L));

        int color = DefaultBackground.getInstance().getMainColor();
        // Positions 0 and 4 start the Contact and About sections and carry a header in the
        // module's main colour.
        for (int position : new int[] {0, 4}) {
            TextView header = (TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(0);
            assertEquals(position == 0 ? "Contact" : "About", header.getText().toString());
            assertEquals(color, header.getCurrentTextColor());
        }
        // The other rows hold only the row view, with no header.
        for (int position : new int[] {1, 2, 3, 5}) {
            assertEquals(1, ((ViewGroup) list.getChildAt(position)).getChildCount());
        }
    }

    @Test
    public void rowsGetTheTopMarginOnlyFirstAndADividerOnlyLastInASection() throws InterruptedException {
        ListView list = open(session.getLnsEntityDao().load(1L));
        // After the top margin is set to 20, notifyDataSetChanged and settle rebind and lay out
        // the rows again.
        adapter(list).setCurrentTopMargin(20);
        adapter(list).notifyDataSetChanged();
        settle();

        // Only position 0 gets the top margin. The last row of each section, positions 3 and 5,
        // gets an 8 dp bottom margin and 4 dp bottom padding; every other margin and padding is
        // zero.
        int[][] topAndBottom = {{20, 0}, {0, 0}, {0, 0}, {0, DensityUtils.dpToPx(8)}, {0, 0}, {0, DensityUtils.dpToPx(8)}};
        for (int i = 0; i < topAndBottom.length; i++) {
            MarginLayoutParams params = (MarginLayoutParams) row(list, i).getLayoutParams();
            assertEquals("top " + i, topAndBottom[i][0], params.topMargin);
            assertEquals("bottom " + i, topAndBottom[i][1], params.bottomMargin);
            assertEquals("padding " + i, topAndBottom[i][1] == 0 ? 0 : DensityUtils.dpToPx(4), row(list, i).getPaddingBottom());
        }
    }

    @Test
    public void fieldAndSectionPositions() throws InterruptedException {
        LnsBaseAdapter adapter = adapter(open(session.getLnsEntityDao().load(1L)));

        // Field id 5 is at position 4; an unknown id gives 0.
        assertEquals(4, adapter.getFieldPositionForField(5));
        assertEquals(0, adapter.getFieldPositionForField(99));
        // Section ids past the small boxed Long cache.
        assertEquals(4, adapter.getFieldPositionForSection(new LnsSection(202L, "About")));
        // Section 202 starts at position 4; a section without fields gives 0.
        assertEquals(0, adapter.getFieldPositionForSection(new LnsSection(203L, "None")));
    }
}
