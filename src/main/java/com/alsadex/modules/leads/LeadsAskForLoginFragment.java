/*
 * Screen shown before the leads list when the user must sign in. Its button starts
 * AccountHelper.getOrCreateAccount, with this fragment as both host and callback. Two things lead
 * to openLeadsList, which puts the leads module in this fragment's place: a successful account
 * lookup, or an activity result with request code 100 and RESULT_OK. An error or a cancel only
 * shows a short toast. The data provider and API client are the LeadsRepository and ApiClient
 * singletons.
 */
package com.alsadex.modules.leads;

import android.accounts.Account;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsadex.auth.AccountHelper;
import com.alsadex.update.background.api.ApiClient;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.provider.LeadsRepository;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.heidelberg.rdconference.R;

public class LeadsAskForLoginFragment extends GEBasicFragment implements View.OnClickListener, AccountHelper.AccountCallback {

	private Button loginButton;

    @Override
    protected DataProvider createDataProvider() {
        return this.createLeadsRepository();
    }

    @Override
    protected PlainBackground createApiConfig() {
        return this.createApi();
    }

    public static Fragment newInstance() {
		return new LeadsAskForLoginFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.leads_ask_login_fragment;
	}
	
	protected ApiClient createApi() {
		return ApiClient.getInstance();
	}

    protected LeadsRepository createLeadsRepository() {
        return LeadsRepository.getInstance();
    }

	@Override
	protected void initViews(final View view) {
		super.initViews(view);
		loginButton = (Button) view.findViewById(R.id.button_leads_login);
		// The fragment handles its own button's click, and any click starts login.
		loginButton.setOnClickListener(this);
	}

	private void startLogin() {
        // The event id is passed as both arguments of getAccountName. The fragment is passed both
        // as the host and as the callback that receives success, error or cancel.
        AccountHelper.getOrCreateAccount(this, this.getActivity(), DataProvider.getAccountName(getEventId(), getEventId()), this);
	}

	@Override
	public void onGetOrCreateAccountSuccess(final Account account) {
		openLeadsList();
	}

	@Override
	public void onGetOrCreateAccountError() {
		Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetOrCreateAccountCancelled() {
		Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 100 is handled here. The superclass is called afterwards for every
		// request code.
		if (requestCode == 100) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				openLeadsList();
			} else {
				// Any result other than RESULT_OK is reported the same way as a cancelled account
				// flow.
				onGetOrCreateAccountCancelled();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View view) {
		startLogin();
	}
	
	private void openLeadsList() {
		// The cast requires the host activity to be a GEMainActivity; any other host throws
		// ClassCastException.
		GEMainActivity activity = (GEMainActivity) getActivity();
		// The last fragment is removed before the leads module is added under the tag "leads", so
		// the list takes the login screen's place.
		activity.removeLastFragment();
		activity.addFragment(LeadsModuleHelper.openLeadsModule(LeadsModuleHelper.getModuleId()), "leads");
	}
}
