package com.alsadex.modules.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsadex.modules.search.tabs.SearchTabFragment;
import com.alsadex.update.providers.DataProviders;

import java.util.List;

/**
 * One search tab per module that matched the query, titled with the module's name.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * One entry per tab, in tab order; the list is kept as given, not copied.
     */
    private final List<PageItem> items;
    private final String query;

    public SearchPagerAdapter(FragmentManager manager, List<PageItem> items, String query) {
        super(manager);
        this.items = items;
        this.query = query;
    }

    @Override
    public Fragment getItem(int position) {
        PageItem item = items.get(position);
        // A new tab fragment per call; FragmentPagerAdapter asks again only when it holds none for
        // this position.
        return SearchTabFragment.newInstance(item.type, item.moduleId, query);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modules were just read by the search, so the session's identity scope holds them.
        return DataProviders.getInstance().getDaoSession().getLnsModuleDao().load(items.get(position).moduleId).getName();
    }

    /**
     * A tab's search type and the module whose name titles it.
     */
    public static class PageItem {
        final int type;
        final String moduleId;

        public PageItem(int type, String moduleId) {
            this.type = type;
            this.moduleId = moduleId;
        }
    }
}
