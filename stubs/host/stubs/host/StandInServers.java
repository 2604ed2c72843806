/*
 * Stand-in servers for the outside hosts the app reaches over HTTP (not part of the app; started by
 * the start command and the tests, on 127.0.0.1 only). One loopback HttpServer, three hosts:
 *  - /backend/ : a small working replacement for the app's own backend (the paths of
 *    api.ApiInterface): app version from its configured release, snsLogin issuing tokens for sign-in
 *    tokens the account stand-in (AccountStandIn) issued, one stable session per external id it
 *    serves, notices per country/language paged by size/page, FAQs filtered by their arguments
 *    (a page of them with the count of all that match).
 *  - /parsec/  : a plain stand-in for the Parsec web API (it commands other machines, so it is not
 *    rebuilt): GET hosts/ answers the hosts of the bearer session from the shared host list.
 *  - /loggly/  : the log sink for LogApi.sendTag; it keeps what it is sent.
 * start() points the app's URL settings (system properties pgl.backend.url, parsec.api.url,
 * loggly.url) at them. Data: stubs/backend/{notices,faqs}.tsv (directory: property
 * pgl.backend.data) and the host list stubs/pc/hosts.tsv (property pgl.pc.hosts), shared with the
 * native PC stand-in: getSessionId gives an external id the session of the rows whose user e-mail,
 * hashed twice as the app hashes it, is that id; GET hosts/ lists the rows of the bearer session.
 * Its state is per class loader: a test that sets it or signs in through AccountStandIn calls start()
 * inside Robolectric's sandbox (e.g. in @BeforeClass, which runs before the application is created).
 */
package stubs.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServers {
    private static final Gson GSON = new Gson();
    private static final int FAQ_PAGE = 20;
    private static HttpServer server;

    /** Release that getAppVersion answers for ANDROID; tests may change it (empty: 503, the failure path). */
    public static String releaseVersion = System.getProperty("pgl.release.version", "1.0.0");
    public static String releasePriority = System.getProperty("pgl.release.priority", "NORMAL");
    public static String releaseStoreUrl = System.getProperty("pgl.release.url", "");
    /** Sign-in tokens issued by the account stand-in: token -> account e-mail. */
    public static final Map<String, String> signInTokens = new ConcurrentHashMap<>();
    /** Access tokens this backend issued through snsLogin: token -> account e-mail. */
    public static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** Notice rows: country, lang, id, date (yyyy-MM-dd HH:mm:ss), title, body. */
    public static final List<String[]> notices = new CopyOnWriteArrayList<>();
    /** FAQ rows, oldest first: title, content. */
    public static final List<String[]> faqs = new CopyOnWriteArrayList<>();
    /** What the log sink received: token, tag, body. */
    public static final List<String[]> logs = new CopyOnWriteArrayList<>();

    private StandInServers() {
    }

    /** Starts the servers once and sets the URL settings; returns the base URL (no path). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            String dir = System.getProperty("pgl.backend.data", "stubs/backend");
            notices.addAll(readTsv(Paths.get(dir, "notices.tsv").toString()));
            faqs.addAll(readTsv(Paths.get(dir, "faqs.tsv").toString()));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/backend/", StandInServers::backend);
            server.createContext("/parsec/", StandInServers::parsec);
            server.createContext("/loggly/", StandInServers::logSink);
            server.start();
            System.setProperty("pgl.backend.url", baseUrl() + "/backend/");
            System.setProperty("parsec.api.url", baseUrl() + "/parsec/");
            System.setProperty("loggly.url", baseUrl() + "/loggly/");
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- app backend ----

    private static void backend(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/backend/".length());
        Map<String, String> q = query(ex);
        String method = ex.getRequestMethod();
        if (path.equals("app/version") && method.equals("GET")) {
            if (!"ANDROID".equals(q.get("platform"))) {
                send(ex, 404, error("unknown platform"));
                return;
            }
            if (releaseVersion == null || releaseVersion.isEmpty()) {
                send(ex, 503, error("no release configured"));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("version", releaseVersion);
            out.put("priority", releasePriority);
            out.put("store_url", releaseStoreUrl);
            send(ex, 200, out);
        } else if (path.equals("auth/sns-login") && method.equals("POST")) {
            JsonObject body = body(ex);
            String snsToken = string(body, "sns_token");
            if (body == null || !"samsung".equals(string(body, "sns_type")) || snsToken == null) {
                send(ex, 400, error("bad request"));
                return;
            }
            String email = signInTokens.get(snsToken);
            if (email == null) {
                send(ex, 401, error("sign-in token not valid"));
                return;
            }
            String access = UUID.randomUUID().toString();
            accessTokens.put(access, email);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", access);
            out.put("refresh_token", UUID.randomUUID().toString());
            out.put("avatar_url", "");
            send(ex, 200, out);
        } else if (path.equals("sessions") && method.equals("POST")) {
            String externalId = string(body(ex), "external_id");
            if (externalId == null) {
                send(ex, 400, error("bad request"));
                return;
            }
            String session = sessionOf(externalId);
            if (session == null) {
                send(ex, 401, error("external id not served"));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("session_id", session);
            out.put("client_peer_id", UUID.nameUUIDFromBytes(("client:" + externalId).getBytes(StandardCharsets.UTF_8)).toString());
            send(ex, 200, out);
        } else if (path.equals("notices") && method.equals("GET")) {
            int size = number(q.get("size"), 0);
            int page = number(q.get("page"), 0);
            if (size <= 0 || page <= 0) {
                send(ex, 400, error("bad size or page"));
                return;
            }
            List<String[]> found = new ArrayList<>();
            for (String[] n : notices) {
                if (n[0].equals(q.get("country")) && n[1].equals(q.get("lang"))) {
                    found.add(n);
                }
            }
            found.sort((a, b) -> b[3].compareTo(a[3]));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] n : slice(found, (page - 1) * size, size)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", n[2]);
                item.put("title", n[4]);
                item.put("body", n[5]);
                item.put("date", n[3]);
                list.add(item);
            }
            send(ex, 200, Collections.singletonMap("notifs", list));
        } else if (path.equals("faqs") && method.equals("GET")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                auth = auth.substring(7);
            }
            if (auth == null || !accessTokens.containsKey(auth)) {
                send(ex, 401, error("access token not valid"));
                return;
            }
            int offset = number(q.get("offset"), -1);
            int page = number(q.get("page"), 0);
            if (offset < 0 || page <= 0) {
                send(ex, 400, error("bad offset or page"));
                return;
            }
            String needle = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            List<String[]> found = new ArrayList<>();
            for (String[] f : faqs) {
                if ((f[0] + "\n" + f[1]).toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(f);
                }
            }
            if ("desc".equals(q.get("order"))) {
                Collections.reverse(found);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] f : slice(found, offset + (page - 1) * FAQ_PAGE, FAQ_PAGE)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", f[0]);
                item.put("content", f[1]);
                list.add(item);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("total_count", found.size());
            out.put("faqs", list);
            send(ex, 200, out);
        } else {
            send(ex, 404, error("not found"));
        }
    }

    /** The session the host list gives the user whose external id (hash of the hash of the e-mail) this is, or null. */
    private static String sessionOf(String externalId) throws IOException {
        List<String[]> rows = hosts();
        int user = column(rows, "user"), session = column(rows, "session");
        for (String[] h : rows.subList(1, rows.size())) {
            if (sha256(sha256(h[user])).equals(externalId)) {
                return h[session];
            }
        }
        return null;
    }

    // ---- Parsec web API ----

    private static void parsec(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("GET") || !(path.equals("/parsec/hosts/") || path.equals("/parsec/hosts"))) {
            send(ex, 404, error("not found"));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String session = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        List<String[]> rows = hosts();
        int id = column(rows, "id"), peer = column(rows, "peer_id"), name = column(rows, "name"),
                status = column(rows, "status"), sessions = column(rows, "session");
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 1; i < rows.size(); i++) {
            String[] h = rows.get(i);
            if (h[sessions].equals(session)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", number(h[id], i));
                item.put("name", h[name]);
                item.put("status", h[status]);
                item.put("peer_id", h[peer]);
                data.add(item);
            }
        }
        if (data.isEmpty()) {
            send(ex, 401, error("unknown session"));
            return;
        }
        send(ex, 200, Collections.singletonMap("data", data));
    }

    /** The host list: its header's column names first, then one row per host. */
    private static List<String[]> hosts() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("pgl.pc.hosts", "stubs/pc/hosts.tsv")))) {
            if (line.startsWith("#") && rows.isEmpty()) {
                rows.add(line.substring(1).trim().split("\t"));
            } else if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static int column(List<String[]> rows, String name) {
        for (int i = 0; i < rows.get(0).length; i++) {
            if (rows.get(0)[i].trim().equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalStateException("host list has no column " + name);
    }

    // ---- log sink ----

    private static void logSink(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        // "", "loggly", "inputs", token, "tag", tag
        if (!ex.getRequestMethod().equals("POST") || p.length != 6 || !p[2].equals("inputs") || !p[4].equals("tag")) {
            send(ex, 404, error("not found"));
            return;
        }
        logs.add(new String[]{p[3], p[5], read(ex)});
        send(ex, 200, Collections.singletonMap("response", "ok"));
    }

    // ---- helpers ----

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try {
            return GSON.fromJson(read(ex), JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String string(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> slice(List<T> list, int from, int count) {
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + count));
    }

    private static Map<String, String> error(String message) {
        return Collections.singletonMap("error", message);
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        byte[] out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static List<String[]> readTsv(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
