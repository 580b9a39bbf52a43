/*
 * Shows each image address of an LnsField as a square thumbnail in a recycled row. Each bind
 * clears the old views, splits the value on 0x1D, and adds one image view per address. ImageLoader
 * loads each image with a placeholder, resized and centre-cropped to SIZE.
 */
package com.alsadex.modules.lns.details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsadex.common.images.ImageLoader;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.utils.DensityUtils;
import com.heidelberg.rdconference.R;

/**
 * A label and a row of the images whose addresses the field lists (separated by 0x1D).
 */
@DelegateAdapterType(viewType = ViewType.GALLERY, type = "gallery")
public class GalleryDelegateAdapter implements DelegateAdapter<LnsField> {
    /**
     * 96 dp in pixels, computed once when the class loads and used for both the view and the
     * image.
     */
    private static final int SIZE = DensityUtils.dpToPx(96);

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String input, int position, boolean enabled) {
        AbstractViewHolder.TagViewHolder holder = (AbstractViewHolder.TagViewHolder) ViewType.GALLERY.getViewHolder(convertView);
        holder.label.setText(item.getLnsFieldDescription().getName());
        // Clears the views of a recycled row before adding this item's images.
        holder.mTagViewContainer.clearTags();
        // One thumbnail per address, in the order listed. A value with no separator gives a single
        // thumbnail.
        for (String url : item.getStringArrayValue().split("\u001D")) {
            ImageView imageView = new ImageView(inflater.getContext());
            holder.mTagViewContainer.addView(imageView, SIZE, SIZE);
            // The placeholder shows until the load finishes, and the image is resized and cropped
            // to fill the square.
            ImageLoader.load(inflater.getContext(), url).placeholder(R.drawable.mapview_placeholder).resize(SIZE, SIZE).centerCrop().into(imageView);
        }
        return convertView;
    }
}
