/*
 * Opens a tapped address as a maps query, while the text is shown by SimpleTextDelegateAdapter.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Intent;
import android.net.Uri;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * An address; a tap looks it up in a maps app.
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "address")
public class AddressDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected Intent getIntent(LnsField field) {
        // The value is percent-encoded for the query, so "1 Main St" becomes
        // geo:0,0?q=1%20Main%20St.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(field.getStringValue())));
    }
}
