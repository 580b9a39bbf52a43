package com.alsadex.modules.basic;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.alsadex.Application;
import com.alsadex.common.events.map.MapClickEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.update.result.UpdateCheckResult;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.LeadsModule;
import com.alsadex.modules.DialogUtils;
import com.alsadex.modules.leads.LeadsModuleHelper;
import com.alsadex.modules.lns.details.LnsDetailsArguments;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules.profile.ProfileFragment;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.update.EventUpdater;
import com.alsadex.update.background.DefaultBackground;
import com.heidelberg.rdconference.R;

import java.util.List;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * The launcher: one content container in which screens are added on top of each other.
 */
public class GEMainActivity extends GEBaseActivity {

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The container and the action bar take their background, title and colour from the one
        // DefaultBackground, before any screen is added.
        DefaultBackground design = DefaultBackground.getInstance();
        design.applyBackground(findViewById(R.id.main_container), this, null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(design.getTitle());
            actionBar.setBackgroundDrawable(design.createDrawable());
        }
        // Started before the home's task is queued on the same executor, so the update check runs
        // first.
        runUpdates();
        // Queued after the update flow, so the home shows the event as the flow stored it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                showHome();
            }
        });

        // The user's own profile, shown with its editable fields open to editing.
        if ("key_dispatch_profile".equals(getIntent().getAction())) {
            // The extras carry the LnsDetailsFragment arguments (see LnsDetailsArguments), and
            // KEY_EDITABLE is added to them here.
            Bundle arguments = getIntent().getExtras();
            arguments.putBoolean(LnsDetailsArguments.KEY_EDITABLE, true);
            // This is committed in onCreate, so the home's later check finds a screen in the
            // container and leaves it on top.
            addFragment(LnsDetailsFragment.newInstance(arguments), "lns_det");
        }
    }

    /**
     * The home: the screen that the leads module helper picks for the event's first leads module.
     * Runs off the UI thread, since the helper may ask the server for the licence.
     */
    private void showHome() {
        // Only the first leads module is read. With no module there is no home, and the container
        // stays as it is.
        List<LeadsModule> modules = Application.getInstance().getDaoSession().getLeadsModuleDao().queryBuilder().limit(1).list();
        if (modules.isEmpty()) {
            return;
        }
        // The helper runs here on the worker thread. Only adding the screen goes to the UI thread.
        final Fragment home = LeadsModuleHelper.openLeadsModule(modules.get(0).getId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The home is the first screen: one already shown (e.g. from an intent) stays on top.
                getFragmentManager().executePendingTransactions();
                if (getFragmentManager().findFragmentById(R.id.main_container) == null) {
                    addFragment(home, "leads");
                }
            }
        });
    }

    /**
     * The event's update flow, on the worker thread: an update message is offered in a dialog
     * (accepting it imports the event file), newer content is downloaded and stored, and a network
     * failure is reported while the update error is set.
     */
    private void runUpdates() {
        // The event id is read once on the UI thread, and both the check and the import use it.
        final long eventId = getEventID();
        final EventUpdater updater = EventUpdater.getInstance(eventId);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result means there is no message to offer, so no dialog is shown.
                    UpdateMessage[] messages = updater.fetchUpdates(false);
                    if (messages != null) {
                        CustomDialog dialog = DialogUtils.createUpdateDialog(new UpdateCheckResult(messages));
                        dialog.setOnPositiveClickListener(new CustomDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // A tap arrives on the UI thread, so the import is handed back to
                                // the worker.
                                TaskExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            updater.importEvent(eventId);
                                        } catch (GoomeoException | NetworkException e) {
                                            Timber.w(e, "The event file could not be imported");
                                        }
                                    }
                                });
                            }
                        });
                        // This runs on the worker, and showDialog moves the transaction to the UI
                        // thread.
                        showDialog(dialog, "update");
                    }
                    boolean newer;
                    try {
                        newer = updater.hasNewVersion();
                    } catch (ExpiredTokenException e) {
                        // downloadAndStore is where an expired token deletes the profile.
                        newer = true;
                    }
                    if (newer) {
                        updater.downloadAndStore(eventId);
                    }
                } catch (GoomeoException | NetworkException e) {
                    Timber.w(e, "The update check failed");
                    // A failure is always logged. The error dialog appears only when the updater
                    // has set its update error.
                    if (updater.hasUpdateError()) {
                        showDialog(DialogUtils.createDialog(getString(R.string.error),
                                getString(R.string.error_network_big)), "update_error");
                    }
                }
            }
        });
    }

    /**
     * A dialog fragment is shown through a transaction, which has to run on the UI thread. The tag
     * names it in the fragment manager.
     */
    private void showDialog(final CustomDialog dialog, final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(getFragmentManager(), tag);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so a MapClickEvent posted while the activity is stopped
        // never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop(), which mirrors the order used when registering.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A permission asked through ActivityCompat for the shown screen: its answer goes to that screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the screen in the container gets the answer. With no screen there, the answer is
        // dropped.
        android.app.Fragment shown = getFragmentManager().findFragmentById(R.id.main_container);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A tapped map field: its first point opens in a maps app.
     */
    public void onEventMainThread(MapClickEvent event) {
        // Only the first point is used. A geo URI takes latitude then longitude, so point[0] is
        // read as latitude and point[1] as longitude.
        String[] point = event.getPoints()[0];
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point[0] + "," + point[1])));
    }

    /**
     * Shows the fragment in the container and puts it on the back stack under the tag.
     */
    public void addFragment(Fragment fragment, String tag) {
        // With addToBackStack, Back brings the replaced screen back.
        getFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Shows the profile screen (ProfileFragment with the fromLeads flag) under the tag, on the back
     * stack when addToBackStack, else in place of the current screen.
     */
    public void launchProfileFragment(String tag, boolean addToBackStack, boolean fromLeads) {
        if (addToBackStack) {
            addFragment(ProfileFragment.newInstance(fromLeads), tag);
        } else {
            // This is not on the back stack, so Back does not return to the screen it replaces.
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_container, ProfileFragment.newInstance(fromLeads), tag)
                    .commit();
        }
    }

    /**
     * Goes back to the screen shown before the last added one.
     */
    public void removeLastFragment() {
        // With an empty back stack this does nothing.
        getFragmentManager().popBackStack();
    }
}
