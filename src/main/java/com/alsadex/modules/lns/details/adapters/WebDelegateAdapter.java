/*
 * Shows a web address field as plain text, and a tap on the row opens that address.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Intent;
import android.net.Uri;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * A web address; a tap opens it in the browser.
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "web")
public class WebDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected Intent getIntent(LnsField field) {
        // ACTION_VIEW with the parsed URI lets the system choose the app that handles it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(field.getStringValue()));
    }
}
