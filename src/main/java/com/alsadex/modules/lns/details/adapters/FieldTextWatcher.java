/*
 * Links one list row's text to its LnsField through the dispatcher's item at a fixed position.
 * Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.alsadex.modules.lns.details.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.models.LnsField;

/**
 * Writes the edited text back into the field of its row.
 */
public class FieldTextWatcher implements TextWatcher {
    /**
     * Fixed when the row is bound. A rebind replaces the watcher rather than changing this value.
     */
    private final int position;
    private final DelegateAdapterDispatcher dispatcher;

    public FieldTextWatcher(int position, DelegateAdapterDispatcher dispatcher) {
        this.position = position;
        this.dispatcher = dispatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each change replaces the field's whole string value with the current text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((LnsField) dispatcher.getItem(position)).setStringValue(s.toString());
    }
}
