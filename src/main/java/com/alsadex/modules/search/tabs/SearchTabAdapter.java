/*
 * List adapter over search-result entities. swapItems replaces the list and closes the old one
 * when it implements Closeable. getView fills recycled rows with each entity's title and
 * descriptions on alternating backgrounds.
 */
package com.alsadex.modules.search.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.background.models.SearchModel;
import com.alsadex.entities.Entity;
import com.heidelberg.rdconference.R;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class SearchTabAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<? extends Entity> items;
    private PlainBackground dataModel;

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public SearchTabAdapter(Activity activity, List<? extends Entity> items, PlainBackground dataModel) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.dataModel = dataModel;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so after swapItems(null) the list shows no rows.
        return items == null ? 0 : items.size();
    }

    public Entity getEntity(int position) {
        // Assumes a non-null list and a position below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entity across swapItems.
        return position;
    }

    public void swapItems(List<? extends Entity> newItems) {
        // The old list is closed before it is dropped; a failing close is printed and the swap
        // still goes ahead.
        if (items != null && items instanceof Closeable) {
            try {
                ((Closeable) items).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Text color is set only when a row is inflated; recycled rows keep it through the
            // holder.
            convertView = inflater.inflate(R.layout.searchablelist_items, null);

            holder = new ViewHolder();
            holder.titleView = (SubtitableTextView) convertView.findViewById(R.id.textView_searchablelist_item_name);
            holder.titleView.setTextColor(SearchModel.getInstance().getTextColor());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Entity ent = getEntity(position);
        holder.titleView.setTitleAndSubtitles(ent.getTitle(), ent.getDescriptions());

        // Even positions get the even color and odd ones the odd color, set on every bind because
        // a recycled row may come from the other parity.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.ge_list_even_color);
        } else {
            convertView.setBackgroundResource(R.color.ge_list_odd_color);
        }

        return convertView;
    }

    static class ViewHolder {
        public SubtitableTextView titleView;
    }
}
