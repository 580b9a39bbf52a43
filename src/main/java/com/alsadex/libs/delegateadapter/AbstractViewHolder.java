/*
 * Holders keep a row's child views so a recycled row needs no new lookups.
 * ViewType.createViewHolder builds one when DelegateAdapterDispatcher inflates a row and stores it
 * in the view's tag. Delegates read it back through getViewHolder.
 */
package com.alsadex.libs.delegateadapter;

import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.heidelberg.rdconference.R;

/**
 * The views of a row, looked up once when its layout is inflated; label is null in a layout
 * without one.
 */
public abstract class AbstractViewHolder {
    public final TextView label;

    /**
     * Package-private, like every subclass constructor, so only code in this package, such as
     * ViewType, creates holders. A view of another class under field_label makes the cast throw.
     */
    AbstractViewHolder(View view) {
        label = (TextView) view.findViewById(R.id.field_label);
    }

    public static class TextViewHolder extends AbstractViewHolder {
        public final TextView value;

        TextViewHolder(View view) {
            super(view);
            value = (TextView) view.findViewById(R.id.field_value);
        }
    }

    public static class EditTextViewHolder extends AbstractViewHolder {
        public final EditText textView;
        /**
         * The constructor does not set these, unlike the views: they stay null and 0 until the
         * code that binds the row assigns them.
         */
        public TextWatcher watcher;
        public int position;

        EditTextViewHolder(View view) {
            super(view);
            textView = (EditText) view.findViewById(R.id.field_value);
        }
    }

    public static class ImageViewHolder extends AbstractViewHolder {
        public final ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.field_image);
        }
    }

    public static class WebViewHolder extends AbstractViewHolder {
        public final WebView webView;

        WebViewHolder(View view) {
            super(view);
            webView = (WebView) view.findViewById(R.id.field_webview);
        }
    }

    /**
     * ViewType builds this holder for TAGVIEW, LINKS and GALLERY alike, as the default of its
     * switch.
     */
    public static class TagViewHolder extends AbstractViewHolder {
        public final TagViewContainer mTagViewContainer;

        TagViewHolder(View view) {
            super(view);
            mTagViewContainer = (TagViewContainer) view.findViewById(R.id.field_tags);
        }
    }
}
