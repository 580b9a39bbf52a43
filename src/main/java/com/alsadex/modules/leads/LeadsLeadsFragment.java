/*
 * Lists the lead encounters of the current event. The user can sort them by date or name, open one
 * for details, or scan a new badge with the QR code activity. The list view, adapter, encounter
 * list, empty view, context and refresh listener are static, so the static reloadEncounters and
 * notifyAdapterChanged can be called without an instance. They only work after some instance's
 * initViews and onAttach have set those fields. After a scan, onResume reads the scanned code from
 * the repository, opens its details and merges the matching encounter for the event.
 */
package com.alsadex.modules.leads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.common.ui.refresh.RefreshListener;
import com.alsadex.common.tasks.EncounterMerger;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.utils.ArrayUtils;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DrawableTinter;
import com.alsadex.utils.SyncChecker;
import com.heidelberg.rdconference.R;

import de.greenrobot.dao.query.LazyList;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class LeadsLeadsFragment extends LeadsBasicFragment implements ViewStub.OnInflateListener, AdapterView.OnItemClickListener {

	/**
	 * Set in initViews and read by the static reload, so later callers work on the view of the
	 * most recent instance.
	 */
	public static ListView listView;
	/**
	 * Replaced each time a sort runs; notifyAdapterChanged notifies whichever adapter is stored
	 * here.
	 */
	public static EncounterAdapter adapter;
	public static List<LeadsEncounter> encounters;
	private static ViewStub emptyView;
	/**
	 * Set in onAttach; reloadEncounters skips creating the adapter while it is null.
	 */
	private static Context context;
	private FrameLayout container;
	/**
	 * Set through setRefreshListener and called in onDestroy, so it must be set before this
	 * fragment is destroyed, or notifyRefreshListener throws NullPointerException.
	 */
	private static RefreshListener refreshListener;

	/**
	 * Time of the last list click in milliseconds, used to ignore clicks within 300 ms of the
	 * previous one.
	 */
	long lastClickTime = 0;

	public static LeadsLeadsFragment newInstance(String moduleId) {
		LeadsLeadsFragment fragment = new LeadsLeadsFragment();
		fragment.setArguments(LeadsBasicFragment.createModuleArgs(moduleId));
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

	}

	@Override
	public int getLayoutId() {
		return R.layout.leads_fragment_leads;
	}

	@Override
	protected void initViews(final View view) {
		super.initViews(view);
		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (ViewStub) view.findViewById(R.id.empty);
		container = (FrameLayout) view.findViewById(R.id.leadsContainer);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		listView.setOnItemClickListener(this);
		emptyView.setOnInflateListener(this);
		// Needs listView and emptyView, which initViews has set.
		reloadEncounters();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
	}


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.leads, menu);

        // The themed icons need the host activity, cast to GEBaseActivity, so they are only set
        // while the fragment is added.
        if (isAdded()) {
            menu.findItem(R.id.menu_new).setTitle(R.string.new_).setIcon(
                    ((GEBaseActivity) getActivity())
                            .getThemedDrawable(R.drawable.ic_action_new_holo_dark, R.drawable.ic_action_new_holo_light_normal))
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                    );

            menu.findItem(R.id.menu_sort_leads).setTitle(R.string.sort_by).setIcon(
                    ((GEBaseActivity) getActivity()).getThemedDrawable(R.drawable.ic_action_sort_holo_dark,
                            R.drawable.ic_action_sort_holo_light)
            ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Each sort title is the sort_by text with "..." replaced by a space, then the contact
            // or date text. For example, "Sort by..." and "Date" give "Sort by Date".
            menu.findItem(R.id.sort_by_name).setTitle(getResources().getString(R.string.sort_by).replace("...", " ") +
              getResources().getString(R.string
                    .contact));
            menu.findItem(R.id.sort_by_date).setTitle(getResources().getString(R.string.sort_by).replace("...", " ") +
                    getResources().getString(R.string.date));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_new: {
                openQrCodeScanner();
                break;
            }
            case R.id.sort_by_name: {
                // The checked state is only toggled; the sort runs the same way whatever that
                // state is.
                item.setChecked(!item.isChecked());
                sortByName();
                // A new adapter is made over the same sorted static list and set on the list view.
                adapter = new EncounterAdapter(context, encounters);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.sort_by_date: {
                item.setChecked(!item.isChecked());
                sortByDate();
                adapter = new EncounterAdapter(context, encounters);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void openQrCodeScanner() {

        // Without camera permission, it asks for it with request code 6, and
        // onRequestPermissionsResult calls this method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(

                    new String[]{Manifest.permission.CAMERA},

                    6);

        } else {
            // Mode NONE lets onResume open details for the scanned code. The scanner is told the
            // expected code type and that it was started from leads.
            LeadsLeadsDetailsFragment.mode = LeadsLeadsDetailsFragment.Mode.NONE;
            Intent intent = new Intent(getActivity(), QrCodeActivity.class);
            intent.putExtra("qrCodeType", ((LeadsRepository) this.getDataProvider()).getQrCode().getType());
            intent.putExtra("fromLeads", true);
            // The scan result is picked up in onResume through QrCodeActivity.isScanned, not
            // through an onActivityResult here.
            startActivityForResult(intent, 0);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        if (QrCodeActivity.isScanned()) {
            String badge = ((LeadsRepository) this.getDataProvider()).getScannedCode();
            if (!TextUtils.isEmpty(badge) && LeadsLeadsDetailsFragment.mode == LeadsLeadsDetailsFragment.Mode.NONE) {
                // Passes saveIfModified as true for a freshly scanned lead, and only when the code
                // is not empty and the details mode is NONE.
                openLeadDetails(badge, true);
            }
            if (!SyncChecker.isSynchronized()) {
                Toast.makeText(getActivity(), getResources().getText(R.string.leads_not_synchronized), Toast.LENGTH_LONG).show();
            }
            // Runs even when the badge is empty. The repository looks the encounter up by id or by
            // badge, as isUsingId says, and EncounterMerger.merge receives it with the event id.
            EncounterMerger.merge(
                    ((LeadsRepository) this.getDataProvider()).isUsingId() ?
                            ((LeadsRepository) this.getDataProvider()).findById(badge) : ((LeadsRepository) this.getDataProvider()).findByBadge(badge),
                    getEventId()
            );

            // Cleared so that a later resume does not handle the same scan again.
            QrCodeActivity.setScanned(false);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	public static void reloadEncounters() {
		// Loaded fresh from the event's DAO session, replacing the static list, then sorted by
		// date before display.
		encounters = Application.getInstance().getDaoSession(
				Application.getInstance().getCurrentEventId()).getLeadsEncounterDao()
				.queryBuilder().build().list();

		sortByDate();

		// The first load creates the adapter, and only once context is set. Later loads hand the
		// new list to the existing adapter, which closes the previous lazy list.
		if (listView.getAdapter() == null) {
            if (context != null) {
			    adapter = new EncounterAdapter(context, encounters);
			    listView.setAdapter(adapter);
			    listView.setEmptyView(emptyView);
            }

		} else {
			((EncounterAdapter) listView.getAdapter())
					.setEncounters(encounters);
		}
	}

	public static void sortByDate(){
			// Uses the raw Comparator type, so each element is cast to LeadsEncounter inside
			// compare.
			Collections.sort(encounters, new Comparator(){
				public int compare(Object o1, Object o2){
					return compareByDate((LeadsEncounter) o1, (LeadsEncounter) o2);
				}

				public int compareByDate(LeadsEncounter encounter1, LeadsEncounter encounter2){
					{
						// An encounter without a date sorts before those with one.
						return Comparator.nullsFirst(Comparator.<Date>naturalOrder())
								.compare(encounter1.getDate(), encounter2.getDate());
					}
				}
			});

	}
	
	public void sortByName(){
			// The name source is fixed for the whole sort from the current QR code type.
			final boolean vcard = LeadsQRCode.getQRCodeType().equals("vcard");
			Collections.sort(encounters, new Comparator(){
				public int compare(Object o1, Object o2){
					return compareByName((LeadsEncounter) o1, (LeadsEncounter) o2);
				}

				public int compareByName(LeadsEncounter encounter1, LeadsEncounter encounter2){
					{
						// Case-sensitive order of the name the row shows, so uppercase names sort
						// before lowercase; a missing name part sorts as empty.
						return shownName(encounter1).compareTo(shownName(encounter2));
					}
				}

				// Matches the row text: the vCard name alone, otherwise first and last name joined
				// by a space. For example, a first name "Ann" with no last name gives "Ann ".
				private String shownName(LeadsEncounter encounter) {
					return vcard ? Objects.toString(encounter.getName(), "") : Objects.toString(encounter.getFirstname(), "")
							+ " " + Objects.toString(encounter.getLastname(), "");
				}
			});

	}

	public static void notifyAdapterChanged() {
		// Throws NullPointerException if no adapter has been created yet.
		adapter.notifyDataSetChanged();

	}

	public void notifyRefreshListener() {
		refreshListener.onRefresh();
	}

	@Override
	public void onInflate(final ViewStub viewStub, final View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long now = System.currentTimeMillis();
		long timeSinceLastClick = now - lastClickTime;
		// Clicks at 1000 ms and 1200 ms open details only once, since the second comes 200 ms
		// after the first. lastClickTime is updated even for ignored clicks, so a run of quick
		// taps keeps being ignored.
		if (timeSinceLastClick > 300) {

			LeadsEncounter encounter = ((EncounterAdapter) listView.getAdapter()).getEncounter(position);
			
			// The details screen gets the numeric id or the badge, whichever the repository uses
			// to identify encounters.
			String encounterId = ((LeadsRepository) this.getDataProvider()).isUsingId() ?
					encounter.getId().toString() : encounter.getBadge();
			getActivity().invalidateOptionsMenu();

			showLeadDetails(encounterId);
		}
		lastClickTime = now;
	}

	@Override
	public AdapterView getAdapterView() {
		return listView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the shared refresh listener when this fragment is destroyed.
		notifyRefreshListener();
	}

	/**
	 * Row adapter over a list of encounters that may be a lazy list; setEncounters closes the old
	 * lazy list when it is replaced.
	 */
	public static class EncounterAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<LeadsEncounter> encounters;

		public EncounterAdapter(Context context, List<LeadsEncounter> encounters) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.encounters = encounters;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return encounters == null ? 0 : encounters.size();
		}

		@Override
		public Object getItem(int position) {
			return getEncounter(position);
		}

		public LeadsEncounter getEncounter(int position) {
			return encounters.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change after a sort.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.leads_list_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.imageview_sync_status);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.text1);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.text2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			LeadsEncounter encounter = getEncounter(position);

			// The dot drawable is fetched and tinted for each row: green when isSynchronized is
			// true, red for false or null.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.white_dot);

			if (BooleanUtils.isTrue(encounter.getIsSynchronized())) {
				DrawableTinter.tint(drawable, Color.GREEN);
			} else {
				DrawableTinter.tint(drawable, Color.RED);
			}

			viewHolder.statusIcon.setImageDrawable(drawable);
			viewHolder.statusIcon.setVisibility(View.VISIBLE);

			// Slots hold the first name or vCard name, the last name, and the company; empty slots
			// stay null.
			String[] names = new String[3];
			
			if(LeadsQRCode.getQRCodeType().equals("vcard")) {
				if(!TextUtils.isEmpty(encounter.getName()))
					names[0] = encounter.getName();
				// In vCard mode the last-name slot is set to "", so only the name slot can carry a
				// name.
				names[1] = "";
			} else {
			
				if (!TextUtils.isEmpty(encounter.getFirstname()))
					names[0] = encounter.getFirstname();
				if (!TextUtils.isEmpty(encounter.getLastname()))
					names[1] = encounter.getLastname();
			}

			if (!TextUtils.isEmpty(encounter.getCompany())) {						
				if (TextUtils.isEmpty(names[0]) && TextUtils.isEmpty(names[1])) {
					names[2] = encounter.getCompany();
				} else {
					// The company is wrapped in parentheses only when a name is also present;
					// "Acme" shows as "(Acme)" after a name, or as "Acme" alone.
					names[2] = "(" + encounter.getCompany() + ")";
				}
			}
			
			// The name is kept to one line and cut with an ellipsis at the end.
			viewHolder.nameText.setMaxLines(1);
			viewHolder.nameText.setSingleLine();
			viewHolder.nameText.setEllipsize(TextUtils.TruncateAt.END);

			// Falls back to the badge, which may be empty, only when all three slots are empty.
			if (TextUtils.isEmpty(names[0]) && TextUtils.isEmpty(names[1])
					&& TextUtils.isEmpty(names[2])) {
				viewHolder.nameText.setText(encounter.getBadge());
			} else {
				// The three slots are joined with a space through ArrayUtils.join.
				viewHolder.nameText.setText(new SpannableStringBuilder(ArrayUtils.join(" ", new ArrayList<>(Arrays.asList(names)))));
			}


			if (encounter.getDate() != null) {
				viewHolder.dateText.setText(DateFormat
						.getDateTimeInstance().format(encounter.getDate()));
			} else {
				// Cleared so that a recycled row does not keep another encounter's date.
				viewHolder.dateText.setText("");
			}
			return convertView;
		}

		public void setEncounters(List<LeadsEncounter> encounters) {
			// The same list passed again does nothing, so the current lazy list is not closed
			// while it is still shown.
			if (this.encounters != encounters) {
				// Close current encounters lazylist
				if (this.encounters != null
						&& this.encounters instanceof LazyList) {
					((LazyList) this.encounters).close();
				}
				// Replace encounters
				this.encounters = encounters;
				// Update the UI
				notifyAdapterChanged();
			}
		}

		private class ViewHolder {
			ImageView statusIcon;
			TextView nameText;
			TextView dateText;
		}

	}

	/**
	 * Static, so the listener is called by whichever instance is destroyed next.
	 */
	public static void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Matches request code 6 from openQrCodeScanner. A granted camera permission restarts
            // the scanner, and a denial or an empty result does nothing.
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openQrCodeScanner();
                }
            }
        }
    }
}
