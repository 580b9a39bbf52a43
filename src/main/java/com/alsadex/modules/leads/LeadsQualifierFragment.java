/*
 * Shows the current event's qualifiers in a list where one row at a time can be selected, through
 * a modal action mode that offers edit and delete. A bottom bar adds or renames entries when
 * qualifier creation is allowed. Rows are read straight from the event's DAO, while saves and
 * deletes go through the LeadsRepository data provider. A QualifiersChangedEvent delivered on the
 * main thread reloads the list. The adapter is held in a static field, so the static
 * refreshAdapter and QualifierAdapter.setQualifiers always notify the adapter that was created
 * most recently.
 */
package com.alsadex.modules.leads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.auth.AccountHelper;
import com.alsadex.update.background.api.ApiClient;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.common.events.leads.QualifiersChangedEvent;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.models.LeadsQualifier;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.leads.widget.LeadsQualifierBottomBar;
import com.heidelberg.rdconference.R;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LeadsQualifierFragment extends LeadsBasicFragment implements ViewStub.OnInflateListener,
		AbsListView.MultiChoiceModeListener, LeadsQualifierBottomBar.Callbacks {


    /**
     * Shared by every instance and set only in loadQualifiers. refreshAdapter dereferences it, so
     * it must be set before anything calls refreshAdapter.
     */
    public static QualifierAdapter adapter;
	public List<LeadsQualifierQualifiers> qualifiers;

    public ListView listView;
	private ViewStub emptyStub;

	private LeadsQualifierBottomBar bottomBar;
	private ActionMode actionMode;
	private Context context;

	/**
	 * Builds a new fragment whose arguments carry the module id. The receiving instance is left
	 * unused.
	 */
	public LeadsQualifierFragment newInstance(String moduleId) {
		LeadsQualifierFragment fragment = new LeadsQualifierFragment();
		fragment.setArguments(createModuleArgs(moduleId));
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// loadQualifiers creates the adapter only when this context is set, so the list is filled
		// only after the fragment is attached.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.leads_fragment_qualifier;
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		listView = (ListView) v.findViewById(R.id.listview);
		emptyStub = (ViewStub) v.findViewById(R.id.empty);
		bottomBar = (LeadsQualifierBottomBar) v.findViewById(R.id.container_new_product);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		// In multiple-modal mode, a long press starts the action mode and sends each check change
		// to the callbacks in this class.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(this);
		emptyStub.setOnInflateListener(this);

        // Without create permission the bottom bar is hidden and gets no callbacks, so
        // addQualifier and updateQualifier are never reached through it.
        if(LeadsQualifier.getLeadsQualifierHasCreate()) {
            bottomBar.setCallbacks(this);
        }else{
            bottomBar.setVisibility(View.GONE);
        }

		loadQualifiers();
	}

	/**
	 * Reads every qualifier row for the current event.
	 */
	public void loadQualifiers() {
        qualifiers = Application.getInstance().getDaoSession(Application.getInstance().getCurrentEventId()).getLeadsQualifierQualifiersDao().queryBuilder().build().list();

        // The first call creates the adapter and sets the empty view. Later calls swap the list
        // into the adapter that already exists.
        if (listView.getAdapter() == null) {
            if(context != null) {
                adapter = new QualifierAdapter(context, qualifiers);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyStub);
            }
        } else {
            ((QualifierAdapter) listView.getAdapter()).setQualifiers(qualifiers);
        }
    }

	/**
	 * Notifies the static adapter, which is the one most recently created by any instance.
	 */
	public static void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onInflate(ViewStub viewStub, View view) {
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		actionMode = mode;
		menu.clear();
        // Edit and delete are added only when creation is allowed, so otherwise the action mode
        // has no actions.
        if(LeadsQualifier.getLeadsQualifierHasCreate()) {
            menu.add(0, R.id.menu_delete, 0, R.string.delete)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                            R.drawable.leads_ic_action_trash_holo_dark,
                            R.drawable.leads_ic_action_trash_holo_light))

                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(0, R.id.menu_edit, 0, R.string.edit)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(
                            R.drawable.leads_ic_action_edit_holo_dark,
                            R.drawable.leads_ic_action_edit_holo_light))

                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	/**
	 * Keeps at most one row checked, updates the action items for that row, and colours the row.
	 */
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Set check editable
        if(LeadsQualifier.getLeadsQualifierHasCreate()) {
            MenuItem edit = mode.getMenu().findItem(R.id.menu_edit);
            MenuItem delete = mode.getMenu().findItem(R.id.menu_delete);

            // Edit and delete are shown or hidden according to the row just checked. A row that is
            // not editable hides both and shows a notice as the title.
            if (checked) {
                if (!adapter.getQualifier(position).getIsEditable()) {
                    mode.setTitle(getResources().getString(R.string.leads_qualifier_not_editable));
                    if (edit != null) {
                        edit.setVisible(false);
                    }
                    if (delete != null) {
                        delete.setVisible(false);
                    }
                } else {
                    mode.setTitle("");
                    if (edit != null) {
                        edit.setVisible(true);
                    }
                    if (delete != null) {
                        delete.setVisible(true);
                    }
                }
            }
        }else{
            mode.setTitle(getResources().getString(R.string.leads_qualifier_not_editable));
        }

		// Deselect others
		SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
		// Checking a second row unchecks every other one. For example, with row 2 checked,
		// checking row 5 unchecks row 2, so the count is 1 again.
		if (listView.getCheckedItemCount() > 1) {

			// Unchecked positions can stay in the array with a false value, so only true entries
			// are acted on.
			for (int i = 0; i < checkedPositions.size(); i++) {
				if (checkedPositions.valueAt(i)) {
					if (checkedPositions.keyAt(i) != position) {
						// getChildAt takes an index among visible children, so the adapter
						// position is counted from the first visible one; a row scrolled out of
						// view has no child.
						View other = listView.getChildAt(checkedPositions.keyAt(i) - listView.getFirstVisiblePosition());
						if (other != null) {
							other.setBackgroundColor(Color.TRANSPARENT);
						}
						// In modal mode, setItemChecked calls this callback again for that
						// position with checked set to false.
						listView.setItemChecked(checkedPositions.keyAt(i), false);
					}
				}
			}
		}

		// Only a row in view has a child to colour.
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		if (checked) {
			// The selected background comes from the API configuration and replaces any background
			// already on the row.
			row.setBackgroundDrawable(((ApiClient) getApiConfig()).getSelectedBackground());
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * Both actions finish the mode, which leads to onDestroyActionMode clearing the row colours.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_delete:
				deleteSelected();
				mode.finish();
				return true;
			case R.id.menu_edit:
				editSelected();
				mode.finish();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
		clearItemBackgrounds();
	}

	/**
	 * Only rows currently shown exist as children, so this resets the colour on all visible rows,
	 * including recycled ones.
	 */
	private void clearItemBackgrounds() {
		for (int i = 0; i < listView.getChildCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public boolean addQualifier(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		LeadsQualifierQualifiers qualifier = new LeadsQualifierQualifiers();
		// A random UUID becomes both the id and unik, so each new qualifier gets its own id.
		qualifier.set_id(UUID.randomUUID().toString());
		qualifier.setUnik(qualifier.get_id());
		qualifier.setValue(name);
        qualifier.setAccount_id(AccountHelper.accountId);
		qualifier.setIsCustom(true);
		qualifier.setIsEditable(true);
		qualifier.setLastUpdate(new Date().getTime());

        LeadsQualifierQualifiersDao dao = Application.getInstance().getDaoSession(getEventId()).getLeadsQualifierQualifiersDao();
        dao.insert(qualifier);

        // Re-reads the inserted row by value and takes the last match. When several qualifiers
        // share the name, the one chosen depends on query order.
        QueryBuilder<LeadsQualifierQualifiers> queryBuilder = dao.queryBuilder().where(LeadsQualifierQualifiersDao.Properties.Value.eq(name));
        List<LeadsQualifierQualifiers> result = queryBuilder.build().list();
        qualifier = result.get(result.size() - 1);

		if (qualifier != null) {
            qualifier.setUnik(String.valueOf(qualifier.get_id()));
			// The repository save runs after the DAO insert, so the new row goes through both
			// paths.
			saveQualifier(qualifier);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean updateQualifier(String qualifierUid, String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}

        LeadsQualifierQualifiersDao dao = Application.getInstance().getDaoSession(getEventId()).getLeadsQualifierQualifiersDao();
        LeadsQualifierQualifiers qualifier = dao.queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(qualifierUid)).build().unique();

		if (qualifier != null) {
			qualifier.setValue(name);
			qualifier.setLastUpdate(new Date().getTime());
			saveQualifier(qualifier);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean dismissActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
		return false;
	}

	/**
	 * Edits the single checked row by opening the bottom bar prefilled with its id and value.
	 */
	private void editSelected() {
		// Il n'y a qu'un seul éditable
		if (listView.getCheckedItemCount() != 1) {
            timber.log.Timber.e("Edit with count %d, aborting", listView.getCheckedItemCount());
			return;
		}

		SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
		int i = 0;
		// A checked count of one means exactly one true entry exists, so this scan ends on it even
		// when false entries come first.
		while (!checkedPositions.valueAt(i)) {
			i++;
		}

		int position = checkedPositions.keyAt(i);
		LeadsQualifierQualifiers qualifier = adapter.getQualifier(position);

		if (qualifier != null) {
			bottomBar.showEdit(qualifier.get_id(), qualifier.getValue());
		}
	}

	/**
	 * Deletes every checked row through the repository. The list is then refreshed by
	 * QualifiersChangedEvent, not here.
	 */
	private void deleteSelected() {
		SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();

		for (int i = 0; i < checkedPositions.size(); i++) {
			if (checkedPositions.valueAt(i)) {
				deleteQualifier(adapter.getQualifier(checkedPositions.keyAt(i)));
			}
		}
	}

	private void saveQualifier(LeadsQualifierQualifiers qualifier) {
		((LeadsRepository) getDataProvider()).save(qualifier);
	}

	private void deleteQualifier(LeadsQualifierQualifiers qualifier) {
		((LeadsRepository) getDataProvider()).delete(qualifier);
	}

	/**
	 * Shows each qualifier's value in a plain one-line row, greyed when the qualifier is not
	 * editable.
	 */
	public static class QualifierAdapter extends BaseAdapter {

		private List<LeadsQualifierQualifiers> qualifiers;
		private LayoutInflater inflater;

		public QualifierAdapter(Context context, List<LeadsQualifierQualifiers> qualifiers) {
			this.inflater = LayoutInflater.from(context);
			this.qualifiers = qualifiers;
		}

		@Override
		public int getCount() {
			return qualifiers == null ? 0 : qualifiers.size();
		}

		@Override
		public Object getItem(int position) {
			return getQualifier(position);
		}

		public LeadsQualifierQualifiers getQualifier(int position) {
			return qualifiers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, so it does not stay with a qualifier after the list
			// is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder;

			// New rows are inflated once and keep their TextView in a holder tag, so recycled rows
			// skip the lookup.
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, null, false);

				viewHolder = new ItemViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(android.R.id.text1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			LeadsQualifierQualifiers qualifier = getQualifier(position);

			String value = "";
			// A null or empty value is shown as an empty row.
			if (!TextUtils.isEmpty(qualifier.getValue())) {
				value = qualifier.getValue();
			}
			viewHolder.text.setText(value);

			if (!qualifier.getIsEditable()) {
				viewHolder.text.setTextColor(Color.GRAY);
			} else {
				viewHolder.text.setTextColor(Color.BLACK);
			}

			return convertView;
		}

		/**
		 * Has no effect when given the same list object.
		 */
		public void setQualifiers(List<LeadsQualifierQualifiers> qualifiers) {
			if (this.qualifiers != qualifiers) {
				// A LazyList holds an open cursor, so the list being replaced is closed.
				if (this.qualifiers != null && this.qualifiers instanceof LazyList) {
					((LazyList) this.qualifiers).close();
				}
				this.qualifiers = qualifiers;
				// Notifies through the static adapter field, not necessarily this instance.
				refreshAdapter();
			}
		}

		private class ItemViewHolder {
			TextView text;
		}
	}

	/*
	 * EventBus
	 */

	public void onEventMainThread(QualifiersChangedEvent event) {
		// Reloads from the DAO and then notifies the static adapter again.
		loadQualifiers();
		refreshAdapter();
	}

}
