// Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders):
// a ListView that shows a row's header view above the first row of each header id. The header does
// not stay pinned at the top while scrolling.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(new HeaderAdapter(adapter));
    }

    // Each row is a vertical layout holding the header (first row of a header id only) and the
    // adapter's row.
    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final StickyListHeadersAdapter adapter;

        HeaderAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View header = null;
            View item = null;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                item = row.getChildAt(row.getChildCount() - 1);
                header = row.getChildCount() > 1 ? row.getChildAt(0) : null;
                // The adapter sets its views' layout params while they have no parent.
                row.removeAllViews();
            }
            item = adapter.getView(position, item, row);
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                row.addView(adapter.getHeaderView(position, header, row));
            }
            row.addView(item);
            return row;
        }
    }
}
