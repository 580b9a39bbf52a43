package com.alsadex.services;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alsadex.common.events.profile.ProfilePictureUpdatedEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.update.data.ProfileDataProvider;
import com.alsadex.utils.StreamCloser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * Uploads the photo file at path to the event server, off the UI thread, and stores the icon URL
 * it answers on the user's profile. The upload sends the file alone (uri and isPhotoMissing name
 * the same photo). A ProfilePictureUpdatedEvent is posted on the main thread once it has finished,
 * also when it failed, since the screen waits for it.
 */
public class UpdateProfilePictureService {

    public static void start(Context context, final long eventId, Uri uri, final String path, String isPhotoMissing) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply with no "icon" stores an empty string as the user icon.
                    String icon = new ObjectMapper().readTree(RequesterFactory.read(upload(eventId, path))).path("icon").asText();
                    ProfileDataProvider.getInstance(eventId).setUserIcon(icon);
                } catch (IOException | NetworkException | RequesterException e) {
                    Timber.e(e, "The profile photo could not be uploaded");
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ProfilePictureUpdatedEvent());
                    }
                });
            }
        });
    }

    private static HttpURLConnection upload(long eventId, String path) throws IOException, NetworkException {
        // A missing file throws FileNotFoundException, an IOException, which start catches and
        // logs.
        InputStream in = new FileInputStream(path);
        try {
            // The whole file is read into memory first and always sent as image/jpeg, whatever the
            // file holds.
            return RequesterFactory.sendBytes("POST", "/events/" + eventId + "/profile/photo",
                    RequesterFactory.readBytes(in), "image/jpeg");
        } finally {
            // Closed even when sending throws; the returned connection no longer needs the file.
            StreamCloser.closeQuietly(in);
        }
    }
}
