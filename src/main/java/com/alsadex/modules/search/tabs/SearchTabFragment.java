/*
 * Shows one search tab: the entities of a single module that match the query. newInstance stores
 * the type, module id and query as arguments, setupViews copies them into fields, and loadData
 * searches with those fields, so it depends on setupViews having run. onDataLoaded creates the
 * adapter or swaps its list, and onDestroy swaps in null so the adapter closes the list it holds.
 * Tapping a row opens its details through the hosting activity.
 */
package com.alsadex.modules.search.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.background.models.SearchModel;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.providers.DataProviders;
import com.alsadex.data.services.LnsEntityService;
import com.alsadex.entities.Entity;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.heidelberg.rdconference.R;

import java.util.List;

public class SearchTabFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SearchTabAdapter adapter;
    private String searchQuery;
    private String moduleId;
    private int pojoType;
    private View emptyView;

    @Override
    protected PlainBackground getApiConfig() {
        return createSearchModel();
    }

    @Override
    protected DataProvider getDataProvider() {
        return createSearchProvider();
    }

    public static SearchTabFragment newInstance(int pojoType, String moduleID, String query) {
        SearchTabFragment fragment = new SearchTabFragment();
        Bundle args = new Bundle();
        args.putInt("key_pojotype", pojoType);
        args.putString("key_moduleID", moduleID);
        args.putString("key_search", query);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Swapping to null lets the adapter close the old list when it is Closeable.
        super.onDestroy();
        if (adapter != null) {
            adapter.swapItems(null);
        }
    }

    @Override
    protected void initViews(View inflated) {
        super.initViews(inflated);
        listView = (ListView) inflated.findViewById(R.id.listView_list);
        emptyView = inflated.findViewById(android.R.id.empty);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        Bundle args = getArguments();
        pojoType = args.getInt("key_pojotype");
        searchQuery = args.getString("key_search");
        moduleId = args.getString("key_moduleID");

        listView.setOnItemClickListener(this);

        // When the view is rebuilt but the adapter survived, it is set on the new list again; the
        // identity check avoids resetting a list that already has it.
        if (adapter != null && listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
            attachListView(listView);
        }
    }

    @Override
    protected boolean needsLoad() {
        // Loads only once per fragment instance; later view rebuilds reuse the adapter.
        return (adapter == null);
    }

    @Override
    protected Object loadData() {
        super.loadData();
        Object items = null;
        // Only type 4 is searched; any other type returns null, which the adapter counts as zero
        // rows, so the empty view shows.
        switch (pojoType) {
            case 4:
                items = new LnsEntityService(getEventId(), moduleId).searchEntities(moduleId, searchQuery, null, false, false, false);

                break;
        }

        return items;
    }

    @Override
    protected void onDataLoaded(Object items) {
        super.onDataLoaded(items);
        if (adapter == null)
            adapter = new SearchTabAdapter(getHostFragment().getActivity(), (List<? extends Entity>) items, SearchModel.getInstance());
        else
            adapter.swapItems((List<? extends Entity>) items);

        if (listView.getAdapter() != adapter)
            listView.setAdapter(adapter);

        // Set after the adapter so the ListView shows emptyView whenever the result has no rows.
        listView.setEmptyView(emptyView);
        attachListView(listView);
    }

    @Override
    protected boolean canPullToRefresh() {
        return false;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isCachable() {
        return false;
    }

    @Override
    protected AdapterView getScrollView() {
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_layout;
    }

    protected SearchModel createSearchModel() {
        return SearchModel.getInstance();
    }

    protected DataProviders createSearchProvider() {
        return DataProviders.getInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition asks the adapter, whose getItem returns the entity at that position.
        Entity ent = (Entity) parent.getItemAtPosition(position);
        String key = null;
        LnsDetailsFragment fragment = null;

        // Only LnsEntity rows get a details fragment and a key.
        if (ent instanceof LnsEntity) {
            key = "lns_det";
            fragment = LnsDetailsFragment.newInstance((LnsEntity) ent, null);
        }

        ((GEMainActivity) getHostFragment().getActivity()).addFragment(fragment, key);
    }
}
