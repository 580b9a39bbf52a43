/*
 * Drives adding and renaming qualifiers from one text field and button. editedId selects the mode:
 * null adds a qualifier, any other value renames that qualifier. A click first asks the callbacks
 * to dismiss the action mode, then passes the typed name to addQualifier or updateQualifier. Only
 * a true result resets the bar to add mode with an empty field.
 */
package com.alsadex.modules.leads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.heidelberg.rdconference.R;

/**
 * The bar under the qualifier list: a text field and a button that adds the typed qualifier, or,
 * after showEdit, renames the qualifier being edited. The field is cleared once the callback
 * accepted the name.
 */
public class LeadsQualifierBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * The add and update methods return true when the name was accepted, which is the signal for
     * the bar to reset.
     */
    public interface Callbacks {
        boolean addQualifier(String name);

        boolean updateQualifier(String qualifierUid, String name);

        boolean dismissActionMode();
    }

    private final EditText field;
    private final Button button;
    private Callbacks callbacks;
    /**
     * Null in add mode. showEdit sets it, and an accepted click clears it.
     */
    private String editedId;

    public LeadsQualifierBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setHint(R.string.leads_qualifier_hint);
        field.setSingleLine();
        // Zero width with weight 1 lets the field take the width the button leaves.
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        button.setText(R.string.leads_qualifier_add);
        button.setOnClickListener(this);
        addView(button);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void showEdit(String id, String value) {
        editedId = id;
        field.setText(value);
        button.setText(R.string.edit);
    }

    @Override
    public void onClick(View view) {
        // setCallbacks must have been called before the first click. The result of
        // dismissActionMode is not used.
        callbacks.dismissActionMode();
        String name = field.getText().toString();
        boolean done = editedId == null ? callbacks.addQualifier(name) : callbacks.updateQualifier(editedId, name);
        // On false the typed text, editedId and the button label stay, so the user can correct the
        // name and retry.
        if (done) {
            editedId = null;
            field.setText("");
            button.setText(R.string.leads_qualifier_add);
        }
    }
}
