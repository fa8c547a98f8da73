// Stand-in for the app's REST backend, which can't be had here: a small HTTP server on loopback
// that keeps its state in memory, seeded from the JSON files in seed/. It checks credentials and
// the session-id header, and each area's calls live in an Api class registered below.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** An area's calls. */
    public interface Api {
        void register(BackendServer server);
    }

    public interface Handler {
        /** Returns the JSON to answer with 200, a {@link Reply}, or null to leave the call to a later route. */
        Object handle(Call call) throws Exception;
    }

    public static final class Reply {
        final int status;
        final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    public static final class Session {
        public final String id = UUID.randomUUID().toString();
        public final JsonObject account;
        /** Per-session state an area keeps (carts, counts...). */
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        Session(JsonObject account) {
            this.account = account;
        }
    }

    public static final class Call {
        public String method;
        /** The values of the {name} segments of the route, in order. */
        public List<String> params = new ArrayList<>();
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public JsonElement body = JsonNull.INSTANCE;
        public Session session;

        public JsonObject bodyObject() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean needsSession;
        /** Written with a trailing slash: matches only paths that have one (and is tried first). */
        final boolean slash;
        final Handler handler;

        Route(String method, String pattern, boolean needsSession, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.needsSession = needsSession;
            this.slash = pattern.endsWith("/");
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Every call received, as "METHOD path", for a reader of the log. */
    public final List<String> log = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        for (Api api : new Api[] {new AccountApi(), new FeedApi(), new ShoppingApi(), new EnrollmentApi(),
                new DashboardApi(), new ProspectorApi(), new OldEnrollApi(), new ReportsApi(), new OldShopApi(),
                new OldProfileApi(), new EventsApi()}) {
            api.register(this);
        }
    }

    /** Starts a server on the loopback port given (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's custom-mode setting takes (it adds "/api/" itself). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds a call; {name} segments match any value, literal ones any case. A pattern ending in "/"
     * matches only paths ending in "/", before the routes without one.
     */
    public void route(String method, String pattern, boolean needsSession, Handler handler) {
        Route route = new Route(method, pattern, needsSession, handler);
        routes.add(route.slash ? 0 : routes.size(), route);
    }

    /** Loads seed/NAME.json. */
    public static JsonElement seed(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed/" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        body.addProperty("Error", message);
        return new Reply(status, body);
    }

    /** Whether the value is there, not null and not empty. */
    public static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty();
    }

    /** The value as a string; "" when it is missing or null. */
    public static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Copies those of the fields that FROM has. */
    public static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f));
            }
        }
    }

    private static String[] split(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (p.regionMatches(true, 0, "api/", 0, 4) || p.equalsIgnoreCase("api")) {
            p = p.length() > 4 ? p.substring(4) : "";
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        String[] path = split(ex.getRequestURI().getRawPath());
        boolean slash = ex.getRequestURI().getRawPath().endsWith("/");
        synchronized (log) {
            log.add(call.method + " /" + String.join("/", path));
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                call.query.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String text = body.toString(StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            call.body = JsonParser.parseString(text);
        }
        for (Route route : routes) {
            if (!route.method.equalsIgnoreCase(call.method) || (route.slash && !slash)
                    || !matches(route.segments, path, call.params)) {
                continue;
            }
            call.session = sessions.get(String.valueOf(call.headers.get("session-id")));
            if (route.needsSession && call.session == null) {
                return error(401, "Your session has expired. Please log in again.");
            }
            Object result = route.handler.handle(call);
            if (result == null) {
                continue;
            }
            return result instanceof Reply ? (Reply) result : new Reply(200, (JsonElement) result);
        }
        return error(404, "No such call: " + call.method + " /" + String.join("/", path));
    }

    private static boolean matches(String[] pattern, String[] path, List<String> params) {
        params.clear();
        if (pattern.length != path.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                params.add(path[i]);
            } else if (!pattern[i].equalsIgnoreCase(path[i])) {
                return false;
            }
        }
        return true;
    }

    /** Opens a session for an account of seed/accounts.json, as a login does. */
    public Session openSession(JsonObject account) {
        Session session = new Session(account);
        sessions.put(session.id, session);
        return session;
    }

    /** The seed account with this login, or null. */
    public static JsonObject account(String login) {
        for (JsonElement a : seed("accounts").getAsJsonArray()) {
            if (a.getAsJsonObject().get("login").getAsString().equalsIgnoreCase(login)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a seed account has this e-mail address. */
    public static boolean emailInUse(String email) {
        for (JsonElement a : seed("accounts").getAsJsonArray()) {
            if (a.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.url());
    }
}
