// Stands in for the backend's third-party sign-in (Douyin open platform exchange, WeChat and Douyin binding) and account closing,
// and for WeChat's own sign-in server (sns/oauth2/access_token, sns/userinfo).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Rules of the account group. A Douyin auth code stands for one Douyin account ("douyinUsers" row with that
 * authCode, as the Douyin app would hand it); an unknown code is a Douyin account seen for the first time.
 * Bindings live in "memberWechats" / "memberDouyins" (memberId, openid/openId, ...), mirrored by the member's
 * bindWx / bindDy. A WeChat code stands for the WeChat account whose openid is derived from it, as the WeChat app
 * would hand it. A binding request that the server
 * refuses (wrong SMS code, mobile bound to another account) answers code 1001, which the bind screens show.
 */
class AccountRules {

    static final int REFUSED = 1001;

    private final Rules rules;
    private final Store store;
    /** Douyin access tokens handed out by douyinAccessToken: token -> open_id. */
    private final Map<String, String> douyinTokens = new HashMap<>();
    /** WeChat access tokens handed out by wxAccessToken: token -> openid. */
    private final Map<String, String> wechatTokens = new HashMap<>();

    AccountRules(Rules rules, Store store) {
        this.rules = rules;
        this.store = store;
    }

    void reset() {
        douyinTokens.clear();
        wechatTokens.clear();
    }

    /** The answer of an account rule, or null when the rule is not one of this group. */
    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("douyinAccessToken".equals(rule)) return douyinAccessToken(c);
        if ("douyinUserinfo".equals(rule)) return douyinUserinfo(c);
        if ("loginDouyin".equals(rule)) return loginDouyin(c);
        if ("loginWechat".equals(rule)) return loginWechat(c);
        if ("wxAccessToken".equals(rule)) return wxAccessToken(c);
        if ("wxUserinfo".equals(rule)) return wxUserinfo(c);
        if ("unbindWechat".equals(rule)) return unbind(c, "memberWechats", "bindWx", "微信");
        if ("unbindDouyin".equals(rule)) return unbind(c, "memberDouyins", "bindDy", "抖音");
        if ("closeAccount".equals(rule)) return closeAccount(c);
        return null;
    }

    // ---- Douyin open platform ------------------------------------------------------------------------------

    private JsonObject douyinAccessToken(StubServer.Call c) {
        String authCode = c.param("authCode");
        if (authCode == null) return StubServer.fail(c, 500, "抖音授权码无效");
        JsonObject user = store.find("douyinUsers", "authCode", authCode);
        if (user == null) {
            String openId = ObjectStore.md5Hex(("douyin:" + authCode).getBytes(StandardCharsets.UTF_8))
                    .toLowerCase(Locale.ROOT).substring(0, 24);
            user = new JsonObject();
            user.addProperty("authCode", authCode);
            user.addProperty("open_id", openId);
            user.addProperty("union_id", "u" + openId);
            user.addProperty("nickname", "抖音用户" + openId.substring(openId.length() - 4));
            user.addProperty("gender", 0);
            user.addProperty("city", "");
            user.addProperty("country", "中国");
            user.addProperty("avatar_larger", "");
            user = store.insert("douyinUsers", "id", user);
        }
        String openId = Store.text(user.get("open_id"));
        String token = "dy" + UUID.randomUUID().toString().replace("-", "");
        douyinTokens.put(token, openId);
        JsonObject data = new JsonObject();
        data.addProperty("open_id", openId);
        data.addProperty("access_token", token);
        data.addProperty("expires_in", 1296000);
        data.addProperty("scope", "user_info");
        return StubServer.success(c.route.shape, null, data);
    }

    private JsonObject douyinUserinfo(StubServer.Call c) {
        String openId = c.param("openId");
        String token = c.param("accessToken");
        if (openId == null || token == null || !openId.equals(douyinTokens.get(token))) {
            return StubServer.fail(c, 500, "抖音 access_token 无效");
        }
        JsonObject user = store.find("douyinUsers", "open_id", openId);
        if (user == null) return StubServer.fail(c, 500, "抖音用户不存在");
        JsonObject data = user.deepCopy();
        data.remove("id");
        data.remove("authCode");
        return StubServer.success(c.route.shape, null, data);
    }

    // ---- WeChat's sign-in server (its own answer shape: the fields, or errcode and errmsg) --------------------

    private JsonObject wxAccessToken(StubServer.Call c) {
        String code = c.param("code");
        if (code == null) return wxError(41008, "missing code");
        // Any code is accepted, as often as it is sent, and the same code always gives the same
        // openid; WeChat's server takes each code it issued once only.
        String openid = "o" + ObjectStore.md5Hex(("wechat:" + code).getBytes(StandardCharsets.UTF_8))
                .toLowerCase(Locale.ROOT).substring(0, 27);
        String token = "wx" + UUID.randomUUID().toString().replace("-", "");
        // Tokens stay valid until reset(), while WeChat's stop working after expires_in seconds.
        wechatTokens.put(token, openid);
        // Unlike WeChat's answer, this one has no refresh_token.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + openid);
        return o;
    }

    private JsonObject wxUserinfo(StubServer.Call c) {
        String openid = c.param("openid");
        if (openid == null || !openid.equals(wechatTokens.get(c.param("access_token")))) {
            return wxError(40001, "invalid credential, access_token is invalid");
        }
        // WeChat's answer also carries province and privilege; this one leaves them out.
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid);
        o.addProperty("unionid", "u" + openid);
        o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        o.addProperty("sex", 0);
        o.addProperty("language", "zh_CN");
        o.addProperty("city", "");
        o.addProperty("country", "中国");
        o.addProperty("headimgurl", "");
        return o;
    }

    private static JsonObject wxError(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    // ---- sign-in by a third-party account ------------------------------------------------------------------

    /** Signs in the member bound to the Douyin account; unbound: asks for a mobile (200 without token), or binds the given one. */
    private JsonObject loginDouyin(StubServer.Call c) {
        String openId = c.param("openId");
        if (openId == null || store.find("douyinUsers", "open_id", openId) == null) {
            return StubServer.fail(c, 500, "抖音授权无效，请重新授权");
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("openId", openId);
        binding.addProperty("unionId", c.param("unionId"));
        binding.addProperty("nickname", c.param("nickName"));
        return thirdPartyLogin(c, "memberDouyins", "openId", binding, "bindDy", "smsCode", c.param("nickName"), c.param("avatarUrl"));
    }

    private JsonObject loginWechat(StubServer.Call c) {
        String openid = c.param("openid");
        if (openid == null) return StubServer.fail(c, 500, "微信授权无效，请重新授权");
        JsonObject binding = new JsonObject();
        binding.addProperty("openid", openid);
        binding.addProperty("unionid", c.param("unionid"));
        binding.addProperty("nickname", c.param("nickname"));
        return thirdPartyLogin(c, "memberWechats", "openid", binding, "bindWx", "code", c.param("nickname"), c.param("headimgurl"));
    }

    private JsonObject thirdPartyLogin(StubServer.Call c, String bindings, String key, JsonObject binding, String flag,
                                       String codeParam, String nickname, String avatar) {
        String openId = Store.text(binding.get(key));
        JsonObject bound = store.find(bindings, key, openId);
        JsonObject member = bound == null ? null : store.byId("members", "id", Store.text(bound.get("memberId")));
        if (member != null) return rules.signIn(c, member);

        String mobile = c.param("mobile");
        if (mobile == null) {
            JsonObject data = new JsonObject();
            data.addProperty(key, openId);
            return StubServer.success(c.route.shape, "请绑定手机号", data);
        }
        if (!mobile.matches("1\\d{10}")) return StubServer.fail(c, REFUSED, "手机号码格式不正确");
        if (!rules.takeSms(mobile, null, c.param(codeParam))) return StubServer.fail(c, REFUSED, "短信验证码错误或已失效");
        member = store.find("members", "mobile", mobile);
        if (member == null) {
            member = store.newMember(mobile);
            if (nickname != null) member.addProperty("nickname", nickname);
            if (avatar != null) member.addProperty("avatar", avatar);
        } else if (store.find(bindings, "memberId", Store.text(member.get("id"))) != null) {
            return StubServer.fail(c, REFUSED, "该手机号已绑定其他账号");
        }
        binding.add("memberId", member.get("id"));
        store.insert(bindings, "id", binding);
        member.addProperty(flag, true);
        return rules.signIn(c, member);
    }

    // ---- the signed-in member's account --------------------------------------------------------------------

    private JsonObject unbind(StubServer.Call c, String bindings, String flag, String name) {
        String memberId = c.memberId();
        if (removeWhere(bindings, "memberId", memberId) == 0) return StubServer.fail(c, 500, "未绑定" + name);
        c.member.addProperty(flag, false);
        return StubServer.success(c.route.shape, "解绑成功", null);
    }

    /** Closes the signed-in account: its SMS code (type 3) must be for its own mobile; the member, its logins and bindings go. */
    private JsonObject closeAccount(StubServer.Call c) {
        String mobile = c.param("mobile");
        String code = c.param("code");
        if (mobile == null || code == null) return StubServer.fail(c, 500, "请输入手机号码和短信验证码");
        if (!mobile.equals(Store.text(c.member.get("mobile")))) return StubServer.fail(c, 500, "手机号与当前账号不一致");
        if (!rules.takeSms(mobile, "3", code)) return StubServer.fail(c, 500, "短信验证码错误或已失效");
        String memberId = c.memberId();
        removeWhere("members", "id", memberId);
        removeWhere("accounts", "memberId", memberId);
        removeWhere("memberAuths", "memberId", memberId);
        removeWhere("memberWechats", "memberId", memberId);
        removeWhere("memberDouyins", "memberId", memberId);
        rules.endSessions(memberId);
        return StubServer.success(c.route.shape, "注销成功", null);
    }

    private int removeWhere(String collection, String field, String value) {
        JsonArray rows = store.rows(collection);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (Store.same(Store.text(rows.get(i).getAsJsonObject().get(field)), value)) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
