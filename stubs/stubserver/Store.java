// Stands in for the app server's database: in-memory collections seeded from data.json, and the route table's generic operations.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collections of JSON rows. Each row is a JsonObject whose keys are the JSON field names of the app's models.
 */
class Store {

    /** Request parameters that never filter a list nor go into a row. */
    static final Set<String> CONTROL = new HashSet<>(Arrays.asList(
            "pageNum", "pageSize", "page", "page_size", "orderByColumn", "isAsc", "isToken", "secret"));

    /** The pattern of the rows' times. */
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject seed;
    private final Map<String, JsonArray> collections = new LinkedHashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    void reset() {
        collections.clear();
        JsonObject all = seed.getAsJsonObject("collections");
        if (all != null) {
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                collections.put(e.getKey(), e.getValue().deepCopy().getAsJsonArray());
            }
        }
    }

    JsonObject seed() {
        return seed;
    }

    /** The text of a value of the data file's "settings"; null when not set. */
    String setting(String name) {
        JsonObject settings = seed.getAsJsonObject("settings");
        return settings == null ? null : text(settings.get(name));
    }

    JsonArray rows(String collection) {
        JsonArray rows = collections.get(collection);
        if (rows == null) {
            rows = new JsonArray();
            collections.put(collection, rows);
        }
        return rows;
    }

    // ---- lookups -------------------------------------------------------------------------------------------

    JsonObject find(String collection, String field, String value) {
        for (JsonElement e : rows(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (same(text(row.get(field)), value)) return row;
        }
        return null;
    }

    JsonObject byId(String collection, String idField, String id) {
        return id == null ? null : find(collection, idField, id);
    }

    long nextId(String collection, String idField) {
        long max = 0;
        for (JsonElement e : rows(collection)) {
            String v = text(e.getAsJsonObject().get(idField));
            try {
                if (v != null) max = Math.max(max, new BigDecimal(v).longValue());
            } catch (NumberFormatException ignored) {
                // a non-numeric id does not take part
            }
        }
        return max + 1;
    }

    /** Adds the row under a new id (written first) with a createTime. */
    JsonObject insert(String collection, String idField, JsonObject fields) {
        JsonObject row = new JsonObject();
        row.addProperty(idField, nextId(collection, idField));
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals(idField)) row.add(e.getKey(), e.getValue());
        }
        if (!row.has("createTime")) row.addProperty("createTime", now());
        rows(collection).add(row);
        return row;
    }

    /** A member row for a mobile seen for the first time, from the data file's "templates.member". */
    JsonObject newMember(String mobile) {
        JsonObject row = new JsonObject();
        JsonObject templates = seed.getAsJsonObject("templates");
        if (templates != null && templates.has("member")) row = templates.getAsJsonObject("member").deepCopy();
        row.addProperty("mobile", mobile);
        if (!row.has("nickname") || text(row.get("nickname")).isEmpty()) {
            row.addProperty("nickname", "钓友" + mobile.substring(mobile.length() - 4));
        }
        return insert("members", "id", row);
    }

    // ---- generic operations of the route table -------------------------------------------------------------

    /** One page of a list answer. */
    static class Page {
        List<JsonObject> rows;
        int total;
        int pageNum;
        int pageSize;
    }

    /** The rows that match the route's fixed filters, the request's item-field filters and searches, sorted. */
    List<JsonObject> select(Route route, Map<String, JsonElement> params, String memberId) {
        JsonArray all = rows(route.collection);
        Set<String> fields = new HashSet<>();
        for (JsonElement e : all) fields.addAll(e.getAsJsonObject().keySet());

        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject row = e.getAsJsonObject();
            if (!owned(route, row, memberId)) continue;
            if (!matchesWhere(route, row)) continue;
            if (!matchesParams(route, row, params, fields)) continue;
            if (!matchesSearch(route, row, params)) continue;
            out.add(row);
        }
        sort(out, route, params, fields);
        return out;
    }

    Page list(Route route, Map<String, JsonElement> params, String memberId) {
        return page(select(route, params, memberId), params);
    }

    /** One page of the rows by pageNum/page and pageSize/page_size; all rows without a page size. */
    static Page page(List<JsonObject> all, Map<String, JsonElement> params) {
        return page(all, toInt(firstText(params, "pageNum", "page"), 1), toInt(firstText(params, "pageSize", "page_size"), 0));
    }

    /** One page of the rows (pages count from 1, a lower number is page 1); all rows when pageSize is not above 0. */
    static Page page(List<JsonObject> all, int pageNum, int pageSize) {
        Page page = new Page();
        page.total = all.size();
        page.pageNum = Math.max(1, pageNum);
        page.pageSize = pageSize;
        if (page.pageSize > 0) {
            int from = Math.min((page.pageNum - 1) * page.pageSize, all.size());
            int to = Math.min(from + page.pageSize, all.size());
            page.rows = new ArrayList<>(all.subList(from, to));
        } else {
            page.rows = all;
        }
        return page;
    }

    JsonObject one(Route route, Map<String, JsonElement> params, String memberId) {
        List<JsonObject> all = select(route, params, memberId);
        return all.isEmpty() ? null : all.get(0);
    }

    JsonObject info(Route route, String id, String memberId) {
        JsonObject row = byId(route.collection, route.idField, id);
        if (row == null || !owned(route, row, memberId) || !matchesWhere(route, row)) return null;
        return row;
    }

    JsonObject add(Route route, Map<String, JsonElement> params, String memberId) {
        JsonObject row = new JsonObject();
        if (route.defaults != null) {
            for (Map.Entry<String, JsonElement> e : route.defaults.entrySet()) row.add(e.getKey(), e.getValue().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = e.getKey();
            if (CONTROL.contains(k) || k.equals(route.idField) || route.readonly.contains(k)) continue;
            row.add(k, e.getValue().deepCopy());
        }
        if (memberId != null && !route.owner.isEmpty()) row.add(route.owner, number(memberId));
        row.addProperty("createTime", now());
        return insert(route.collection, route.idField, row);
    }

    JsonObject edit(Route route, String id, Map<String, JsonElement> params, String memberId) {
        JsonObject row = byId(route.collection, route.idField, id);
        if (row == null || (!route.self && !owned(route, row, memberId))) return null;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String k = e.getKey();
            if (CONTROL.contains(k) || k.equals(route.idField) || k.equals("ids") || route.readonly.contains(k)) continue;
            row.add(k, e.getValue().deepCopy());
        }
        row.addProperty("updateTime", now());
        return row;
    }

    int remove(Route route, List<String> ids, String memberId) {
        int removed = 0;
        JsonArray rows = rows(route.collection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            String rowId = text(row.get(route.idField));
            for (String id : ids) {
                if (same(rowId, id) && owned(route, row, memberId)) {
                    rows.remove(i);
                    removed++;
                    break;
                }
            }
        }
        return removed;
    }

    private boolean owned(Route route, JsonObject row, String memberId) {
        return !route.mine || same(text(row.get(route.owner)), memberId);
    }

    private boolean matchesWhere(Route route, JsonObject row) {
        if (route.where == null) return true;
        for (Map.Entry<String, JsonElement> w : route.where.entrySet()) {
            if (!same(text(row.get(w.getKey())), text(w.getValue()))) return false;
        }
        return true;
    }

    private boolean matchesParams(Route route, JsonObject row, Map<String, JsonElement> params, Set<String> fields) {
        for (Map.Entry<String, JsonElement> p : params.entrySet()) {
            String k = p.getKey();
            if (CONTROL.contains(k) || route.ignore.contains(k) || !fields.contains(k)) continue;
            if (route.search != null && route.search.has(k)) continue;
            if (!p.getValue().isJsonPrimitive()) continue;
            String v = text(p.getValue());
            if (v == null || v.trim().isEmpty()) continue;
            if (!same(text(row.get(k)), v.trim())) return false;
        }
        return true;
    }

    private boolean matchesSearch(Route route, JsonObject row, Map<String, JsonElement> params) {
        if (route.search == null) return true;
        for (Map.Entry<String, JsonElement> s : route.search.entrySet()) {
            String v = text(params.get(s.getKey()));
            if (v == null || v.trim().isEmpty()) continue;
            boolean hit = false;
            for (JsonElement f : s.getValue().getAsJsonArray()) {
                String fv = text(row.get(f.getAsString()));
                if (fv != null && fv.contains(v.trim())) {
                    hit = true;
                    break;
                }
            }
            if (!hit) return false;
        }
        return true;
    }

    private void sort(List<JsonObject> rows, Route route, Map<String, JsonElement> params, Set<String> fields) {
        String column = text(params.get("orderByColumn"));
        if (column != null && fields.contains(column)) {
            String dir = text(params.get("isAsc"));
            sortBy(rows, column, dir != null && dir.toLowerCase().startsWith("desc"));
        } else if (route.orderBy != null) {
            sortBy(rows, route.orderBy);
        }
    }

    /** Sorts by "column [asc|desc]", the column a field as the rows write it; false when no row has that field. */
    static boolean sortBy(List<JsonObject> rows, String clause) {
        if (clause == null || clause.trim().isEmpty()) return false;
        String[] parts = clause.trim().split("\\s+");
        boolean known = false;
        for (JsonObject row : rows) known |= row.has(parts[0]);
        if (!known) return false;
        sortBy(rows, parts[0], parts.length > 1 && parts[1].equalsIgnoreCase("desc"));
        return true;
    }

    /** Sorts by one field (byField), descending when desc. */
    static void sortBy(List<JsonObject> rows, String field, boolean desc) {
        Comparator<JsonObject> cmp = byField(field);
        Collections.sort(rows, desc ? Collections.reverseOrder(cmp) : cmp);
    }

    /** Rows in ascending order of one field's values (compareValues). */
    static Comparator<JsonObject> byField(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return compareValues(text(a.get(field)), text(b.get(field)));
            }
        };
    }

    // ---- value helpers -------------------------------------------------------------------------------------

    /** The text of a JSON value: primitives as written, null for JSON null, other values as JSON. */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    /** The text of a row's field; "" when absent or JSON null. */
    static String textOf(JsonObject row, String field) {
        String v = text(row.get(field));
        return v == null ? "" : v;
    }

    static String firstText(Map<String, JsonElement> params, String... keys) {
        for (String k : keys) {
            String v = text(params.get(k));
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }

    /** Equal as text, as numbers (2 = 2.0 = "2"), or as a boolean against 1/0. */
    static boolean same(String a, String b) {
        if (a == null || b == null) return a == null && b == null;
        if (a.equals(b)) return true;
        BigDecimal x = decimal(a), y = decimal(b);
        if (x != null && y != null) return x.compareTo(y) == 0;
        String ba = bool(a), bb = bool(b);
        return ba != null && ba.equals(bb);
    }

    private static String bool(String v) {
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) return "1";
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) return "0";
        return null;
    }

    static BigDecimal decimal(String v) {
        if (v == null) return null;
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int compareValues(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        BigDecimal x = decimal(a), y = decimal(b);
        if (x != null && y != null) return x.compareTo(y);
        return a.compareTo(b);
    }

    static int toInt(String v, int def) {
        BigDecimal d = decimal(v);
        return d == null ? def : d.intValue();
    }

    /** A number value where the text is a number, else the text. */
    static JsonPrimitive number(String v) {
        BigDecimal d = decimal(v);
        if (d == null) return new JsonPrimitive(v);
        try {
            return new JsonPrimitive(d.longValueExact());
        } catch (ArithmeticException e) {
            return new JsonPrimitive(d);
        }
    }

    /** Age in whole years today of the holder of an 18-digit ID number (birth date at 7-14). */
    static int ageOf(String idcard) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idcard.substring(6, 10));
        int monthDay = Integer.parseInt(idcard.substring(10, 14));
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return now.get(Calendar.YEAR) - year - (today < monthDay ? 1 : 0);
    }

    /** 1 for a man, 2 for a woman: the 17th digit of the ID number. */
    static int genderOf(String idcard) {
        return (idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
    }

    /** A time as the rows write it (TIME). */
    static String format(Date d) {
        return new SimpleDateFormat(TIME).format(d);
    }

    static String now() {
        return format(new Date());
    }

    // ---- the route table -----------------------------------------------------------------------------------

    /** One entry of the data file's "routes". */
    static class Route {
        String path;
        String method;
        String collection;
        String op;
        String rule;
        String shape;
        boolean array;
        boolean auth;
        boolean mine;
        boolean self;
        String idField = "id";
        String idParam = "id";
        String owner = "memberId";
        String orderBy;
        String msg;
        JsonObject where;
        JsonObject search;
        JsonObject defaults;
        Set<String> ignore = new HashSet<>();
        Set<String> readonly = new HashSet<>();

        static Route of(JsonObject o) {
            Route r = new Route();
            r.path = normalise(text(o.get("path")));
            r.method = text(o.get("method"));
            r.collection = text(o.get("collection"));
            r.op = text(o.get("op"));
            r.rule = text(o.get("rule"));
            if (r.op == null) r.op = r.rule != null ? "rule" : "list";
            r.shape = text(o.get("shape"));
            if (r.shape == null) r.shape = shapeOf(r.path);
            r.array = o.has("array") && o.get("array").getAsBoolean();
            r.mine = o.has("mine") && o.get("mine").getAsBoolean();
            r.self = o.has("self") && o.get("self").getAsBoolean();
            r.auth = r.mine || r.self || (o.has("auth") && o.get("auth").getAsBoolean());
            if (o.has("idField")) r.idField = text(o.get("idField"));
            if (o.has("idParam")) r.idParam = text(o.get("idParam"));
            if (o.has("owner")) r.owner = o.get("owner").isJsonNull() ? "" : text(o.get("owner"));
            r.orderBy = text(o.get("orderBy"));
            r.msg = text(o.get("msg"));
            r.where = o.has("where") ? o.getAsJsonObject("where") : null;
            r.search = o.has("search") ? o.getAsJsonObject("search") : null;
            r.defaults = o.has("defaults") ? o.getAsJsonObject("defaults") : null;
            addAll(r.ignore, o.get("ignore"));
            addAll(r.readonly, o.get("readonly"));
            return r;
        }

        private static void addAll(Set<String> set, JsonElement e) {
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) set.add(x.getAsString());
            }
        }
    }

    /** A path without leading, trailing or doubled slashes. */
    static String normalise(String path) {
        if (path == null) return "";
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** The API family of a normalised path: its first segment ("app", "legacy", "magapp", ...). */
    static String family(String path) {
        return path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
    }

    /** The answer shape of a normalised path: "legacy" or "magapp" for those families, else "main". */
    static String shapeOf(String path) {
        return path.startsWith("legacy/") ? "legacy" : path.startsWith("magapp/") ? "magapp" : "main";
    }
}
