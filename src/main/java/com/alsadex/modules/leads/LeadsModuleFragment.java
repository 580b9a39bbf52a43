/*
 * Hosts the leads module in two pager tabs, with the leads list at position 0 and the qualifiers
 * at position 1. Two tab views act as the tab bar, and selectTab keeps the pager page and the
 * selected states of both tabs in step. setupViews registers this fragment as the leads list's
 * static refresh listener, so that list can ask the host to rebuild the action bar. The export
 * item exists only when the menu flag was set at creation.
 */
package com.alsadex.modules.leads;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alsadex.common.ui.refresh.RefreshListener;
import com.heidelberg.rdconference.R;

/**
 * The leads module's screen: two tabs, the leads list and the qualifiers, and (with the menu flag)
 * an export item.
 */
public class LeadsModuleFragment extends LeadsBasicFragment implements View.OnClickListener, RefreshListener {

    private ViewPager viewPager;
    private View leadsTab;
    private View qualifiersTab;

    /**
     * showMenu decides whether onCreate asks for an options menu, and therefore whether the export
     * item appears at all.
     */
    public static LeadsModuleFragment newInstance(String moduleId, boolean showMenu) {
        LeadsModuleFragment fragment = new LeadsModuleFragment();
        Bundle args = createModuleArgs(moduleId);
        args.putBoolean("bundle_show_menu", showMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The screen for a mode the helper does not know: the two tabs without the export item.
     */
    public static LeadsModuleFragment createDefault(String moduleId) {
        return newInstance(moduleId, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(getArguments().getBoolean("bundle_show_menu"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.leads_module_fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        viewPager = (ViewPager) view.findViewById(R.id.leads_viewpager);
        leadsTab = view.findViewById(R.id.leads_tab_leads);
        qualifiersTab = view.findViewById(R.id.leads_tab_qualifiers);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Stored statically on LeadsLeadsFragment, so the most recently set-up module screen is
        // the one that receives the callback.
        LeadsLeadsFragment.setRefreshListener(this);
        leadsTab.setOnClickListener(this);
        qualifiersTab.setOnClickListener(this);
        // The pages are child fragments, so they live and die with this fragment rather than with
        // the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public android.app.Fragment getItem(int position) {
                // Any position other than 0 yields the qualifier page, which with a count of 2 is
                // only position 1.
                if (position == 0) {
                    return LeadsLeadsFragment.newInstance(getModuleId());
                }
                return new LeadsQualifierFragment().newInstance(getModuleId());
            }
        });
        // Starts on the leads tab each time the views are set up.
        selectTab(0);
    }

    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
        leadsTab.setSelected(position == 0);
        qualifiersTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the qualifiers tab selects the leads tab.
        selectTab(view == qualifiersTab ? 1 : 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.leads_module, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            // Shown through this fragment's manager under a fixed tag. Returning true marks the
            // item as handled.
            LeadsExportDialogFragment.newInstance().show(getFragmentManager(), "leads_export");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The leads list went away: the action bar's items are built again.
     */
    @Override
    public void onRefresh() {
        getActivity().invalidateOptionsMenu();
    }
}
