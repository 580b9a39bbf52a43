// Stand-in for the Android design library's android.support.design.widget.TextInputLayout: a
// LinearLayout holding its EditText; the hint goes to that EditText.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private EditText editText;

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            editText = (EditText) child;
        }
        super.addView(child, index, params);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The real layout keeps the hint as its floating label; this stub sets it on the EditText and
     * drops it when there is none.
     */
    public void setHint(CharSequence hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }
}
