/*
 * Shows one lead and, when the saveIfModified argument is set, lets the user change its qualifiers
 * and comment. setupViews finds the encounter from the encounter id argument, fills the text
 * fields and builds one checkbox per stored qualifier. The checkbox tags and the comment field
 * carry that state until onPause. onPause then compares it with the encounter and writes it only
 * if it differs, marking the lead unsynchronized and starting a leads sync. A sync event received
 * while the screen is open updates the sync label, and the static mode records whether a details
 * screen is resumed.
 */
package com.alsadex.modules.leads;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.common.events.leads.LeadSyncStateEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.utils.ArrayUtils;
import com.alsadex.utils.BooleanUtils;
import com.heidelberg.rdconference.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * One lead: its fields, its sync state, its qualifiers as checkboxes and its comment. The lead is
 * found by id or by badge as the repository says. Opened with saveIfModified, the qualifiers and the
 * comment can be changed and are stored when leaving.
 */
public class LeadsLeadsDetailsFragment extends LeadsBasicFragment {

    /**
     * Values of the static mode field: NONE whenever no details screen is between onResume and
     * onPause.
     */
    public enum Mode {
        NONE, DETAILS
    }

    /**
     * DETAILS while a lead's details show.
     */
    public static Mode mode = Mode.NONE;

    /**
     * Set in setupViews and read again in saveIfModified, which compares against it and writes the
     * changes into it.
     */
    private LeadsEncounter encounter;
    private TextView fieldsText;
    private TextView syncStateText;
    private LinearLayout qualifiersLayout;
    private EditText commentText;

    /**
     * encounterId is a database id or a badge, depending on the repository's isUsingId.
     * saveIfModified enables the checkboxes and the comment, and makes onPause store changes.
     */
    public static LeadsLeadsDetailsFragment newInstance(String moduleId, String encounterId, boolean saveIfModified) {
        LeadsLeadsDetailsFragment fragment = new LeadsLeadsDetailsFragment();
        Bundle args = LeadsBasicFragment.createEncounterArgs(moduleId, encounterId);
        args.putBoolean("bundle_save_if_modified", saveIfModified);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.leads_fragment_lead_details;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        fieldsText = (TextView) view.findViewById(R.id.lead_fields);
        syncStateText = (TextView) view.findViewById(R.id.lead_sync_state);
        qualifiersLayout = (LinearLayout) view.findViewById(R.id.lead_qualifiers);
        commentText = (EditText) view.findViewById(R.id.lead_comment);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        LeadsRepository repository = (LeadsRepository) getDataProvider();
        String key = getArguments().getString("bundle_encounter_id");
        // The same argument is read as an id or as a badge, so the caller must pass whichever key
        // the repository expects.
        encounter = repository.isUsingId() ? repository.findById(key) : repository.findByBadge(key);

        // One line per field, with the first and last names joined by a space on the second line.
        fieldsText.setText(ArrayUtils.join("\n", Arrays.asList(encounter.getName(),
                ArrayUtils.join(" ", Arrays.asList(encounter.getFirstname(), encounter.getLastname())),
                encounter.getFunction(), encounter.getCompany(), encounter.getAddress(), encounter.getPhone(),
                encounter.getMail(), encounter.getBadge())));
        showSyncState(BooleanUtils.isTrue(encounter.getIsSynchronized()));

        // A missing flag reads as false, which leaves every checkbox and the comment read-only.
        boolean editable = getArguments().getBoolean("bundle_save_if_modified");
        List<String> ids = encounter.getQualifiersIdArray();
        for (LeadsQualifierQualifiers qualifier : repository.getDaoSession().getLeadsQualifierQualifiersDao().loadAll()) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(qualifier.getValue());
            // The qualifier id is kept on the checkbox so that saveIfModified can rebuild the id
            // list from the checked boxes alone.
            checkBox.setTag(qualifier.get_id());
            // A null id list leaves every box unchecked.
            checkBox.setChecked(ids != null && ids.contains(qualifier.get_id()));
            checkBox.setEnabled(editable);
            qualifiersLayout.addView(checkBox);
        }
        // Only the first stored comment is shown and edited. A null or empty list shows an empty
        // field.
        commentText.setText(ArrayUtils.isEmpty(encounter.getComments()) ? "" : encounter.getComments().get(0));
        commentText.setEnabled(editable);
    }

    private void showSyncState(boolean isSynchronized) {
        syncStateText.setText(isSynchronized ? R.string.lead_synchronized : R.string.lead_not_synchronized);
    }

    /**
     * Lets the label follow a sync that finishes while the screen is open, without reloading the
     * lead.
     */
    public void onEventMainThread(LeadSyncStateEvent event) {
        showSyncState(event.isSynchronized());
    }

    @Override
    public void onResume() {
        super.onResume();
        mode = Mode.DETAILS;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before saving, so mode already reads NONE while the save runs.
        mode = Mode.NONE;
        if (getArguments().getBoolean("bundle_save_if_modified")) {
            saveIfModified();
        }
    }

    /**
     * Every child of qualifiersLayout is cast to CheckBox, so the layout must hold only the boxes
     * added in setupViews.
     */
    private void saveIfModified() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < qualifiersLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) qualifiersLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                ids.add((String) checkBox.getTag());
            }
        }
        // A copy, so that replacing the first comment does not change the encounter's list before
        // the comparison decides to save.
        List<String> comments = encounter.getComments() == null ? new ArrayList<String>()
                : new ArrayList<>(encounter.getComments());
        String comment = commentText.getText().toString();
        List<String> storedIds = encounter.getQualifiersIdArray() == null ? new ArrayList<String>()
                : encounter.getQualifiersIdArray();
        // Compared as sets, so order and duplicates do not count. Checked {a, b} against stored
        // [b, a] with the same comment returns without writing.
        if (new HashSet<>(ids).equals(new HashSet<>(storedIds))
                && comment.equals(comments.isEmpty() ? "" : comments.get(0))) {
            return;
        }
        // Only comment 0 is replaced; any later comments stay as they were.
        if (comments.isEmpty()) {
            comments.add(comment);
        } else {
            comments.set(0, comment);
        }
        encounter.setQualifiersIdArray(ids);
        encounter.setComments(comments);
        // Marked unsynchronized before the row is written, so the sync started next picks the lead
        // up as changed.
        encounter.setIsSynchronized(false);
        getDataProvider().getDaoSession().getLeadsEncounterDao().update(encounter);
        TaskExecutor.getInstance().execute(RequesterFactory.createLeadsSyncRequester(getEventId()));
    }
}
