// Part of the backend stand-in (see BackendServer): the in-memory state and the handler of every path.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The stand-in backend's state and the handlers of every path in the app's ApiEndpoint. State is
 * loaded from seed.json into tables of JSON rows; handlers filter, page, change and reject as the
 * backend would, and render rows in the shapes of the app's models.
 */
final class Backend {
    static final Set<String> ORDER_STATUSES = Set.of("OPEN", "WIP", "RECORDED", "REDO", "DONE", "CLAIMED", "AUDITED");
    static final Set<String> COMPLAINT_STATUSES = Set.of("DRAFT", "SUBMITTED", "REJECTED", "ACCEPTED", "RESOLVED");
    static final Set<String> INSTRUCTION_STATUSES = Set.of("DONE", "NOT_DONE");
    static final int COMPLAINT_PAGE = 20;

    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static final class Req {
        String method, path, host, auth;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        boolean multipart;
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    final Path seedFile;
    final Jwt jwt = new Jwt();
    final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    JsonObject preferences;
    final Map<Integer, String> playerIds = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final List<String> uploadedFiles = new ArrayList<>();
    final List<String> requests = new ArrayList<>();

    Backend(Path seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /** Reloads the seed: every table, the preferences, and forgets issued tokens, player ids, files and requests. */
    void reset() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedFile, e);
        }
        JsonObject defaults = seed.getAsJsonObject("defaults");
        tables.clear();
        for (String name : seed.keySet()) {
            if (!seed.get(name).isJsonArray()) continue;
            TreeMap<Integer, JsonObject> table = new TreeMap<>();
            for (JsonElement e : seed.getAsJsonArray(name)) {
                JsonObject row = defaults.has(name) ? defaults.getAsJsonObject(name).deepCopy() : new JsonObject();
                e.getAsJsonObject().entrySet().forEach(en -> row.add(en.getKey(), en.getValue()));
                table.put(row.get("id").getAsInt(), row);
            }
            tables.put(name, table);
        }
        preferences = seed.getAsJsonObject("preferences").deepCopy();
        jwt.forgetAll();
        playerIds.clear();
        media.clear();
        uploadedFiles.clear();
        requests.clear();
    }

    TreeMap<Integer, JsonObject> t(String name) {
        return tables.get(name);
    }

    JsonObject row(String table, JsonElement id) {
        return id == null || id.isJsonNull() ? null : t(table).get(id.getAsInt());
    }

    JsonObject userByName(String username) {
        for (JsonObject u : t("users").values()) if (u.get("username").getAsString().equals(username)) return u;
        return null;
    }

    // ---- routing ----

    Resp handle(Req r) {
        requests.add(r.method + " " + r.path);
        String p = r.path;
        if (r.method.equals("GET") && p.startsWith("/media/")) return media(p);
        if (post(r, "/api/token/")) return login(r);
        if (post(r, "/api/token/verify/")) {
            return jwt.check(r.form.get("token"), null) != null ? json(200, new JsonObject()) : invalidToken();
        }
        if (post(r, "/api/token/refresh/")) {
            JsonObject claims = jwt.check(r.form.get("refresh"), "refresh");
            JsonObject user = claims == null ? null : t("users").get(claims.get("user_id").getAsInt());
            return user == null ? invalidToken() : json(200, tokens(user));
        }
        JsonObject me = authUser(r.auth);
        if (me == null) return detail(401, "Given token not valid for any token type");
        Matcher m;
        if (is(r, "GET", "/api/account/profile/")) return json(200, profile(me));
        if (is(r, "GET", "/api/v1/user/user/")) return json(200, list(t("users").values(), u -> true, this::user));
        if (is(r, "POST", "/api/v1/user/device/")) return device(r);
        if (is(r, "GET", "/api/v1/work/order/verbose/")) return orders(r);
        if ((m = match(r, "GET", "/api/v1/work/order/(\\d+)/")) != null) return found(t("orders").get(id(m)), o -> order(o, r.host));
        if ((m = match(r, "PATCH", "/api/v1/work/order/(\\d+)/")) != null) return orderStatus(r, t("orders").get(id(m)));
        if ((m = match(r, "PUT", "/api/v1/work/order/(\\d+)/checkin/")) != null) return checkin(r, t("orders").get(id(m)));
        if ((m = match(r, "PATCH", "/api/v1/work/order-instruction/(\\d+)/")) != null) return instruction(r, t("instructions").get(id(m)));
        if ((m = match(r, "PATCH", "/api/v1/work/order-asset-parameter/(\\d+)/")) != null) return parameter(r, t("parameters").get(id(m)));
        if (is(r, "POST", "/api/v1/work/order-detail/") || is(r, "POST", "/api/v1/work/order-detail/ref-key/")) return addDetail(r);
        if ((m = match(r, "PATCH", "/api/v1/work/order-detail/(\\d+)/")) != null) return updateDetail(r, t("order_details").get(id(m)));
        if ((m = match(r, "DELETE", "/api/v1/work/order-detail/(\\d+)/")) != null) return deleteDetail(t("order_details").get(id(m)));
        if ((m = match(r, "PATCH", "/api/v1/work/order-detail/ref-key/([^/]+)/")) != null) return updateDetail(r, detailByRefKey(m.group(1)));
        if ((m = match(r, "DELETE", "/api/v1/work/order-detail/ref-key/([^/]+)/")) != null) return deleteDetail(detailByRefKey(m.group(1)));
        if (is(r, "GET", "/api/v1/complaint/complaint/")) return complaints(r, me);
        if (is(r, "POST", "/api/v1/complaint/complaint/")) return saveComplaint(r, me, null);
        if ((m = match(r, "GET", "/api/v1/complaint/complaint/(\\d+)/")) != null) return found(t("complaints").get(id(m)), c -> complaint(c, r.host));
        if ((m = match(r, "PATCH", "/api/v1/complaint/complaint/(\\d+)/")) != null) {
            JsonObject c = t("complaints").get(id(m));
            if (c == null) return notFound();
            return r.multipart ? saveComplaint(r, me, c) : complaintStatus(r, c);
        }
        if ((m = match(r, "PATCH", "/api/v1/complaint/complaint/(\\d+)/complainer-rating/")) != null) return rating(r, t("complaints").get(id(m)));
        if (is(r, "GET", "/api/v1/asset/asset/")) {
            String loc = r.query.getOrDefault("location", "");
            return json(200, list(t("assets").values(), a -> a.get("location").toString().equals(loc), this::asset));
        }
        if (is(r, "GET", "/api/v1/location/location/")) return json(200, list(t("locations").values(), l -> true, l -> location(l, false)));
        if ((m = match(r, "GET", "/api/v1/location/location/(\\d+)/")) != null) return found(t("locations").get(id(m)), l -> location(l, true));
        if (is(r, "GET", "/api/v1/invoice/detail/")) return json(200, list(t("details").values(), d -> true, this::catalogDetail));
        if (is(r, "GET", "/api/v1/invoice/heading/")) return json(200, list(t("headings").values(), h -> true, this::heading));
        if ((m = match(r, "GET", "/api/v1/preference/global/([^/]+)/")) != null) {
            if (!preferences.has(m.group(1))) return notFound();
            JsonObject o = new JsonObject();
            o.addProperty("key", m.group(1));
            o.add("value", preferences.get(m.group(1)));
            return json(200, o);
        }
        return notFound();
    }

    static boolean is(Req r, String method, String path) {
        return r.method.equals(method) && r.path.equals(path);
    }

    static boolean post(Req r, String path) {
        return is(r, "POST", path);
    }

    static Matcher match(Req r, String method, String regex) {
        if (!r.method.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(r.path);
        return m.matches() ? m : null;
    }

    static int id(Matcher m) {
        return Integer.parseInt(m.group(1));
    }

    // ---- tokens and account ----

    Resp login(Req r) {
        JsonObject u = userByName(r.form.getOrDefault("username", ""));
        if (u == null || !u.get("password").getAsString().equals(r.form.get("password"))) {
            return detail(401, "No active account found with the given credentials");
        }
        return json(200, tokens(u));
    }

    JsonObject tokens(JsonObject user) {
        int id = user.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("refresh", jwt.issue(id, "refresh", Jwt.REFRESH_TTL));
        o.addProperty("access", jwt.issue(id, "access", Jwt.ACCESS_TTL));
        return o;
    }

    JsonObject authUser(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        JsonObject claims = jwt.check(header.substring(7), "access");
        return claims == null ? null : t("users").get(claims.get("user_id").getAsInt());
    }

    JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "username", "role", "short_name", "full_name", "email"}) o.add(k, u.get(k));
        return o;
    }

    JsonObject user(JsonObject u) {
        if (u == null) return null;
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    Resp device(Req r) {
        String player = r.form.get("player_id");
        String user = r.form.getOrDefault("user", "");
        if (player == null || player.isEmpty()) return field("player_id", "This field is required.");
        if (!user.matches("\\d+") || !t("users").containsKey(Integer.parseInt(user))) return field("user", "Invalid user.");
        playerIds.put(Integer.parseInt(user), player);
        return detail(200, "Player id saved");
    }

    // ---- orders ----

    Resp orders(Req r) {
        String worker = r.query.get("worker"), status = r.query.get("status");
        int limit = intOr(r.query.get("limit"), 10), offset = intOr(r.query.get("offset"), 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : t("orders").values()) {
            if (worker != null && !worker.isEmpty() && !o.get("worker").toString().equals(worker)) continue;
            if (status != null && !status.isEmpty() && !o.get("status").getAsString().equals(status)) continue;
            hits.add(o);
        }
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) results.add(order(hits.get(i), r.host));
        JsonObject o = new JsonObject();
        o.addProperty("count", hits.size());
        o.add("results", results);
        return json(200, o);
    }

    JsonObject order(JsonObject o, String host) {
        JsonObject out = urls(o.deepCopy(), host);
        out.add("asset_data", asset(row("assets", o.get("asset"))));
        out.add("worker_data", user(row("users", o.get("worker"))));
        out.add("supervisor_data", user(row("users", o.get("supervisor"))));
        JsonObject scope = row("scopes", o.get("scope"));
        out.add("scope_data", scope == null ? JsonNull.INSTANCE : scope.deepCopy());
        int id = o.get("id").getAsInt();
        List<JsonObject> instructions = rowsOf("instructions", id);
        instructions.sort((a, b) -> a.get("sort_order").getAsInt() - b.get("sort_order").getAsInt());
        out.add("order_instruction_set", list(instructions, x -> true, x -> urls(x.deepCopy(), host)));
        out.add("order_detail_set", list(rowsOf("order_details", id), x -> true, x -> orderDetail(x, host)));
        out.add("order_asset_parameter_set", list(rowsOf("parameters", id), x -> true, x -> urls(x.deepCopy(), host)));
        return out;
    }

    List<JsonObject> rowsOf(String table, int orderId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : t(table).values()) if (x.get("order").getAsInt() == orderId) rows.add(x);
        return rows;
    }

    Resp orderStatus(Req r, JsonObject o) {
        if (o == null) return notFound();
        String status = r.form.getOrDefault("status", "");
        if (!ORDER_STATUSES.contains(status)) return field("status", "\"" + status + "\" is not a valid choice.");
        o.addProperty("status", status);
        o.addProperty("modified_ts", now());
        return json(200, order(o, r.host));
    }

    /** Check-in: the serial must be the asset's; an OPEN order then goes to WIP. The answer is the order's status either way. */
    Resp checkin(Req r, JsonObject o) {
        if (o == null) return notFound();
        JsonObject asset = row("assets", o.get("asset"));
        String serial = r.form.getOrDefault("check_in_serial", "");
        if (asset != null && !asset.get("serial").isJsonNull() && asset.get("serial").getAsString().equals(serial)
                && o.get("status").getAsString().equals("OPEN")) {
            o.addProperty("status", "WIP");
            o.addProperty("check_in_serial", serial);
            o.addProperty("check_in_latitude", r.form.get("check_in_latitude"));
            o.addProperty("check_in_longitude", r.form.get("check_in_longitude"));
            o.addProperty("modified_ts", now());
        }
        JsonObject out = new JsonObject();
        out.add("status", o.get("status"));
        return json(200, out);
    }

    Resp instruction(Req r, JsonObject row) {
        if (row == null) return notFound();
        String status = r.form.get("status");
        if (status != null && !INSTRUCTION_STATUSES.contains(status)) return field("status", "\"" + status + "\" is not a valid choice.");
        Resp bad = checkFiles(r);
        if (bad != null) return bad;
        if (status != null) row.addProperty("status", status);
        if (r.form.containsKey("note")) row.addProperty("note", r.form.get("note"));
        keepFiles(r, "instructions", row);
        return json(200, urls(row.deepCopy(), r.host));
    }

    Resp parameter(Req r, JsonObject row) {
        if (row == null) return notFound();
        String reading = r.form.get("number_reading");
        if (reading != null && !reading.isEmpty() && number(reading) == null) return field("number_reading", "A valid number is required.");
        Resp bad = checkFiles(r);
        if (bad != null) return bad;
        if (r.form.containsKey("status")) row.addProperty("status", r.form.get("status"));
        if (reading != null) row.addProperty("number_reading", reading);
        keepFiles(r, "parameters", row);
        return json(200, urls(row.deepCopy(), r.host));
    }

    // ---- order details (the rows of an order) ----

    JsonObject detailByRefKey(String key) {
        for (JsonObject d : t("order_details").values()) {
            if (!d.get("ref_key").isJsonNull() && d.get("ref_key").getAsString().equals(key)) return d;
        }
        return null;
    }

    Resp addDetail(Req r) {
        JsonObject order = t("orders").get(intOr(r.form.get("order"), -1));
        if (order == null) return field("order", "Invalid order.");
        String key = r.form.get("ref_key");
        JsonObject existing = key == null ? null : detailByRefKey(key);
        if (existing != null) return updateDetail(r, existing);
        Resp bad = checkDetailFields(r);
        if (bad != null) return bad;
        JsonObject row = new JsonObject();
        int id = t("order_details").isEmpty() ? 1 : t("order_details").lastKey() + 1;
        row.addProperty("id", id);
        row.add("order", order.get("id"));
        row.addProperty("description", (String) null);
        row.addProperty("is_active", true);
        row.addProperty("ref_key", key);
        row.addProperty("quantity", 0.0);
        for (int i = 1; i <= 6; i++) row.addProperty("image_" + i, (String) null);
        t("order_details").put(id, row);
        return updateDetail(r, row);
    }

    Resp checkDetailFields(Req r) {
        if (!t("details").containsKey(intOr(r.form.get("detail"), -1))) return field("detail", "Invalid detail.");
        if (r.form.containsKey("quantity") && number(r.form.get("quantity")) == null) return field("quantity", "A valid number is required.");
        return checkFiles(r);
    }

    Resp updateDetail(Req r, JsonObject row) {
        if (row == null) return notFound();
        if (r.form.containsKey("detail")) {
            Resp bad = checkDetailFields(r);
            if (bad != null) return bad;
            row.addProperty("detail", Integer.parseInt(r.form.get("detail")));
        }
        if (r.form.containsKey("quantity")) row.addProperty("quantity", number(r.form.get("quantity")));
        keepFiles(r, "order_details", row);
        return json(200, orderDetail(row, r.host));
    }

    Resp deleteDetail(JsonObject row) {
        if (row == null) return notFound();
        t("order_details").remove(row.get("id").getAsInt());
        return detail(200, "Deleted");
    }

    JsonObject orderDetail(JsonObject d, String host) {
        JsonObject out = urls(d.deepCopy(), host);
        JsonObject cat = row("details", d.get("detail"));
        if (cat == null) {
            out.add("detail_data", JsonNull.INSTANCE);
            out.add("unit_data", JsonNull.INSTANCE);
            return out;
        }
        JsonObject data = new JsonObject();
        data.add("name", cat.get("name"));
        data.add("description", cat.get("description"));
        data.addProperty("heading_path", headingPath(cat.get("heading")));
        out.add("detail_data", data);
        out.add("unit_data", unit(cat.get("unit")));
        return out;
    }

    String headingPath(JsonElement headingId) {
        List<String> names = new ArrayList<>();
        for (JsonObject h = row("headings", headingId); h != null; h = row("headings", h.get("parent"))) {
            names.add(0, h.get("name").getAsString());
        }
        return String.join(" > ", names);
    }

    JsonElement unit(JsonElement id) {
        JsonObject u = row("units", id);
        return u == null ? JsonNull.INSTANCE : u.deepCopy();
    }

    JsonObject catalogDetail(JsonObject d) {
        JsonObject out = d.deepCopy();
        out.add("parent", JsonNull.INSTANCE);
        out.addProperty("have_children", false);
        out.add("ancestor", JsonNull.INSTANCE);
        out.add("unit_data", unit(d.get("unit")));
        return out;
    }

    JsonObject heading(JsonObject h) {
        JsonObject out = h.deepCopy();
        JsonElement id = h.get("id");
        out.add("heading", JsonNull.INSTANCE);
        out.add("unit", JsonNull.INSTANCE);
        out.addProperty("have_children", t("headings").values().stream().anyMatch(x -> id.equals(x.get("parent")))
                || t("details").values().stream().anyMatch(x -> id.equals(x.get("heading"))));
        out.add("ancestor", JsonNull.INSTANCE);
        out.add("unit_data", JsonNull.INSTANCE);
        return out;
    }

    // ---- assets and locations ----

    JsonObject asset(JsonObject a) {
        if (a == null) return null;
        JsonObject out = a.deepCopy();
        JsonObject loc = row("locations", a.get("location"));
        out.add("location__id", a.get("location"));
        out.add("location__name", loc == null ? JsonNull.INSTANCE : loc.get("name"));
        return out;
    }

    JsonObject location(JsonObject l, boolean withAncestors) {
        JsonObject out = l.deepCopy();
        JsonElement id = l.get("id");
        out.add("heading", JsonNull.INSTANCE);
        out.add("unit", JsonNull.INSTANCE);
        out.add("unit_data", JsonNull.INSTANCE);
        out.addProperty("have_children", t("locations").values().stream().anyMatch(x -> id.equals(x.get("parent"))));
        if (!withAncestors) {
            out.add("ancestor", JsonNull.INSTANCE);
            return out;
        }
        JsonArray ancestors = new JsonArray();
        for (JsonObject p = row("locations", l.get("parent")); p != null; p = row("locations", p.get("parent"))) {
            JsonObject a = location(p, false);
            ancestors.add(a);
        }
        JsonArray rootFirst = new JsonArray();
        for (int i = ancestors.size() - 1; i >= 0; i--) rootFirst.add(ancestors.get(i));
        out.add("ancestor", rootFirst);
        return out;
    }

    // ---- complaints ----

    Resp complaints(Req r, JsonObject me) {
        String complainer = r.query.get("complainer"), status = r.query.get("status");
        int page = intOr(r.query.get("page"), 1);
        boolean customer = me.get("role").getAsString().equals("CUSTOMER");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : t("complaints").descendingMap().values()) {
            if (customer && !c.get("complainer").equals(me.get("id"))) continue;
            if (complainer != null && !complainer.isEmpty() && !c.get("complainer").toString().equals(complainer)) continue;
            if (status != null && !status.isEmpty() && !c.get("status").getAsString().equals(status)) continue;
            hits.add(c);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * COMPLAINT_PAGE; i >= 0 && i < Math.min(hits.size(), page * COMPLAINT_PAGE); i++) {
            out.add(complaint(hits.get(i), r.host));
        }
        return json(200, out);
    }

    JsonObject complaint(JsonObject c, String host) {
        JsonObject out = urls(c.deepCopy(), host);
        out.add("asset_data", asset(row("assets", c.get("asset"))));
        out.add("complainer_data", user(row("users", c.get("complainer"))));
        JsonObject loc = row("locations", c.get("location"));
        if (loc == null) {
            out.add("location_data", JsonNull.INSTANCE);
        } else {
            JsonObject parent = row("locations", loc.get("parent"));
            JsonObject l = new JsonObject();
            for (String k : new String[] {"depth", "description", "id", "is_active", "name"}) l.add(k, loc.get(k));
            l.addProperty("parent__id", parent == null ? 0 : parent.get("id").getAsInt());
            l.addProperty("parent__name", parent == null ? "" : parent.get("name").getAsString());
            out.add("location_data", l);
        }
        out.add("order_set", JsonNull.INSTANCE);
        for (JsonObject o : t("orders").values()) {
            if (!o.get("complaint").equals(c.get("id"))) continue;
            JsonObject ol = o.deepCopy();
            JsonArray rows = new JsonArray();
            rowsOf("order_details", o.get("id").getAsInt()).forEach(d -> rows.add(d.get("id")));
            ol.add("detail_set", rows);
            out.add("order_set", ol);
            break;
        }
        return out;
    }

    /** Multipart create (existing == null) or update of a complaint. A SUBMITTED complaint needs a name and a location. */
    Resp saveComplaint(Req r, JsonObject me, JsonObject existing) {
        JsonObject c = existing == null ? new JsonObject() : existing.deepCopy();
        if (existing == null) {
            c.addProperty("id", t("complaints").isEmpty() ? 1 : t("complaints").lastKey() + 1);
            c.add("created_by", me.get("id"));
            c.addProperty("created_ts", now());
            c.addProperty("is_active", true);
            c.add("complainer", me.get("id"));
            c.addProperty("is_on_behalf", false);
            c.add("complainer_rating", JsonNull.INSTANCE);
            for (String k : new String[] {"name", "description", "landmark", "latitude", "longitude", "asset", "location"}) c.add(k, JsonNull.INSTANCE);
            for (int i = 1; i <= 6; i++) c.add("image_" + i, JsonNull.INSTANCE);
            c.addProperty("status", "DRAFT");
        }
        for (String k : new String[] {"name", "description", "landmark", "status"}) {
            if (r.form.containsKey(k)) c.addProperty(k, r.form.get(k));
        }
        for (String k : new String[] {"latitude", "longitude"}) {
            if (r.form.containsKey(k)) c.addProperty(k, number(r.form.get(k)) == null ? null : r.form.get(k));
        }
        for (String[] k : new String[][] {{"asset", "assets"}, {"location", "locations"}, {"complainer", "users"}}) {
            if (!r.form.containsKey(k[0])) continue;
            int ref = intOr(r.form.get(k[0]), -1);
            if (!t(k[1]).containsKey(ref)) return field(k[0], "Invalid " + k[0] + ".");
            c.addProperty(k[0], ref);
        }
        c.addProperty("is_on_behalf", !c.get("complainer").equals(c.get("created_by")));
        String status = c.get("status").getAsString();
        if (!status.equals("DRAFT") && !status.equals("SUBMITTED")) return field("status", "\"" + status + "\" is not a valid choice.");
        if (status.equals("SUBMITTED")) {
            if (c.get("name").isJsonNull() || c.get("name").getAsString().isBlank()) return field("name", "This field may not be blank.");
            if (c.get("location").isJsonNull()) return field("location", "This field is required.");
        }
        Resp bad = checkFiles(r);
        if (bad != null) return bad;
        c.add("modified_by", me.get("id"));
        c.addProperty("modified_ts", now());
        t("complaints").put(c.get("id").getAsInt(), c);
        keepFiles(r, "complaints", c);
        return json(existing == null ? 201 : 200, complaint(c, r.host));
    }

    Resp complaintStatus(Req r, JsonObject c) {
        String status = r.form.getOrDefault("status", "");
        if (!COMPLAINT_STATUSES.contains(status)) return field("status", "\"" + status + "\" is not a valid choice.");
        c.addProperty("status", status);
        c.addProperty("modified_ts", now());
        return json(200, complaint(c, r.host));
    }

    Resp rating(Req r, JsonObject c) {
        if (c == null) return notFound();
        int rating = intOr(r.form.get("complainer_rating"), -1);
        if (rating < 1 || rating > 5) return field("complainer_rating", "Rating must be 1 to 5.");
        if (!c.get("status").getAsString().equals("RESOLVED")) return detail(400, "Only a resolved complaint can be rated");
        c.addProperty("complainer_rating", rating);
        return detail(200, "Rating saved");
    }

    // ---- files ----

    static Resp checkFiles(Req r) {
        for (String name : r.files.keySet()) if (!name.matches("image_[1-6]")) return field(name, "Unknown file field.");
        return null;
    }

    /** Stores each uploaded file under media/ and points the row's image slot at it. */
    void keepFiles(Req r, String table, JsonObject row) {
        r.files.forEach((slot, up) -> {
            String path = "media/" + table + "/" + row.get("id").getAsString() + "/" + slot + "_" + up.filename;
            media.put("/" + path, up.bytes);
            uploadedFiles.add(up.filename);
            row.addProperty(slot, path);
        });
    }

    /** Image slots hold paths relative to the server; the app gets absolute https URLs on the host it called. */
    static JsonObject urls(JsonObject o, String host) {
        for (int i = 1; i <= 6; i++) {
            JsonElement v = o.get("image_" + i);
            if (v != null && v.isJsonPrimitive() && !v.getAsString().startsWith("http")) {
                o.addProperty("image_" + i, "https://" + host + "/" + v.getAsString());
            }
        }
        return o;
    }

    /** Serves an uploaded file; a seed image (media/seed/…) is drawn as a small PNG. */
    Resp media(String path) {
        if (media.containsKey(path)) return new Resp(200, "application/octet-stream", media.get(path));
        if (!path.startsWith("/media/seed/")) return notFound();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Resp(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    static JsonArray list(Iterable<JsonObject> rows, Predicate<JsonObject> keep, java.util.function.Function<JsonObject, JsonObject> render) {
        JsonArray a = new JsonArray();
        for (JsonObject x : rows) if (keep.test(x)) a.add(render.apply(x));
        return a;
    }

    Resp found(JsonObject row, java.util.function.Function<JsonObject, JsonObject> render) {
        return row == null ? notFound() : json(200, render.apply(row));
    }

    static int intOr(String s, int fallback) {
        return s != null && s.matches("-?\\d+") ? Integer.parseInt(s) : fallback;
    }

    static Double number(String s) {
        try {
            return Double.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static Resp json(int code, JsonElement body) {
        return new Resp(code, "application/json", body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Resp detail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", message);
        return json(code, o);
    }

    static Resp field(String name, String message) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(message);
        o.add(name, a);
        o.addProperty("detail", name + ": " + message);
        return json(400, o);
    }

    static Resp notFound() {
        return detail(404, "Not found.");
    }

    static Resp invalidToken() {
        JsonObject o = new JsonObject();
        o.addProperty("detail", "Token is invalid or expired");
        o.addProperty("code", "token_not_valid");
        return json(401, o);
    }
}
