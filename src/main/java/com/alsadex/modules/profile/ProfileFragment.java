package com.alsadex.modules.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.models.AuthLogin;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.profile.ui.ProfileLostPasswordFragment;
import com.alsadex.modules.profile.ui.ProfilePhotoHomeFragment;
import com.alsadex.update.provider.DataProvider;
import com.heidelberg.rdconference.R;

import java.util.List;

/**
 * The profile module's screen: the event's login label and the signed-in user's name, when there is
 * one, and the ways in to the lost password and profile photo screens.
 */
public class ProfileFragment extends GEBasicFragment {

    private TextView loginLabel;
    private TextView userName;

    /**
     * The flag says whether the leads module sent the user here (its licence is not consumed yet).
     */
    public static ProfileFragment newInstance(boolean fromLeads) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the flag survives the fragment being
        // recreated by the system.
        args.putBoolean("bundle_from_leads", fromLeads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The button handlers cast getActivity() to GEMainActivity, so this fragment works only
        // when that activity hosts it.
        loginLabel = (TextView) view.findViewById(R.id.profile_login_label);
        userName = (TextView) view.findViewById(R.id.profile_user_name);
        view.findViewById(R.id.profile_lost_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GEMainActivity) getActivity()).addFragment(ProfileLostPasswordFragment.newInstance(), "profile_lost_password");
            }
        });
        view.findViewById(R.id.profile_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GEMainActivity) getActivity()).addFragment(new ProfilePhotoHomeFragment(), "profile_photo");
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The first stored AuthLogin row holds the label, as on the lost password screen.
        List<AuthLogin> authLogins = Application.getInstance().getDaoSession(getEventId()).getAuthLoginDao().loadAll();
        // With no AuthLogin row stored, the label keeps the text the layout gave it.
        if (!authLogins.isEmpty()) {
            loginLabel.setText(authLogins.get(0).getLoginLabel());
        }
        // The event id goes in as both arguments, as RequesterFactory.create does when it reads
        // the token.
        String accountName = DataProvider.getAccountName(getEventId(), getEventId());
        userName.setText(accountName);
        // A null or empty account name hides the name view instead of leaving a blank line.
        userName.setVisibility(TextUtils.isEmpty(accountName) ? View.GONE : View.VISIBLE);
    }
}
