package com.alsadex.modules.lns.details.adapters;

import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;

/**
 * Links to the entities of a sub-structure, shown like entity links.
 */
@DelegateAdapterType(viewType = ViewType.LINKS, type = "subStructureModule")
public class SubStructureModuleDelegateAdapter extends EntitiesLinkDelegateAdapter {
}
