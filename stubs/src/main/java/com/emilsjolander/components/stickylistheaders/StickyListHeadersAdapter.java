// Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders):
// an adapter whose rows are grouped under header views.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Rows with the same header id share one header, shown above the first of them.
     */
    long getHeaderId(int position);
}
