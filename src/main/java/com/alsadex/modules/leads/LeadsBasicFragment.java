/*
 * Shared base for the leads screens. Each instance reads its module id from its arguments Bundle
 * and builds its own LeadsRepository for the current event and that module, which becomes its data
 * provider. Settings and the QR code are read from that repository on first use and kept for the
 * fragment's life. Static helpers build the argument bundles that subclasses pass to setArguments,
 * and openLeadDetails adds a details fragment for one encounter.
 */
package com.alsadex.modules.leads;

import android.os.Bundle;

import com.alsadex.update.background.api.ApiClient;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsSettings;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;

public abstract class LeadsBasicFragment extends GEBasicFragment {

    @Override
    public PlainBackground createApiConfig() {
        return this.getApi();
    }

    @Override
    public DataProvider createDataProvider() {
        return this.createService();
    }

    private LeadsSettings settings;

    protected LeadsSettings getSettings() {
        if (this.settings == null) {
            // Fetched lazily, so the data provider must already exist; a null result is fetched
            // again on the next call.
            this.settings = ((LeadsRepository) this.getDataProvider()).getSettings();
        }
        return this.settings;
    }

    private LeadsQRCode qrCode;

    protected LeadsQRCode getQrCode() {
        if (this.qrCode == null)
            this.qrCode = ((LeadsRepository) this.getDataProvider()).getQrCode();
        return this.qrCode;
    }

    /**
     * The key "bundle_module_id" must match the one read in getModuleId; createEncounterArgs adds
     * "bundle_encounter_id" alongside it.
     */
    public static Bundle createModuleArgs(String moduleId) {
        Bundle args = new Bundle();
        args.putString("bundle_module_id", moduleId);
        return args;
    }

    public static Bundle createEncounterArgs(String moduleId, String encounterId) {
        Bundle args = new Bundle();
        args.putString("bundle_module_id", moduleId);
        args.putString("bundle_encounter_id", encounterId);
        return args;
    }

    protected String getModuleId() {
        // Throws NullPointerException if the fragment was created without arguments, and returns
        // null if the key is absent.
        return getArguments().getString("bundle_module_id");
    }

    public ApiClient getApi() {
        return ApiClient.getInstance();
    }

    public LeadsRepository createService() {
        // A new repository for each fragment, scoped to the event and to this fragment's module.
        return new LeadsRepository(getEventId(), this.getModuleId());
    }

    @Override
    protected String getTitle() {
        // The title is the name of the module record found by this fragment's module id.
        return ((LeadsRepository) this.getDataProvider()).getModule(this.getModuleId()).getName();
    }

    public void showLeadDetails(String encounterId) {
        // This path passes saveIfModified as false; the scanner path in LeadsLeadsFragment passes
        // true.
        this.openLeadDetails(encounterId, false);
    }

    public void openLeadDetails(String encounterId, boolean saveIfModified) {

        LeadsLeadsDetailsFragment fragment = LeadsLeadsDetailsFragment.newInstance(this.getModuleId(), encounterId, saveIfModified);

        ((GEMainActivity) getActivity()).addFragment(fragment, "fragment_lead_details");
    }

    protected void reloadFragment() {
        // Removes and re-adds this same fragment in one committed transaction, keeping its current
        // tag.
        getFragmentManager().beginTransaction().remove(this).add(this, getTag()).commit();
    }
}
