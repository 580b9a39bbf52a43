/*
 * Shows search results for one query as swipeable tabs, one per matching module. onAttach takes
 * the query from the arguments set by newInstance. loadData turns each module that
 * LnsEntityService returns for that query into a page item, and onDataLoaded builds the pager
 * adapter from them, logs the search and fades the pager and tab strip in. The adapter doubles as
 * the loaded flag: needsLoad is false once it exists, and setupViews rebinds it when the view is
 * rebuilt.
 */
package com.alsadex.modules.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.alsadex.Application;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.background.models.SearchModel;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.providers.DataProviders;
import com.alsadex.data.services.LnsEntityService;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.analytics.AnalyticsHelper;
import com.alsadex.modules.analytics.tracking.Tracker;
import com.alsadex.modules.basic.GEBasicFragment;
import com.heidelberg.rdconference.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends GEBasicFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SearchPagerAdapter pagerAdapter;
    private String query;

    @Override
    public PlainBackground getApiConfig() {
        return createSearchModel();
    }

    @Override
    public DataProvider getDataProvider() {
        return createDataProvider();
    }

    public static SearchFragment newInstance(Bundle args) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentPadding() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must be set, as newInstance does, or this line fails; the query is read here
        // so views, loading and the title can use it.
        this.query = getArguments().getString("query");
    }

    @Override
    protected void initViews(View inflated) {
        super.initViews(inflated);

        viewPager = (ViewPager) inflated.findViewById(R.id.viewPager_search_module);
        tabStrip = (PagerSlidingTabStrip) inflated.findViewById(R.id.PagerSlidingTabStrip);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_page_margin));
        viewPager.setPageMarginDrawable(R.drawable.viewpager_pagemargin_drawable);


        // A cached adapter from an earlier load is rebound to the new views; without one, both
        // views start fully transparent until onDataLoaded fades them in.
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
        } else {
            tabStrip.setAlpha(0);
            viewPager.setAlpha(0);
        }
    }

    @Override
    protected boolean needsLoad() {
        return (pagerAdapter == null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_search_fragment;
    }

    @Override
    protected Object loadData() {
        super.loadData();

        List<SearchPagerAdapter.PageItem> items = new ArrayList<>();
        List<LnsModule> lnsModules = new LnsEntityService().getModules(new LnsEntityService().searchModules(query));
        if (!lnsModules.isEmpty()) {
            for (LnsModule module : lnsModules) {
                // Type 4 is the same value SearchTabFragment.loadData handles in its only case,
                // paired with the module id whose entities that tab searches.
                items.add((new SearchPagerAdapter.PageItem(4, module.getId())));
            }
        }

        return items;
    }

    @Override
    protected void onDataLoaded(Object items) {
        super.onDataLoaded(items);
        // items is the list loadData returned, cast without a check.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), (List<SearchPagerAdapter.PageItem>) items, query);

        // Logs 1 when at least one module matched and 0 otherwise.
        Tracker.getInstance(getActivity()).logSearch(query, (pagerAdapter.getCount() > 0) ? 1 : 0);

        viewPager.setAdapter(pagerAdapter);

        // The tab strip is bound only when there are pages; with none, the fade below still
        // reveals an empty pager.
        if (pagerAdapter.getCount() > 0)
            tabStrip.setViewPager(viewPager);

        ObjectAnimator.ofFloat(tabStrip, "alpha", 1).setDuration(110).start();
        ObjectAnimator.ofFloat(viewPager, "alpha", 1).setDuration(110).start();

        //GAUGING
        AnalyticsHelper.getInstance().trackSearch(getEventId(), query);
    }

    public SearchModel createSearchModel() {
        return SearchModel.getInstance();
    }

    public DataProviders createDataProvider() {
        return DataProviders.getInstance();
    }

    @Override
    protected String getTitle() {
        // The search_name string is a format that gets the query inserted.
        return String.format(Application.getInstance().getString(R.string.search_name), query);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isCachable() {
        return true;
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        Tracker.getInstance(getActivity()).logScreenView("14", query);
    }
}
