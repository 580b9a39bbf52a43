/*
 * Shows an HTML field value as styled text in the plain text row, keeping its label and leaving
 * the row unclickable.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.Html;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * An HTML value shown as styled text.
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "html")
public class HtmlDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected CharSequence getText(LnsField field) {
        // Html.fromHtml turns the markup into spans, so tags show as styling rather than as
        // literal text.
        return Html.fromHtml(field.getStringValue());
    }
}
