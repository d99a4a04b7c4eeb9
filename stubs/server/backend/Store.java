/*
 * In-memory state of the stand-in backend (see StubServer): accounts, money, games and plays,
 * loaded from the seed file at start, and the /api/v1 endpoints that read and change them.
 * Callers hold the Store's lock around route().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.StubServer.day;
import static backend.StubServer.error;
import static backend.StubServer.num;
import static backend.StubServer.stamp;
import static backend.StubServer.str;
import static backend.StubServer.success;
import static backend.StubServer.whole;

final class Store {
    static final String ADMIN_EMAIL = "admin@mail.example";
    static final String[] USER_FIELDS = {"ID", "FIRST_NAME", "LAST_NAME", "EMAIL", "MOBILE", "STATUS",
            "UPI_DETAILS", "DEFAULT_PAYMENT", "PHONEPE_DETAILS", "AMAZON_PAY", "AIRTEL_MONEY_DETAILS",
            "PAYTM_DETAILS", "BANK_DETAILS", "BANK_ACCOUNT_NO", "BANK_IFSC", "BANK_NAME",
            "BANK_ACCOUNT_HOLDER_NAME", "BANK_BRANCH"};
    static final String[] EDITABLE = {"FIRST_NAME", "LAST_NAME", "MOBILE", "DEFAULT_PAYMENT", "BANK_DETAILS",
            "UPI_DETAILS", "AMAZON_PAY", "PAYTM_DETAILS", "PHONEPE_DETAILS", "AIRTEL_MONEY_DETAILS",
            "BANK_ACCOUNT_HOLDER_NAME", "BANK_NAME", "BANK_BRANCH", "BANK_ACCOUNT_NO", "BANK_IFSC"};
    static final String[] ADMIN_FIELDS = {"MOBILE", "WHATSAPP_NUMBER", "EMAIL", "UPI_DETAILS", "BANK_ACCOUNT_NO",
            "MIN_WITHDRAWAL", "MIN_DEPOSIT", "WITHDRAWAL_TIME", "ADMIN_DESCRIPTION"};
    static final String[] GAME_FIELDS = {"GAME_CATEGORY_NAME", "GAME_TYPE_NAME", "GAME_MASTER_SCHEDULE_NAME",
            "GAME_NUMBER", "GAME_NUMBER_1", "GAME_NUMBER_2", "GAME_NUMBER_3"};
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> plays = new ArrayList<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> types = new ArrayList<>();
    final List<JsonObject> rules = new ArrayList<>();
    final List<JsonObject> games = new ArrayList<>();
    /** Schedule templates by id; each carries CATEGORY_ID and its default times. */
    final Map<String, JsonObject> templates = new LinkedHashMap<>();
    /** Every game day's schedule by its ID, and the game it belongs to. */
    final Map<String, JsonObject> schedules = new HashMap<>();
    final Map<String, JsonObject> scheduleGame = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    volatile String lastCode = "";
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;
    private final LocalDateTime start = StubServer.now();

    Store(String seedPath) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read stub seed " + Path.of(seedPath).toAbsolutePath(), e);
        }
        load(seed);
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    JsonObject category(String id) {
        return find(categories, "ID", id);
    }

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject r : rows) if (str(r, key).equals(value)) return r;
        return null;
    }

    // ---- seed ----

    private void load(JsonObject seed) {
        LocalDate today = start.toLocalDate();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            for (String f : USER_FIELDS) if (!u.has(f)) u.addProperty(f, "");
            u.addProperty("ACCESS_TOKEN", "");
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("types")) types.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray tpl = c.remove("SCHEDULES").getAsJsonArray();
            c.addProperty("CREATED_AT", day(today.plusDays(c.remove("DAY").getAsInt())));
            for (JsonElement t : tpl) {
                JsonObject o = t.getAsJsonObject();
                o.addProperty("CATEGORY_ID", str(c, "ID"));
                templates.put(str(o, "ID"), o);
            }
            categories.add(c);
        }
        categories.sort(Comparator.comparingInt(c -> c.get("OB").getAsInt()));
        for (JsonElement e : seed.getAsJsonArray("rules")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("CREATED_AT", day(today.plusDays(r.remove("DAY").getAsInt())));
            r.addProperty("CATEGORY_NAME", str(category(str(r, "CATEGORY_ID")), "NAME"));
            r.addProperty("TYPE_NAME", str(find(types, "ID", str(r, "TYPE_ID")), "NAME"));
            rules.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            int offset = g.get("DAY").getAsInt();
            JsonArray results = g.has("RESULTS") ? g.getAsJsonArray("RESULTS") : new JsonArray();
            JsonObject game = addGame(category(str(g, "CATEGORY_ID")), today.plusDays(offset), offset == 0);
            JsonArray sch = game.getAsJsonArray("SCHEDULE_DETAILS");
            for (int i = 0; i < results.size() && i < sch.size(); i++) publish(sch.get(i).getAsJsonObject(), results.get(i).getAsString());
        }
        List<JsonObject> seeded = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            seeded.add(transaction(find(users, "ID", str(t, "USER_ID")), str(t, "TYPE"), whole(t.get("AMOUNT")),
                    str(t, "STATUS"), str(t, "DESCRIPTION"), seedTime(t)));
        }
        for (JsonElement e : seed.getAsJsonArray("plays")) {
            JsonObject p = e.getAsJsonObject();
            LocalDateTime at = seedTime(p);
            JsonObject tpl = templates.get(str(p, "TEMPLATE_ID"));
            JsonObject game = null;
            for (JsonObject g : games) {
                if (str(g, "CATEGORY_ID").equals(str(tpl, "CATEGORY_ID")) && str(g, "GAME_DATE").equals(day(at.toLocalDate()))) game = g;
            }
            JsonObject sch = null;
            for (JsonElement s : game.getAsJsonArray("SCHEDULE_DETAILS")) {
                if (str(s.getAsJsonObject(), "GAME_MASTER_SCHEDULE_ID").equals(str(tpl, "ID"))) sch = s.getAsJsonObject();
            }
            JsonObject user = find(users, "ID", str(p, "USER_ID"));
            JsonObject type = find(types, "ID", str(p, "TYPE_ID"));
            JsonObject play = play(user, game, sch, type, p, whole(p.get("AMOUNT")), at);
            play.addProperty("WIN", str(p, "WIN").isEmpty() ? "0" : str(p, "WIN"));
            play.add("WIN_AMOUNT", num(p.has("WIN_AMOUNT") ? whole(p.get("WIN_AMOUNT")) : 0));
            plays.add(play);
            seeded.add(gameTransaction(user, play, at));
        }
        seeded.sort(Comparator.comparing(t -> str(t, "CREATED_AT")));
        transactions.addAll(seeded);
    }

    /** DAY (offset from today) plus TIME: "HH:mm", or a number of minutes from the start time. */
    private LocalDateTime seedTime(JsonObject o) {
        LocalDate d = start.toLocalDate().plusDays(o.get("DAY").getAsInt());
        JsonElement t = o.get("TIME");
        if (t.getAsJsonPrimitive().isNumber()) return d.atTime(LocalTime.parse(offsetTime(t.getAsInt())));
        return d.atTime(LocalTime.parse(t.getAsString()));
    }

    /** The start time moved by some minutes, kept within today, as HH:mm. */
    private String offsetTime(int minutes) {
        LocalDateTime t = start.plusMinutes(minutes);
        if (t.toLocalDate().isBefore(start.toLocalDate())) return "00:00";
        if (t.toLocalDate().isAfter(start.toLocalDate())) return "23:59";
        return t.toLocalTime().format(HM);
    }

    /** A game for one category and day, with a schedule per template; seeded today uses the start-relative times. */
    private JsonObject addGame(JsonObject cat, LocalDate date, boolean relative) {
        JsonObject g = new JsonObject();
        g.addProperty("ID", newId("game-"));
        g.addProperty("CATEGORY_ID", str(cat, "ID"));
        g.addProperty("CATEGORY_NAME", str(cat, "NAME"));
        g.addProperty("NAME", str(cat, "NAME"));
        g.addProperty("GAME_DATE", day(date));
        g.addProperty("STATUS", "ACTIVE");
        g.add("OB", cat.get("OB"));
        JsonArray list = new JsonArray();
        for (JsonObject t : templates.values()) {
            if (!str(t, "CATEGORY_ID").equals(str(cat, "ID"))) continue;
            JsonArray times = t.getAsJsonArray(relative ? "TODAY" : "TIME");
            JsonObject s = new JsonObject();
            s.addProperty("ID", newId("sch-"));
            s.addProperty("GAME_MASTER_SCHEDULE_ID", str(t, "ID"));
            s.addProperty("NAME", str(t, "NAME"));
            String[] hm = new String[3];
            for (int i = 0; i < 3; i++) hm[i] = relative ? offsetTime(times.get(i).getAsInt()) : times.get(i).getAsString();
            s.addProperty("START_TIME", hm[0]);
            s.addProperty("END_TIME", hm[1]);
            s.addProperty("RESULT_TIME", hm[2]);
            s.addProperty("RESULT_PUBLISH_TIME", hm[2]);
            s.addProperty("STATUS", "ACTIVE");
            s.addProperty("CREATED_AT", day(date));
            s.addProperty("RESULT_PUBLISH", "0");
            for (String k : new String[]{"GAME_WIN_NUMBER", "GAME_WIN_NUMBER_1", "GAME_WIN_NUMBER_2", "GAME_WIN_NUMBER_3"}) s.addProperty(k, "null");
            list.add(s);
            schedules.put(str(s, "ID"), s);
            scheduleGame.put(str(s, "ID"), g);
        }
        g.add("SCHEDULE_DETAILS", list);
        games.add(g);
        return g;
    }

    /** Publishes a patti result: its three digits, and the single as their sum's last digit. */
    private static void publish(JsonObject s, String patti) {
        int sum = 0;
        for (int i = 0; i < 3; i++) {
            s.addProperty("GAME_WIN_NUMBER_" + (i + 1), String.valueOf(patti.charAt(i)));
            sum += patti.charAt(i) - '0';
        }
        s.addProperty("GAME_WIN_NUMBER", String.valueOf(sum % 10));
        s.addProperty("RESULT_PUBLISH", "1");
    }

    /** Today's games exist for every category (made from the templates' usual times if missing). */
    private void ensureToday() {
        String today = day(StubServer.today());
        for (JsonObject c : categories) {
            boolean found = false;
            for (JsonObject g : games) found |= str(g, "CATEGORY_ID").equals(str(c, "ID")) && str(g, "GAME_DATE").equals(today);
            if (!found) addGame(c, StubServer.today(), false);
        }
    }

    // ---- rows ----

    private JsonObject transaction(JsonObject user, String type, long amount, String status, String description, LocalDateTime at) {
        JsonObject t = new JsonObject();
        t.addProperty("ID", newId("txn-"));
        t.addProperty("USER_ID", str(user, "ID"));
        t.addProperty("TYPE", type);
        t.add("AMOUNT", num(amount));
        t.addProperty("STATUS", status);
        t.addProperty("DATE", day(at.toLocalDate()));
        t.addProperty("CREATED_AT", stamp(at));
        t.addProperty("DESCRIPTION", description);
        for (String f : GAME_FIELDS) t.addProperty(f, "");
        t.addProperty("USER_MOBILE", str(user, "MOBILE"));
        return t;
    }

    private JsonObject gameTransaction(JsonObject user, JsonObject play, LocalDateTime at) {
        long amount = play.get("AMOUNT").getAsLong();
        JsonObject t = transaction(user, "PLAY_GAME", -amount, "ACTIVE", "Bid on " + str(play, "GAME_CATEGORY_NAME")
                + " " + str(play, "GAME_MASTER_SCHEDULE_NAME") + " (" + str(play, "GAME_TYPE_NAME") + ")", at);
        for (String f : GAME_FIELDS) t.add(f, play.get(f));
        return t;
    }

    private JsonObject play(JsonObject user, JsonObject game, JsonObject sch, JsonObject type, JsonObject bid, long amount, LocalDateTime at) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", newId("play-"));
        p.addProperty("USER_ID", str(user, "ID"));
        p.addProperty("DATE", str(game, "GAME_DATE"));
        p.addProperty("CREATED_AT", stamp(at));
        p.addProperty("GAME_CATEGORY", str(game, "CATEGORY_ID"));
        p.addProperty("GAME_CATEGORY_NAME", str(game, "CATEGORY_NAME"));
        p.addProperty("GAME_MASTER_SCHEDULE_ID", str(sch, "ID"));
        p.addProperty("GAME_MASTER_SCHEDULE_NAME", str(sch, "NAME"));
        p.addProperty("GAME_TYPE", str(type, "ID"));
        p.addProperty("GAME_TYPE_NAME", str(type, "NAME"));
        boolean single = str(type, "NAME").equalsIgnoreCase("SINGLE");
        p.addProperty("GAME_NUMBER", single ? str(bid, "GAME_NUMBER").trim() : "");
        for (int i = 1; i <= 3; i++) p.addProperty("GAME_NUMBER_" + i, single ? "" : str(bid, "GAME_NUMBER_" + i).trim());
        p.add("AMOUNT", num(amount));
        p.addProperty("WIN", "0");
        p.add("WIN_AMOUNT", num(0));
        return p;
    }

    long balance(String userId) {
        long sum = 0;
        for (JsonObject t : transactions) {
            if (str(t, "USER_ID").equals(userId) && str(t, "STATUS").equals("ACTIVE")) sum += t.get("AMOUNT").getAsLong();
        }
        return sum;
    }

    private JsonObject userByLogin(String login) {
        String v = login.trim();
        if (v.isEmpty()) return null;
        for (JsonObject u : users) if (str(u, "MOBILE").equals(v) || str(u, "EMAIL").equalsIgnoreCase(v)) return u;
        return null;
    }

    private static JsonObject pick(JsonObject from, String[] fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, from.has(f) ? from.get(f) : new JsonPrimitive(""));
        return o;
    }

    // ---- endpoints ----

    /** Answers one /api/v1 call; null for an unknown path. */
    JsonObject route(String path, JsonObject b, Map<String, String> q) {
        ensureToday();
        String[] p = path.split("/");
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "register": return register(b);
            case "mobileLogin": return login(b);
            case "adminDetails": {
                JsonObject admin = find(users, "EMAIL", ADMIN_EMAIL);
                return admin == null ? error("No admin account") : success("Admin details", pick(admin, ADMIN_FIELDS));
            }
            case "userDetails": {
                JsonObject u = userByLogin(str(b, "EMAIL"));
                return u == null ? error("No account found for " + str(b, "EMAIL")) : success("User details", pick(u, USER_FIELDS));
            }
            case "profileUpdate": return profileUpdate(b);
            case "forgotPasswordResendActivation": return forgot(b);
            case "forgotPasswordVerify": return verify(b);
            case "getUserBalance": {
                JsonObject data = new JsonObject();
                data.add("BALANCE", num(balance(arg)));
                return success("Balance", data);
            }
            case "addMoneyRequest": return addMoney(b);
            case "updateMoneyRequest": return updateMoney(arg, b);
            case "addWithdrawalRequest": return withdraw(b);
            case "getAllUserTransaction": return StubServer.list(transactionRows(), b, q, this);
            case "getAllGameType": {
                JsonArray data = new JsonArray();
                types.forEach(data::add);
                return success("Game types", data);
            }
            case "getAllGame": return StubServer.list(gameRows(), b, q, this);
            case "getAllGameSchedule": return StubServer.list(scheduleRows(), b, q, this);
            case "getAllGameRules": return StubServer.list(new ArrayList<>(rules), b, q, this);
            case "getAllGameHistory": return StubServer.list(playRows(), b, q, this);
            case "playGame": return playGame(b);
            default: return null;
        }
    }

    private JsonObject register(JsonObject b) {
        String mobile = str(b, "MOBILE").trim(), email = str(b, "EMAIL").trim();
        JsonObject reply;
        if (mobile.isEmpty() || str(b, "PASSWORD").isEmpty()) {
            reply = error("Mobile number and password are required");
            reply.addProperty("code", "400");
        } else if (find(users, "MOBILE", mobile) != null) {
            reply = error("Mobile number already registered");
            reply.addProperty("code", "409");
        } else if (!email.isEmpty() && userByLogin(email) != null) {
            reply = error("Email already registered");
            reply.addProperty("code", "409");
        } else {
            JsonObject u = new JsonObject();
            for (String f : USER_FIELDS) u.addProperty(f, "");
            u.addProperty("ID", newId("usr-"));
            u.addProperty("FIRST_NAME", str(b, "FIRST_NAME").trim());
            u.addProperty("LAST_NAME", str(b, "LAST_NAME").trim());
            u.addProperty("EMAIL", email);
            u.addProperty("MOBILE", mobile);
            u.addProperty("STATUS", "ACTIVE");
            u.addProperty("PASSWORD", str(b, "PASSWORD"));
            u.addProperty("ACCESS_TOKEN", "");
            users.add(u);
            reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("code", "200");
            reply.addProperty("message", "Registration successful");
        }
        return reply;
    }

    private JsonObject login(JsonObject b) {
        JsonObject u = userByLogin(str(b, "EMAIL"));
        if (u == null || str(b, "PASSWORD").isEmpty() || !str(u, "PASSWORD").equals(str(b, "PASSWORD"))) {
            return error("Invalid mobile number or password");
        }
        u.addProperty("ACCESS_TOKEN", UUID.randomUUID().toString().replace("-", ""));
        return success("Login successful", pick(u, new String[]{"ID", "FIRST_NAME", "LAST_NAME", "EMAIL", "ACCESS_TOKEN", "MOBILE"}));
    }

    private JsonObject profileUpdate(JsonObject b) {
        JsonObject u = find(users, "ID", str(b, "ID"));
        if (u == null) return error("No account found for id " + str(b, "ID"));
        String mobile = str(b, "MOBILE").trim();
        JsonObject owner = mobile.isEmpty() ? null : find(users, "MOBILE", mobile);
        if (owner != null && owner != u) return error("Mobile number already registered");
        for (String f : EDITABLE) {
            if (b.has(f) && !b.get(f).isJsonNull() && !(f.equals("MOBILE") && mobile.isEmpty())) u.addProperty(f, str(b, f).trim());
        }
        return success("Profile updated", null);
    }

    private JsonObject forgot(JsonObject b) {
        JsonObject u = userByLogin(str(b, "EMAIL"));
        if (u == null) return error("No account found for " + str(b, "EMAIL"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(code, str(u, "ID"));
        lastCode = code;
        System.out.println("Verification code for " + str(u, "EMAIL") + ": " + code);
        return success("Verification code sent", null);
    }

    private JsonObject verify(JsonObject b) {
        String code = str(b, "CODE").trim();
        if (!codes.containsKey(code)) return error("Invalid verification code");
        if (str(b, "PASSWORD").isEmpty()) return error("Password is required");
        find(users, "ID", codes.remove(code)).addProperty("PASSWORD", str(b, "PASSWORD"));
        return success("Password changed", null);
    }

    private JsonObject addMoney(JsonObject b) {
        JsonObject u = find(users, "ID", str(b, "USER_ID"));
        Long amount = whole(b.get("AMOUNT"));
        if (u == null) return error("No account found for id " + str(b, "USER_ID"));
        if (amount == null || amount <= 0) return error("Amount must be a whole number above 0");
        JsonObject t = transaction(u, "ADD", amount, "PENDING", str(b, "DESCRIPTION"), StubServer.now());
        transactions.add(t);
        JsonObject data = new JsonObject();
        data.add("ID", t.get("ID"));
        return success("Add money request submitted", data);
    }

    private JsonObject updateMoney(String id, JsonObject b) {
        JsonObject t = find(transactions, "ID", id);
        if (t == null || !str(t, "TYPE").equals("ADD")) return error("No money request found for id " + id);
        String status = str(b, "STATUS").trim().toUpperCase();
        if (!status.equals("ACTIVE") && !status.equals("REJECTED") && !status.equals("PENDING")) {
            return error("Status must be ACTIVE, PENDING or REJECTED");
        }
        t.addProperty("STATUS", status);
        return success("Money request updated", null);
    }

    private JsonObject withdraw(JsonObject b) {
        JsonObject u = find(users, "ID", str(b, "USER_ID"));
        Long amount = whole(b.get("AMOUNT"));
        if (u == null) return error("No account found for id " + str(b, "USER_ID"));
        if (amount == null || amount <= 0) return error("Amount must be a whole number above 0");
        if (amount > balance(str(u, "ID"))) return error("Insufficient balance");
        transactions.add(transaction(u, "WITHDRAWAL", -amount, "PENDING", str(b, "DESCRIPTION"), StubServer.now()));
        return success("Withdrawal request submitted", null);
    }

    private JsonObject playGame(JsonObject b) {
        JsonObject sch = schedules.get(str(b, "GAME_MASTER_SCHEDULE_ID"));
        if (sch == null) return error("Unknown game schedule " + str(b, "GAME_MASTER_SCHEDULE_ID"));
        JsonObject game = scheduleGame.get(str(sch, "ID"));
        LocalDateTime now = StubServer.now();
        if (!str(game, "GAME_DATE").equals(day(now.toLocalDate())) || now.toLocalTime().isAfter(LocalTime.parse(str(sch, "END_TIME")))) {
            return error("Bazaar is closed for this game");
        }
        JsonObject user = find(users, "ID", str(b, "USER_ID"));
        if (user == null) return error("No account found for id " + str(b, "USER_ID"));
        JsonObject type = find(types, "ID", str(b, "GAME_TYPE"));
        if (type == null) return error("Unknown game type " + str(b, "GAME_TYPE"));
        JsonArray bids = b.has("DATA") && b.get("DATA").isJsonArray() ? b.getAsJsonArray("DATA") : new JsonArray();
        if (bids.isEmpty()) return error("No bids placed");
        JsonObject rule = null;
        for (JsonObject r : rules) {
            if (str(r, "CATEGORY_ID").equals(str(game, "CATEGORY_ID")) && str(r, "TYPE_ID").equals(str(type, "ID"))) rule = r;
        }
        if (rule == null) return error("No rules for this game");
        long min = whole(rule.get("MIN_BET")), max = whole(rule.get("MAX_BET")), total = 0;
        boolean single = str(type, "NAME").equalsIgnoreCase("SINGLE");
        List<Long> amounts = new ArrayList<>();
        for (JsonElement e : bids) {
            JsonObject bid = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Long a = whole(bid.get("AMOUNT"));
            if (a == null || a < min || a > max) return error("Bet amount must be between " + min + " and " + max);
            boolean blank = single ? str(bid, "GAME_NUMBER").isBlank()
                    : str(bid, "GAME_NUMBER_1").isBlank() || str(bid, "GAME_NUMBER_2").isBlank() || str(bid, "GAME_NUMBER_3").isBlank();
            if (blank) return error("Every bid needs a game number");
            amounts.add(a);
            total += a;
        }
        if (total > balance(str(user, "ID"))) return error("Insufficient balance");
        for (int i = 0; i < bids.size(); i++) {
            JsonObject play = play(user, game, sch, type, bids.get(i).getAsJsonObject(), amounts.get(i), now);
            plays.add(play);
            transactions.add(gameTransaction(user, play, now));
        }
        return success("Bid placed successfully", null);
    }

    // ---- list rows ----

    private List<JsonObject> transactionRows() {
        Map<String, Long> running = new HashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : transactions) {
            String uid = str(t, "USER_ID");
            long sum = running.getOrDefault(uid, 0L) + (str(t, "STATUS").equals("ACTIVE") ? t.get("AMOUNT").getAsLong() : 0);
            running.put(uid, sum);
            JsonObject row = t.deepCopy();
            row.add("CURRENT_BALANCE", num(sum));
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> gameRows() {
        List<JsonObject> rows = new ArrayList<>(games);
        rows.sort(Comparator.<JsonObject, String>comparing(g -> str(g, "GAME_DATE")).thenComparingInt(g -> g.get("OB").getAsInt()));
        return rows;
    }

    private List<JsonObject> scheduleRows() {
        String today = day(StubServer.today());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : categories) {
            JsonObject row = new JsonObject();
            row.add("ID", c.get("ID"));
            row.add("CATEGORY_ID", c.get("ID"));
            row.add("CATEGORY_NAME", c.get("NAME"));
            row.add("NAME", c.get("NAME"));
            row.add("STATUS", c.get("STATUS"));
            row.add("CREATED_AT", c.get("CREATED_AT"));
            for (JsonObject g : games) {
                if (str(g, "CATEGORY_ID").equals(str(c, "ID")) && str(g, "GAME_DATE").equals(today)) row.add("SCHEDULE_DETAILS", g.get("SCHEDULE_DETAILS"));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> playRows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : plays) {
            JsonObject s = schedules.get(str(p, "GAME_MASTER_SCHEDULE_ID"));
            JsonObject row = p.deepCopy();
            row.add("RESULT_PUBLISH", s.get("RESULT_PUBLISH"));
            row.add("WIN_NUMBER", s.get("GAME_WIN_NUMBER"));
            for (int i = 1; i <= 3; i++) row.add("WIN_NUMBER_" + i, s.get("GAME_WIN_NUMBER_" + i));
            rows.add(row);
        }
        return rows;
    }
}
