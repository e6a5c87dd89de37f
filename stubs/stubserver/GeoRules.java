// Stands in for the backend's map and station logic: lists near a position with distances, reverse geocoding (AMap regeo), place suggestions (Tencent web service), water levels.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules named by "rule" in the route table, each working on the route's collection. Positions of rows are
 * "latitude"/"longitude" or "lat"/"lng"; distances are straight-line metres.
 */
class GeoRules {

    /** Request parameters that give a position or an order, never a filter. */
    private static final List<String> POSITION_PARAMS = Arrays.asList("latitude", "longitude", "lat", "lng", "location", "orderByClause");

    private final Store store;

    GeoRules(Store store) {
        this.store = store;
    }

    /** The answer of one of these rules, or null when the rule is not one of them. */
    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("nearby".equals(rule)) return nearby(c);
        if ("waterLevels".equals(rule)) return waterLevels(c);
        if ("regeo".equals(rule)) return regeo(c);
        if ("placeSuggestion".equals(rule)) return placeSuggestion(c);
        return null;
    }

    // ---- lists near a position -----------------------------------------------------------------------------

    /**
     * The route's list with each row's "distance" from the request's position (latitude/longitude or lat/lng),
     * nearest first; "orderByClause" (e.g. " view_count desc ") orders by another field instead.
     */
    private JsonObject nearby(StubServer.Call c) {
        double[] at = point(Store.firstText(c.params, "latitude", "lat"), Store.firstText(c.params, "longitude", "lng"));
        Map<String, JsonElement> filters = new LinkedHashMap<>(c.params);
        filters.keySet().removeAll(POSITION_PARAMS);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.select(c.route, filters, c.memberId())) {
            JsonObject copy = row.deepCopy();
            double[] p = rowPoint(row);
            if (at != null && p != null) copy.addProperty("distance", Math.round(distance(at, p)));
            rows.add(copy);
        }
        String clause = c.param("orderByClause");
        if (!sortBy(rows, clause) && at != null) sortBy(rows, "distance asc");
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    /** Sorts by "column [asc|desc]" (snake_case or camelCase); false when no row has that field. */
    private static boolean sortBy(List<JsonObject> rows, String clause) {
        return clause != null && Store.sortBy(rows, camel(clause));
    }

    private static String camel(String column) {
        StringBuilder out = new StringBuilder();
        boolean upper = false;
        for (char ch : column.toCharArray()) {
            if (ch == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        return out.toString();
    }

    // ---- water levels --------------------------------------------------------------------------------------

    /**
     * The levels of one station (by name: monitorSite or monitorsite; and its type when given), newest first.
     * Legacy answer: body.data = {waterLevelList:[...]}, or ret 0 "暂无数据" when the station has none; main
     * answer: the route's list.
     */
    private JsonObject waterLevels(StubServer.Call c) {
        String site = Store.firstText(c.params, "monitorSite", "monitorsite");
        if (site == null) return StubServer.fail(c, 500, "缺少参数 monitorSite");
        String type = c.param("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows(c.route.collection)) {
            JsonObject row = e.getAsJsonObject();
            if (!Store.same(Store.text(row.get("monitorsite")), site)) continue;
            if (type != null && row.has("type") && !Store.same(Store.text(row.get("type")), type)) continue;
            rows.add(row.deepCopy());
        }
        sortBy(rows, "waterdate desc");
        Store.Page page = Store.page(rows, c.params);
        if (!"legacy".equals(c.route.shape)) return StubServer.listAnswer(c, page);
        if (page.rows.isEmpty()) return StubServer.fail(c, 500, "暂无数据");
        JsonArray list = new JsonArray();
        for (JsonObject row : page.rows) list.add(row);
        JsonObject data = new JsonObject();
        data.add("waterLevelList", list);
        return StubServer.ok(c, data);
    }

    // ---- reverse geocoding ---------------------------------------------------------------------------------

    /**
     * AMap's regeo object for location "lng,lat": the region of the nearest stored place (within 50 km), its
     * street address when within 1 km; infocode 20000 for a location that cannot be read.
     */
    private JsonObject regeo(StubServer.Call c) {
        String location = c.param("location");
        String[] parts = location == null ? new String[0] : location.split(",");
        double[] at = parts.length == 2 ? point(parts[1], parts[0]) : null;
        JsonObject data = new JsonObject();
        if (at == null) {
            data.addProperty("status", "0");
            data.addProperty("info", "INVALID_PARAMS");
            data.addProperty("infocode", "20000");
            return StubServer.ok(c, data);
        }
        JsonObject nearest = null;
        double best = 50000;
        for (JsonElement e : store.rows(c.route.collection)) {
            double[] p = rowPoint(e.getAsJsonObject());
            if (p != null && distance(at, p) < best) {
                best = distance(at, p);
                nearest = e.getAsJsonObject();
            }
        }
        JsonObject component = new JsonObject();
        component.addProperty("country", nearest == null ? "" : "中国");
        String[] fields = {"province", "citycode", "district", "adcode", "township", "towncode"};
        for (String f : fields) component.addProperty(f, nearest == null ? "" : Store.textOf(nearest, f));
        JsonArray city = new JsonArray();
        if (nearest != null && !Store.textOf(nearest, "city").isEmpty()) city.add(Store.textOf(nearest, "city"));
        component.add("city", city);
        String address = "";
        if (nearest != null) {
            address = Store.textOf(nearest, "province") + Store.textOf(nearest, "city") + Store.textOf(nearest, "district")
                    + Store.textOf(nearest, "township") + (best <= 1000 ? Store.textOf(nearest, "address") : "");
        }
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", address);
        regeocode.add("addressComponent", component);
        regeocode.add("roads", new JsonArray());
        regeocode.add("roadinters", new JsonArray());
        regeocode.add("aois", new JsonArray());
        regeocode.add("pois", new JsonArray());
        data.addProperty("status", "1");
        data.addProperty("info", "OK");
        data.addProperty("infocode", "10000");
        data.add("regeocode", regeocode);
        return StubServer.ok(c, data);
    }

    // ---- place suggestion ----------------------------------------------------------------------------------

    /**
     * Tencent's ws/place/v1/suggestion: places whose title, address or category holds the keyword, within the
     * region (a province, city or district name) when given; with location "lat,lng", each with "_distance",
     * nearest first. Paged by page_index/page_size (default 10). Status 311 without a key, 310 without a keyword.
     */
    private JsonObject placeSuggestion(StubServer.Call c) {
        if (c.param("key") == null) return tencent(311, "key格式错误", 0, null);
        String keyword = c.param("keyword");
        if (keyword == null) return tencent(310, "请求参数信息有误", 0, null);
        String region = c.param("region");
        if (region != null) region = region.replaceAll("[省市]$", "");
        String location = c.param("location");
        String[] parts = location == null ? new String[0] : location.split(",");
        double[] at = parts.length == 2 ? point(parts[0], parts[1]) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows(c.route.collection)) {
            JsonObject place = e.getAsJsonObject();
            String text = Store.textOf(place, "title") + "|" + Store.textOf(place, "address") + "|" + Store.textOf(place, "category");
            String area = Store.textOf(place, "province") + "|" + Store.textOf(place, "city") + "|" + Store.textOf(place, "district");
            if (!text.contains(keyword) || (region != null && !area.contains(region))) continue;
            JsonObject item = new JsonObject();
            item.add("id", place.get("id"));
            for (String f : new String[]{"title", "address", "province", "city", "district", "adcode", "category"}) {
                item.addProperty(f, Store.textOf(place, f));
            }
            item.addProperty("type", 0);
            double[] p = rowPoint(place);
            if (p != null) {
                JsonObject point = new JsonObject();
                point.addProperty("lat", p[0]);
                point.addProperty("lng", p[1]);
                item.add("location", point);
                if (at != null) item.addProperty("_distance", Math.round(distance(at, p) * 10) / 10.0);
            }
            rows.add(item);
        }
        if (at != null) Store.sortBy(rows, "_distance asc");
        Store.Page page = Store.page(rows, Store.toInt(c.param("page_index"), 1), Math.max(1, Store.toInt(c.param("page_size"), 10)));
        JsonArray data = new JsonArray();
        for (JsonObject row : page.rows) data.add(row);
        return tencent(0, "query ok", page.total, data);
    }

    private static JsonObject tencent(int status, String message, int count, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            o.addProperty("count", count);
            o.add("data", data);
        }
        return o;
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** {lat, lng}; null when either is missing or unreadable, or both are 0 (no fix yet). */
    private static double[] point(String lat, String lng) {
        if (Store.decimal(lat) == null || Store.decimal(lng) == null) return null;
        double[] p = {Store.decimal(lat).doubleValue(), Store.decimal(lng).doubleValue()};
        return p[0] == 0 && p[1] == 0 ? null : p;
    }

    private static double[] rowPoint(JsonObject row) {
        return row.has("latitude") ? point(Store.text(row.get("latitude")), Store.text(row.get("longitude")))
                : point(Store.text(row.get("lat")), Store.text(row.get("lng")));
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
