/*
 * Stand-in for the servers the app talks to and which cannot be had on this machine: the taxi
 * back end (http://*.example:8021/api/...), the SMS gateway (http://203.0.113.10:8080/sms/send)
 * and Google's directions service (http://maps.googleapis.com/maps/api/directions/xml, see
 * Directions). The app reaches it through the JVM's HTTP proxy setting (useAsHttpProxy), so every
 * request arrives with its absolute URL; the host is ignored and paths are matched without regard
 * to case.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each resource as JSON objects in memory, keyed by integer id, and answers requests through
 * handle, which splits the path into lower-case segments and routes them to the SMS gateway, the
 * directions reply, stored images, the upload endpoint or the generic GET, POST and PUT on a
 * collection or item. The embedded HTTP server and the post method both reach handle, and handle,
 * seed and smsFor are synchronized on this object. A posted ride request is stored as a request
 * record plus a separate ride, and view joins the two again whenever either is read back.
 */
public final class StubServer {

    /** Resources whose GET with a query filter answers one object (or 404) instead of an array. */
    private static final Set<String> SINGLE_BY_QUERY =
            new HashSet<>(Arrays.asList("drivers", "licenses", "userimages"));

    /** Keys of a posted ride request that belong to the request, not to its ride. */
    private static final Set<String> REQUEST_KEYS = new HashSet<>(Arrays.asList(
            "id", "rideid", "driverid", "status", "ridestatus", "riderequeststatus", "user",
            "riderequests", "ridelocations"));

    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();

    /** resource name (lower case) -> id -> item */
    private final Map<String, TreeMap<Integer, JsonObject>> store = new HashMap<>();
    /** uploaded images by their path below the host, lower case, e.g. "uploads/3/profile_1.jpg" */
    private final Map<String, byte[]> images = new HashMap<>();
    /** SMS kept by destination number, oldest first */
    private final Map<String, List<String>> sms = new LinkedHashMap<>();
    private int smsCount;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor);
        http.createContext("/", stub::exchange);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's plain HTTP traffic at this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** A few vehicle types and taxi centres, given once, so that a new install has something to show. */
    public synchronized void seed() {
        if (items("vehicletypes").isEmpty()) {
            for (String type : new String[]{"Car", "Auto", "Mini", "SUV"}) {
                post("api/vehicletypes", "{\"type\":\"" + type + "\"}");
            }
        }
        if (items("taxicentres").isEmpty()) {
            post("api/taxicentres", "{\"centreNumber\":\"TC-001\",\"centreName\":\"Central Taxi Stand\","
                    + "\"address\":\"1 Station Road\",\"contactNumber\":\"0800100100\"}");
            post("api/taxicentres", "{\"centreNumber\":\"TC-002\",\"centreName\":\"Airport Taxi Centre\","
                    + "\"address\":\"Terminal 1, Airport Road\",\"contactNumber\":\"0800100200\"}");
            post("api/taxicentres", "{\"centreNumber\":\"TC-003\",\"centreName\":\"Harbour Taxi Point\","
                    + "\"address\":\"12 Harbour Street\",\"contactNumber\":\"0800100300\"}");
        }
    }

    /** Messages the SMS gateway got for this number, oldest first. */
    public synchronized List<String> smsFor(String destination) {
        List<String> list = sms.get(destination);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Gives data as the operator's or the passenger's side would, the same as an HTTP POST of the
     * JSON to the path (e.g. "api/riderequests"). Returns the answer's body; an error status
     * throws IllegalStateException.
     */
    public String post(String path, String json) {
        String p = path.startsWith("/") ? path : "/" + path;
        int q = p.indexOf('?');
        Reply reply = handle("POST", q < 0 ? p : p.substring(0, q), q < 0 ? null : p.substring(q + 1),
                null, json.getBytes(StandardCharsets.UTF_8));
        if (reply.status >= 400) {
            throw new IllegalStateException("POST " + path + " -> " + reply.status + " "
                    + new String(reply.body, StandardCharsets.UTF_8));
        }
        return new String(reply.body, StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, JSON, json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() {
            return json(404, "{\"message\":\"No matching resource found\"}");
        }

        static Reply noContent() {
            return new Reply(204, null, new byte[0]);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            Reply reply;
            try {
                reply = handle(ex.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            } catch (RuntimeException e) {
                reply = Reply.json(400, "{\"message\":" + gson.toJson(String.valueOf(e.getMessage())) + "}");
            }
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            if (reply.status == 204) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Reply handle(String method, String path, String rawQuery, String contentType, byte[] body) {
        List<String> segments = new ArrayList<>();
        for (String s : (path == null ? "" : path).split("/")) {
            if (!s.isEmpty()) segments.add(s.toLowerCase(Locale.ROOT));
        }
        Map<String, String> query = parseQuery(rawQuery);

        if (segments.size() == 2 && segments.get(0).equals("sms") && segments.get(1).equals("send")) {
            return sendSms(query);
        }
        if (String.join("/", segments).equals("maps/api/directions/xml")) {
            return new Reply(200, "application/xml; charset=UTF-8",
                    Directions.xml(query.get("origin"), query.get("destination")).getBytes(StandardCharsets.UTF_8));
        }
        boolean underApi = !segments.isEmpty() && segments.get(0).equals("api");
        if (underApi) {
            segments.remove(0);
        }
        if (segments.isEmpty()) {
            return Reply.notFound();
        }
        String resource = segments.get(0);

        if (resource.equals("uploads")) {
            byte[] image = underApi ? null : images.get(String.join("/", segments));
            return image == null || !method.equals("GET") ? Reply.notFound() : new Reply(200, "image/jpeg", image);
        }
        if (resource.equals("fileupload") && segments.size() == 1 && method.equals("POST")) {
            return upload(query.get("userid"), contentType, body);
        }

        Integer id = null;
        if (segments.size() == 2) {
            try {
                id = Integer.valueOf(segments.get(1));
            } catch (NumberFormatException e) {
                return Reply.notFound();
            }
        } else if (segments.size() > 2) {
            return Reply.notFound();
        }

        switch (method) {
            case "GET":
                return id == null ? getList(resource, query) : getOne(resource, id);
            case "POST":
                if (id != null) return Reply.json(405, "{\"message\":\"POST goes to the collection\"}");
                return create(resource, parseObject(body));
            case "PUT":
                if (id == null) return Reply.json(405, "{\"message\":\"PUT needs an id\"}");
                return update(resource, id, parseObject(body));
            default:
                return Reply.json(405, "{\"message\":\"Method not allowed\"}");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.put(name.toLowerCase(Locale.ROOT), value);
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private JsonObject parseObject(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new IllegalArgumentException("A JSON object is expected");
        return e.getAsJsonObject();
    }

    // ---------------------------------------------------------------- store

    private TreeMap<Integer, JsonObject> items(String resource) {
        return store.computeIfAbsent(resource, k -> new TreeMap<>());
    }

    /** The member of o named name, without regard to case, or null. */
    private static JsonElement field(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    private static int intField(JsonObject o, String name) {
        JsonElement e = field(o, name);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return new BigDecimal(e.getAsString().trim()).intValue();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** Sets the member, replacing one of the same name in another case. */
    private static void put(JsonObject o, String name, JsonElement value) {
        for (String key : new ArrayList<>(o.keySet())) {
            if (key.equalsIgnoreCase(name) && !key.equals(name)) o.remove(key);
        }
        o.add(name, value);
    }

    private static boolean matches(JsonElement e, String wanted) {
        if (e == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        String have = p.getAsString();
        if (have.equalsIgnoreCase(wanted.trim())) return true;
        try {
            return new BigDecimal(have.trim()).compareTo(new BigDecimal(wanted.trim())) == 0;
        } catch (NumberFormatException x) {
            return false;
        }
    }

    /** Stores a copy under a positive id the item brings when that id is free, else under the next one. */
    private JsonObject insert(String resource, JsonObject item) {
        TreeMap<Integer, JsonObject> items = items(resource);
        int id = intField(item, "id");
        if (id <= 0 || items.containsKey(id)) {
            id = items.isEmpty() ? 1 : items.lastKey() + 1;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("id")) stored.add(e.getKey(), e.getValue().deepCopy());
        }
        items.put(id, stored);
        return stored;
    }

    private Reply getOne(String resource, int id) {
        JsonObject item = items(resource).get(id);
        return item == null ? Reply.notFound() : Reply.json(200, gson.toJson(view(resource, item)));
    }

    private Reply getList(String resource, Map<String, String> query) {
        Map<String, String> filters = new HashMap<>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!e.getValue().isEmpty()) filters.put(e.getKey(), e.getValue());
        }
        JsonArray found = new JsonArray();
        for (JsonObject item : items(resource).values()) {
            JsonObject shown = view(resource, item);
            boolean all = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                if (!matches(field(shown, f.getKey()), f.getValue())) {
                    all = false;
                    break;
                }
            }
            if (all) found.add(shown);
        }
        if (!filters.isEmpty() && SINGLE_BY_QUERY.contains(resource)) {
            // the latest one given for that filter
            return found.isEmpty() ? Reply.notFound() : Reply.json(200, gson.toJson(found.get(found.size() - 1)));
        }
        return Reply.json(200, gson.toJson(found));
    }

    private Reply create(String resource, JsonObject body) {
        switch (resource) {
            case "users":
                return registerUser(body);
            case "riderequests":
                return Reply.json(201, gson.toJson(view(resource, createRideRequest(body))));
            default:
                return Reply.json(201, gson.toJson(view(resource, insert(resource, body))));
        }
    }

    private Reply update(String resource, int id, JsonObject body) {
        JsonObject item = null;
        if (resource.equals("currentlocations")) {
            // keyed by the user whose location it is
            for (JsonObject candidate : items(resource).values()) {
                if (intField(candidate, "userId") == id) item = candidate;
            }
        } else {
            item = items(resource).get(id);
        }
        if (item == null) return Reply.notFound();
        int ownId = intField(item, "id");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            put(item, e.getKey(), e.getValue().deepCopy());
        }
        put(item, "id", new JsonPrimitive(ownId));
        if (resource.equals("currentlocations")) put(item, "userId", new JsonPrimitive(id));
        return Reply.noContent();
    }

    /** A phone number already known gets its stored user back; a new one is stored. */
    private Reply registerUser(JsonObject body) {
        JsonObject known = findUserByPhone(field(body, "phoneNo"));
        return known != null ? Reply.json(200, gson.toJson(known)) : Reply.json(201, gson.toJson(insert("users", body)));
    }

    private JsonObject findUserByPhone(JsonElement phone) {
        if (phone == null || !phone.isJsonPrimitive() || phone.getAsString().trim().isEmpty()) return null;
        for (JsonObject user : items("users").values()) {
            JsonElement p = field(user, "phoneNo");
            if (p != null && p.isJsonPrimitive() && p.getAsString().trim().equals(phone.getAsString().trim())) {
                return user;
            }
        }
        return null;
    }

    /**
     * A ride request as the operator gives it: "driverId", "status" (0 = new, when missing), the
     * ride either by "rideId" of a stored ride or by the ride's own fields (stored as a new ride,
     * "rideStatus" becoming its "status"), and the passenger as "user" (stored in users when it
     * has no id).
     */
    private JsonObject createRideRequest(JsonObject body) {
        JsonObject request = new JsonObject();
        request.add("driverId", new JsonPrimitive(intField(body, "driverId")));
        JsonElement status = field(body, "status");
        request.add("status", status != null ? status.deepCopy() : new JsonPrimitive(0));

        JsonObject user = null;
        JsonElement u = field(body, "user");
        if (u != null && u.isJsonObject()) {
            user = u.getAsJsonObject();
            int userId = intField(user, "id");
            if (userId <= 0 || !items("users").containsKey(userId)) {
                JsonObject known = findUserByPhone(field(user, "phoneNo"));
                user = known != null ? known : insert("users", user);
            } else {
                user = items("users").get(userId);
            }
            request.add("userId", new JsonPrimitive(intField(user, "id")));
        }

        int rideId = intField(body, "rideId");
        if (rideId <= 0 || !items("rides").containsKey(rideId)) {
            JsonObject ride = new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!REQUEST_KEYS.contains(e.getKey().toLowerCase(Locale.ROOT))) ride.add(e.getKey(), e.getValue().deepCopy());
            }
            ride.add("id", new JsonPrimitive(rideId));
            JsonElement rideStatus = field(body, "rideStatus");
            ride.add("status", rideStatus != null ? rideStatus.deepCopy() : new JsonPrimitive(0));
            if (field(ride, "passengerId") == null && user != null) {
                ride.add("passengerId", new JsonPrimitive(intField(user, "id")));
            }
            rideId = intField(insert("rides", ride), "id");
        }
        request.add("rideId", new JsonPrimitive(rideId));
        return insert("riderequests", request);
    }

    /**
     * What the client sees of a stored item: a ride request is shown with its ride's current
     * fields ("rideStatus" being the ride's status, "rideRequestStatus" the request's) and its
     * passenger as "user".
     */
    private JsonObject view(String resource, JsonObject item) {
        if (!resource.equals("riderequests")) return item.deepCopy();
        JsonObject shown = new JsonObject();
        JsonObject ride = items("rides").get(intField(item, "rideId"));
        if (ride != null) {
            for (Map.Entry<String, JsonElement> e : ride.entrySet()) {
                String key = e.getKey().toLowerCase(Locale.ROOT);
                if (!key.equals("id") && !key.equals("status")) shown.add(e.getKey(), e.getValue().deepCopy());
            }
            shown.add("rideStatus", new JsonPrimitive(intField(ride, "status")));
        }
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            put(shown, e.getKey(), e.getValue().deepCopy());
        }
        shown.add("rideRequestStatus", new JsonPrimitive(intField(item, "status")));
        JsonObject user = items("users").get(intField(item, "userId"));
        if (user != null) shown.add("user", user.deepCopy());
        return shown;
    }

    // ---------------------------------------------------------------- images

    /**
     * Stores the uploaded JPEG (the raw body, or the first part of a multipart body) as the user's
     * picture. The answer is the user's image record; its imageUrl ("/Uploads/{userId}/{file}") is
     * served below the host.
     */
    private Reply upload(String userIdText, String contentType, byte[] body) {
        int userId;
        try {
            userId = Integer.parseInt(userIdText == null ? "" : userIdText.trim());
        } catch (NumberFormatException e) {
            return Reply.json(400, "{\"message\":\"userid is required\"}");
        }
        byte[] image = contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")
                ? firstPart(contentType, body) : body;
        if (image == null || image.length == 0) {
            return Reply.json(400, "{\"message\":\"No file uploaded\"}");
        }
        JsonObject record = null;
        for (JsonObject candidate : items("userimages").values()) {
            if (intField(candidate, "userId") == userId) record = candidate;
        }
        if (record == null) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("userId", userId);
            record = insert("userimages", fresh);
        }
        String directory = "Uploads/" + userId;
        String fileName = "profile_" + (images.size() + 1) + ".jpg";
        images.put((directory + "/" + fileName).toLowerCase(Locale.ROOT), image);
        record.addProperty("userDirectory", directory);
        record.addProperty("filePath", directory + "/" + fileName);
        record.addProperty("fileName", fileName);
        record.addProperty("fileLength", image.length);
        record.addProperty("urlPrefix", "/" + directory + "/");
        record.addProperty("imageUrl", "/" + directory + "/" + fileName);
        return Reply.json(201, gson.toJson(record));
    }

    private static byte[] firstPart(String contentType, byte[] body) {
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        if (start < 0) return null;
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0) return null;
        int dataStart = headersEnd + 4;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
        return end < 0 ? null : Arrays.copyOfRange(body, dataStart, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- SMS gateway

    private Reply sendSms(Map<String, String> query) {
        String destination = query.get("destination");
        String message = query.get("message");
        if (destination == null || destination.trim().isEmpty() || message == null || message.isEmpty()) {
            return Reply.text(400, "ERROR destination and message are required");
        }
        sms.computeIfAbsent(destination.trim(), k -> new ArrayList<>()).add(message);
        return Reply.text(200, "SENT " + (++smsCount));
    }
}
