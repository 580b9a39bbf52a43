/*
 * Binds an LnsField to a recycled edit-text row and links the row's text back to the field. Each
 * bind removes the previous watcher, sets the label and text, and adjusts clickability, focus and
 * input type. It then attaches a new FieldTextWatcher for this position, which writes every edit
 * into the dispatcher's item.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;

/**
 * A label and a text that can be edited when the field is editable and the list enabled; edits go
 * back into the field.
 */
@DelegateAdapterType(viewType = ViewType.EDIT_TEXT, type = "editText")
public class EditTextDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField item, String input, int position, boolean enabled) {
        LnsFieldDescription description = item.getLnsFieldDescription();
        AbstractViewHolder.EditTextViewHolder holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);
        // Removed before setText, so that filling a recycled row does not write this item's text
        // into the row's previous field.
        holder.textView.removeTextChangedListener(holder.watcher);
        // The holder is given the row's current position, so a recycled view always refers to the
        // item now being bound.
        holder.position = position;
        holder.label.setText(description.getName());
        holder.textView.setText(item.getStringValue());

        // The phone and mail rows share this view: drop their icons and actions.
        boolean editable = BooleanUtils.isTrue(description.getEditable()) && enabled;
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.textView.setOnClickListener(null);
        holder.textView.setClickable(editable);
        holder.textView.setFocusable(editable);
        // TYPE_NULL shows no keyboard, so a read-only row displays its text without accepting
        // input.
        holder.textView.setInputType(editable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);

        // A new watcher is added after setText, so only the user's edits reach the field.
        holder.watcher = new FieldTextWatcher(position, dispatcher);
        holder.textView.addTextChangedListener(holder.watcher);
        return convertView;
    }
}
