/*
 * Stand-in server (see StubServer): the playback service (SPS) that com.sky.sps calls. Accounts,
 * their segmentation and parental control, and the assets with their streams come from
 * data/sps/*.json; tokens, heartbeats, download transactions, bookmarks, viewings and devices are
 * kept in memory. Every request must carry an x-sky-signature made with the key of the
 * "sps.hmac.key" setting (system property, or SPS_HMAC_KEY), and every answer is signed with it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SpsBackend implements StubServer.Backend {

    /** The path prefixes that this backend answers. */
    static final String[] PREFIXES = {"/auth/", "/video/", "/download/", "/bookmarking/", "/recently-viewed/", "/dcm/"};

    static final String INVALID_OTT_TOKEN = "OVP_00006";
    static final String EXPIRED_OTT_TOKEN = "OVP_00007";
    static final String INVALID_WEB_TOKEN = "OVP_00200";
    static final String INVALID_SIGNATURE = "OVP_00004";
    static final String NOT_ENTITLED = "OVP_00005";
    static final String PIN_REQUIRED = "OVP_00019";
    static final String PIN_REFUSED = "OVP_00020";
    static final String CONTENT_UNAVAILABLE = "OVP_00021";
    static final String TRANSACTION_NOT_FOUND = "OVP_00031";
    static final String TRANSACTION_CLOSED = "OVP_00312";

    /** Parental ratings from the least to the most strict, as the app's sps_pin_values. */
    private static final List<String> RATINGS = Arrays.asList("OFF", "U", "PG", "12", "15", "18");
    private static final Set<String> SIGNED_HEADERS = new TreeSet<>(Arrays.asList("x-skyott-usertoken",
            "x-skyott-country", "x-skyott-territory", "x-skyott-agent", "x-skyott-proposition", "x-skyott-device",
            "x-skyott-platform", "x-skyott-provider", "x-skyott-pinoverride"));

    private static SpsBackend current;

    private final StubServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> expiredTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> heartbeats = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> transactions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> bookmarks = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> viewings = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> devices = new ConcurrentHashMap<>();
    private volatile String keyOverride;

    SpsBackend(StubServer server) {
        this.server = server;
        current = this;
    }

    /** The backend of the started server, for tests that change its state. */
    public static SpsBackend get() {
        Backends.start();
        return current;
    }

    /** Signs and checks with this key instead of the setting's (null: the setting's again). */
    public void useKey(String key) {
        keyOverride = key;
    }

    /** Every user token issued so far is treated as expired from now on. */
    public void expireTokens() {
        expiredTokens.addAll(tokens.keySet());
    }

    /** The next beat of every running heartbeat is refused with this error code. */
    public void stopStreams(String errorCode) {
        heartbeats.replaceAll((id, state) -> "RUNNING".equals(state) ? errorCode : state);
    }

    /** The state of one heartbeat (RUNNING, STOPPED, or the error code it was stopped with). */
    public String heartbeatState(String url) {
        return heartbeats.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Every heartbeat so far by its id, with its state (a copy). */
    public Map<String, String> heartbeats() {
        return new HashMap<>(heartbeats);
    }

    /** The status of a download transaction (BOOKED, DELETED, ...), or null for an unknown id. */
    public String transactionStatus(String id) {
        return transactions.containsKey(id) ? str(transactions.get(id), "status") : null;
    }

    /** The devices that an account registered. */
    public List<JsonObject> devices(String userId) {
        return devices.getOrDefault(userId, new ArrayList<>());
    }

    @Override
    public boolean handle(StubServer.Call call) throws IOException {
        String key = keyOverride != null ? keyOverride : System.getProperty("sps.hmac.key", System.getenv("SPS_HMAC_KEY"));
        if (key == null || key.isEmpty()) {
            call.respond(500, "text/plain", "no signing key: set sps.hmac.key or SPS_HMAC_KEY");
            return true;
        }
        Reply reply;
        if (!requestSignatureValid(call, key)) {
            reply = error(403, INVALID_SIGNATURE, "Invalid request signature");
        } else {
            reply = route(call);
            if (reply == null) {
                return false;
            }
        }
        String accept = call.header("accept");
        String type = accept != null ? accept : "application/json";
        String uri = call.path + (call.query != null && !call.query.isEmpty() ? "?" + call.query : "");
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, String> signed = new TreeMap<>(reply.headers);
        String signature = sign(key, call.method, uri, String.valueOf(reply.status), call.header("x-sky-signature"),
                signed, timestamp, reply.body);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            call.exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        call.exchange.getResponseHeaders().set("x-sky-signature", signature);
        call.respond(reply.status, type, reply.body);
        return true;
    }

    private Reply route(StubServer.Call call) throws IOException {
        String path = call.path;
        String method = call.method;
        if (path.equals("/auth/tokens") && method.equals("POST")) {
            return login(call);
        }
        if (path.startsWith("/video/heartbeat/") && method.equals("PUT")) {
            return heartbeat(call, path.substring("/video/heartbeat/".length()));
        }
        JsonObject account = account(call);
        if (account == null) {
            String token = call.header("x-skyott-usertoken");
            return token != null && expiredTokens.contains(token)
                    ? error(401, EXPIRED_OTT_TOKEN, "OTT token expired")
                    : error(401, INVALID_OTT_TOKEN, "OTT token missing or invalid");
        }
        String userId = account.get("userId").getAsString();
        if (path.equals("/auth/tokens") && method.equals("DELETE")) {
            tokens.remove(call.header("x-skyott-usertoken"));
            return ok("{}");
        }
        if (path.equals("/auth/users/me") && method.equals("GET")) {
            return ok(userDetails(account).toString());
        }
        if (path.equals("/auth/users/me/parental-control") && method.equals("GET")) {
            return ok(parentalControl(call, account).toString());
        }
        if (path.equals("/video/playouts/vod") && method.equals("POST")) {
            JsonObject request = body(call);
            return playout(call, account, find("vod", "contentId", str(request, "contentId")), request);
        }
        if (path.equals("/video/playouts/live") && method.equals("POST")) {
            JsonObject request = body(call);
            return playout(call, account, find("live", "serviceKey", str(request, "serviceKey")), request);
        }
        if (path.equals("/download/transactions")) {
            switch (method) {
                case "GET":
                    return listTransactions(call, userId);
                case "POST":
                    return playout(call, account, find("vod", "contentId", str(body(call), "contentId")), null);
                case "PUT":
                    return batchUpdate(call, userId);
                default:
                    return null;
            }
        }
        if (path.startsWith("/download/transactions/")) {
            String id = path.substring("/download/transactions/".length());
            JsonObject transaction = transactions.get(id);
            if (transaction == null || !userId.equals(str(transaction, "userId"))) {
                return error(404, TRANSACTION_NOT_FOUND, "No transaction " + id);
            }
            String status = str(transaction, "status");
            if (status.equals("DELETED") || status.equals("CANCELLED")) {
                return error(409, TRANSACTION_CLOSED, "Transaction " + id + " is " + status);
            }
            if (method.equals("DELETE")) {
                update(transaction, "DELETED");
                return ok("{}");
            }
            if (method.equals("PUT")) {
                update(transaction, str(body(call), "status"));
                return ok("{}");
            }
            return null;
        }
        if (path.startsWith("/download/initialisation-token/") && method.equals("GET")) {
            String type = path.substring("/download/initialisation-token/".length());
            if (!type.equals("VGC")) {
                return error(400, CONTENT_UNAVAILABLE, "Unknown protection " + type);
            }
            // the device's activation token: the licence server that the DRM activates the device on
            JsonObject init = protection(type, userId, "init-" + userId);
            init.addProperty("licenceToken", server.baseUrl() + "/drm");
            return ok(init.toString());
        }
        if (path.startsWith("/bookmarking/bookmarks")) {
            return bookmarks(call, userId, path.substring("/bookmarking/bookmarks".length()));
        }
        if (path.equals("/recently-viewed/recently-viewed-content") && method.equals("GET")) {
            List<JsonObject> items = new ArrayList<>(viewings.getOrDefault(userId, new LinkedHashMap<>()).values());
            java.util.Collections.reverse(items);
            String limit = call.param("limit");
            int max = limit != null ? Integer.parseInt(limit) : items.size();
            JsonArray array = new JsonArray();
            items.stream().limit(max).forEach(array::add);
            JsonObject response = new JsonObject();
            response.addProperty("lastWritten", System.currentTimeMillis());
            response.addProperty("count", array.size());
            response.add("viewings", array);
            return ok(response.toString());
        }
        if (path.equals("/dcm/devices") && method.equals("POST")) {
            devices.computeIfAbsent(userId, k -> new ArrayList<>()).add(body(call));
            return ok("{}");
        }
        return null;
    }

    private Reply login(StubServer.Call call) throws IOException {
        JsonObject request = body(call);
        JsonObject auth = request.getAsJsonObject("auth");
        String webToken = auth != null ? str(auth, "authToken") : null;
        for (JsonElement element : accounts()) {
            JsonObject account = element.getAsJsonObject();
            if (str(account, "webToken").equals(webToken)) {
                String token = "ott-" + UUID.randomUUID();
                tokens.put(token, str(account, "userId"));
                Reply reply = ok("{\"userToken\":\"" + token + "\"}");
                reply.headers.put("x-skyott-usertoken", token);
                return reply;
            }
        }
        return error(401, INVALID_WEB_TOKEN, "Web token invalid");
    }

    private JsonObject account(StubServer.Call call) throws IOException {
        String token = call.header("x-skyott-usertoken");
        if (token == null || expiredTokens.contains(token) || !tokens.containsKey(token)) {
            return null;
        }
        String userId = tokens.get(token);
        for (JsonElement element : accounts()) {
            if (str(element.getAsJsonObject(), "userId").equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray accounts() throws IOException {
        return JsonParser.parseString(server.dataText("sps/accounts.json")).getAsJsonObject().getAsJsonArray("accounts");
    }

    private JsonObject find(String list, String idName, String id) throws IOException {
        JsonArray items = JsonParser.parseString(server.dataText("sps/assets.json")).getAsJsonObject().getAsJsonArray(list);
        for (JsonElement element : items) {
            if (str(element.getAsJsonObject(), idName).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userDetails(JsonObject account) {
        JsonObject details = new JsonObject();
        for (String name : new String[]{"userId", "householdId", "providerTerritory", "dthCountryCode", "currentLocationTerritory"}) {
            details.add(name, account.get(name));
        }
        details.add("segmentation", account.get("segmentation"));
        details.add("thirdParties", account.get("thirdParties"));
        details.add("_links", account.get("links"));
        return details;
    }

    /** The PIN is hashed as the client hashes it: SHA-256 of device type, platform and PIN, in Base64. */
    private JsonObject parentalControl(StubServer.Call call, JsonObject account) {
        JsonObject control = account.getAsJsonObject("parentalControl");
        JsonObject response = new JsonObject();
        response.addProperty("rating", str(control, "rating"));
        String text = call.header("x-skyott-device") + call.header("x-skyott-platform") + str(control, "pin");
        response.addProperty("hashedPin", Base64.getEncoder().encodeToString(digest("SHA-256", text)));
        response.addProperty("lastModifiedDate", str(control, "lastModifiedDate"));
        return response;
    }

    /**
     * A VOD or live playout for a play request, or with none a download transaction for the asset.
     * Content at or above the account's parental rating needs the PIN override or the right PIN.
     */
    private Reply playout(StubServer.Call call, JsonObject account, JsonObject asset, JsonObject play) {
        boolean download = play == null;
        if (asset == null) {
            return error(404, CONTENT_UNAVAILABLE, "Content unavailable");
        }
        boolean entitled = false;
        for (JsonElement segment : account.getAsJsonObject("segmentation").getAsJsonArray("content")) {
            entitled |= str(segment.getAsJsonObject(), "name").equals(str(asset, "segment"));
        }
        if (!entitled) {
            return error(403, NOT_ENTITLED, "Not entitled to this content");
        }
        String level = str(account.getAsJsonObject("parentalControl"), "rating");
        String rating = asset.has("rating") ? str(asset, "rating") : "U";
        boolean pinNeeded = rating.equals("R18")
                || (RATINGS.indexOf(level) > 0 && RATINGS.indexOf(rating) >= RATINGS.indexOf(level));
        if (!download && pinNeeded && !"true".equals(call.header("x-skyott-pinoverride"))) {
            String pin = str(play, "parentalControlPin");
            if (pin == null) {
                return error(403, PIN_REQUIRED, "Parental control PIN required");
            }
            if (!pin.equals(str(account.getAsJsonObject("parentalControl"), "pin"))) {
                return error(403, PIN_REFUSED, "Parental control PIN refused");
            }
        }
        String userId = str(account, "userId");
        String id = asset.has("contentId") ? str(asset, "contentId") : str(asset, "serviceKey");
        JsonObject response = new JsonObject();
        if (asset.has("contentId")) {
            response.addProperty("contentId", id);
            response.addProperty("rating", rating);
        } else {
            response.addProperty("serviceKey", id);
        }
        if (asset.has("durationMs") && !download) {
            response.addProperty("durationMs", asset.get("durationMs").getAsInt());
        }
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("url", str(asset, "url"));
        endpoint.addProperty("cdn", str(asset, "cdn"));
        endpoint.addProperty("priority", 1);
        JsonArray endpoints = new JsonArray();
        endpoints.add(endpoint);
        JsonObject format = new JsonObject();
        format.addProperty("transport", "HLS");
        format.addProperty("protection", str(asset, "protection"));
        format.addProperty("vcodec", "H264");
        format.addProperty("acodec", "AAC");
        format.addProperty("container", "TS");
        JsonObject assetJson = new JsonObject();
        assetJson.add("endpoints", endpoints);
        assetJson.add("format", format);
        response.add("asset", assetJson);
        response.add("protection", protection(str(asset, "protection"), userId, id));
        JsonObject thirdParties = new JsonObject();
        JsonObject comscore = new JsonObject();
        comscore.addProperty("contentId", id);
        comscore.addProperty("userId", userId);
        JsonObject conviva = new JsonObject();
        conviva.addProperty("userId", userId);
        thirdParties.add("COMSCORE", comscore);
        thirdParties.add("CONVIVA", conviva);
        response.add("thirdParties", thirdParties);
        JsonObject bookmark = new JsonObject();
        JsonObject saved = bookmarks.getOrDefault(userId, new LinkedHashMap<>()).get(id);
        bookmark.addProperty("position", saved != null ? saved.get("streamPosition").getAsInt() : 0);
        response.add("bookmark", bookmark);
        if (download) {
            String transactionId = "tx-" + UUID.randomUUID();
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", transactionId);
            transaction.addProperty("contentId", id);
            transaction.addProperty("userId", userId);
            update(transaction, "BOOKED");
            transactions.put(transactionId, transaction);
            response.addProperty("transactionId", transactionId);
        } else {
            String heartbeatId = UUID.randomUUID().toString();
            heartbeats.put(heartbeatId, "RUNNING");
            JsonObject heartbeat = new JsonObject();
            heartbeat.addProperty("url", server.baseUrl() + "/video/heartbeat/" + heartbeatId);
            heartbeat.addProperty("frequency", 60000);
            heartbeat.addProperty("allowedMissed", 2);
            JsonObject events = new JsonObject();
            events.add("heartbeat", heartbeat);
            response.add("events", events);
            JsonObject viewing = new JsonObject();
            viewing.addProperty("contentId", id);
            viewing.addProperty("timestamp", Instant.now().toString());
            Map<String, JsonObject> seen = viewings.computeIfAbsent(userId, k -> new LinkedHashMap<>());
            synchronized (seen) {
                seen.remove(id);
                seen.put(id, viewing);
            }
        }
        return ok(response.toString());
    }

    private JsonObject protection(String type, String userId, String assetId) {
        JsonObject protection = new JsonObject();
        protection.addProperty("type", type);
        if (!type.equals("NONE")) {
            protection.addProperty("licenceToken", "licence-" + userId + "-" + assetId);
            protection.addProperty("userId", userId);
            protection.addProperty("assetId", assetId);
        }
        return protection;
    }

    /** A heartbeat URL is a capability: it needs no user token, as the client sends it as it got it. */
    private Reply heartbeat(StubServer.Call call, String id) {
        String state = heartbeats.get(id);
        if (state == null) {
            return error(404, CONTENT_UNAVAILABLE, "No stream " + id);
        }
        boolean stop = String.valueOf(call.header("Content-Type")).contains("stopstream");
        if (!state.equals("RUNNING")) {
            return error(403, state.equals("STOPPED") ? CONTENT_UNAVAILABLE : state, "Stream stopped");
        }
        if (stop) {
            heartbeats.put(id, "STOPPED");
        }
        return ok("{}");
    }

    private Reply listTransactions(StubServer.Call call, String userId) {
        String status = call.param("status");
        String days = call.param("numberOfDaysSinceModified");
        long since = days != null ? System.currentTimeMillis() - Long.parseLong(days) * 86_400_000L : Long.MIN_VALUE;
        Map<String, JsonArray> byStatus = new TreeMap<>();
        for (JsonObject transaction : transactions.values()) {
            String state = str(transaction, "status");
            if (userId.equals(str(transaction, "userId")) && (status == null || status.equals(state))
                    && Instant.parse(str(transaction, "lastUpdatedDate")).toEpochMilli() >= since) {
                JsonObject element = new JsonObject();
                element.addProperty("id", str(transaction, "id"));
                element.addProperty("contentId", str(transaction, "contentId"));
                element.addProperty("lastUpdatedDate", str(transaction, "lastUpdatedDate"));
                byStatus.computeIfAbsent(state, k -> new JsonArray()).add(element);
            }
        }
        JsonObject response = new JsonObject();
        byStatus.forEach(response::add);
        return ok(response.toString());
    }

    private Reply batchUpdate(StubServer.Call call, String userId) throws IOException {
        JsonArray confirmed = new JsonArray();
        JsonObject inError = new JsonObject();
        for (JsonElement element : body(call).getAsJsonArray("transactions")) {
            String id = str(element.getAsJsonObject(), "id");
            String status = str(element.getAsJsonObject(), "status");
            JsonObject transaction = transactions.get(id);
            JsonObject problem = new JsonObject();
            if (transaction == null || !userId.equals(str(transaction, "userId"))) {
                problem.addProperty("errorCode", TRANSACTION_NOT_FOUND);
                problem.addProperty("description", "No transaction " + id);
            } else if (status.equals("CONFIRMED_DELETED") && str(transaction, "status").equals("CANCELLED")) {
                // the app confirms both the deletions SPS reported and its own (a booked download deleted on the device)
                problem.addProperty("errorCode", TRANSACTION_CLOSED);
                problem.addProperty("description", "Transaction " + id + " is cancelled");
            } else {
                update(transaction, status);
                confirmed.add(id);
                continue;
            }
            inError.add(id, problem);
        }
        JsonObject response = new JsonObject();
        response.add("transactionsConfirmed", confirmed);
        response.add("transactionsInError", inError);
        return ok(response.toString());
    }

    private Reply bookmarks(StubServer.Call call, String userId, String rest) throws IOException {
        Map<String, JsonObject> own = bookmarks.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        if (rest.startsWith("/")) {
            String contentId = rest.substring(1);
            if (call.method.equals("PUT")) {
                JsonObject request = body(call);
                JsonObject bookmark = new JsonObject();
                bookmark.add("streamPosition", request.get("streamPosition"));
                bookmark.addProperty("timestamp", timestamp(str(request, "timestamp")));
                bookmark.addProperty("contentId", contentId);
                bookmark.add("metadata", request.get("metadata"));
                synchronized (own) {
                    own.put(contentId, bookmark);
                }
                return ok("{}");
            }
            JsonObject bookmark = own.get(contentId);
            return bookmark != null ? ok(bookmark.toString()) : error(404, CONTENT_UNAVAILABLE, "No bookmark for " + contentId);
        }
        int limit = call.param("limit") != null ? Integer.parseInt(call.param("limit")) : 20;
        int offset = call.param("offset") != null ? Integer.parseInt(call.param("offset")) : 0;
        long since = call.param("since") != null ? Long.parseLong(call.param("since")) : Long.MIN_VALUE;
        List<JsonObject> all = new ArrayList<>();
        synchronized (own) {
            for (JsonObject bookmark : own.values()) {
                if (Instant.parse(str(bookmark, "timestamp")).toEpochMilli() >= since) {
                    all.add(bookmark);
                }
            }
        }
        JsonArray page = new JsonArray();
        all.stream().skip(offset).limit(limit).forEach(page::add);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", offset);
        pagination.addProperty("limit", limit);
        JsonObject response = new JsonObject();
        response.addProperty("count", all.size());
        response.add("pagination", pagination);
        response.add("bookmarks", page);
        response.addProperty("lastWritten", System.currentTimeMillis());
        return ok(response.toString());
    }

    /** A client timestamp in unix seconds or milliseconds, as ISO-8601. */
    private static String timestamp(String unix) {
        long value = unix != null ? Long.parseLong(unix) : System.currentTimeMillis();
        return Instant.ofEpochMilli(value < 100_000_000_000L ? value * 1000 : value).toString();
    }

    private static void update(JsonObject transaction, String status) {
        transaction.addProperty("status", status);
        transaction.addProperty("lastUpdatedDate", Instant.now().toString());
    }

    private boolean requestSignatureValid(StubServer.Call call, String key) throws IOException {
        String header = call.header("x-sky-signature");
        if (header == null) {
            return false;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : header.replace("SkyOTT ", "").replace("\"", "").split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        Map<String, String> headers = new TreeMap<>();
        for (Map.Entry<String, List<String>> entry : call.exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0));
        }
        String uri = call.path + (call.query != null && !call.query.isEmpty() ? "?" + call.query : "");
        try {
            long timestamp = Long.parseLong(fields.get("timestamp"));
            String expected = signature(key, call.method, uri, "", fields.get("client"), fields.get("version"),
                    headers, timestamp, call.bodyText());
            return expected.equals(fields.get("signature"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sign(String key, String method, String uri, String code, String requestSignature,
                               Map<String, String> headers, long timestamp, String body) {
        String client = "";
        String version = "1.0";
        if (requestSignature != null) {
            for (String part : requestSignature.replace("SkyOTT ", "").replace("\"", "").split(",")) {
                if (part.startsWith("client=")) {
                    client = part.substring("client=".length());
                } else if (part.startsWith("version=")) {
                    version = part.substring("version=".length());
                }
            }
        }
        String signature = signature(key, method, uri, code, client, version, headers, timestamp, body);
        return String.format(Locale.ENGLISH, "SkyOTT client=\"%s\",signature=\"%s\",timestamp=\"%d\",version=\"%s\"",
                client, signature, timestamp, version);
    }

    /** The text signed (method, URI, response code, client, version, MD5s of headers and body, timestamp) under HmacSHA256. */
    private static String signature(String key, String method, String uri, String code, String client, String version,
                                    Map<String, String> headers, long timestamp, String body) {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> header : new TreeMap<>(headers).entrySet()) {
            if (SIGNED_HEADERS.contains(header.getKey())) {
                canonical.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
            }
        }
        String text = String.format(Locale.ENGLISH, "%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n", method, uri, code, client, version,
                md5(canonical.toString()), timestamp, md5(body));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest("MD5", text)) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject body(StubServer.Call call) throws IOException {
        String text = call.bodyText();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Reply ok(String body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String errorCode, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("description", description);
        return new Reply(status, body.toString());
    }

    private static final class Reply {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
