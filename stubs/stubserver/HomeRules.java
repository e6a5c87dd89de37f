// Stands in for the backend's logic of the home page's shared parts: check-in sharing (privacy, views, likes, comments), bonus tasks (detail, sign-up, submit) and the community server's circle posts and comments (magapp).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Rules of the home group. A check-in ("contents", owner memberId) that is not shared (isShare != 1) is seen by
 * its owner only; its likes are "contentUps" (contentId, memberId) and its comments "contentComments"
 * (showContentId, memberId); nickname and avatar come from the member. A bonus task ("bonusTasks") is signed up
 * for in "bonusTaskSignups" and done in "bonusTaskSubmits"; its completedCount counts the members who submitted.
 * Community posts ("magShowContents", circle_id, user_id) and comments ("magComments", content_id, user_id) belong
 * to the community's users ("magUsers", id = the member's discuzUid).
 */
class HomeRules {

    private final Store store;

    HomeRules(Store store) {
        this.store = store;
    }

    /** The answer of a home rule, or null when the rule is not one of this group. */
    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("contentList".equals(rule)) return contentList(c);
        if ("contentInfo".equals(rule)) return contentInfo(c);
        if ("contentUp".equals(rule)) return contentUp(c);
        if ("commentList".equals(rule)) return commentList(c);
        if ("commentAdd".equals(rule)) return commentAdd(c);
        if ("bonusTaskInfo".equals(rule)) return bonusTaskInfo(c);
        if ("bonusTaskSignup".equals(rule)) return bonusTaskSignup(c);
        if ("bonusTaskSubmit".equals(rule)) return bonusTaskSubmit(c);
        if ("magPageShow".equals(rule)) return magPageShow(c);
        if ("magShowContentAdd".equals(rule)) return magShowContentAdd(c);
        if ("magListComment".equals(rule)) return magListComment(c);
        if ("magCommentAdd".equals(rule)) return magCommentAdd(c);
        return null;
    }

    // ---- check-ins -----------------------------------------------------------------------------------------

    /** Shared, or the signed-in member's own. */
    private static boolean visible(JsonObject content, String memberId) {
        return Store.same(Store.text(content.get("isShare")), "1")
                || (memberId != null && Store.same(Store.text(content.get("memberId")), memberId));
    }

    /** A copy with the author's (memberId) nickname and avatar. */
    private JsonObject withAuthor(JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonObject author = store.byId("members", "id", Store.text(row.get("memberId")));
        if (author != null) {
            copy.add("nickname", author.get("nickname"));
            copy.add("avatar", author.get("avatar"));
        }
        return copy;
    }

    /** A check-in with its author, and whether the signed-in member likes it. */
    private JsonObject contentCopy(JsonObject row, String memberId) {
        JsonObject copy = withAuthor(row);
        copy.addProperty("up", memberId != null && findUp(Store.text(row.get("id")), memberId) != null);
        return copy;
    }

    /**
     * app/content/queryList, indexList: with isShare=1 the shared check-ins of everyone, else the signed-in
     * member's own; further filtered by the route's and the request's fields.
     */
    private JsonObject contentList(StubServer.Call c) {
        String me = c.memberId();
        boolean shared = Store.same(c.param("isShare"), "1");
        // staff (adminId > 0) may read the check-ins of the member named by memberId (manage.content screen)
        boolean staffAsks = ManageRules.isStaff(c.member) && c.param("memberId") != null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.select(c.route, c.params, me)) {
            boolean own = me != null && Store.same(Store.text(row.get("memberId")), me);
            if (shared ? visible(row, me) : own || staffAsks) rows.add(contentCopy(row, me));
        }
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    private JsonObject visibleContent(StubServer.Call c, String id) {
        JsonObject row = store.byId("contents", "id", id);
        return row != null && visible(row, c.memberId()) ? row : null;
    }

    /** app/content/info: one check-in; each read counts as a view. */
    private JsonObject contentInfo(StubServer.Call c) {
        JsonObject row = visibleContent(c, c.param("id"));
        if (row == null) return StubServer.fail(c, 500, "打卡不存在或未公开");
        row.addProperty("viewCount", Store.toInt(Store.text(row.get("viewCount")), 0) + 1);
        return StubServer.ok(c, contentCopy(row, c.memberId()));
    }

    private JsonObject findUp(String contentId, String memberId) {
        for (JsonElement e : store.rows("contentUps")) {
            JsonObject up = e.getAsJsonObject();
            if (Store.same(Store.text(up.get("contentId")), contentId) && Store.same(Store.text(up.get("memberId")), memberId)) {
                return up;
            }
        }
        return null;
    }

    /** app/content/up: type 1 likes, 0 takes the like back; the check-in's upCount follows. */
    private JsonObject contentUp(StubServer.Call c) {
        String me = c.memberId();
        JsonObject row = visibleContent(c, c.param("id"));
        if (row == null) return StubServer.fail(c, 500, "打卡不存在或未公开");
        String id = Store.text(row.get("id"));
        JsonObject up = findUp(id, me);
        boolean like = !"0".equals(c.param("type"));
        if (like) {
            if (up != null) return StubServer.fail(c, 500, "已经点过赞了");
            JsonObject fields = new JsonObject();
            fields.add("contentId", Store.number(id));
            fields.add("memberId", Store.number(me));
            store.insert("contentUps", "id", fields);
        } else {
            if (up == null) return StubServer.fail(c, 500, "还没有点赞");
            store.rows("contentUps").remove(up);
        }
        row.addProperty("upCount", Math.max(0, Store.toInt(Store.text(row.get("upCount")), 0) + (like ? 1 : -1)));
        return StubServer.ok(c, contentCopy(row, me));
    }

    /** app/comment/list (id = the check-in): its comments, newest first. */
    private JsonObject commentList(StubServer.Call c) {
        JsonObject content = visibleContent(c, c.param("id"));
        if (content == null) return StubServer.fail(c, 500, "打卡不存在或未公开");
        String contentId = Store.text(content.get("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("contentComments")) {
            JsonObject comment = e.getAsJsonObject();
            if (Store.same(Store.text(comment.get("showContentId")), contentId)) rows.add(withAuthor(comment));
        }
        Store.sortBy(rows, "id", true);
        return StubServer.listAnswer(c, Store.page(rows, c.params));
    }

    /** app/comment/add: a comment of the signed-in member on a check-in it may see. */
    private JsonObject commentAdd(StubServer.Call c) {
        String text = c.param("content");
        if (text == null) return StubServer.fail(c, 500, "评论内容不能为空");
        JsonObject content = visibleContent(c, c.param("showContentId"));
        if (content == null) return StubServer.fail(c, 500, "打卡不存在或未公开");
        JsonObject fields = new JsonObject();
        fields.add("showContentId", content.get("id"));
        fields.add("memberId", Store.number(c.memberId()));
        fields.addProperty("content", text);
        fields.addProperty("isShare", 1);
        return StubServer.ok(c, withAuthor(store.insert("contentComments", "id", fields)));
    }

    // ---- bonus tasks ---------------------------------------------------------------------------------------

    private JsonObject findSignup(String taskId, String memberId) {
        if (memberId == null) return null;
        for (JsonElement e : store.rows("bonusTaskSignups")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.same(Store.text(s.get("bonusTaskId")), taskId) && Store.same(Store.text(s.get("memberId")), memberId)) return s;
        }
        return null;
    }

    private JsonObject openTask(String id) {
        JsonObject task = store.byId("bonusTasks", "id", id);
        return task != null && Store.same(Store.text(task.get("status")), "1") ? task : null;
    }

    /** GET app/bonusTask/{id}: the task, its steps, and whether the signed-in member has signed up. */
    private JsonObject bonusTaskInfo(StubServer.Call c) {
        JsonObject task = openTask(c.param("id"));
        if (task == null) return StubServer.fail(c, 500, "任务不存在或已结束");
        String id = Store.text(task.get("id"));
        JsonObject data = task.deepCopy();
        List<JsonObject> steps = new ArrayList<>();
        for (JsonElement e : store.rows("bonusTaskSteps")) {
            JsonObject step = e.getAsJsonObject();
            if (Store.same(Store.text(step.get("bonusTaskId")), id)) steps.add(step.deepCopy());
        }
        Collections.sort(steps, Store.byField("stepNum"));
        JsonArray list = new JsonArray();
        for (JsonObject step : steps) list.add(step);
        data.add("bonusTaskStepList", list);
        data.addProperty("signUp", findSignup(id, c.memberId()) != null);
        return StubServer.ok(c, data);
    }

    /** app/bonusTask/signup (id): once per member, while places are left. */
    private JsonObject bonusTaskSignup(StubServer.Call c) {
        JsonObject task = openTask(c.param("id"));
        if (task == null) return StubServer.fail(c, 500, "任务不存在或已结束");
        String id = Store.text(task.get("id"));
        if (findSignup(id, c.memberId()) != null) return StubServer.fail(c, 500, "您已报名该任务");
        if (Store.toInt(Store.text(task.get("completedCount")), 0) >= Store.toInt(Store.text(task.get("totalCount")), 0)) {
            return StubServer.fail(c, 500, "任务名额已满");
        }
        JsonObject fields = new JsonObject();
        fields.add("bonusTaskId", task.get("id"));
        fields.add("memberId", Store.number(c.memberId()));
        fields.addProperty("status", 0);
        return StubServer.ok(c, store.insert("bonusTaskSignups", "id", fields).deepCopy());
    }

    /** app/bonusTask/submit: the signed-up member's work (content, pics, videos, position), kept for review. */
    private JsonObject bonusTaskSubmit(StubServer.Call c) {
        JsonObject task = openTask(c.param("bonusTaskId"));
        if (task == null) return StubServer.fail(c, 500, "任务不存在或已结束");
        String id = Store.text(task.get("id"));
        String me = c.memberId();
        JsonObject signup = findSignup(id, me);
        if (signup == null) return StubServer.fail(c, 500, "请先报名该任务");
        if (c.param("content") == null) return StubServer.fail(c, 500, "请填写内容");
        double lat = c.paramDouble("lat");
        double lng = c.paramDouble("lng");
        if (lat == 0 || lng == 0) return StubServer.fail(c, 500, "未获取到定位信息");
        boolean first = true;
        for (JsonElement e : store.rows("bonusTaskSubmits")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.same(Store.text(s.get("bonusTaskId")), id) && Store.same(Store.text(s.get("memberId")), me)) first = false;
        }
        JsonObject fields = new JsonObject();
        fields.add("bonusTaskId", task.get("id"));
        fields.add("memberId", Store.number(me));
        fields.addProperty("content", c.param("content"));
        fields.addProperty("pics", c.param("pics") == null ? "" : c.param("pics"));
        fields.addProperty("videos", c.param("videos") == null ? "" : c.param("videos"));
        fields.addProperty("lat", lat);
        fields.addProperty("lng", lng);
        fields.addProperty("address", c.param("address") == null ? "" : c.param("address"));
        fields.addProperty("status", 0);
        JsonObject row = store.insert("bonusTaskSubmits", "id", fields);
        if (first) task.addProperty("completedCount", Store.toInt(Store.text(task.get("completedCount")), 0) + 1);
        signup.addProperty("status", 1);
        return StubServer.success(c.route.shape, "提交成功，等待审核", row.deepCopy());
    }

    // ---- community (magapp) --------------------------------------------------------------------------------

    private JsonObject magUser(String uid) {
        JsonObject user = store.byId("magUsers", "id", uid);
        JsonObject out = new JsonObject();
        if (user != null) {
            out.add("name", user.get("name"));
            out.add("head", user.get("head"));
        }
        return out;
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前", else the date, of a time in epoch seconds. */
    static String timeStr(long seconds) {
        long ago = new Date().getTime() / 1000 - seconds;
        if (ago < 60) return "刚刚";
        if (ago < 3600) return (ago / 60) + "分钟前";
        if (ago < 86400) return (ago / 3600) + "小时前";
        if (ago < 7 * 86400) return (ago / 86400) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static long createTime(JsonObject row) {
        return Store.toInt(Store.text(row.get("create_time")), 0);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    private JsonObject postCopy(JsonObject post) {
        JsonObject copy = post.deepCopy();
        copy.add("user", magUser(Store.text(post.get("user_id"))));
        copy.addProperty("create_time_str", timeStr(createTime(post)));
        return copy;
    }

    /** mag/open/appApi/pageShow (circle_id, p, step): the circle's posts, newest first, a page at a time. */
    private JsonObject magPageShow(StubServer.Call c) {
        String circleId = c.param("circle_id");
        if (store.byId("magCircles", "id", circleId) == null) return StubServer.fail(c, 404, "圈子不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("magShowContents")) {
            JsonObject post = e.getAsJsonObject();
            if (Store.same(Store.text(post.get("circle_id")), circleId)) rows.add(postCopy(post));
        }
        Store.sortBy(rows, "id", true);
        int step = Store.toInt(c.param("step"), 20);
        if (step < 1) step = 20;
        return StubServer.listAnswer(c, Store.page(rows, Store.toInt(c.param("p"), 1), step));
    }

    /** mag/open/appApi/showContentAdd (uid, circle_id, content, pics ";"-separated): a new post in the circle. */
    private JsonObject magShowContentAdd(StubServer.Call c) {
        String uid = c.param("uid");
        if (store.byId("magUsers", "id", uid) == null) return StubServer.fail(c, 404, "用户不存在");
        JsonObject circle = store.byId("magCircles", "id", c.param("circle_id"));
        if (circle == null) return StubServer.fail(c, 404, "圈子不存在");
        String content = c.param("content");
        String pics = c.param("pics");
        if (content == null && pics == null) return StubServer.fail(c, 400, "内容不能为空");
        JsonArray picsArr = new JsonArray();
        if (pics != null) {
            for (String url : pics.split("[;,]")) {
                if (url.trim().isEmpty()) continue;
                JsonObject pic = new JsonObject();
                pic.addProperty("url", url.trim());
                pic.addProperty("tburl", url.trim());
                picsArr.add(pic);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("circle_id", circle.get("id"));
        fields.add("user_id", Store.number(uid));
        fields.addProperty("content", content == null ? "" : html(content));
        fields.add("pics_arr", picsArr);
        fields.addProperty("comment_count", 0);
        fields.addProperty("create_time", new Date().getTime() / 1000);
        JsonObject post = store.insert("magShowContents", "id", fields);
        circle.addProperty("post_count", Store.toInt(Store.text(circle.get("post_count")), 0) + 1);
        circle.addProperty("post_today", Store.toInt(Store.text(circle.get("post_today")), 0) + 1);
        return StubServer.success(c.route.shape, "发布成功", postCopy(post));
    }

    /** mag/open/appApi/listComment (content_id, sort asc|desc): the post's comments. */
    private JsonObject magListComment(StubServer.Call c) {
        String contentId = c.param("content_id");
        if (store.byId("magShowContents", "id", contentId) == null) return StubServer.fail(c, 404, "内容不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.rows("magComments")) {
            JsonObject comment = e.getAsJsonObject();
            if (Store.same(Store.text(comment.get("content_id")), contentId)) rows.add(comment);
        }
        Store.sortBy(rows, "id", "desc".equalsIgnoreCase(c.param("sort")));
        JsonArray list = new JsonArray();
        for (JsonObject comment : rows) {
            JsonObject copy = comment.deepCopy();
            JsonObject user = magUser(Store.text(comment.get("user_id")));
            copy.add("user", user);
            copy.add("name", user.get("name"));
            copy.addProperty("pubdate_str", timeStr(createTime(comment)));
            copy.add("reply_item", new JsonArray());
            list.add(copy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        JsonObject o = StubServer.success(c.route.shape, c.route.msg, data);
        o.add("list", list);
        return o;
    }

    /** mag/open/appApi/showCommentAdd2 (uid, content_id, content): a comment on a post. */
    private JsonObject magCommentAdd(StubServer.Call c) {
        String uid = c.param("uid");
        if (store.byId("magUsers", "id", uid) == null) return StubServer.fail(c, 404, "用户不存在");
        JsonObject post = store.byId("magShowContents", "id", c.param("content_id"));
        if (post == null) return StubServer.fail(c, 404, "内容不存在");
        String content = c.param("content");
        if (content == null) return StubServer.fail(c, 400, "评论内容不能为空");
        JsonObject fields = new JsonObject();
        fields.add("content_id", post.get("id"));
        fields.add("user_id", Store.number(uid));
        fields.addProperty("content", html(content));
        fields.addProperty("create_time", new Date().getTime() / 1000);
        JsonObject comment = store.insert("magComments", "id", fields);
        post.addProperty("comment_count", Store.toInt(Store.text(post.get("comment_count")), 0) + 1);
        return StubServer.success(c.route.shape, "评论成功", comment.deepCopy());
    }
}
