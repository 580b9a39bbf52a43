package com.alsadex.modules.lns.details.adapters;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;

/**
 * A fax number, shown and dialled like a phone number.
 */
@DelegateAdapterType(viewType = ViewType.EDIT_TEXT, type = "fax")
public class FaxDelegateAdapter extends TelDelegateAdapter {
}
