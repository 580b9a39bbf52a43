/*
 * Shows a "lost password" form for one event and asks a background service to start a password
 * reset for the login the user types. onCreateView takes the event id from the arguments, loads
 * the event's first stored AuthLogin to label the input and to render its HTML help text in a
 * WebView, and wires the submit button. A click on submit shows a non-cancellable progress dialog
 * and starts ProfileLostPasswordService. The outcome comes back as a LostPasswordEvent to onEvent,
 * which dismisses that dialog and toasts the event's message on the UI thread.
 */
package com.alsadex.modules.profile.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.common.events.profile.LostPasswordEvent;
import com.alsadex.common.ui.dialog.ProgressDialogBuilder;
import com.alsadex.common.web.BaseWebViewClient;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.background.api.ProfileApiConfig;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.data.ProfileDataProvider;
import com.alsadex.models.AuthLogin;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.services.ProfileLostPasswordService;
import com.alsadex.utils.ArrayUtils;
import com.heidelberg.rdconference.R;

import java.util.List;

public class ProfileLostPasswordFragment extends GEBasicFragment {

    /**
     * The event that was current when newInstance created this fragment, kept in its arguments so
     * that a restored fragment has it too; onCreateView reads it.
     */
    private long eventId;
    private TextInputLayout loginInputLayout;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private WebView descriptionView;
    private AuthLogin authLogin;
    private LinearLayout headerLayout;
    private RelativeLayout contentLayout;

    /**
     * The arguments hold the event id, read from Application when the fragment is created.
     */
    public static ProfileLostPasswordFragment newInstance() {
        ProfileLostPasswordFragment fragment = new ProfileLostPasswordFragment();
        Bundle args = new Bundle();
        args.putLong("eventId", Application.getInstance().getCurrentEventId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The remote side is a shared ProfileApiConfig singleton, whereas the local provider below is
     * fetched per event through getEventId().
     */
    protected ProfileApiConfig getRemoteDataSource() {
        return ProfileApiConfig.getInstance();
    }

    protected ProfileDataProvider getLocalDataSource() {
        return ProfileDataProvider.getInstance(getEventId());
    }

    @Override
    protected DataProvider getDataProvider() {
        return getLocalDataSource();
    }

    @Override
    protected PlainBackground getApiConfig() {
        return getRemoteDataSource();
    }

    @Override
    public int getModuleType() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_lost_password_fragment, container, false);
        // This requires that newInstance built the fragment, because the arguments bundle must
        // exist and hold the id. eventId has to be set here, before the DAO lookup below and
        // before any submit click uses it.
        eventId = getArguments().getLong("eventId");

        // The dialog is created up front, so progressDialog is not null if a LostPasswordEvent
        // reaches onEvent before any click.
        progressDialog = new ProgressDialogBuilder(getActivity()).build();

        // Only the first stored AuthLogin is used. With no rows, authLogin stays null and the
        // screen shows no login label nor description.
        List<AuthLogin> listAuthLogins = Application.getInstance().getDaoSession(eventId).getAuthLoginDao().loadAll();
        if (!ArrayUtils.isEmpty(listAuthLogins)) {
            authLogin = listAuthLogins.get(0);
        }

        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_header);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.background_content);
        loginInputLayout = (TextInputLayout) rootView.findViewById(R.id.profile_lost_password_editText);
        // The hint is applied only when both the view and a stored AuthLogin exist; otherwise the
        // layout's own hint stays.
        if (loginInputLayout != null && authLogin != null) {
            loginInputLayout.setHint(authLogin.getLoginLabel());
        }

        submitButton = (Button) rootView.findViewById(R.id.profile_lost_password_btn);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is ignored without feedback. The text is not trimmed, so "  "
                    // (length 2) is still submitted.
                    if (loginInputLayout.getEditText().getText().length() > 0) {
                        // Each click builds a new dialog and replaces the field, so onEvent
                        // dismisses the most recent one.
                        progressDialog = new ProgressDialogBuilder(getActivity()).build();
                        progressDialog.setMessage(getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        requestPasswordReset(loginInputLayout.getEditText().getText().toString());
                    }
                }
            });
        }

        descriptionView = (WebView) rootView.findViewById(R.id.profile_lost_password_description);
        // The description is shown only for a non-empty forgotten-password text. Otherwise the
        // WebView keeps its layout visibility and gets no client.
        if (descriptionView != null && authLogin != null && !TextUtils.isEmpty(authLogin.getForgotPwdDesc())) {

            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            descriptionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The stored text is inserted into a minimal HTML page as it is, with a viewport that
            // pins the scale to 1. The base URL is null and the encoding is UTF-8.
            descriptionView.loadDataWithBaseURL(null, "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>" + authLogin.getForgotPwdDesc() + "<body></html>", "text/html", "utf-8", null);
            descriptionView.setWebViewClient(new BaseWebViewClient(getActivity()) {


                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    // A form resubmission is always allowed by sending the resend message, so the
                    // user is never asked about it.
                    resend.sendToTarget();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // mailto links are handed to a mail app, any other link loads in place
                    if (url.contains("mailto:")) {
                        // The match uses contains, so a URL with "mailto:" anywhere in it goes to
                        // an external app. EXTRA_APPLICATION_ID carries this app's package name.
                        Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        sendMail.putExtra(Browser.EXTRA_APPLICATION_ID, ProfileLostPasswordFragment.this.getActivity().getApplicationContext().getPackageName());
                        try {
                            ProfileLostPasswordFragment.this.startActivity(sendMail);
                        } catch (Exception e) {
                            timber.log.Timber.d("User has no application to send email", e);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true means the WebView never navigates on its own; non-mail links
                    // are loaded by the loadUrl call above.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap loadedImage) {
                    super.onPageStarted(view, url, loadedImage);
                    // The view is hidden while a page loads and shown again in onPageFinished, so
                    // a half-rendered page is not displayed.
                    descriptionView.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Unlike the lookups above, this has no null checks. The header, the content layout and
        // the submit button must all exist in the layout.
        applyColors();

        return rootView;
    }

    private void requestPasswordReset(String login) {
        // The result is not returned here; it arrives later as a LostPasswordEvent in onEvent.
        ProfileLostPasswordService.start(getActivity(), eventId, login);
    }

    public void onEvent(final LostPasswordEvent event) {
        // The dialog and toast work is posted to the UI thread, so onEvent may be called from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void applyColors() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
        submitButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_form_color_reference));
        submitButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_form_color_reference));
    }

    @Override
    protected String getTitle() {
        // This reads the eventId field, which is 0 until onCreateView has run. Any exception, such
        // as missing profile settings, gives an empty title.
        try {
            return ProfileDataProvider.getInstance(eventId).getProfileSettings().getForgotPwdLabel();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isShareEnabled() {
        return false;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // Status bar colouring is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            applyStatusBarColor();

        // The cast requires the host to be an ActionBarActivity.
        ActionBar actionBar = ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar();

        // A transparent action bar lets the header layout show through.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Drawable arrowDrawable = getHomeAsUpDrawable();
        // MULTIPLY tints the up arrow with the header text colour, so it shows against the
        // transparent bar.
        arrowDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.ge_profile_text_header_color_reference), PorterDuff.Mode.MULTIPLY));
        actionBar.setHomeAsUpIndicator(arrowDrawable);
    }
}
