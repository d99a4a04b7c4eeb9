/*
 * A stand-in for the app's REST backend (/api/v1) and its time service (/api/timezone/Asia/Kolkata),
 * for tests and the start command. It runs in-process on 127.0.0.1; its state lives in memory
 * (Store.java), loaded from the seed file at start.
 *
 * System properties: cydano.baseUrl (the port is taken from it, default 8089), stub.seed (seed path,
 * default stubs/server/seed.json), stub.now (yyyy-MM-dd'T'HH:mm in Kolkata time, fixes the clock;
 * read on every request).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs an in-process HTTP server whose single handler answers every request with JSON. The Kolkata
 * time path gives stub.now or the machine clock, and paths under /api/v1/ are routed through the
 * shared Store while holding a lock on it, so those requests run one at a time. Any other path, or
 * a null reply from the Store, gives a 404 error object, and a RuntimeException gives a 500
 * carrying the exception text. The list helper keeps only rows that pass every search entry, sorts
 * only when some kept row has the sort field, and reports TOTAL as the count before skip and take
 * are applied.
 */
public final class StubServer {
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    static final DateTimeFormatter ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static boolean started;
    private static volatile Store store;

    private StubServer() {
    }

    /** Starts the server once, on the port of cydano.baseUrl; returns quietly if the port is taken. */
    public static synchronized void ensureStarted() {
        if (started) return;
        int port = 8089;
        String base = System.getProperty("cydano.baseUrl");
        if (base != null && !base.isBlank()) {
            int p = URI.create(base.trim()).getPort();
            if (p > 0) port = p;
        }
        Store loaded = new Store(System.getProperty("stub.seed", "stubs/server/seed.json"));
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not open port " + port, e);
        }
        store = loaded;
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** The newest code issued by /forgotPasswordResendActivation, or "" if none was issued. */
    public static String lastVerificationCode() {
        Store s = store;
        return s == null ? "" : s.lastCode;
    }

    /** The time service's current time: stub.now if set, else the machine clock, in Kolkata. */
    static LocalDateTime now() {
        String fixed = System.getProperty("stub.now");
        if (fixed != null && !fixed.isBlank()) return LocalDateTime.parse(fixed.trim());
        return LocalDateTime.now(ZONE);
    }

    static LocalDate today() {
        return now().toLocalDate();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/api/timezone/Asia/Kolkata")) {
                reply = new JsonObject();
                reply.addProperty("datetime", now().atZone(ZONE).format(ZONED));
                reply.addProperty("timezone", "Asia/Kolkata");
            } else if (path.startsWith("/api/v1/")) {
                synchronized (store) {
                    reply = store.route(path.substring("/api/v1/".length()), parse(body),
                            query(ex.getRequestURI().getRawQuery()));
                }
            } else {
                reply = null;
            }
            if (reply == null) {
                code = 404;
                reply = error("Not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = error("Server error: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return q;
    }

    // ---- replies ----

    static JsonObject success(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    // ---- small value helpers ----

    /** A member as text: "" when missing or null, numbers in their JSON spelling. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return text(e);
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A whole amount from a number or numeric text ("500", 500.0); null when not a whole number. */
    static Long whole(JsonElement e) {
        String t = text(e).trim();
        if (t.isEmpty()) return null;
        try {
            return new BigDecimal(t).longValueExact();
        } catch (ArithmeticException | NumberFormatException ex) {
            return null;
        }
    }

    static String day(LocalDate d) {
        return d + "T00:00:00.000Z";
    }

    static String stamp(LocalDateTime t) {
        return t.format(STAMP);
    }

    /** A calendar day from yyyy-M-d or d-M-yyyy text, ignoring any time part; null if unreadable. */
    static LocalDate parseDay(String v) {
        String d = v.trim();
        int cut = d.indexOf('T');
        if (cut < 0) cut = d.indexOf(' ');
        if (cut >= 0) d = d.substring(0, cut);
        String[] p = d.split("[-/]");
        if (p.length != 3) return null;
        try {
            int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2]);
            return p[0].length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- list endpoints: filters, sorting, paging ----

    /** Filters, sorts and pages rows as the list endpoints do; rows must already be in default order. */
    static JsonObject list(List<JsonObject> rows, JsonObject body, Map<String, String> q, Store st) {
        JsonObject filters = body.has("filters") && body.get("filters").isJsonObject()
                ? body.getAsJsonObject("filters") : new JsonObject();
        JsonArray search = filters.has("search") && filters.get("search").isJsonArray()
                ? filters.getAsJsonArray("search") : new JsonArray();
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean all = true;
            for (JsonElement f : search) {
                if (f.isJsonObject() && !matches(row, f.getAsJsonObject(), st)) {
                    all = false;
                    break;
                }
            }
            if (all) kept.add(row);
        }
        JsonElement sortEl = filters.get("sortFilter");
        if (sortEl != null && sortEl.isJsonObject()) {
            String field = str(sortEl.getAsJsonObject(), "FIELD_NAME");
            String order = str(sortEl.getAsJsonObject(), "SORT_ORDER").trim().toUpperCase();
            boolean known = !kept.isEmpty() && kept.stream().anyMatch(r -> resolve(r, field, st) != null);
            if (known) {
                Comparator<JsonObject> c = (a, b) -> compare(text(resolve(a, field, st)), text(resolve(b, field, st)));
                kept.sort(order.equals("DESC") || order.equals("DSC") ? c.reversed() : c);
            }
        }
        int skip = intParam(q.get("skip"), 0);
        int take = intParam(q.get("take"), Integer.MAX_VALUE);
        JsonArray page = new JsonArray();
        for (int i = skip; i < kept.size() && page.size() < take; i++) page.add(kept.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("TOTAL", kept.size());
        data.add("DATA", page);
        return success("Data fetched", data);
    }

    private static int intParam(String v, int dflt) {
        try {
            return v == null || v.isBlank() ? dflt : Math.max(0, Integer.parseInt(v.trim()));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** TABLE.COLUMN of a row; GAME_CATEGORY.* of a game row is its category's column. */
    private static JsonElement resolve(JsonObject row, String field, Store st) {
        int dot = field.lastIndexOf('.');
        String table = dot < 0 ? "" : field.substring(0, dot).trim();
        String col = field.substring(dot + 1).trim();
        if (table.equalsIgnoreCase("GAME_CATEGORY") && row.has("CATEGORY_ID")) {
            JsonObject cat = st.category(str(row, "CATEGORY_ID"));
            return cat == null ? null : cat.get(col);
        }
        return row.get(col);
    }

    private static boolean isDateField(String field) {
        String col = field.substring(field.lastIndexOf('.') + 1).trim();
        return col.equals("DATE") || col.equals("GAME_DATE") || col.equals("CREATED_AT");
    }

    private static boolean matches(JsonObject row, JsonObject f, Store st) {
        String field = str(f, "FIELD_NAME"), want = str(f, "FIELD_VALUE").trim(), opt = str(f, "OPT").trim();
        if (want.isEmpty() || opt.isEmpty()) return true;
        String have = text(resolve(row, field, st)).trim();
        boolean date = isDateField(field);
        switch (opt.toUpperCase()) {
            case "=":
                if (date) {
                    LocalDate a = parseDay(have);
                    return a != null && a.equals(parseDay(want));
                }
                return have.equalsIgnoreCase(want);
            case "LIKE":
                return have.toLowerCase().contains(want.replace("%", "").toLowerCase());
            case ">=":
            case "<=":
                int c;
                if (date) {
                    LocalDate a = parseDay(have), b = parseDay(want);
                    if (a == null || b == null) return false;
                    c = a.compareTo(b);
                } else {
                    c = compare(have, want);
                }
                return opt.equals(">=") ? c >= 0 : c <= 0;
            default:
                return true;
        }
    }

    /** Numbers numerically, anything else as case-insensitive text. */
    static int compare(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    static JsonPrimitive num(long n) {
        return new JsonPrimitive(n);
    }
}
