/*
 * Checks the search started from the action bar's search item. setUp stores three modules and four
 * entities and shows a minimal home screen whose menu carries that item. search() submits a query
 * and then polls the main looper, because the result pages load in the background, until
 * SearchFragment has its pager and first list ready. The tests then read tabs, list rows, colours,
 * titles, logs and the details screen from the views, and one test checks that leaving the search
 * closes its lazy list.
 */
package com.alsadex.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsArguments;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.heidelberg.rdconference.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import de.greenrobot.dao.query.LazyList;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * A bare GEBasicFragment on a platform layout, giving the activity a screen whose options menu
     * holds the search item.
     */
    public static class HomeScreen extends GEBasicFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    private GEMainActivity activity;

    /**
     * The query "print" matches entities 1 and 2 of m1 and entity 3 of m2, but none of m3. Entity
     * 2 matches only through its second text, Printing papers, and Print matching print shows the
     * match ignores case.
     */
    @Before
    public void setUp() {
        DaoSession session = Application.getInstance().getDaoSession();
        session.getLnsModuleDao().insert(new LnsModule("m1", "Exhibitors"));
        session.getLnsModuleDao().insert(new LnsModule("m2", "Sessions"));
        session.getLnsModuleDao().insert(new LnsModule("m3", "Speakers"));
        session.getLnsEntityDao().insert(new LnsEntity(1L, "m1", "Print Solutions", "Hall 2", null));
        session.getLnsEntityDao().insert(new LnsEntity(2L, "m1", "Paper Mill", "Printing papers", null));
        session.getLnsEntityDao().insert(new LnsEntity(3L, "m2", "Printing workshop", null, null));
        session.getLnsEntityDao().insert(new LnsEntity(4L, "m3", "Anna Berg", "Colour expert", null));
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        activity.addFragment(new HomeScreen(), "home");
        idle();
    }

    /** Submits the query in the search item of the screen shown, as a user would. */
    private SearchFragment search(String query) throws InterruptedException {
        // The search view is taken from the options menu of the current screen, so a screen must
        // already be shown.
        SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(query, true);
        settle(() -> {
            SearchFragment fragment = (SearchFragment) activity.getFragmentManager().findFragmentByTag("search");
            ViewPager pager = fragment == null ? null : (ViewPager) fragment.getView().findViewById(R.id.viewPager_search_module);
            // Loaded means the fragment tagged "search" exists, its pager has an adapter, and
            // either there are no pages or the first list already has its adapter.
            return pager != null && pager.getAdapter() != null && (pager.getAdapter().getCount() == 0 || list(fragment).getAdapter() != null);
        });
        return (SearchFragment) activity.getFragmentManager().findFragmentByTag("search");
    }

    /** Runs the main looper while the screens load in the background, until the condition holds. */
    private void settle(BooleanSupplier loaded) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds. It never fails by itself,
        // so a missing load shows up in the assertions that follow.
        for (int i = 0; i < 500 && !loaded.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Twenty more rounds run even once the condition holds, so that callbacks posted just
        // after loading are also delivered.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(5);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup tabs(SearchFragment fragment) {
        // The strip's first child is the container that holds one view per tab.
        return (ViewGroup) ((PagerSlidingTabStrip) fragment.getView().findViewById(R.id.PagerSlidingTabStrip)).getChildAt(0);
    }

    private ListView list(SearchFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listView_list);
    }

    @Test
    public void queryGivesOneTabPerMatchingModuleUnderATitleWithTheQuery() throws InterruptedException {
        SearchFragment fragment = search("print");

        ViewGroup tabs = tabs(fragment);
        // Only the two modules with matches get a tab, in module order, and the title shows the
        // query.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Exhibitors", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Sessions", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Search: print", activity.getActionBar().getTitle().toString());
        assertEquals(1, shadowOf(activity).getOptionsMenu().size());

        // Clicking the second tab moves the pager to page 1, whose list holds the single session.
        tabs.getChildAt(1).performClick();
        settle(() -> list(fragment).getAdapter() != null);
        assertEquals(1, ((ViewPager) fragment.getView().findViewById(R.id.viewPager_search_module)).getCurrentItem());
        assertEquals("Printing workshop", ((TextView) list(fragment).getAdapter().getView(0, null, list(fragment))).getText().toString());
    }

    @Test
    public void tabListsMatchingEntitiesInAlternatingColours() throws InterruptedException {
        ListView list = list(search("print"));
        // The list gets a fixed 720 by 1000 size and is laid out so that it creates row views to
        // inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);

        assertEquals(2, list.getChildCount());
        // Each row shows the name and the second text on two lines. Paper Mill comes first
        // although it was inserted second, which matches ordering by name.
        assertEquals("Paper Mill\nPrinting papers", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Print Solutions\nHall 2", ((TextView) list.getChildAt(1)).getText().toString());
        int even = activity.getResources().getColor(R.color.ge_list_even_color);
        int odd = activity.getResources().getColor(R.color.ge_list_odd_color);
        // Rows alternate between the even and the odd list colour, starting with the even one at
        // row 0.
        assertEquals(even, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(odd, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void clickOnAResultOpensItsDetails() throws InterruptedException {
        ListView list = list(search("print"));

        // Position 1 is Print Solutions, entity 1, so its details screen must open with that
        // entity id and put its name in the title.
        list.performItemClick(null, 1, 1);
        idle();

        LnsDetailsFragment details = (LnsDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(1L, details.getArguments().getLong(LnsDetailsArguments.KEY_ENTITY_ID));
        assertEquals("Print Solutions", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void queryMatchingNothingGivesNoTabAndIsTrackedWithZero() throws InterruptedException {
        SearchFragment fragment = search("zebra");

        assertEquals(0, tabs(fragment).getChildCount());
        // With no match, neither the tab strip nor the pager has any child.
        assertEquals(0, ((ViewGroup) fragment.getView().findViewById(R.id.viewPager_search_module)).getChildCount());
        boolean tracked = false;
        // The search is logged with its result count, here 0, and the test looks for that line
        // among all captured log entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            tracked |= item.msg.equals("Search zebra found 0");
        }
        assertTrue(tracked);
    }

    @Test
    public void leavingTheSearchClosesTheLazyListOfItsTab() throws InterruptedException {
        ListView list = list(search("print"));
        // The adapter keeps its rows in a greenDAO LazyList, read here through reflection so its
        // state can be checked later.
        LazyList<?> items = ReflectionHelpers.getField(list.getAdapter(), "items");

        // Removing the search screen must close that list, which frees the database cursor it
        // holds.
        activity.removeLastFragment();
        idle();

        assertTrue(items.isClosed());
    }
}
