/*
 * Calls the requesters directly against a local event server on a fresh data directory per test,
 * covering content fetched since a version, refusal of an unknown event or an expired token, a
 * refused connection, the update check, the event file download, recording an applied cache and
 * the license request. The calls return synchronously, so each assertion follows its call with no
 * waiting.
 */
package com.alsadex.requesters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alsadex.Application;
import com.alsadex.auth.LicenseConsumer;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.UnknownEventException;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.v3.impl.EventRequester;
import com.alsadex.requesters.v3.impl.UpdateRequester;
import com.alsadex.server.EventServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RequestersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ObjectMapper json = new ObjectMapper();
    /**
     * The server's root; tests write control files into it, such as 1/expired_tokens, and read
     * files it writes, such as 1/caches.
     */
    private File dataDir;
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        dataDir = folder.newFolder();
        server = EventServer.start(dataDir);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void contentSinceAVersionHoldsOnlyNewerSections() throws Exception {
        // getContent(0) asks for everything newer than version 0, and the body stream is parsed
        // into a Jackson tree.
        JsonNode content = json.readTree(RequesterFactory.create(1).getContent(0).getBody().in());
        assertEquals(1, content.get("version").asInt());
        assertEquals("content-1", content.get("cacheId").asText());
        assertEquals("free", content.at("/modules/LeadsSettings/0/mode").asText());

        // Asked since version 1, which is current, the server returns only the version field and
        // no sections.
        JsonNode upToDate = json.readTree(RequesterFactory.create(1).getContent(1).getBody().in());
        assertEquals("{\"version\":1}", upToDate.toString());
    }

    @Test(expected = UnknownEventException.class)
    public void unknownEventIsRefused() {
        // The server holds no data for event 99.
        RequesterFactory.create(99).getContent(0);
    }

    @Test(expected = ExpiredTokenException.class)
    public void expiredTokenIsRefused() throws Exception {
        // The profile preference for event 1 names the account, and the server's expired_tokens
        // file lists that account name on its own line, so the content request is refused.
        Application.getInstance().getPreferences().edit().putString("preferences_profile_account_name_1",
                "preferences_profile_account_name_anna").apply();
        Files.writeString(new File(dataDir, "1/expired_tokens").toPath(), "anna\n");
        RequesterFactory.create(1).getContent(0);
    }

    @Test(expected = NetworkException.class)
    public void refusedConnectionIsANetworkFailure() throws Exception {
        // Nothing listens on loopback port 1, so the connection is refused; the property points
        // RequesterFactory at that address.
        System.setProperty(RequesterFactory.SERVER_PROPERTY, "http://127.0.0.1:1");
        new UpdateRequester().request(1);
    }

    @Test
    public void updateCheckOffersTheNewerEventFileOnly() throws Exception {
        JsonNode update = json.readTree(new UpdateRequester().request(1));
        // An empty error string goes with an offered file, while "up to date" comes back once the
        // stored event version reaches 2.
        assertEquals("event-2.json", update.get("file").asText());
        assertEquals("", update.get("error").asText());

        Application.getInstance().setEventVersion(1, 2);
        assertEquals("up to date", json.readTree(new UpdateRequester().request(1)).get("error").asText());
    }

    @Test
    public void eventFileComesWithItsSize() throws Exception {
        RequestResult result = new EventRequester().request(1, "event-2.json");
        byte[] bytes;
        try (InputStream in = result.getStream()) {
            bytes = in.readAllBytes();
        }
        // getSize must match the number of bytes the stream actually yields.
        assertEquals(bytes.length, result.getSize());
        assertEquals(2, json.readTree(bytes).get("version").asInt());
    }

    @Test
    public void appliedCacheIsRecorded() throws Exception {
        RequesterFactory.create(1).applyCache(1, "content-1");
        // applyCache writes the cache id followed by a newline into the event's caches file.
        assertEquals("content-1\n", Files.readString(new File(dataDir, "1/caches").toPath()));
    }

    @Test
    public void licenceIsRefused() throws Exception {
        // The boolean passed to createLicenseRequester is used as the test gives it; the refusal
        // has to reach the caller as a reply containing an error, not as an empty object.
        String reply = new LicenseConsumer(RequesterFactory.createLicenseRequester(1, true)).consume(1);
        assertNotEquals("{}", reply);
        assertTrue(reply.contains("error"));
    }
}
