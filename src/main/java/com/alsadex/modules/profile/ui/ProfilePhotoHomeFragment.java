/*
 * Lets a user set a profile photo for the current event by taking one with the camera, previewing
 * it as a circular thumbnail and uploading it. onCreateView loads the stored user profile and
 * shows its existing icon. It hides the skip button when a photo is required and none exists, and
 * wires the choose, update and skip buttons. Choosing checks the camera permission and starts the
 * camera. onActivityResult stores the result's uri, file and path, and those are shared with the
 * update button, which starts UpdateProfilePictureService behind a progress dialog. A
 * ProfilePictureUpdatedEvent, or a tap on skip, leads to openProfile. That method shows the
 * profile details if the profile is complete, or the profile form otherwise.
 */
package com.alsadex.modules.profile.ui;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.auth.AccountAuthHelper;
import com.alsadex.common.events.profile.ProfilePictureUpdatedEvent;
import com.alsadex.common.images.ImageLoader;
import com.alsadex.common.ui.dialog.ProgressDialogBuilder;
import com.alsadex.update.background.PlainBackground;
import com.alsadex.update.background.api.ProfileApiConfig;
import com.alsadex.update.provider.DataProvider;
import com.alsadex.update.data.ProfileDataProvider;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsArguments;
import com.alsadex.services.UpdateProfilePictureService;
import com.alsadex.utils.PhotoUtils;
import com.alsadex.utils.DensityUtils;
import com.heidelberg.rdconference.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class ProfilePhotoHomeFragment extends GEBasicFragment implements AccountAuthHelper.Callback {


    /**
     * This is the thumbnail edge passed to resize for both width and height. It is static, so it
     * is computed once when the class loads.
     */
    private static final int THUMBNAIL_SIZE = DensityUtils.dpToPx(80);
    private LinearLayout headerLayout;
    private Button chooseButton;
    private Button updateButton;
    private Button skipButton;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private LnsEntity profileEntity;
    private File photoFile;
    private String photoPath;
    private Uri photoUri;
    private PhotoUtils photoUtils = new PhotoUtils();
    private ProgressDialog progressDialog;

    @Override
    protected PlainBackground getApiConfig() {
        return getRemoteDataSource();
    }

    @Override
    protected DataProvider getDataProvider() {
        return getLocalDataSource();
    }

    /**
     * The Target is held in a field because Picasso keeps only a weak reference to targets. A
     * local one could be collected before the preview loads.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageBitmap(bitmap);
            avatarView.refreshDrawableState();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed preview is only logged, and the avatar keeps whatever it showed before.
            timber.log.Timber.e("Something is wrong while loading image captured or choosen into Target !");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public int getModuleType() {
        return 0;
    }

    protected ProfileApiConfig getRemoteDataSource() {
        return ProfileApiConfig.getInstance();
    }

    protected ProfileDataProvider getLocalDataSource() {
        return ProfileDataProvider.getInstance(getEventId());
    }

    /**
     * Account selection is ignored; only the error and cancel callbacks give feedback, as fixed
     * toast texts.
     */
    @Override
    public void onAccountSelected(Account account) {
    }

    @Override
    public void onError() {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled() {
        Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_photo_home_layout, container, false);

        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_header);
        chooseButton = (Button) rootView.findViewById(R.id.button_choose_photo);
        updateButton = (Button) rootView.findViewById(R.id.button_update_photo);
        skipButton = (Button) rootView.findViewById(R.id.button_skip_photo);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.background_content);
        avatarView = (ImageView) rootView.findViewById(R.id.avatarPicture);


        try {

            profileEntity = ProfileDataProvider.getInstance(getEventId()).getUserProfile();
            // With no stored profile the view is returned early, before listeners and styles are
            // set, so none of the buttons respond.
            if (profileEntity == null) return rootView;

            // Skip is hidden only when the provider requires a photo and the profile has no icon.
            // For example, required with an empty icon hides it, while required with an existing
            // icon shows it.
            if (ProfileDataProvider.getInstance(getEventId()).isPhotoRequired() && TextUtils.isEmpty(profileEntity.getIcon()))
                skipButton.setVisibility(View.GONE);
            else
                skipButton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(profileEntity.getIcon())) {
                // The existing icon is cropped to a circle and resized to THUMBNAIL_SIZE square.
                ImageLoader.load(getActivity().getApplicationContext(), profileEntity.getIcon()).transform(new CircleTransformation(0)).centerCrop().resize(THUMBNAIL_SIZE, THUMBNAIL_SIZE).into(avatarView);
            }
        } catch (Exception e) {
            // Any failure while reading the profile or loading the icon is only logged, and the
            // setup of the buttons continues.
            timber.log.Timber.e("Cannot load image in onCreateView instance", e);
        }

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Update does nothing until a camera result has set photoPath in onActivityResult.
                if (photoPath != null) {
                    progressDialog = new ProgressDialogBuilder(getActivity()).build();
                    progressDialog.setMessage(getString(R.string.updating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    uploadPhoto();
                }
            }
        });

        applyStyles();

        return rootView;
    }

    private void choosePhoto() {
        // Choosing a photo always goes to the camera.
        startCameraIntent();
    }

    private void startCameraIntent() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested with code 3. Once it is granted,
            // onRequestPermissionsResult calls this method again to launch the camera.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    3);
        } else {

            // The camera intent comes from PhotoUtils and uses request code 200. Its result is
            // handled in onActivityResult.
            startActivityForResult(photoUtils.getCameraIntent(), 200);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Retry once the permission is granted; the result arrays are empty if the request was cancelled
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraIntent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. A cancelled capture leaves any earlier photo fields and
        // preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = photoUtils.getResultUri(data);
            photoFile = new File(uri.getPath());
            photoUri = uri;
            // photoFile, photoUri and photoPath are all derived from the same result uri.
            // uploadPhoto reads photoUri and photoPath.
            photoPath = photoFile.getPath();
            showPhotoPreview();
        }
    }


    private void uploadPhoto() {

        // The service takes the flag as the string "true" or "false". The update button reaches
        // this only with a non-null photoPath, so the flag is "true" only for an empty path.
        String isPhotoMissing = TextUtils.isEmpty(photoPath) ? "true" : "false";
        UpdateProfilePictureService.start(getActivity(), getEventId(), photoUri, photoPath, isPhotoMissing);
    }

    private void showPhotoPreview() {

        try {
            // The cached image for this uri is invalidated first, so a new capture saved to the
            // same uri is not shown from the cache.
            ImageLoader.with(getActivity()).invalidate(photoUri);
            ImageLoader.with(getActivity().getApplicationContext()).load(photoUri).transform(new CircleTransformation(0)).centerCrop().resize(THUMBNAIL_SIZE, THUMBNAIL_SIZE).into(imageTarget);
        } catch (Exception e) {
            timber.log.Timber.w(e, "Error while decoding uri %s", photoUri);
        }
    }

    private void openProfile() {

        // A complete profile opens GEMainActivity with the "key_dispatch_profile" action and the
        // profile's detail bundle. An incomplete one asks the host, which must be a
        // GEMainActivity, to show the profile form.
        if (ProfileDataProvider.getInstance(getEventId()).isProfileComplete()) {
            try {

                LnsEntity profileData = ProfileDataProvider.getInstance(getEventId()).getUserProfile();
                Intent intentProfileDetail = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
                intentProfileDetail.setAction("key_dispatch_profile");
                intentProfileDetail.putExtras(LnsDetailsArguments.createBundle(profileData));
                startActivity(intentProfileDetail);
            } catch (Exception e) {
                timber.log.Timber.e("Something was wrong when trying to display the profile", e);
            }

        } else {
            ((GEMainActivity) getActivity()).launchProfileFragment("profile", true, false);
        }

    }

    private void applyStyles() {
        headerLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
        chooseButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_header_reference));
        chooseButton.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));
        updateButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_form_color_reference));
        updateButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_form_color_reference));
        // The update button's label comes from the event's profile settings instead of a string
        // resource.
        updateButton.setText(ProfileDataProvider.getInstance(getEventId()).getProfileSettings().getPhotoSubmit());
        skipButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_content_reference));
        skipButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_content_reference));
    }

    public void onEvent(ProfilePictureUpdatedEvent event) {
        // The progressDialog field is set only by the update click, so this expects that click to
        // have happened first.
        progressDialog.dismiss();
        openProfile();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Status bar colouring is applied only on Lollipop and later; the action bar above is made
        // transparent so the header shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            applyStatusBarColor();
    }

}
