// Stands in for the backend's own logic that a route table cannot express: captcha, SMS codes, sign-in and tokens, member info, version check, staff menus, STS.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The rules named by "rule" in the route table. State (captchas, SMS codes, sessions) lives here and is cleared by reset().
 */
class Rules {

    static final String EXPIRED = "登录已过期，请重新登录";

    private static class Session {
        String memberId;
        long expiresAt;
    }

    private final Store store;
    private final AccountRules accountRules;
    private final Random random = new Random();
    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    private final AssociationRules association;
    private final GeoRules geoRules;
    private final MemberRules memberRules;
    private final HomeRules homeRules;

    Rules(Store store) {
        this.store = store;
        this.association = new AssociationRules(store);
        this.accountRules = new AccountRules(this, store);
        this.geoRules = new GeoRules(store);
        this.memberRules = new MemberRules(store);
        this.homeRules = new HomeRules(store);
    }

    void reset() {
        lastCaptcha = null;
        captchas.clear();
        smsCodes.clear();
        lastSms.clear();
        sessions.clear();
        accountRules.reset();
    }

    String smsCode(String mobile) {
        return lastSms.get(mobile);
    }

    String captchaCode() {
        return lastCaptcha == null ? null : captchas.get(lastCaptcha);
    }

    /** The member row of a valid token, or null. */
    JsonObject memberFor(String token) {
        if (token == null) return null;
        Session s = sessions.get(token);
        if (s == null) return null;
        if (s.expiresAt < new Date().getTime()) {
            sessions.remove(token);
            return null;
        }
        return store.byId("members", "id", s.memberId);
    }

    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("captcha".equals(rule)) return captcha();
        if ("smsSend".equals(rule)) return smsSend(c);
        if ("loginMobile".equals(rule)) return loginMobile(c);
        if ("loginUsername".equals(rule)) return loginUsername(c);
        if ("refreshToken".equals(rule)) return refreshToken(c);
        if ("logout".equals(rule)) return logout(c);
        if ("memberInfo".equals(rule)) return memberInfo(c);
        if ("checkVersion".equals(rule)) return checkVersion(c);
        if ("getMenus".equals(rule)) return getMenus(c);
        if ("sts".equals(rule)) return sts();
        if (rule.startsWith("assoc.")) return association.run(c);
        JsonObject account = accountRules.run(c);
        if (account != null) return account;
        JsonObject geo = geoRules.run(c);
        if (geo != null) return geo;
        JsonObject mine = memberRules.run(c);
        if (mine != null) return mine;
        JsonObject home = homeRules.run(c);
        if (home != null) return home;
        return StubServer.fail(c, 500, "未知的规则: " + rule);
    }

    // ---- captcha and SMS -----------------------------------------------------------------------------------

    private JsonObject captcha() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(uuid, code);
        lastCaptcha = uuid;
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        o.addProperty("uuid", uuid);
        o.addProperty("img", Base64.getEncoder().encodeToString(Images.captcha(code)));
        return o;
    }

    /** The code of a captcha, used once; null when unknown. */
    String takeCaptcha(String uuid) {
        return uuid == null ? null : captchas.remove(uuid);
    }

    private JsonObject smsSend(StubServer.Call c) {
        String uuid = c.param("uuid");
        String code = c.param("code");
        String mobile = c.param("mobile");
        String type = c.param("type");
        String expected = takeCaptcha(uuid);
        if (expected == null || code == null || !expected.equalsIgnoreCase(code)) {
            return StubServer.fail(c, 500, "验证码错误");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.fail(c, 500, "手机号码格式不正确");
        }
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + (type == null ? "" : type), sms);
        lastSms.put(mobile, sms);
        // No text message is sent. The code is only printed and kept for smsCode() and takeSms().
        System.out.println("[stubserver] SMS to " + mobile + ": 您的验证码为 " + sms + "（type " + type + "），5分钟内有效。");
        return StubServer.success(c.route.shape, "发送成功", null);
    }

    /** Checks and uses up an SMS code of the mobile: of the given type, or of any type when none is given. */
    boolean takeSms(String mobile, String type, String code) {
        if (mobile == null || code == null) return false;
        Iterator<Map.Entry<String, String>> it = smsCodes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            boolean sameMobile = e.getKey().startsWith(mobile + "#");
            boolean sameType = type == null || e.getKey().equals(mobile + "#" + type);
            if (sameMobile && sameType && e.getValue().equals(code)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    // ---- sign-in -------------------------------------------------------------------------------------------

    private JsonObject loginMobile(StubServer.Call c) {
        String mobile = c.param("mobile");
        String code = Store.firstText(c.params, "code", "smsCode");
        if (mobile == null || code == null) return StubServer.fail(c, 500, "请输入手机号码和短信验证码");
        if (!takeSms(mobile, c.param("type"), code)) return StubServer.fail(c, 500, "短信验证码错误或已失效");
        JsonObject member = store.find("members", "mobile", mobile);
        if (member == null) member = store.newMember(mobile);
        return signIn(c, member);
    }

    private JsonObject loginUsername(StubServer.Call c) {
        String username = c.param("username");
        String password = c.param("password");
        JsonObject account = username == null ? null : store.find("accounts", "username", username);
        if (account == null || password == null || !password.equals(Store.text(account.get("password")))) {
            return StubServer.fail(c, 500, "用户名或密码错误");
        }
        JsonObject member = store.byId("members", "id", Store.text(account.get("memberId")));
        if (member == null) return StubServer.fail(c, 500, "用户名或密码错误");
        return signIn(c, member);
    }

    JsonObject signIn(StubServer.Call c, JsonObject member) {
        if ("1".equals(Store.text(member.get("status")))) return StubServer.fail(c, 500, "账号已停用，请联系管理员");
        JsonObject data = new JsonObject();
        data.addProperty("access_token", newToken(Store.text(member.get("id"))));
        data.addProperty("expires_in", expiresIn());
        return StubServer.success(c.route.shape, "登录成功", data);
    }

    private int expiresIn() {
        return Store.toInt(store.setting("tokenExpiresIn"), 7200);
    }

    private String newToken(String memberId) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        Session s = new Session();
        s.memberId = memberId;
        s.expiresAt = new Date().getTime() + expiresIn() * 1000L;
        sessions.put(token, s);
        return token;
    }

    private JsonObject refreshToken(StubServer.Call c) {
        String token = c.token != null ? c.token : c.param("access_token");
        JsonObject member = memberFor(token);
        if (member == null) return StubServer.fail(c, 401, EXPIRED);
        sessions.remove(token);
        return signIn(c, member);
    }

    private JsonObject logout(StubServer.Call c) {
        if (c.token != null) sessions.remove(c.token);
        return StubServer.success(c.route.shape, "退出成功", null);
    }

    /** Ends every session of the member (its tokens are refused from now on). */
    void endSessions(String memberId) {
        Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            if (Store.same(it.next().getValue().memberId, memberId)) it.remove();
        }
    }

    // ---- member --------------------------------------------------------------------------------------------

    private JsonObject memberInfo(StubServer.Call c) {
        JsonObject data = new JsonObject();
        data.add("member", c.member.deepCopy());
        JsonObject auth = store.find("memberAuths", "memberId", c.memberId());
        if (auth != null) data.add("memberAuth", auth.deepCopy());
        return StubServer.success(c.route.shape, null, data);
    }

    // ---- version -------------------------------------------------------------------------------------------

    private JsonObject checkVersion(StubServer.Call c) {
        String packageName = c.param("packageName");
        JsonObject latest = null;
        for (JsonElement e : store.rows("apks")) {
            JsonObject apk = e.getAsJsonObject();
            if (packageName != null && !Store.same(Store.text(apk.get("packageName")), packageName)) continue;
            if (latest == null || Store.compareValues(Store.text(apk.get("versionCode")), Store.text(latest.get("versionCode"))) > 0) {
                latest = apk;
            }
        }
        if (latest == null) return StubServer.fail(c, 500, "没有找到该应用的版本信息");
        JsonObject data = latest.deepCopy();
        String fileUrl = Store.text(data.get("fileUrl"));
        if (fileUrl != null && !fileUrl.startsWith("http")) data.addProperty("fileUrl", c.base + Store.normalise(fileUrl));
        return StubServer.success(c.route.shape, null, data);
    }

    // ---- staff menus ---------------------------------------------------------------------------------------

    /** The sys-menu tree the member's role may see: its menuIds with their parents, children nested, by orderNum. */
    private JsonObject getMenus(StubServer.Call c) {
        JsonArray roots = new JsonArray();
        Set<String> allowed = new HashSet<>();
        JsonObject role = null;
        if (Store.same(Store.text(c.member.get("adminId")), "1")) {
            role = store.find("sysRoles", "roleId", Store.text(c.member.get("roleId")));
        }
        if (role != null && role.has("menuIds")) {
            for (JsonElement id : role.getAsJsonArray("menuIds")) allowed.add(Store.text(id));
        }
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : store.rows("sysMenus")) {
            JsonObject m = e.getAsJsonObject();
            byId.put(Store.text(m.get("menuId")), m);
        }
        // parents of allowed menus are shown too
        for (String id : new ArrayList<>(allowed)) {
            JsonObject m = byId.get(id);
            while (m != null) {
                String parent = Store.text(m.get("parentId"));
                if (parent == null || Store.same(parent, "0") || !allowed.add(parent)) break;
                m = byId.get(parent);
            }
        }
        Map<String, JsonObject> copies = new LinkedHashMap<>();
        List<JsonObject> ordered = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : byId.entrySet()) {
            if (!allowed.contains(e.getKey())) continue;
            JsonObject copy = e.getValue().deepCopy();
            copies.put(e.getKey(), copy);
            ordered.add(copy);
        }
        Collections.sort(ordered, Store.byField("orderNum"));
        for (JsonObject m : ordered) {
            JsonObject parent = copies.get(Store.text(m.get("parentId")));
            if (parent == null) {
                roots.add(m);
            } else {
                if (!parent.has("children")) parent.add("children", new JsonArray());
                parent.getAsJsonArray("children").add(m);
            }
        }
        return StubServer.success(c.route.shape, null, roots);
    }

    // ---- STS -----------------------------------------------------------------------------------------------

    private JsonObject sts() {
        // The same fixed credentials come back on every call, unlike Alibaba Cloud STS, which
        // issues new temporary credentials each time. ObjectStore checks no signature, so these
        // are never verified.
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "stub");
        o.addProperty("AccessKeySecret", "stub");
        o.addProperty("SecurityToken", "stub");
        o.addProperty("Expiration", "2099-01-01T00:00:00Z");
        return o;
    }
}
