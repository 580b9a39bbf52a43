package com.alsadex.modules.lns.details.adapters;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * The list's values (separated by the 0x1D character in the field), one a line.
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "list")
public class ListDelegateAdapter extends SimpleTextDelegateAdapter {

    @Override
    protected CharSequence getText(LnsField field) {
        // Each 0x1D separator becomes a line break, so "a", 0x1D, "b" shows "a" and "b" on two
        // lines.
        return field.getStringArrayValue().replace('\u001D', '\n');
    }
}
