/*
 * Posts the login to the lost-password endpoint on TaskExecutor and turns the outcome into one
 * LostPasswordEvent on the main thread. On success the event carries the reply's message, and on
 * failure the app's generic error string.
 */
package com.alsadex.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsadex.common.events.profile.LostPasswordEvent;
import com.alsadex.common.tasks.TaskExecutor;
import com.alsadex.requesters.RequesterFactory;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.heidelberg.rdconference.R;

import java.io.IOException;
import java.net.HttpURLConnection;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * Asks the event server to send the user a new password, off the UI thread. The server's message,
 * or the error text when the request fails, is posted on the main thread as a LostPasswordEvent.
 */
public class ProfileLostPasswordService {

    public static void start(final Context context, final long eventId, final String login) {
        // The handler is bound to the main looper explicitly, so start can be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Building the body through Jackson escapes any quotes or backslashes in the
                    // login.
                    HttpURLConnection connection = RequesterFactory.send("POST", "/events/" + eventId
                            + "/profile/lost-password", mapper.createObjectNode().put("login", login).toString());
                    // path and asText give an empty string when the reply has no message field, so
                    // the event may carry an empty message.
                    message = mapper.readTree(RequesterFactory.read(connection)).path("message").asText();
                } catch (IOException | NetworkException | RequesterException e) {
                    Timber.w(e, "The lost password request failed");
                    // Any failure, whether network, error status or unreadable JSON, leaves the
                    // user with the generic error string.
                    message = context.getString(R.string.error);
                }
                final LostPasswordEvent event = new LostPasswordEvent(message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }
}
