/*
 * Gives each screen a fixed lifecycle. onCreate decides on the options menu, onCreateView builds
 * and pads the layout, onViewCreated starts the optional load, onStart and onStop pair the
 * EventBus registration, and onResume sets the action bar and logs the screen. A fragment with a
 * parent acts as a page: getHostFragment returns the parent, so the page adds no search item and
 * leaves the action bar alone. Subclasses steer all of this by overriding the protected hooks, and
 * must return a real layout from getLayoutId.
 */
package com.alsadex.modules.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.alsadex.Application;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.modules.analytics.tracking.Tracker;
import com.alsadex.modules.search.SearchFragment;
import com.alsadex.update.background.DefaultBackground;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.utils.DensityUtils;
import com.heidelberg.rdconference.R;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. onCreateView inflates getLayoutId() and calls initViews then
 * setupViews; when needsLoad() says so, loadData runs off the UI thread and its result goes to
 * onDataLoaded on it. While started, a fragment with onEvent* methods is registered on the
 * EventBus. The design (getApiConfig) and the data (getDataProvider) are created once, on first use.
 */
public class GEBasicFragment extends Fragment {
    /**
     * Design object from createApiConfig, made on the first getApiConfig call and kept afterwards.
     */
    private PlainBackground apiConfig;
    /**
     * Data source from createDataProvider, made on the first getDataProvider call for the event
     * current at that moment.
     */
    private DataProvider dataProvider;
    /**
     * Set by attachListView. Until then, getScrollView and getAdapterView return null.
     */
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(hasSearchItem());
    }

    /**
     * Only the screen itself has the search item, not the pages it hosts.
     */
    private boolean hasSearchItem() {
        // A page inside a host has a parent, so getHostFragment differs from this and the result
        // is false whatever isSearchEnabled returns.
        return getHostFragment() == this && isSearchEnabled();
    }

    /**
     * The search item: a submitted query opens the search screen for it. Pages with items of their
     * own call this too, and add none.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without this check, a page that turns on its menu would add a second search item next to
        // its host's.
        if (!hasSearchItem()) {
            return;
        }
        inflater.inflate(R.menu.search, menu);
        // The cast is to the framework SearchView, so the menu's action view must be that class or
        // a ClassCastException follows.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Bundle arguments = new Bundle();
                arguments.putString("query", query);
                ((GEMainActivity) getActivity()).addFragment(SearchFragment.newInstance(arguments), "search");
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView, so searching happens only
                // on submit.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment's view must be. The container
        // only supplies layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        int padding = getContentPadding();
        // The same padding on all four sides replaces any padding the layout root set in XML.
        view.setPadding(padding, padding, padding, padding);
        // getView() is still null at this point, so initViews must look views up on the view
        // passed in. setupViews then runs with them found.
        initViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needsLoad()) {
            // Loading starts only after the view exists, so onDataLoaded can use the views
            // initViews found.
            load();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only classes with an onEvent method, since EventBus rejects a subscriber that
        // has none.
        if (hasEventMethods()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the screen itself sets the action bar, not the pages it hosts.
        if (getHostFragment() == this) {
            setupActionBar();
        }
        // Logs every resume, pages included.
        trackScreen();
    }

    @Override
    public void onStop() {
        // Fragments without onEvent methods never registered, so the check skips unregistering
        // them.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    private boolean hasEventMethods() {
        // getMethods lists public methods only, inherited ones included, so a non-public onEvent
        // method does not lead to registration.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }

    private void load() {
        // Bound to the main looper so the result posted from the worker runs on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the TaskExecutor thread, so loadData must not touch views.
                final Object data = loadData();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while loading. isAdded drops the
                        // result rather than handing it to a detached fragment.
                        if (isAdded()) {
                            onDataLoaded(data);
                        }
                    }
                });
            }
        });
    }

    protected int getLayoutId() {
        // 0 is not a layout resource, so any subclass that is shown must override this.
        return 0;
    }

    protected void initViews(View view) {
    }

    protected void setupViews() {
    }

    protected boolean needsLoad() {
        // With the default false, no load runs and onDataLoaded is never called.
        return false;
    }

    /**
     * Runs off the UI thread.
     */
    protected Object loadData() {
        return null;
    }

    /**
     * Runs on the UI thread with what loadData returned.
     */
    protected void onDataLoaded(Object data) {
    }

    protected String getTitle() {
        return getApiConfig().getTitle();
    }

    protected void setupActionBar() {
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // An activity without an action bar leaves the title and background unset.
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
            actionBar.setBackgroundDrawable(getApiConfig().createDrawable());
        }
    }

    protected void applyStatusBarColor() {
        // Window.setStatusBarColor needs API level 21 or above.
        getActivity().getWindow().setStatusBarColor(getApiConfig().getMainColor());
    }

    protected Drawable getHomeAsUpDrawable() {
        // getDrawable with a Theme argument also needs API level 21.
        return getResources().getDrawable(R.drawable.ic_action_up, getActivity().getTheme());
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isShareEnabled() {
        return false;
    }

    protected boolean hasToolbar() {
        return false;
    }

    protected boolean isCachable() {
        return false;
    }

    protected boolean canPullToRefresh() {
        return false;
    }

    protected int getContentPadding() {
        return DensityUtils.dpToPx(8);
    }

    /**
     * The list that scrolls the screen's content.
     */
    protected void attachListView(ListView listView) {
        // Call this from initViews or setupViews so getScrollView and getAdapterView return the
        // list.
        this.listView = listView;
    }

    protected View getScrollView() {
        return listView;
    }

    public AdapterView getAdapterView() {
        return listView;
    }

    protected void trackScreen() {
        // The class's simple name identifies the screen, so renaming a subclass changes the logged
        // name.
        Tracker.getInstance(getActivity()).logScreenView(getClass().getSimpleName(), getTitle());
    }

    public int getModuleType() {
        return -1;
    }

    /**
     * The fragment hosting this one as a page, else this one.
     */
    public android.app.Fragment getHostFragment() {
        android.app.Fragment parent = getParentFragment();
        // Goes only one level up: a page nested two deep gets its direct parent, not the top
        // screen.
        return parent != null ? parent : this;
    }

    public long getEventId() {
        // Read on each call, so it follows the current event. The data provider instead keeps the
        // id it was created with.
        return Application.getInstance().getCurrentEventId();
    }

    protected PlainBackground createApiConfig() {
        return DefaultBackground.getInstance();
    }

    protected PlainBackground getApiConfig() {
        if (apiConfig == null) {
            // Created lazily on the first call, for example through onResume's setupActionBar and
            // getTitle, then kept for the fragment's life.
            apiConfig = createApiConfig();
        }
        return apiConfig;
    }

    protected DataProvider createDataProvider() {
        return new DataProvider(getEventId());
    }

    protected DataProvider getDataProvider() {
        if (dataProvider == null) {
            // Built once. A later change of the current event does not replace it.
            dataProvider = createDataProvider();
        }
        return dataProvider;
    }
}
