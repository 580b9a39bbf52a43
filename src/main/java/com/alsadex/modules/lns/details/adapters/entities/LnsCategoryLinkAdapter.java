package com.alsadex.modules.lns.details.adapters.entities;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.modules.lns.details.adapters.EntitiesLinkDelegateAdapter;

/**
 * Links to the category entities of an item, shown like entity links.
 */
@DelegateAdapterType(viewType = ViewType.LINKS, type = "categoryLink")
public class LnsCategoryLinkAdapter extends EntitiesLinkDelegateAdapter {
}
