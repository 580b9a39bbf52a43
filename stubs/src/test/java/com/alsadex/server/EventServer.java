package com.alsadex.server;

import com.alsadex.requesters.RequesterFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the event server, the app's backend, which can't be had. It answers on 127.0.0.1
 * at a free port from the state kept under the folder it is given, one folder per event id (an
 * event without one is unknown: 404):
 * <pre>
 *   content/&lt;version&gt;.json  the event's content at each version ("version", "cacheId", "lists", "modules")
 *   files/&lt;name&gt;            event files offered by the update check, each with its "version"
 *   expired_tokens          tokens (the v4 requests' Authorization header) refused with 401, one a line
 *   caches                  the cache ids the app applied, one a line
 *   leads.json              the synced leads and custom qualifiers
 *   photos/&lt;n&gt;.jpg          uploaded profile photos
 * </pre>
 * Launch: {@code EventServer.start(dataDir)} copies the example event (event 1, the test resources
 * under com/alsadex/server/event1) into dataDir/1, serves, and points the app at it through the
 * system property RequesterFactory.SERVER_PROPERTY; {@code stop()} ends it and clears the property.
 * <p>
 * A leads sync posts {"leads": [...], "qualifiers": [...]} in the form it gets back: each lead with
 * "badge_id", "content" {"name" or "firstname"/"lastname", ...}, "comments", "qualifiers" and
 * "lastUpdate"; the custom qualifiers of the app, which replace the stored ones.
 */
public class EventServer {
    private static final String[] EXAMPLE = {"content/1.json", "files/event-2.json"};

    private final ObjectMapper json = new ObjectMapper();
    private final File dataDir;
    private final HttpServer server;

    private EventServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static EventServer start(File dataDir) throws IOException {
        for (String name : EXAMPLE) {
            File file = new File(dataDir, "1/" + name);
            file.getParentFile().mkdirs();
            try (InputStream in = EventServer.class.getResourceAsStream("event1/" + name)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        EventServer eventServer = new EventServer(dataDir);
        eventServer.server.start();
        System.setProperty(RequesterFactory.SERVER_PROPERTY, eventServer.getUrl());
        return eventServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(RequesterFactory.SERVER_PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean v4 = path.startsWith("/v4/");
            String[] parts = path.substring(v4 ? 4 : 1).split("/");
            File event = new File(dataDir, parts.length > 1 ? parts[1] : "");
            if (parts.length < 3 || !parts[0].equals("events") || !parts[1].matches("\\d+") || !event.isDirectory()) {
                send(exchange, 404, error("unknown event"));
                return;
            }
            String arg = parts.length > 3 ? parts[3] : "";
            switch ((v4 ? "v4/" : "") + parts[2]) {
                case "v4/content":
                    String token = exchange.getRequestHeaders().getFirst("Authorization");
                    if (token != null && lines(new File(event, "expired_tokens")).contains(token)) {
                        send(exchange, 401, error("expired token"));
                    } else {
                        send(exchange, 200, content(event, version(exchange)));
                    }
                    break;
                case "v4/cache":
                    Files.writeString(new File(event, "caches").toPath(), arg + "\n",
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    send(exchange, 200, json.createObjectNode());
                    break;
                case "update":
                    send(exchange, 200, update(event, version(exchange)));
                    break;
                case "files":
                case "photos":
                    File file = new File(event, parts[2] + "/" + arg);
                    if (file.isFile()) {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        send(exchange, 404, error("no file " + arg));
                    }
                    break;
                case "leads":
                    send(exchange, 200, sync(event, json.readTree(exchange.getRequestBody())));
                    break;
                case "licence":
                    send(exchange, 403, error("No licence is left for this account"));
                    break;
                case "profile":
                    send(exchange, 200, profile(event, arg, exchange.getRequestBody()));
                    break;
                default:
                    send(exchange, 404, error("unknown request " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    /**
     * {"version": since} and each section of the content stored after since, the newest winning.
     */
    private ObjectNode content(File event, int since) throws IOException {
        ObjectNode answer = json.createObjectNode().put("version", since);
        File[] files = new File(event, "content").listFiles();
        Arrays.sort(files, Comparator.comparingInt(this::versionOf));
        for (File file : files) {
            if (versionOf(file) > since) {
                answer.setAll((ObjectNode) json.readTree(file));
            }
        }
        return answer;
    }

    private ObjectNode update(File event, int since) throws IOException {
        File newest = null;
        int newestVersion = since;
        for (File file : new File(event, "files").listFiles()) {
            int version = json.readTree(file).path("version").asInt();
            if (version > newestVersion) {
                newest = file;
                newestVersion = version;
            }
        }
        if (newest == null) {
            return error("up to date");
        }
        return json.createObjectNode().put("file", newest.getName())
                .put("message", "Version " + newestVersion + " of the event can be downloaded")
                .put("size", String.valueOf((newest.length() + 1023) / 1024)).put("error", "");
    }

    /**
     * Merges the leads sent into the store (by badge, else name and scan date; the later "lastUpdate" wins) and
     * answers the stored ones, plus each lead sent without badge and name, with an "error".
     */
    private ObjectNode sync(File event, JsonNode request) throws IOException {
        File store = new File(event, "leads.json");
        JsonNode stored = store.isFile() ? json.readTree(store) : json.createObjectNode();
        Map<String, JsonNode> leads = new LinkedHashMap<>();
        for (JsonNode lead : stored.path("leads")) {
            leads.put(leadKey(lead), lead);
        }
        ArrayNode refused = json.createArrayNode();
        for (JsonNode lead : request.path("leads")) {
            String key = leadKey(lead);
            JsonNode old = leads.get(key);
            if (key.isEmpty()) {
                ObjectNode copy = lead.deepCopy();
                copy.putObject("error").put("code", "400").put("devMsge", "lead without badge or name")
                        .put("usrMsge", "This lead has no badge and no name");
                refused.add(copy);
            } else if (old == null || lead.path("lastUpdate").asLong() >= old.path("lastUpdate").asLong()) {
                leads.put(key, lead);
            }
        }
        ArrayNode qualifiers = json.createArrayNode();
        for (JsonNode qualifier : request.path("qualifiers")) {
            ObjectNode copy = qualifier.deepCopy();
            if (!copy.hasNonNull("lastUpdate")) {
                copy.put("lastUpdate", System.currentTimeMillis() / 1000);
            }
            qualifiers.add(copy);
        }
        ObjectNode answer = json.createObjectNode();
        answer.putArray("leads").addAll(leads.values());
        answer.set("qualifiers", qualifiers);
        json.writeValue(store, answer);
        ((ArrayNode) answer.get("leads")).addAll(refused);
        return answer;
    }

    private static String leadKey(JsonNode lead) {
        JsonNode content = lead.path("content");
        String name = (content.path("name").asText() + " " + content.path("firstname").asText() + " "
                + content.path("lastname").asText()).trim();
        String badge = lead.path("badge_id").asText();
        return !badge.isEmpty() ? "badge " + badge : name.isEmpty() ? "" : "name " + name + " " + content.path("date_scan").asText();
    }

    /**
     * lost-password: {"login"} gives a message naming it; photo: the image bytes are stored and
     * the stored icon's URL answered.
     */
    private ObjectNode profile(File event, String what, InputStream body) throws IOException {
        if (what.equals("photo")) {
            File photos = new File(event, "photos");
            photos.mkdirs();
            File photo = new File(photos, (photos.list().length + 1) + ".jpg");
            Files.copy(body, photo.toPath());
            return json.createObjectNode().put("icon",
                    getUrl() + "/events/" + event.getName() + "/photos/" + photo.getName());
        }
        String login = json.readTree(body).path("login").asText();
        return json.createObjectNode().put("message", "A new password was sent to the address of " + login);
    }

    private int versionOf(File contentFile) {
        return Integer.parseInt(contentFile.getName().replace(".json", ""));
    }

    private static int version(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("version=") ? Integer.parseInt(query.substring(8)) : 0;
    }

    private static List<String> lines(File file) throws IOException {
        return file.isFile() ? Files.readAllLines(file.toPath()) : List.of();
    }

    private ObjectNode error(String message) {
        return json.createObjectNode().put("error", message);
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
