package com.alsadex.libs.delegateadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Renders the rows of one or more type strings into the view that its view type inflated.
 */
public interface DelegateAdapter<T> {

    /**
     * convertView already holds its view type's holder in its tag; input is the row's type string.
     */
    View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, T item, String input, int position, boolean enabled);
}
