/*
 * A LinearLayout that grows by one TextView tag per addTag call. Each tag gets right-hand spacing
 * and passes the clicked view to its own listener. clearTags removes every child.
 */
package com.alsadex.common.ui.views.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tag chips, each a clickable text.
 */
public class TagViewContainer extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(View view);
    }

    public TagViewContainer(Context context) {
        super(context);
    }

    public TagViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(CharSequence text, final OnTagClickListener listener) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        // 16 dp turned into pixels for the gap after each tag; at density 2.0 that is 32 px.
        tag.setPadding(0, 0, Math.round(16 * getResources().getDisplayMetrics().density), 0);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called unchecked, so addTag needs a non-null listener or the
                // click throws.
                listener.onTagClick(view);
            }
        });
        addView(tag);
    }

    /**
     * Removes every child view, tags and any others alike.
     */
    public void clearTags() {
        removeAllViews();
    }
}
