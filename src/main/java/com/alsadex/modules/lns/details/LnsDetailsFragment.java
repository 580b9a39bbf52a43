/*
 * Shows one LNS entity's fields in a list with sticky section headers. The arguments bundle
 * carries the entity id, the title and the editable flag. loadData reads the entity and its fields
 * through an LnsEntityService for the current event, and onDataLoaded builds an LnsBaseAdapter
 * from them with the editable flag. The entity is stored in a field between these two calls,
 * because the adapter needs it as well as the field list.
 */
package com.alsadex.modules.lns.details;

import android.os.Bundle;
import android.view.View;

import com.alsadex.data.services.LnsEntityService;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsSection;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.lns.details.adapters.LnsBaseAdapter;
import com.alsadex.update.provider.DataProvider;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.heidelberg.rdconference.R;

import java.util.List;

/**
 * An LNS entity's details: its fields under their section headers. The fields can be edited when
 * the arguments say so (the user's own profile).
 */
public class LnsDetailsFragment extends GEBasicFragment {
    private StickyListHeadersListView mListView;
    private LnsEntity mEntity;

    /**
     * Builds the arguments from the entity's id and title only, so the screen opens read-only.
     */
    public static LnsDetailsFragment newInstance(LnsEntity entity, LnsSection section) {
        return newInstance(LnsDetailsArguments.createBundle(entity));
    }

    /**
     * The bundle is used as given and must hold KEY_ENTITY_ID and KEY_TITLE. KEY_EDITABLE is
     * optional.
     */
    public static LnsDetailsFragment newInstance(Bundle arguments) {
        LnsDetailsFragment fragment = new LnsDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lns_details;
    }

    @Override
    protected void initViews(View view) {
        mListView = (StickyListHeadersListView) view.findViewById(R.id.lns_details_list);
        attachListView(mListView);
    }

    @Override
    protected String getTitle() {
        // The action bar title comes from the arguments, so it shows before the entity is loaded.
        return getArguments().getString(LnsDetailsArguments.KEY_TITLE);
    }

    @Override
    protected DataProvider createDataProvider() {
        return new LnsEntityService(getEventId());
    }

    @Override
    protected boolean needsLoad() {
        return true;
    }

    /**
     * The entity is looked up by its id as a string, while the fields are looked up by the same id
     * as a long. A missing id argument reads as 0.
     */
    @Override
    protected Object loadData() {
        LnsEntityService service = (LnsEntityService) getDataProvider();
        long entityId = getArguments().getLong(LnsDetailsArguments.KEY_ENTITY_ID);
        mEntity = service.getEntity(String.valueOf(entityId));
        return service.getFields(entityId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object data) {
        Bundle arguments = getArguments();
        // A missing editable flag reads as false, which keeps every field read-only.
        LnsBaseAdapter adapter = new LnsBaseAdapter(getActivity(), (List<LnsField>) data, false, mEntity, getApiConfig(),
                arguments.getBoolean(LnsDetailsArguments.KEY_EDITABLE));
        mListView.setAdapter(adapter);
    }
}
