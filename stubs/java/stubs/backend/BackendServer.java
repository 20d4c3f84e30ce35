// Stand-in for the back-end REST server the validator app calls through RestService: admin sign-in,
// business rules, sector keys, stops, fare data, paged passes / smartcards / external cards with
// their delta sync, trip upload and token refresh. Data comes from stubs/backend/data.json.
package stubs.backend;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private static final long TOKEN_SECONDS = 3600;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
    private static final String DATA_SYNC = "/fixedroutedatasync/api/v1/";
    // Data set (admin name and data.json key) -> the JSON name of its id.
    private static final Map<String, String> ID_FIELDS = Map.of("passes", "pass_id", "smartcards", "cardid", "externalcards", "cardnumber");
    // Path segment the app uses -> data set.
    private static final Map<String, String> PATH_KINDS = Map.of("passes", "passes", "smartcards", "smartcards", "externals", "externalcards");

    private record Command(String kind, LocalDateTime time, String operation, JsonObject value) {}

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    private final List<Command> commands = new ArrayList<>();
    private final List<JsonObject> trips = new ArrayList<>();
    private final Algorithm algorithm;
    private final JWTVerifier verifier;
    private int lastTokenId;
    private int expiredUpTo;
    private int tripStatus = 202;

    public BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String kind : ID_FIELDS.keySet()) {
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            for (JsonElement e : data.getAsJsonArray(kind)) {
                byId.put(e.getAsJsonObject().get(ID_FIELDS.get(kind)).getAsString(), e.getAsJsonObject());
            }
            records.put(kind, byId);
        }
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        algorithm = Algorithm.HMAC256(secret);
        verifier = JWT.require(algorithm).build();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        BackendServer backend = new BackendServer(port, dataFile);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces a record of passes, smartcards or externalcards and records the add command. */
    public synchronized void add(String kind, String json) {
        JsonObject value = JsonParser.parseString(json).getAsJsonObject();
        records(kind).put(value.get(ID_FIELDS.get(kind)).getAsString(), value);
        commands.add(new Command(kind, now(), "add", value));
    }

    /** Removes a record by pass id, card id or card number and records the remove command. */
    public synchronized void remove(String kind, String id) {
        JsonObject value = records(kind).remove(id);
        if (value == null) {
            throw new IllegalArgumentException("no " + kind + " record " + id);
        }
        commands.add(new Command(kind, now(), "remove", value));
    }

    /** Every token issued so far counts as expired from now on; it still serves a refresh. */
    public synchronized void expireToken() {
        expiredUpTo = lastTokenId;
    }

    public synchronized List<JsonObject> trips() {
        return new ArrayList<>(trips);
    }

    /** The status the trip upload answers; trips are kept only while it is 202. */
    public synchronized void setTripStatus(int status) {
        tripStatus = status;
    }

    private Map<String, JsonObject> records(String kind) {
        if (!records.containsKey(kind)) {
            throw new IllegalArgumentException("unknown kind " + kind + " (passes, smartcards, externalcards)");
        }
        return records.get(kind);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/auth/api/v4/authenticate")) {
                JsonObject admin = data.getAsJsonObject("admin");
                if (body(ex).equals(admin.get("credentials"))) {
                    send(ex, 200, json("id_token", token(admin.get("user_id").getAsInt())), null);
                } else {
                    send(ex, 401, json("error", "wrong credentials"), null);
                }
            } else if (path.equals("/businessrules/api/v1/rules")) {
                JsonArray sets = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("rules")) {
                    JsonObject set = e.getAsJsonObject();
                    if (set.get("agency").getAsString().equals(query.get("agency")) && set.get("category").getAsString().equals(query.get("category"))) {
                        sets.add(set);
                    }
                }
                send(ex, 200, sets, null);
            } else if (path.equals("/authentication/api/v1/token")) {
                refresh(ex);
            } else if (!authorized(ex)) {
                send(ex, 401, json("error", "missing, invalid or expired token"), null);
            } else if (path.equals("/smartcard/api/v2/keys/sector")) {
                send(ex, 200, data.get("keys"), null);
            } else if (path.equals("/fixedroutefaredata/api/v1/stops")) {
                send(ex, 200, data.get("stops"), null);
            } else if (path.equals("/fixedroutefaredata/api/v1/fetchall")) {
                JsonObject fareData = new JsonObject();
                for (String type : query.getOrDefault("types", "fare_rules,stops").split(",")) {
                    fareData.add(type, data.get(type));
                }
                send(ex, 200, fareData, null);
            } else if (path.equals("/batchtripsprocessor/api/v1/process/fixed/validated")) {
                JsonArray posted = body(ex).getAsJsonArray();
                if (tripStatus == 202) {
                    for (JsonElement trip : posted) {
                        trips.add(trip.getAsJsonObject());
                        System.out.println("backend: trip " + trip);
                    }
                }
                send(ex, tripStatus, new JsonObject(), null);
            } else if (path.startsWith(DATA_SYNC) && PATH_KINDS.containsKey(path.substring(DATA_SYNC.length()).split("/")[0])) {
                String[] parts = path.substring(DATA_SYNC.length()).split("/");
                String kind = PATH_KINDS.get(parts[0]);
                if (parts.length == 1) {
                    page(ex, kind, Integer.parseInt(query.get("page")), Integer.parseInt(query.get("per_page")));
                } else if (parts.length == 2 && parts[1].equals("sync")) {
                    sync(ex, kind, ex.getRequestHeaders().getFirst("rm-last-sync"));
                } else {
                    send(ex, 404, json("error", "not found"), null);
                }
            } else {
                send(ex, 404, json("error", "not found"), null);
            }
        } catch (RuntimeException e) {
            send(ex, 400, json("error", e.toString()), null);
        }
    }

    private void page(HttpExchange ex, String kind, int page, int perPage) throws IOException {
        List<JsonObject> all = new ArrayList<>(records.get(kind).values());
        JsonArray body = new JsonArray();
        all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage)).forEach(body::add);
        Map<String, String> headers = new HashMap<>();
        headers.put("x-page", String.valueOf(page));
        headers.put("x-total-pages", String.valueOf((all.size() + perPage - 1) / perPage));
        headers.put("rm-last-sync", now().format(STAMP));
        send(ex, 200, body, headers);
    }

    /** The commands recorded in or after the second of the stamp (all of them without one). */
    private void sync(HttpExchange ex, String kind, String lastSync) throws IOException {
        LocalDateTime since = lastSync == null ? LocalDateTime.MIN : LocalDateTime.parse(lastSync, STAMP);
        JsonArray body = new JsonArray();
        for (Command c : commands) {
            if (c.kind().equals(kind) && !c.time().isBefore(since)) {
                JsonObject command = json("operation", c.operation());
                command.add("value", c.value());
                body.add(command);
            }
        }
        send(ex, 200, body, Map.of("rm-last-sync", now().format(STAMP)));
    }

    /** A new token for a correctly signed old one (expired or not) and a matching refresh request. */
    private void refresh(HttpExchange ex) throws IOException {
        DecodedJWT old;
        try {
            old = JWT.decode(ex.getRequestHeaders().getFirst("Authorization"));
            algorithm.verify(old);
        } catch (RuntimeException e) {
            send(ex, 401, json("error", "invalid token"), null);
            return;
        }
        JsonObject request = body(ex).getAsJsonObject();
        if (request.get("grant_type").getAsString().equals("refresh_token")
                && request.get("user_id").getAsInt() == old.getClaim("user_id").asInt()) {
            send(ex, 200, json("token", token(old.getClaim("user_id").asInt())), null);
        } else {
            send(ex, 400, json("error", "invalid refresh request"), null);
        }
    }

    private boolean authorized(HttpExchange ex) {
        try {
            return Integer.parseInt(verifier.verify(ex.getRequestHeaders().getFirst("Authorization")).getId()) > expiredUpTo;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String token(int userId) {
        return JWT.create()
                .withClaim("user_id", userId)
                .withJWTId(String.valueOf(++lastTokenId))
                .withIssuedAt(new Date())
                .withExpiresAt(new Date(System.currentTimeMillis() + TOKEN_SECONDS * 1000))
                .sign(algorithm);
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static JsonObject json(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int status, JsonElement body, Map<String, String> headers) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        if (headers != null) {
            headers.forEach((name, value) -> ex.getResponseHeaders().set(name, value));
        }
        System.out.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
