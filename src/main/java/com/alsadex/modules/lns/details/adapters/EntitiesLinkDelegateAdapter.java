/*
 * Shows an LnsField listing entity ids as tappable tags inside a recycled row. Each bind clears
 * the old tags and splits the value on 0x1D. Every id is looked up through an LnsEntityService,
 * and its tag opens that id in the LNS module for the current event through ModuleDispatcher.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.data.services.LnsEntityService;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.navigation.dispatch.ModuleDispatcher;

/**
 * A label and the titles of the LNS entities whose ids the field lists (separated by 0x1D); a title
 * opens its entity through ModuleDispatcher.
 */
@DelegateAdapterType(viewType = ViewType.LINKS, type = "entitiesLink")
public class EntitiesLinkDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String input, int position, boolean enabled) {
        AbstractViewHolder.TagViewHolder holder = (AbstractViewHolder.TagViewHolder) ViewType.LINKS.getViewHolder(convertView);
        holder.label.setText(item.getLnsFieldDescription().getName());
        // Clears the tags of a recycled row before adding this item's tags.
        holder.mTagViewContainer.clearTags();
        final Context context = inflater.getContext();
        LnsEntityService service = new LnsEntityService();
        // Each id becomes one tag, in the order listed. A value with no separator gives a single
        // tag.
        for (final String id : item.getStringArrayValue().split("\u001D")) {
            LnsEntity entity = service.getEntity(id);
            // An id that has no entity is shown as the raw id, but its tag still opens it.
            holder.mTagViewContainer.addTag(entity == null ? id : entity.getTitle(), new TagViewContainer.OnTagClickListener() {
                @Override
                public void onTagClick(View view) {
                    // The event id is read when the tag is tapped, not when the row is bound.
                    ModuleDispatcher.getHandler(context, LnsEntityService.getModuleName(), Application.getInstance().getCurrentEventId()).open(id);
                }
            });
        }
        return convertView;
    }
}
