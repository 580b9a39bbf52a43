/*
 * Builds every way the app talks to the event server from one base URL. create makes a
 * Retrofit-backed V4Requester that sends the account name as an Authorization header and maps 404
 * and 401 to the app's own exceptions. send and sendBytes open a raw HttpURLConnection and wait
 * for its status. read turns an error status into RequesterException, and readText and readBytes
 * drain a stream. Callers chain them as read(send(...)).
 */
package com.alsadex.requesters;

import com.alsadex.Application;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.UnknownEventException;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v4.V4Requester;
import com.alsadex.update.provider.DataProvider;
import com.heidelberg.rdconference.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Makes the requesters of the event server. The server's address is the system property
 * "alsadex.server", else the string resource server_url. The v4 requests carry the event's
 * account name as their token.
 */
public class RequesterFactory {
    public static final String SERVER_PROPERTY = "alsadex.server";

    public static String getServerUrl() {
        // This is read on every call, so setting the property changes later requests. The resource
        // value is only the default.
        return System.getProperty(SERVER_PROPERTY, Application.getInstance().getString(R.string.server_url));
    }

    /**
     * HTTP 404 becomes UnknownEventException and 401 ExpiredTokenException; other failures stay
     * RetrofitErrors.
     */
    public static V4Requester create(long eventId) {
        // The token is read once, when the requester is made, so a later change of account name
        // needs a new requester.
        final String token = DataProvider.getAccountName(eventId, eventId);
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(getServerUrl())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // With no account name, requests go without an Authorization header rather
                        // than with an empty one.
                        if (token != null) {
                            request.addHeader("Authorization", token);
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // A failure with no response, such as a network error, gets status 0 and
                        // is returned unchanged.
                        int status = cause.getResponse() == null ? 0 : cause.getResponse().getStatus();
                        if (status == 404) {
                            return new UnknownEventException(cause.getMessage());
                        } else if (status == 401) {
                            return new ExpiredTokenException(cause.getMessage());
                        }
                        return cause;
                    }
                })
                .build();
        // adapter.create builds the Api proxy from its Retrofit annotations.
        return new V4Requester(eventId, adapter.create(V4Requester.Api.class));
    }

    public static LicenseRequester createLicenseRequester(long eventId, boolean isLicence) {
        return new LicenseRequester(isLicence);
    }

    public static LeadsSyncRequester createLeadsSyncRequester(long eventId) {
        return new LeadsSyncRequester(eventId);
    }

    /**
     * Sends a request to the server; an unreachable server throws NetworkException.
     */
    public static HttpURLConnection send(String method, String path, String body) throws NetworkException {
        // A null body sends no body. Text bodies go as UTF-8 bytes with no content type.
        return sendBytes(method, path, body == null ? null : body.getBytes(Charset.forName("UTF-8")), null);
    }

    /**
     * Sends a body of bytes, with its content type when one is given.
     */
    public static HttpURLConnection sendBytes(String method, String path, byte[] body, String contentType)
            throws NetworkException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                // setDoOutput must be set before the output stream is asked for, or
                // getOutputStream throws.
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            // Asking for the status sends the request now, so an unreachable server throws
            // NetworkException from send rather than later from read.
            connection.getResponseCode();
            return connection;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * The answer's body; an error status throws RequesterException with the error body.
     */
    public static InputStream read(HttpURLConnection connection) throws RequesterException, NetworkException {
        try {
            if (connection.getResponseCode() >= 400) {
                // The message is the status followed by the error body, for example "500 " and
                // then the server's text.
                throw new RequesterException(connection.getResponseCode() + " " + readText(connection.getErrorStream()));
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    public static String readText(InputStream in) throws IOException {
        // The bytes are always decoded as UTF-8, whatever charset the response declares.
        return new String(readBytes(in), "UTF-8");
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A null stream, which getErrorStream can return, reads as empty. The loop stops at end of
        // stream, where read returns -1.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
