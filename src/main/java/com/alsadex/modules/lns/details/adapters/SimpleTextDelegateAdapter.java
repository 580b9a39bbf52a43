/*
 * Fills a reused TEXT row with a field's label and value and wires a tap on the row to an intent.
 * getView calls getText and getIntent once per bind, so a subclass changes only those two.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

/**
 * A label and a value. Subclasses change how the value reads (getText) and what a tap on the row
 * opens (getIntent; none here).
 */
@DelegateAdapterType(viewType = ViewType.TEXT, type = "text")
public class SimpleTextDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String input, int position, boolean enabled) {
        // getView neither inflates nor checks convertView, so the caller must pass a non-null row
        // built for ViewType.TEXT.
        AbstractViewHolder.TextViewHolder holder = (AbstractViewHolder.TextViewHolder) ViewType.TEXT.getViewHolder(convertView);
        holder.label.setText(item.getLnsFieldDescription().getName());
        holder.value.setText(getText(item));

        final Intent intent = getIntent(item);
        // A null intent sets a null listener, which clears any listener an earlier bind left on
        // this recycled row.
        convertView.setOnClickListener(intent == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(intent);
            }
        });
        // setOnClickListener makes the row clickable even without a listener.
        convertView.setClickable(intent != null);
        return convertView;
    }

    /**
     * The field's string as stored; subclasses override this to reformat it.
     */
    protected CharSequence getText(LnsField field) {
        return field.getStringValue();
    }

    /**
     * Null leaves the row unclickable.
     */
    protected Intent getIntent(LnsField field) {
        return null;
    }
}
