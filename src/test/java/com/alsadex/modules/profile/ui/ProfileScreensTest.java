/*
 * Each test starts an EventServer on a fresh temporary folder, builds GEMainActivity with the
 * profile screen, and clicks through to one of its sub-screens. Work started by a click runs on
 * TaskExecutor, so every interaction is followed by settle(). settle() waits for that executor and
 * then drains the main looper before anything is asserted. Results are read from toasts, dialogs,
 * started intents, the stored profile entity and the files the server writes under its data
 * folder. The server is stopped after every test.
 */
package com.alsadex.modules.profile.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.server.EventServer;
import com.alsadex.update.EventUpdater;
import com.heidelberg.rdconference.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The lost password and profile photo screens, opened from ProfileFragment against the event server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Gives each test its own empty folder, which JUnit deletes afterwards, so files uploaded by
     * one test are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root the server writes into; the photo test reads the upload back from 1/photos/1.jpg below
     * it.
     */
    private File dataDir;
    private EventServer server;
    private GEMainActivity activity;

    /**
     * The order matters: the server must be running and the activity settled before the profile
     * screen is added, since that screen loads its data as soon as it appears.
     */
    @Before
    public void start() throws Exception {
        // Resets the shared EventUpdater singleton so no state from an earlier test carries into
        // this one.
        EventUpdater.resetInstance();
        dataDir = folder.newFolder();
        server = EventServer.start(dataDir);
        activity = Robolectric.buildActivity(GEMainActivity.class).setup().get();
        settle();
        // Passing false opens the profile screen itself rather than its signed-in variant, which
        // the other profile test opens with true.
        activity.addFragment(ProfileFragment.newInstance(false), "profile");
        settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Queues a marker task on TaskExecutor and waits up to 30 seconds for it to run, then drains
     * the main looper so callbacks posted by background work are delivered. If the wait times out
     * it simply returns, and the assertions that follow decide the outcome.
     */
    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the profile screen and returns the root view of whichever fragment then
     * occupies main_container, which is the sub-screen the button opened.
     */
    private View open(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        settle();
        return activity.getFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    /**
     * Looks up the stored entity of the "profile" module; unique() expects at most one such row.
     */
    private static LnsEntity profile() {
        return Application.getInstance().getDaoSession().getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.IdModule.eq("profile")).unique();
    }

    @Test
    public void lostPasswordSendsTheLoginAndShowsTheServersMessage() throws Exception {
        View screen = open(R.id.profile_lost_password_button);
        EditText login = ((android.support.design.widget.TextInputLayout) screen.findViewById(R.id.profile_lost_password_editText)).getEditText();
        assertEquals("Exhibitor login", login.getHint().toString());

        // The first click has an empty login, so the screen must neither show a progress dialog
        // nor send anything that would produce a toast.
        screen.findViewById(R.id.profile_lost_password_btn).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertNull(ShadowToast.getTextOfLatestToast());

        login.setText("ann@example.org");
        screen.findViewById(R.id.profile_lost_password_btn).performClick();
        // The dialog is fetched right after the click, before settling, because it is shown
        // synchronously and must still be showing while the request is in flight.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        settle();
        // The toast carries the server's reply text, and the progress dialog is dismissed once
        // that reply arrives.
        assertEquals("A new password was sent to the address of ann@example.org", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void theScreenKeepsItsEventWhenAnotherIsOpenedAndOpensWithNoLoginStored() throws Exception {
        // This fragment is created while the setup's event is current; registering event 2
        // afterwards must not change which event it belongs to.
        ProfileLostPasswordFragment first = ProfileLostPasswordFragment.newInstance();
        Application.getInstance().registerEventId(2);
        ProfileLostPasswordFragment second = ProfileLostPasswordFragment.newInstance();
        for (ProfileLostPasswordFragment fragment : new ProfileLostPasswordFragment[] {first, second}) {
            activity.addFragment(fragment, "profile_lost_password");
            settle();
            EditText login = ((android.support.design.widget.TextInputLayout) fragment.getView().findViewById(R.id.profile_lost_password_editText)).getEditText();
            // String.valueOf turns a null hint into "null", so the second fragment, created for
            // event 2 with no login label stored, is expected to show no hint at all.
            assertEquals(fragment == first ? "Exhibitor login" : "null", String.valueOf(login.getHint()));
        }
    }

    @Test
    public void anUnreachableServerEndsTheWaitWithAnError() throws Exception {
        View screen = open(R.id.profile_lost_password_button);
        // Stopping the server after the screen is open but before the click makes the request
        // itself fail, which is the case under test.
        server.stop();
        ((android.support.design.widget.TextInputLayout) screen.findViewById(R.id.profile_lost_password_editText)).getEditText().setText("ann");
        screen.findViewById(R.id.profile_lost_password_btn).performClick();
        settle();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Even on failure the progress dialog must be dismissed, so the user is not left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDescriptionIsShownAndItsMailLinkStartsTheMailApp() throws Exception {
        WebView description = (WebView) open(R.id.profile_lost_password_button).findViewById(R.id.profile_lost_password_description);
        assertEquals(View.VISIBLE, description.getVisibility());

        // Calls the WebView's client directly as if the description's mail link were tapped; a
        // mailto URL must be handed to another app as an ACTION_VIEW intent rather than loaded in
        // the WebView.
        shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "mailto:help@example.com");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), mail.getData());
    }

    @Test
    public void skipIsHiddenWhileARequiredPhotoIsMissing() throws Exception {
        View screen = open(R.id.profile_photo_button);
        // With the setup's data the photo is required and still missing, so skipping is hidden and
        // the main button asks to send a photo.
        assertEquals(View.GONE, screen.findViewById(R.id.button_skip_photo).getVisibility());
        assertEquals("Send the photo", ((android.widget.Button) screen.findViewById(R.id.button_update_photo)).getText().toString());
    }

    @Test
    public void theCameraIsAskedForWithThePermission() throws Exception {
        // No camera permission is granted here, so the click must first ask for it.
        View screen = open(R.id.profile_photo_button);
        screen.findViewById(R.id.button_choose_photo).performClick();
        // Robolectric records a permission request as a started activity whose extras list the
        // requested permissions.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand with request code 3; once it arrives, the screen must go
        // on to start the camera capture.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aTakenPhotoIsUploadedAndTheCompleteProfileOpensItsDetails() throws Exception {
        // The permission is granted before the click, so choosing a photo goes straight to the
        // camera intent without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View screen = open(R.id.profile_photo_button);
        screen.findViewById(R.id.button_choose_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The screen tells the camera where to save the picture; the test writes a 40 by 30 JPEG
        // to that path and then reports RESULT_OK as the camera would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView avatar = (ImageView) screen.findViewById(R.id.avatarPicture);
        // The picture is loaded into the avatar off the main thread, so this polls up to 100
        // times, each time sleeping 50 ms and advancing the main looper by 50 ms, about five
        // seconds at most.
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(avatar.getDrawable());

        screen.findViewById(R.id.button_update_photo).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        // After the upload the progress dialog is gone, the profile's icon points at the server's
        // copy and that copy holds exactly the bytes of the taken photo.
        assertFalse(progress.isShowing());
        assertEquals(server.getUrl() + "/events/1/photos/1.jpg", profile().getIcon());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(dataDir, "1/photos/1.jpg").toPath()));

        // With a complete profile the screen then starts an activity with the key_dispatch_profile
        // action; building GEMainActivity from that intent must show the details fragment tagged
        // lns_det.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("key_dispatch_profile", details.getAction());
        GEMainActivity detailsActivity = Robolectric.buildActivity(GEMainActivity.class, details).setup().get();
        settle();
        assertNotNull(detailsActivity.getFragmentManager().findFragmentByTag("lns_det"));
    }

    @Test
    public void skippingWithAnIncompleteProfileOpensTheProfileScreen() throws Exception {
        LnsEntity profile = profile();
        // Gives the profile an icon address so the photo no longer counts as missing and the skip
        // button is shown.
        profile.setIcon("http://127.0.0.1:1/none.jpg");
        Application.getInstance().getDaoSession().getLnsEntityDao().update(profile);
        LnsField jobTitle = Application.getInstance().getDaoSession().getLnsFieldDao().load(14L);
        // Emptying this field leaves the profile incomplete, so skipping must return to the
        // profile screen and not open the details view.
        jobTitle.setStringValue("");
        Application.getInstance().getDaoSession().getLnsFieldDao().update(jobTitle);

        View screen = open(R.id.profile_photo_button);
        screen.findViewById(R.id.button_skip_photo).performClick();
        settle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_container) instanceof ProfileFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
