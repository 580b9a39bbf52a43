package com.alsadex.libs.delegateadapter;

import android.view.View;

import com.heidelberg.rdconference.R;

/**
 * The kinds of row a delegate fills: each inflates its layout and keeps its holder in the view's tag.
 */
public enum ViewType {
    TEXT(R.layout.lns_field_text),
    EDIT_TEXT(R.layout.lns_field_edit_text),
    MAPVIEW(R.layout.lns_field_image),
    WEBVIEW(R.layout.lns_field_webview),
    TAGVIEW(R.layout.lns_field_tags),
    // Titled rows of views: entity links (as tags) and images.
    LINKS(R.layout.lns_field_links),
    /**
     * GALLERY shares the LINKS layout but stays its own view type, so their rows are never
     * recycled into each other.
     */
    GALLERY(R.layout.lns_field_links);

    private final int layoutId;

    ViewType(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    AbstractViewHolder createViewHolder(View view) {
        switch (this) {
            case TEXT:
                return new AbstractViewHolder.TextViewHolder(view);
            case EDIT_TEXT:
                return new AbstractViewHolder.EditTextViewHolder(view);
            case MAPVIEW:
                return new AbstractViewHolder.ImageViewHolder(view);
            case WEBVIEW:
                return new AbstractViewHolder.WebViewHolder(view);
            // TAGVIEW, LINKS, GALLERY and any value added later get the tag holder.
            default:
                return new AbstractViewHolder.TagViewHolder(view);
        }
    }

    public AbstractViewHolder getViewHolder(View convertView) {
        // Valid only for a view inflated by the dispatcher, which stores the holder in the tag.
        return (AbstractViewHolder) convertView.getTag();
    }
}
