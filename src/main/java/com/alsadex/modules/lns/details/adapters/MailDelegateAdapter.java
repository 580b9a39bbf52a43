/*
 * Binds an "email" field to an edit-text row. The label comes from the field description's name,
 * and the stored value is shown as both text and hint. When the description is missing, the field
 * is not editable or the row is disabled, tapping the text runs an EmailAction. Otherwise the text
 * takes keyboard input and a FieldTextWatcher reports edits for the row's position to the
 * dispatcher. The address used by the click comes from localField, while the displayed value comes
 * from the dispatcher's item at that position.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.common.actions.EmailAction;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;
import com.heidelberg.rdconference.R;

@DelegateAdapterType(viewType = ViewType.EDIT_TEXT, type = "email")
public class MailDelegateAdapter implements DelegateAdapter<LnsField> {
	/**
	 * Overwritten on every getView along with mDispatcher, so both always refer to the most
	 * recently bound row.
	 */
	private AbstractViewHolder.EditTextViewHolder holder;

	DelegateAdapterDispatcher mDispatcher;

	private EmailAction mAction;

	@Override
	public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField localField, String input, int position, boolean enabled) {
		mDispatcher = dispatcher;
		LnsField field = (LnsField) dispatcher.getItem(position);

		LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
		holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);

		// The old watcher is detached before setText, so filling a recycled row does not report a
		// text change through the previous position's watcher.
		holder.textView.removeTextChangedListener(holder.watcher);

		holder.position = position;
		holder.label.setText(field.getLnsFieldDescription().getName());

		// Sets the email icon at the start for every row; the read-only branch below re-sets it
		// and adds a chevron at the end.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_email_holo_light, 0, 0, 0);
		
		if (TextUtils.isEmpty(field.getStringValue())) {
			holder.textView.setText(null);
			holder.textView.setHint(null);
		} else {
			holder.textView.setText(field.getStringValue());
			holder.textView.setHint(field.getStringValue());
		}

		// set accessible depending on state
		if (lnsFieldDescription == null || !BooleanUtils.isTrue(lnsFieldDescription.getEditable()) || !BooleanUtils.isTrue(enabled)) {
			holder.textView.setClickable(true);
			// bind on click event
			setOnClick(inflater.getContext(), localField.getStringValue(), holder.textView);
			// TYPE_NULL keeps the soft keyboard away, so a tap runs the email action instead of
			// starting an edit.
			holder.textView.setInputType(InputType.TYPE_NULL);
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_email_holo_light, 0, R.drawable.ic_action_chevron_holo_light, 0);
		} else {
			holder.textView.setClickable(true);
			holder.textView.setFocusable(true);
			// Clears any email listener left over from when this recycled view showed a read-only
			// row.
			holder.textView.setOnClickListener(null);
			holder.textView.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// The watcher is attached only after the text is set, so only later user edits reach the
		// dispatcher, tagged with this position.
		FieldTextWatcher watcher = new FieldTextWatcher(position, mDispatcher);
		holder.textView.addTextChangedListener(watcher);
		holder.watcher = watcher;

		return convertView;
	}

	private void setOnClick(final Context context, final String email, final TextView textView) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new action is built on each tap from the address captured when the row was
				// bound.
				mAction = new EmailAction(context, email);
				mAction.execute();
			}
		});
	}

}
