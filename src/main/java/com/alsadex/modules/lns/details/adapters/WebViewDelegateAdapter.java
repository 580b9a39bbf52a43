/*
 * Binds a reused WEBVIEW row. The field's name goes in the label, and the web view loads the
 * field's string value as its URL.
 */
package com.alsadex.modules.lns.details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * A label and the page at the field's address.
 */
@DelegateAdapterType(viewType = ViewType.WEBVIEW, type = "webView")
public class WebViewDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String input, int position, boolean enabled) {
        // As with the text rows, convertView is cast through ViewType.WEBVIEW without a check, so
        // it must be a non-null row of that type.
        AbstractViewHolder.WebViewHolder holder = (AbstractViewHolder.WebViewHolder) ViewType.WEBVIEW.getViewHolder(convertView);
        holder.label.setText(item.getLnsFieldDescription().getName());
        // This runs on every bind, so a recycled row reloads its page even when the address is
        // unchanged.
        holder.webView.loadUrl(item.getStringValue());
        return convertView;
    }
}
