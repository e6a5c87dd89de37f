// Stands in for the backend's staff-side logic: member lookup and registration, ID-card OCR, staff face checks, on-site inspections, shop visits, member statistics, staff-only menus.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The rules of the staff screens. Staff are members with adminId > 0; the system/* rules answer 403 to others.
 * Statistics count the stored members: district and township are where a member registered (gpsDistrict,
 * gpsTownship), an authenticated member is one whose real-name record has status 2.
 */
class ManageRules {

    private static final Set<String> RULES = new HashSet<>(Arrays.asList(
            "appMenuList", "memberModel", "memberByQrcode", "memberSearch", "memberRegist", "ocrIdcard",
            "memberData", "faceVerifyResult", "faceVerify",
            "memberInspectAdd", "memberInspectReport", "memberInspectExport",
            "storeList", "storeApply", "storeInspectAdd", "storeInspectList", "storeInspectInfo", "storeInspectExportWord",
            "dashboardInfo", "statAdminInfo", "statAdminMemberRanking", "statAdminAuthRanking", "statAdminMemberDaily",
            "statAdminAuthDaily", "statAreaInfo", "statAreaMemberDaily", "statAreaAuthDaily", "statAreaMemberRanking"));

    /** Request fields that are never stored in a row. */
    private static final Set<String> NOT_STORED = new HashSet<>(Arrays.asList("asJson", "id", "createTime"));

    private final Store store;
    private final ObjectStore objects;
    private final Random random = new Random();

    ManageRules(Store store, ObjectStore objects) {
        this.store = store;
        this.objects = objects;
    }

    boolean handles(String rule) {
        return RULES.contains(rule);
    }

    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("appMenuList".equals(rule)) return appMenuList(c);
        if ("memberRegist".equals(rule)) return staff(c) ? memberRegist(c) : refused(c);
        if ("ocrIdcard".equals(rule)) return ocrIdcard(c);
        if ("storeApply".equals(rule)) return storeApply(c);
        if (!staff(c)) return refused(c);
        if ("memberModel".equals(rule)) return memberModel(c);
        if ("memberByQrcode".equals(rule)) return memberByQrcode(c);
        if ("memberSearch".equals(rule)) return memberSearch(c);
        if ("memberData".equals(rule)) return memberData(c);
        if ("faceVerifyResult".equals(rule)) return faceVerifyResult(c);
        if ("faceVerify".equals(rule)) return faceVerify(c);
        if ("memberInspectAdd".equals(rule)) return memberInspectAdd(c);
        if ("memberInspectReport".equals(rule)) return memberInspectReport(c);
        if ("memberInspectExport".equals(rule)) return memberInspectExport(c);
        if ("storeList".equals(rule)) return storeList(c);
        if ("storeInspectAdd".equals(rule)) return storeInspectAdd(c);
        if ("storeInspectList".equals(rule)) return storeInspectList(c);
        if ("storeInspectInfo".equals(rule)) return storeInspectInfo(c);
        if ("storeInspectExportWord".equals(rule)) return storeInspectExportWord(c);
        return statistics(c, rule);
    }

    // ---- staff and menus -----------------------------------------------------------------------------------

    static boolean isStaff(JsonObject member) {
        return member != null && Store.toInt(Store.text(member.get("adminId")), 0) > 0;
    }

    private static boolean staff(StubServer.Call c) {
        return isStaff(c.member);
    }

    private static JsonObject refused(StubServer.Call c) {
        return StubServer.fail(c, 403, "没有权限，请联系管理员授权");
    }

    /** The route's list, without rows marked "adminOnly" unless the signed-in member is staff. */
    private JsonObject appMenuList(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.select(c.route, c.params, c.memberId())) {
            if (truthy(row.get("adminOnly")) && !staff(c)) continue;
            rows.add(row);
        }
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    // ---- members -------------------------------------------------------------------------------------------

    /** MemberModel: the member and its real-name record (an empty one, with memberId, when it has none). */
    private JsonObject memberModelOf(JsonObject member) {
        JsonObject data = new JsonObject();
        data.add("member", member.deepCopy());
        JsonObject auth = store.find("memberAuths", "memberId", Store.text(member.get("id")));
        if (auth == null) {
            auth = new JsonObject();
            auth.add("memberId", member.get("id"));
        }
        data.add("memberAuth", auth.deepCopy());
        return data;
    }

    /** system/member (POST id): the member with the real-name record, as MemberModel. */
    private JsonObject memberModel(StubServer.Call c) {
        JsonObject member = store.byId("members", "id", c.param("id"));
        if (member == null) return StubServer.fail(c, 500, "用户不存在");
        return StubServer.ok(c, memberModelOf(member));
    }

    /** system/member/getByQrcodeText: the member whose real-name record carries the scanned text. */
    private JsonObject memberByQrcode(StubServer.Call c) {
        String text = c.param("qrcodeText");
        JsonObject auth = text == null ? null : store.find("memberAuths", "qrcodeText", text);
        JsonObject member = auth == null ? null : store.byId("members", "id", Store.text(auth.get("memberId")));
        if (member == null) return StubServer.fail(c, 500, "未找到该二维码对应的用户");
        return StubServer.ok(c, memberModelOf(member));
    }

    /** system/member/search: real-name records matching every given field (name, ID number, mobile). */
    private JsonObject memberSearch(StubServer.Call c) {
        String name = c.param("name");
        String num = c.param("num");
        String mobile = c.param("mobile");
        if (name == null && num == null && mobile == null) return StubServer.fail(c, 500, "请输入查询条件");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("memberAuths")) {
            JsonObject auth = e.getAsJsonObject();
            if (name != null && !name.equals(Store.text(auth.get("realname")))) continue;
            if (num != null && !num.equalsIgnoreCase(String.valueOf(Store.text(auth.get("idcard"))))) continue;
            if (mobile != null) {
                JsonObject member = store.byId("members", "id", Store.text(auth.get("memberId")));
                if (member == null || !mobile.equals(Store.text(member.get("mobile")))) continue;
            }
            rows.add(auth);
        }
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    /** app/member/regist: staff register an angler from the ID card: a new member with its real-name record. */
    private JsonObject memberRegist(StubServer.Call c) {
        String name = c.param("name");
        String num = c.param("num");
        String mobile = c.param("mobile");
        if (name == null || num == null || mobile == null) return StubServer.fail(c, 500, "请填写姓名、身份证号码和手机号");
        if (!mobile.matches("1\\d{10}")) return StubServer.fail(c, 500, "手机号码格式不正确");
        if (!num.matches("\\d{17}[0-9Xx]")) return StubServer.fail(c, 500, "身份证号码格式不正确");
        if (store.find("members", "mobile", mobile) != null) return StubServer.fail(c, 500, "该手机号已注册");
        for (JsonElement e : store.rows("memberAuths")) {
            if (num.equalsIgnoreCase(String.valueOf(Store.text(e.getAsJsonObject().get("idcard"))))) {
                return StubServer.fail(c, 500, "该身份证号已登记");
            }
        }
        int status = Store.toInt(c.param("status"), 1);
        JsonObject member = store.newMember(mobile);
        member.addProperty("realname", name);
        member.addProperty("authState", status);
        member.add("registerBy", Store.number(c.memberId()));

        JsonObject auth = new JsonObject();
        auth.add("memberId", member.get("id"));
        auth.addProperty("realname", name);
        auth.addProperty("idcard", num.toUpperCase(Locale.ROOT));
        auth.addProperty("gender", Store.genderOf(num));
        auth.addProperty("age", Store.ageOf(num));
        if (c.param("address") != null) auth.addProperty("address", c.param("address"));
        if (c.param("cardUrlF") != null) auth.addProperty("cardUrlF", c.param("cardUrlF"));
        if (c.param("cardUrlB") != null) auth.addProperty("cardUrlB", c.param("cardUrlB"));
        auth.addProperty("status", status);
        auth.addProperty("qrcodeText", String.format("LDT-M%06d-%06X", member.get("id").getAsLong(), random.nextInt(0x1000000)));
        store.insert("memberAuths", "id", auth);
        return StubServer.success(c.route.shape, "注册成功", memberModelOf(member));
    }

    /**
     * app/ocr/idcard: "reads" an ID-card photo (path: Base64 bytes or a URL of this server's object store).
     * The photo is recognised when its bytes are those of a card photo kept with a real-name record
     * (cardUrlF for side "face", cardUrlB for "back"); then the record's fields are the text read.
     */
    private JsonObject ocrIdcard(StubServer.Call c) {
        String path = c.param("path");
        String side = c.param("side") == null ? "face" : c.param("side");
        byte[] photo = path == null ? null : imageBytes(path);
        if (photo == null) return StubServer.fail(c, 500, "图片读取失败");
        String field = "back".equals(side) ? "cardUrlB" : "cardUrlF";
        JsonObject data = new JsonObject();
        data.addProperty("success", false);
        data.addProperty("config_str", "{\"side\":\"" + side + "\"}");
        for (JsonElement e : store.rows("memberAuths")) {
            JsonObject auth = e.getAsJsonObject();
            byte[] card = storedObject(Store.text(auth.get(field)));
            if (card == null || !Arrays.equals(card, photo)) continue;
            String idcard = Store.text(auth.get("idcard"));
            data.addProperty("success", true);
            if ("back".equals(side)) break;
            data.addProperty("name", Store.text(auth.get("realname")));
            data.addProperty("num", idcard);
            data.addProperty("address", Store.text(auth.get("address")));
            if (idcard != null && idcard.length() == 18) {
                data.addProperty("sex", Store.genderOf(idcard) == 1 ? "男" : "女");
                data.addProperty("birth", idcard.substring(6, 14));
            }
            break;
        }
        return StubServer.ok(c, data);
    }

    private byte[] imageBytes(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                return objectBytes(Store.normalise(new URI(path).getPath()));
            } catch (Exception e) {
                return null;
            }
        }
        String text = path.contains(",") && path.startsWith("data:") ? path.substring(path.indexOf(',') + 1) : path;
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A card photo of a real-name record: a URL, or a key of the auth bucket (the seed's are in "lanvivik"). */
    private byte[] storedObject(String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty()) return null;
        if (keyOrUrl.startsWith("http")) return imageBytes(keyOrUrl);
        String key = Store.normalise(keyOrUrl);
        byte[] b = objectBytes("lanvivik-auth/" + key);
        return b != null ? b : objectBytes("lanvivik/" + key);
    }

    private byte[] objectBytes(String bucketAndKey) {
        ObjectStore.StoredObject o = objects.get(bucketAndKey);
        return o == null ? null : o.bytes;
    }

    // ---- staff face verification ---------------------------------------------------------------------------

    /** system/member/data: the signed request the face service needs for a member with a real name. */
    private JsonObject memberData(StubServer.Call c) {
        JsonObject member = store.byId("members", "id", c.param("memberId"));
        if (member == null) return StubServer.fail(c, 500, "用户不存在");
        JsonObject auth = MemberRules.faceAuth(store, Store.text(member.get("id")));
        if (auth == null) {
            return StubServer.fail(c, 500, "该用户未实名认证");
        }
        return StubServer.ok(c, MemberRules.faceSign(member.get("id"), "FV" + System.currentTimeMillis() + random.nextInt(1000), auth));
    }

    /** system/member/faceVerifyResult: records the outcome of one check by the signed-in staff member. */
    private JsonObject faceVerifyResult(StubServer.Call c) {
        if (store.byId("members", "id", c.param("memberId")) == null) return StubServer.fail(c, 500, "用户不存在");
        JsonObject row = new JsonObject();
        row.add("memberId", Store.number(c.param("memberId")));
        row.addProperty("faceId", c.param("faceId"));
        row.addProperty("result", Store.toInt(c.param("result"), 0));
        row.addProperty("msg", c.param("msg"));
        row.add("inspectorId", Store.number(c.memberId()));
        return StubServer.ok(c, store.insert("memberFaceVerifies", "id", row).deepCopy());
    }

    /** system/member/faceVerify: marks the member verified when the last recorded check passed. */
    private JsonObject faceVerify(StubServer.Call c) {
        JsonObject member = store.byId("members", "id", c.param("memberId"));
        if (member == null) return StubServer.fail(c, 500, "用户不存在");
        JsonObject last = MemberRules.lastFaceCheck(store, c.param("memberId"));
        if (last == null || Store.toInt(Store.text(last.get("result")), 0) != 1) {
            return StubServer.fail(c, 500, "没有通过的人脸核验记录");
        }
        member.addProperty("faceVerifyStatus", 1);
        return StubServer.success(c.route.shape, "核验通过", member.deepCopy());
    }

    // ---- on-site inspections -------------------------------------------------------------------------------

    /** system/memberInspect/add: an inspection of another member by the signed-in staff member. */
    private JsonObject memberInspectAdd(StubServer.Call c) {
        String memberId = c.param("memberId");
        JsonObject member = store.byId("members", "id", memberId);
        if (member == null) return StubServer.fail(c, 500, "被检查用户不存在");
        if (Store.same(memberId, c.memberId())) return StubServer.fail(c, 500, "不能检查自己");
        if (c.param("reportCategoryId") == null) return StubServer.fail(c, 500, "请选择分类");
        JsonObject row = fields(c);
        row.add("memberId", Store.number(memberId));
        row.add("createBy", Store.number(c.memberId()));
        row.add("inspectorId", Store.number(c.memberId()));
        row.addProperty("inspectorName", Store.text(c.member.get("nickname")));
        return StubServer.success(c.route.shape, "提交成功", store.insert("memberInspects", "id", row).deepCopy());
    }

    /** system/report/{id}: one inspection record in the fields of a report (Report). */
    private JsonObject memberInspectReport(StubServer.Call c) {
        JsonObject row = store.byId("memberInspects", "id", c.param("id"));
        if (row == null) return StubServer.fail(c, 500, "记录不存在");
        JsonObject r = new JsonObject();
        copy(row, "id", r, "id");
        copy(row, "memberId", r, "memberId");
        copy(row, "realname", r, "realname");
        copy(row, "memberAvatar", r, "memberAvatar");
        copy(row, "reportCategoryTitle", r, "categoryTitle");
        copy(row, "reportCategoryTitles", r, "categoryTitleSub");
        copy(row, "content", r, "content");
        copy(row, Store.text(row.get("address")) != null ? "address" : "locationCreate", r, "location");
        copy(row, "latitude", r, "latitude");
        copy(row, "longitude", r, "longitude");
        copy(row, "pic", r, "imageUrl");
        copy(row, "video", r, "videoUrl");
        if (row.has("createBy")) r.addProperty("createBy", Store.text(row.get("createBy")));
        copy(row, "createTime", r, "createTime");
        return StubServer.ok(c, r);
    }

    /** system/memberInspect/export: the records of an inspector (or of a member) as a spreadsheet download. */
    private JsonObject memberInspectExport(StubServer.Call c) {
        String inspector = c.param("inspectorId");
        String memberId = c.param("memberId");
        List<List<String>> table = new ArrayList<>();
        table.add(Arrays.asList("编号", "被检查人", "手机号", "行为分类", "具体行为", "检查内容", "地点", "检查人", "检查时间"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : store.rows("memberInspects")) rows.add(e);
        Collections.reverse(rows);
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (inspector != null && !Store.same(Store.text(row.get("inspectorId")), inspector)) continue;
            if (memberId != null && !Store.same(Store.text(row.get("memberId")), memberId)) continue;
            table.add(Arrays.asList(Store.textOf(row, "id"), Store.textOf(row, "realname"), Store.textOf(row, "mobile"),
                    Store.textOf(row, "reportCategoryTitle"), Store.textOf(row, "reportCategoryTitles"), Store.textOf(row, "content"),
                    Store.textOf(row, "address"), Store.textOf(row, "inspectorName"), Store.textOf(row, "createTime")));
        }
        String key = "lanvivik/export/memberInspect/" + System.currentTimeMillis() + ".xlsx";
        objects.put(key, Exports.xlsx("检查记录", table), Exports.XLSX);
        JsonObject file = new JsonObject();
        file.addProperty("_file", key);
        return file;
    }

    // ---- shops and shop visits -----------------------------------------------------------------------------

    /**
     * system/store/list: shops by category, keyword (params[keyword]), district; with a position and no district,
     * nearest first with the distance in metres.
     */
    private JsonObject storeList(StubServer.Call c) {
        String category = c.param("categoryId");
        String keyword = c.param("params[keyword]");
        String province = c.param("province");
        String city = c.param("city");
        String district = c.param("district");
        double lat = c.paramDouble("latitude");
        double lng = c.paramDouble("longitude");
        boolean near = district == null && (lat != 0 || lng != 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (c.param("isShow") != null && !Store.same(Store.text(s.get("isShow")), c.param("isShow"))) continue;
            if (c.param("isDelete") != null && Store.toInt(Store.text(s.get("isDelete")), 0) != Store.toInt(c.param("isDelete"), 0)) continue;
            if (category != null && !Store.same(Store.text(s.get("categoryId")), category)) continue;
            if (province != null && !province.equals(Store.text(s.get("province")))) continue;
            if (city != null && !city.equals(Store.text(s.get("city")))) continue;
            if (district != null && !district.equals(Store.text(s.get("district")))) continue;
            if (keyword != null && !(contains(s, "title", keyword) || contains(s, "des", keyword) || contains(s, "address", keyword))) continue;
            JsonObject copy = s.deepCopy();
            if (near) copy.addProperty("distance", Math.round(GeoRules.distance(new double[]{lat, lng}, new double[]{num(s, "latitude"), num(s, "longitude")})));
            rows.add(copy);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (near) return Double.compare(num(a, "distance"), num(b, "distance"));
                return Store.compareValues(Store.text(b.get("id")), Store.text(a.get("id")));
            }
        });
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    /** app/store/apply: a shop added by staff is shown at once; one applied for by a member waits for review. */
    private JsonObject storeApply(StubServer.Call c) {
        if (c.param("title") == null) return StubServer.fail(c, 500, "请输入店铺名称");
        JsonObject row = fields(c);
        row.add("memberId", Store.number(c.memberId()));
        row.addProperty("isShow", staff(c) ? 1 : 0);
        row.addProperty("isDelete", 0);
        return StubServer.success(c.route.shape, staff(c) ? "添加成功" : "提交成功，等待审核", store.insert("stores", "id", row).deepCopy());
    }

    /** POST system/storeInspect: a visit to a shop by the signed-in staff member. */
    private JsonObject storeInspectAdd(StubServer.Call c) {
        JsonObject shop = store.byId("stores", "id", c.param("storeId"));
        if (shop == null) return StubServer.fail(c, 500, "店铺不存在");
        if (c.param("content") == null && c.param("pic") == null) return StubServer.fail(c, 500, "请输入内容或上传图片");
        JsonObject row = fields(c);
        row.add("storeId", shop.get("id"));
        row.add("memberId", Store.number(c.memberId()));
        row.addProperty("title", Store.text(shop.get("title")));
        row.addProperty("isDelete", 0);
        return StubServer.success(c.route.shape, "提交成功", store.insert("storeInspects", "id", row).deepCopy());
    }

    /** A visit with its shop and the visiting staff member (StoreInspect). */
    private JsonObject visit(JsonObject row) {
        JsonObject v = row.deepCopy();
        JsonObject shop = store.byId("stores", "id", Store.text(row.get("storeId")));
        if (shop != null) v.add("store", shop.deepCopy());
        JsonObject member = store.byId("members", "id", Store.text(row.get("memberId")));
        if (member != null) {
            v.addProperty("nickname", Store.text(member.get("nickname")));
            v.addProperty("mobile", Store.text(member.get("mobile")));
            v.addProperty("avatar", Store.text(member.get("avatar")));
            JsonObject auth = store.find("memberAuths", "memberId", Store.text(member.get("id")));
            v.addProperty("realname", auth != null ? Store.text(auth.get("realname")) : Store.text(member.get("realname")));
        }
        return v;
    }

    /** GET system/storeInspect/list: the visits (of one shop with storeId), newest first, not deleted ones. */
    private JsonObject storeInspectList(StubServer.Call c) {
        String storeId = c.param("storeId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("storeInspects")) {
            JsonObject row = e.getAsJsonObject();
            if (Store.toInt(Store.text(row.get("isDelete")), 0) == 1) continue;
            if (storeId != null && !Store.same(Store.text(row.get("storeId")), storeId)) continue;
            rows.add(visit(row));
        }
        Collections.reverse(rows);
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    private JsonObject storeInspectInfo(StubServer.Call c) {
        JsonObject row = store.byId("storeInspects", "id", c.param("id"));
        if (row == null || Store.toInt(Store.text(row.get("isDelete")), 0) == 1) return StubServer.fail(c, 500, "记录不存在");
        return StubServer.ok(c, visit(row));
    }

    /** GET system/storeInspect/exportWord/{id}: writes the visit as a Word document; data.url is where to fetch it. */
    private JsonObject storeInspectExportWord(StubServer.Call c) {
        JsonObject row = store.byId("storeInspects", "id", c.param("id"));
        if (row == null || Store.toInt(Store.text(row.get("isDelete")), 0) == 1) return StubServer.fail(c, 500, "记录不存在");
        JsonObject v = visit(row);
        JsonObject shop = v.has("store") ? v.getAsJsonObject("store") : new JsonObject();
        List<String> lines = new ArrayList<>();
        lines.add("涉鱼店铺走访记录");
        lines.add("店铺：" + Store.textOf(shop, "title"));
        lines.add("地址：" + Store.textOf(shop, "address"));
        lines.add("走访人：" + (Store.textOf(v, "realname").isEmpty() ? Store.textOf(v, "nickname") : Store.textOf(v, "realname")) + "（" + Store.textOf(v, "mobile") + "）");
        lines.add("同行人员：" + Store.textOf(v, "remark"));
        lines.add("评分：" + Store.textOf(v, "score"));
        lines.add("走访情况：" + Store.textOf(v, "content"));
        lines.add("处理结果：" + Store.textOf(v, "handleResult"));
        lines.add("发现问题：" + Store.textOf(v, "reportCategoryTitles"));
        lines.add("走访地点：" + Store.textOf(v, "address"));
        lines.add("走访时间：" + Store.textOf(v, "createTime"));
        String key = "lanvivik/export/storeInspect/storeInspect" + Store.textOf(row, "id") + ".docx";
        objects.put(key, Exports.docx(lines), Exports.DOCX);
        JsonObject data = new JsonObject();
        data.addProperty("url", c.base + key);
        return StubServer.ok(c, data);
    }

    // ---- statistics ----------------------------------------------------------------------------------------

    private static class Person {
        JsonObject member;
        String district;
        String township;
        String day;
        String authDay;
        boolean vip;
    }

    private List<Person> people() {
        Map<String, JsonObject> auths = new LinkedHashMap<>();
        for (JsonElement e : store.rows("memberAuths")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.toInt(Store.text(a.get("status")), 0) == 2) auths.put(Store.text(a.get("memberId")), a);
        }
        List<Person> out = new ArrayList<>();
        for (JsonElement e : store.rows("members")) {
            JsonObject m = e.getAsJsonObject();
            Person p = new Person();
            p.member = m;
            p.district = Store.text(m.get("gpsDistrict"));
            p.township = Store.text(m.get("gpsTownship"));
            p.day = day(Store.text(m.get("createTime")));
            JsonObject a = null;
            for (Map.Entry<String, JsonObject> x : auths.entrySet()) {
                if (Store.same(x.getKey(), Store.text(m.get("id")))) a = x.getValue();
            }
            p.authDay = a == null ? null : day(Store.text(a.get("createTime")));
            p.vip = truthy(m.get("vip"));
            out.add(p);
        }
        return out;
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? null : time.substring(0, 10);
    }

    private static boolean inRange(String day, String begin, String end) {
        if (day == null) return begin == null && end == null;
        return (begin == null || day.compareTo(day(begin + "          ")) >= 0) && (end == null || day.compareTo(day(end + "          ")) <= 0);
    }

    private JsonObject statistics(StubServer.Call c, String rule) {
        String district = c.param("district");
        String begin = c.param("beginTime");
        String end = c.param("endTime");
        List<Person> all = people();
        if ("dashboardInfo".equals(rule)) {
            String today = Store.now().substring(0, 10);
            int todayCount = 0, monthCount = 0, vipCount = 0;
            for (Person p : all) {
                if (today.equals(p.day)) todayCount++;
                if (p.day != null && p.day.startsWith(today.substring(0, 7))) monthCount++;
                if (p.vip) vipCount++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("memberCount", all.size());
            data.addProperty("memberTodayCount", todayCount);
            data.addProperty("memberMonthCount", monthCount);
            data.addProperty("vipCount", vipCount);
            return StubServer.ok(c, data);
        }
        if ("statAreaInfo".equals(rule) || "statAreaMemberDaily".equals(rule) || "statAreaAuthDaily".equals(rule)
                || "statAreaMemberRanking".equals(rule)) {
            // An area screen without a district shows the staff member's own
            if (district == null) district = Store.text(c.member.get("district"));
        }
        List<Person> scope = new ArrayList<>();
        for (Person p : all) {
            if (district == null || district.equals(p.district)) scope.add(p);
        }
        if ("statAdminInfo".equals(rule) || "statAreaInfo".equals(rule)) {
            int auth = 0;
            for (Person p : scope) {
                if (p.authDay != null) auth++;
            }
            JsonObject data = new JsonObject();
            if (district != null) data.addProperty("district", district);
            data.addProperty("totalUserCount", scope.size());
            data.addProperty("totalAuthUserCount", auth);
            return StubServer.ok(c, data);
        }
        boolean authCount = rule.contains("Auth");
        boolean daily = rule.endsWith("Daily");
        boolean byTownship = "statAreaMemberRanking".equals(rule);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Person p : scope) {
            String when = authCount ? p.authDay : p.day;
            if (when == null || !inRange(when, begin, end)) continue;
            String key = daily ? when : byTownship ? p.township : p.district;
            if (key == null || key.isEmpty()) continue;
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                if (daily) {
                    g.addProperty("dayTime", key);
                    if (district != null) g.addProperty("district", district);
                } else {
                    g.addProperty("district", byTownship ? district : key);
                    if (byTownship) g.addProperty("township", key);
                }
                g.addProperty("count", 0);
                groups.put(key, g);
            }
            g.addProperty("count", g.get("count").getAsInt() + 1);
        }
        List<JsonObject> rows = new ArrayList<>(groups.values());
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (daily) return Store.text(b.get("dayTime")).compareTo(Store.text(a.get("dayTime")));
                return b.get("count").getAsInt() - a.get("count").getAsInt();
            }
        });
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** The request's fields to keep in a new row. */
    private static JsonObject fields(StubServer.Call c) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.params.entrySet()) {
            if (Store.CONTROL.contains(e.getKey()) || NOT_STORED.contains(e.getKey())) continue;
            row.add(e.getKey(), e.getValue().deepCopy());
        }
        return row;
    }

    private static boolean truthy(JsonElement e) {
        String v = Store.text(e);
        return v != null && ("true".equalsIgnoreCase(v) || Store.toInt(v, 0) != 0);
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        if (from.has(name)) to.add(as, from.get(name).deepCopy());
    }

    private static boolean contains(JsonObject row, String name, String part) {
        String v = Store.text(row.get(name));
        return v != null && v.contains(part);
    }

    private static double num(JsonObject row, String name) {
        java.math.BigDecimal d = Store.decimal(Store.text(row.get(name)));
        return d == null ? 0 : d.doubleValue();
    }
}
