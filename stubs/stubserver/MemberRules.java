// Stands in for the backend's own logic of the member's "me" pages: push token, spread (invitation) code and count, real-name submission, the member's own face check, check-ins and diary entries.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Rules named by "rule" in the route table for the signed-in member (c.member); run() answers null for a
 * rule that is not one of these.
 */
class MemberRules {

    private final Store store;

    MemberRules(Store store) {
        this.store = store;
    }

    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("pushToken".equals(rule)) return pushToken(c);
        if ("spreadCode".equals(rule)) return StubServer.ok(c, new JsonPrimitive(spreadCode(c.member)));
        if ("spreadCount".equals(rule)) return spreadCount(c);
        if ("memberAuthEdit".equals(rule)) return memberAuthEdit(c);
        if ("selfFaceData".equals(rule)) return selfFaceData(c);
        if ("selfFaceVerify".equals(rule)) return selfFaceVerify(c);
        if ("contentAdd".equals(rule)) return contentAdd(c);
        return null;
    }

    // ---- push token ----------------------------------------------------------------------------------------

    /** app/member/addPushToken: keeps the device's push token with the member. */
    private JsonObject pushToken(StubServer.Call c) {
        String token = c.param("token");
        if (token == null) return StubServer.fail(c, 500, "缺少推送标识");
        c.member.addProperty("pushToken", token);
        return StubServer.success(c.route.shape, "操作成功", null);
    }

    // ---- spread (invitation) -------------------------------------------------------------------------------

    /** The member's spread code: kept on the member row, made from the member id the first time. */
    private String spreadCode(JsonObject member) {
        String code = Store.text(member.get("spreadCode"));
        if (code == null || code.isEmpty()) {
            long n = 100000L + Long.parseLong(Store.text(member.get("id"))) * 7919L;
            code = "LD" + Long.toString(n, 36).toUpperCase();
            member.addProperty("spreadCode", code);
        }
        return code;
    }

    /** app/member/spreadCount: how many members signed up with the member's code (spreadMemberId). */
    private JsonObject spreadCount(StubServer.Call c) {
        int count = 0;
        for (JsonElement e : store.rows("members")) {
            if (Store.same(Store.text(e.getAsJsonObject().get("spreadMemberId")), c.memberId())) count++;
        }
        return StubServer.ok(c, new JsonPrimitive(count));
    }

    // ---- real name -----------------------------------------------------------------------------------------

    /**
     * app/memberAuth/edit: the member's real-name record (name, ID number, card photos, address, position) is
     * stored for review (status 1) and the member becomes "待审核". An ID number another account holds is refused.
     */
    private JsonObject memberAuthEdit(StubServer.Call c) {
        String memberId = c.memberId();
        String realname = c.param("realname");
        String idcard = c.param("idcard");
        if (realname == null) return StubServer.fail(c, 500, "请输入真实姓名");
        if (idcard == null) return StubServer.fail(c, 500, "请输入身份证号码");
        idcard = idcard.toUpperCase();
        if (!idcard.matches("\\d{17}[\\dX]")) return StubServer.fail(c, 500, "身份证号码格式不正确");
        if (c.param("cardUrlF") == null || c.param("cardUrlB") == null) return StubServer.fail(c, 500, "请上传身份证正反面照片");
        JsonObject auth = store.find("memberAuths", "memberId", memberId);
        if (auth != null && Store.same(Store.text(auth.get("status")), "2")) return StubServer.fail(c, 500, "已完成实名认证，无需重复提交");
        for (JsonElement e : store.rows("memberAuths")) {
            JsonObject other = e.getAsJsonObject();
            String status = Store.text(other.get("status"));
            if (!Store.same(Store.text(other.get("memberId")), memberId) && idcard.equals(Store.text(other.get("idcard")))
                    && (Store.same(status, "1") || Store.same(status, "2"))) {
                return StubServer.fail(c, 500, "该身份证号已被其他账号认证");
            }
        }
        if (auth == null) {
            JsonObject row = new JsonObject();
            row.add("memberId", Store.number(memberId));
            auth = store.insert("memberAuths", "id", row);
        }
        for (Map.Entry<String, JsonElement> p : c.params.entrySet()) {
            if (p.getKey().startsWith("pub_")) auth.add(p.getKey(), p.getValue().deepCopy());
        }
        auth.addProperty("realname", realname);
        auth.addProperty("idcard", idcard);
        auth.addProperty("address", c.param("address"));
        auth.addProperty("cardUrlF", c.param("cardUrlF"));
        auth.addProperty("cardUrlB", c.param("cardUrlB"));
        auth.addProperty("gender", Store.genderOf(idcard));
        auth.addProperty("age", Store.ageOf(idcard));
        String province = c.param("pub_province");
        if (province != null) auth.addProperty("province", province);
        auth.addProperty("status", 1);
        auth.addProperty("updateTime", Store.now());
        c.member.addProperty("authState", 1);
        c.member.addProperty("realname", realname);
        return StubServer.success(c.route.shape, "提交成功，请等待审核", auth.deepCopy());
    }

    // ---- the member's own face check -----------------------------------------------------------------------

    /** app/member/data: the signed request the face service needs; only for a member with a real-name record. */
    private JsonObject selfFaceData(StubServer.Call c) {
        JsonObject auth = faceAuth(store, c.memberId());
        if (auth == null) {
            return StubServer.fail(c, 500, "请先完成实名认证");
        }
        return StubServer.ok(c, faceSign(c.member.get("id"), "FV" + System.currentTimeMillis() + c.memberId(), auth));
    }

    /** app/member/faceVerify: the member becomes face-verified when the last check recorded for them passed. */
    private JsonObject selfFaceVerify(StubServer.Call c) {
        JsonObject last = lastFaceCheck(store, c.memberId());
        if (last == null || !Store.same(Store.text(last.get("result")), "1")) return StubServer.fail(c, 500, "人脸认证未通过");
        c.member.addProperty("faceVerifyStatus", 1);
        return StubServer.success(c.route.shape, "认证成功", null);
    }

    // The face-check steps the staff rules (ManageRules) share.

    /** The member's real-name record when it has both the name and the ID number the face service needs; else null. */
    static JsonObject faceAuth(Store store, String memberId) {
        JsonObject auth = store.find("memberAuths", "memberId", memberId);
        if (auth == null || Store.text(auth.get("realname")) == null || Store.text(auth.get("idcard")) == null) return null;
        return auth;
    }

    /** The signed request of one face check: memberId, orderNo and the sign of orderNo with the ID number. */
    static JsonObject faceSign(JsonElement memberId, String orderNo, JsonObject auth) {
        JsonObject data = new JsonObject();
        data.add("memberId", memberId);
        data.addProperty("orderNo", orderNo);
        data.addProperty("sign", ObjectStore.md5Hex((orderNo + "|" + Store.text(auth.get("idcard"))).getBytes(StandardCharsets.UTF_8)));
        return data;
    }

    /** The last face check recorded for the member (memberFaceVerifies), or null. */
    static JsonObject lastFaceCheck(Store store, String memberId) {
        JsonObject last = null;
        for (JsonElement e : store.rows("memberFaceVerifies")) {
            JsonObject row = e.getAsJsonObject();
            if (Store.same(Store.text(row.get("memberId")), memberId)) last = row;
        }
        return last;
    }

    // ---- check-ins and diary -------------------------------------------------------------------------------

    /**
     * app/content/add: a check-in (type 1, once a day) or a diary entry (type 2) of the member, with text or
     * pictures and a position; the member's nickname and avatar go with it.
     */
    private JsonObject contentAdd(StubServer.Call c) {
        if (c.param("content") == null && c.param("pics") == null) return StubServer.fail(c, 500, "请输入内容或上传图片");
        double lat = c.paramDouble("latitude");
        double lng = c.paramDouble("longitude");
        if (lat == 0 || lng == 0) return StubServer.fail(c, 500, "未获取到位置信息");
        int type = Store.toInt(c.param("type"), 1);
        String today = Store.now().substring(0, 10);
        if (type == 1) {
            for (JsonElement e : store.rows("contents")) {
                JsonObject row = e.getAsJsonObject();
                String created = Store.text(row.get("createTime"));
                if (Store.same(Store.text(row.get("memberId")), c.memberId()) && Store.same(Store.text(row.get("type")), "1")
                        && created != null && created.startsWith(today)) {
                    return StubServer.fail(c, 500, "今天已经打过卡了，钓点钓获日常记录请使用钓鱼日记本");
                }
            }
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> p : c.params.entrySet()) {
            if (!Store.CONTROL.contains(p.getKey()) && !"id".equals(p.getKey())) row.add(p.getKey(), p.getValue().deepCopy());
        }
        row.addProperty("type", type);
        row.addProperty("isShare", Store.toInt(c.param("isShare"), 0));
        row.add("memberId", c.member.get("id"));
        row.add("nickname", c.member.get("nickname"));
        row.add("avatar", c.member.get("avatar"));
        row.addProperty("viewCount", 0);
        row.addProperty("viewCountVirtual", 0);
        row.addProperty("upCount", 0);
        row.addProperty("upCountVirtual", 0);
        row.addProperty("up", false);
        row.addProperty("createTime", Store.now());
        return StubServer.success(c.route.shape, "发布成功", store.insert("contents", "id", row).deepCopy());
    }
}
