// Stands in for the backend's association, shop and order, address, exam, violation-report and angling-promise logic.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rules named "assoc.*" in the route table. Everything is kept in the Store's collections: memberCards,
 * memberCardActivationCodes, memberCardVipCodes, vipTasks, credits, creditRecords, goods, memberAddrs, orders,
 * examSubjects, examQuestions, examRecords and reports.
 */
class AssociationRules {

    private final Store store;

    AssociationRules(Store store) {
        this.store = store;
    }

    JsonObject run(StubServer.Call c) {
        String rule = c.route.rule;
        if ("assoc.cardActivate".equals(rule)) return cardActivate(c);
        if ("assoc.vipCodeReceive".equals(rule)) return vipCodeReceive(c);
        if ("assoc.vipTaskInfo".equals(rule)) return vipTaskInfo(c);
        if ("assoc.vipTaskTake".equals(rule)) return vipTaskTake(c);
        if ("assoc.addrAdd".equals(rule)) return addrSave(c, null);
        if ("assoc.addrEdit".equals(rule)) return addrSave(c, c.param("addrId"));
        if ("assoc.orderSubmit".equals(rule)) return orderSubmit(c);
        if ("assoc.orderPay".equals(rule)) return orderPay(c);
        if ("assoc.examBegin".equals(rule)) return examBegin(c);
        if ("assoc.examQuestion".equals(rule)) return examQuestion(c);
        if ("assoc.examChoose".equals(rule)) return examChoose(c);
        if ("assoc.examSubmit".equals(rule)) return examSubmit(c);
        if ("assoc.reportAdd".equals(rule)) return reportAdd(c);
        if ("assoc.authRule".equals(rule)) return authRule(c);
        return StubServer.fail(c, 500, "未知的规则: " + rule);
    }

    // ---- member card -------------------------------------------------------------------------------------

    /** Activates (or extends) the member's card with an association code: status 1, endTime + the code's days, vip. */
    private JsonObject cardActivate(StubServer.Call c) {
        String code = c.param("inviteCode");
        if (code == null) return StubServer.fail(c, 500, "请输入激活码");
        JsonObject row = store.find("memberCardActivationCodes", "code", code);
        if (row == null) return StubServer.fail(c, 500, "激活码无效");
        if (Store.same(Store.text(row.get("status")), "1")) return StubServer.fail(c, 500, "激活码已被使用");
        if (Store.toInt(Store.text(c.member.get("authState")), 0) < 2) return StubServer.fail(c, 500, "请先完成实名认证");

        String memberId = c.memberId();
        JsonObject card = latest("memberCards", memberId);
        if (card == null) {
            card = new JsonObject();
            card.add("memberId", Store.number(memberId));
            card = store.insert("memberCards", "id", card);
        }
        Date now = new Date();
        Date end = date(Store.text(card.get("endTime")));
        Date from = end != null && end.after(now) ? end : now;
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        cal.add(Calendar.DAY_OF_MONTH, Store.toInt(Store.text(row.get("days")), 365));
        if (Store.text(card.get("cardNo")) == null || Store.text(card.get("cardNo")).isEmpty()) {
            card.addProperty("cardNo", String.format(Locale.US, "CQ%tY%06d", now, card.get("id").getAsLong()));
        }
        if (end == null || !end.after(now)) card.addProperty("startTime", Store.format(now));
        card.addProperty("status", 1);
        card.addProperty("endTime", Store.format(cal.getTime()));
        card.addProperty("nickname", Store.text(c.member.get("nickname")));
        card.addProperty("realname", Store.text(c.member.get("realname")));
        card.addProperty("mobile", Store.text(c.member.get("mobile")));
        c.member.addProperty("vip", true);
        row.addProperty("status", 1);
        row.add("memberId", Store.number(memberId));
        row.addProperty("useTime", Store.format(now));
        return StubServer.success(c.route.shape, "激活成功", card.deepCopy());
    }

    /** Hands the next unissued VIP code to a VIP member (status 3 = received); one per member. */
    private JsonObject vipCodeReceive(StubServer.Call c) {
        if (!isVip(c.member)) return StubServer.fail(c, 500, "仅协会会员可领取激活码");
        String memberId = c.memberId();
        JsonObject free = null;
        for (JsonElement e : store.rows("memberCardVipCodes")) {
            JsonObject row = e.getAsJsonObject();
            if (Store.same(Store.text(row.get("memberId")), memberId)) return StubServer.fail(c, 500, "您已领取过激活码");
            if (free == null && Store.same(Store.text(row.get("status")), "1")) free = row;
        }
        if (free == null) return StubServer.fail(c, 500, "激活码已领完，请稍后再试");
        free.addProperty("status", 3);
        free.add("memberId", Store.number(memberId));
        free.addProperty("receiveTime", Store.now());
        return StubServer.success(c.route.shape, "领取成功", free.deepCopy());
    }

    /** The VIP daily task with its state for the member: 0 not a VIP, 1 may take today's points, 2 taken today. */
    private JsonObject vipTaskInfo(StubServer.Call c) {
        JsonObject task = vipTask();
        if (task == null) return StubServer.fail(c, 500, "暂无会员任务");
        JsonObject out = task.deepCopy();
        out.addProperty("status", !isVip(c.member) ? 0 : takenToday(c.memberId(), task) ? 2 : 1);
        return StubServer.success(c.route.shape, null, out);
    }

    private JsonObject vipTaskTake(StubServer.Call c) {
        JsonObject task = vipTask();
        if (task == null) return StubServer.fail(c, 500, "暂无会员任务");
        if (!isVip(c.member)) return StubServer.fail(c, 500, "仅协会会员可领取");
        String memberId = c.memberId();
        if (takenToday(memberId, task)) return StubServer.fail(c, 500, "今日已领取");
        int prize = Store.toInt(Store.text(task.get("prizeCount")), 0);
        addCredit(memberId, Store.text(task.get("creditCode")), new BigDecimal(prize), Store.text(task.get("title")),
                "会员每日领取", "vipTask" + Store.text(task.get("id")));
        return StubServer.success(c.route.shape, "领取成功，+" + prize + "积分", null);
    }

    private JsonObject vipTask() {
        for (JsonElement e : store.rows("vipTasks")) {
            JsonObject row = e.getAsJsonObject();
            if (Store.same(Store.text(row.get("status")), "1")) return row;
        }
        return null;
    }

    private boolean takenToday(String memberId, JsonObject task) {
        String source = "vipTask" + Store.text(task.get("id"));
        String today = Store.now().substring(0, 10);
        for (JsonElement e : store.rows("creditRecords")) {
            JsonObject row = e.getAsJsonObject();
            String time = Store.text(row.get("createTime"));
            if (Store.same(Store.text(row.get("memberId")), memberId) && source.equals(Store.text(row.get("source")))
                    && time != null && time.startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    // ---- credits -----------------------------------------------------------------------------------------

    private JsonObject creditRow(String memberId, String code) {
        for (JsonElement e : store.rows("credits")) {
            JsonObject row = e.getAsJsonObject();
            if (Store.same(Store.text(row.get("memberId")), memberId) && code.equals(Store.text(row.get("code")))) return row;
        }
        return null;
    }

    private BigDecimal balance(String memberId, String code) {
        return amount(creditRow(memberId, code));
    }

    /** The points of a credits row; 0 without one. */
    private static BigDecimal amount(JsonObject row) {
        BigDecimal v = row == null ? null : Store.decimal(Store.text(row.get("amount")));
        return v == null ? BigDecimal.ZERO : v;
    }

    /** Adds (or, negative, takes) points of one code and records it in creditRecords. */
    private void addCredit(String memberId, String code, BigDecimal delta, String title, String des, String source) {
        JsonObject row = creditRow(memberId, code);
        if (row == null) {
            row = new JsonObject();
            row.add("memberId", Store.number(memberId));
            row.addProperty("code", code);
            row.addProperty("amount", 0);
            row = store.insert("credits", "id", row);
        }
        BigDecimal balance = amount(row).add(delta);
        row.addProperty("amount", balance);
        JsonObject record = new JsonObject();
        record.add("memberId", Store.number(memberId));
        record.addProperty("code", code);
        record.addProperty("cateName", creditName(code));
        record.addProperty("title", title);
        record.addProperty("des", des);
        record.addProperty("type", delta.signum() < 0 ? 2 : 1);
        record.addProperty("amount", delta.abs());
        record.addProperty("balance", balance);
        record.addProperty("source", source);
        store.insert("creditRecords", "id", record);
    }

    private static String creditName(String code) {
        if ("JL".equals(code)) return "奖励积分";
        if ("JH".equals(code)) return "帮扶积分";
        if ("ZY".equals(code)) return "志愿积分";
        return code + "积分";
    }

    // ---- addresses ---------------------------------------------------------------------------------------

    /** Adds (addrId null) or edits an address of the member; builds province_city_district; one default per member. */
    private JsonObject addrSave(StubServer.Call c, String addrId) {
        String memberId = c.memberId();
        JsonObject row = null;
        if (addrId != null) {
            row = store.byId("memberAddrs", "addrId", addrId);
            if (row == null || !Store.same(Store.text(row.get("memberId")), memberId)) return StubServer.fail(c, 500, "地址不存在");
        } else if (c.route.path.endsWith("edit")) {
            return StubServer.fail(c, 500, "缺少参数 addrId");
        }
        String receiver = c.param("receiver");
        String mobile = c.param("mobile");
        String province = c.param("province");
        String city = c.param("city");
        String area = c.param("area");
        String addr = c.param("addr");
        if (receiver == null) return StubServer.fail(c, 500, "请输入收货人");
        if (mobile == null || !mobile.matches("1\\d{10}")) return StubServer.fail(c, 500, "手机号码格式不正确");
        if (province == null || area == null) return StubServer.fail(c, 500, "请选择地区");
        if (addr == null) return StubServer.fail(c, 500, "请输入详细地址");

        boolean hasOther = false;
        for (JsonElement e : store.rows("memberAddrs")) {
            JsonObject other = e.getAsJsonObject();
            if (other != row && Store.same(Store.text(other.get("memberId")), memberId)) hasOther = true;
        }
        boolean isDefault = Store.same(c.param("isDefault"), "1") || !hasOther;
        JsonObject fields = row != null ? row : new JsonObject();
        fields.add("memberId", Store.number(memberId));
        fields.addProperty("receiver", receiver);
        fields.addProperty("mobile", mobile);
        fields.addProperty("province", province);
        fields.addProperty("city", city == null ? "" : city);
        fields.addProperty("area", area);
        fields.addProperty("addr", addr);
        fields.addProperty("province_city_district", province + (city == null || city.equals(province) ? "" : city) + area);
        fields.addProperty("isDefault", isDefault ? 1 : 0);
        if (row == null) {
            row = store.insert("memberAddrs", "addrId", fields);
        } else {
            row.addProperty("updateTime", Store.now());
        }
        if (isDefault) {
            for (JsonElement e : store.rows("memberAddrs")) {
                JsonObject other = e.getAsJsonObject();
                if (other != row && Store.same(Store.text(other.get("memberId")), memberId)) other.addProperty("isDefault", 0);
            }
        }
        return StubServer.success(c.route.shape, "保存成功", row.deepCopy());
    }

    // ---- orders ------------------------------------------------------------------------------------------

    /** Creates an unpaid order (status 1) from goodsList: totals in cash and points, postage for courier delivery. */
    private JsonObject orderSubmit(StubServer.Call c) {
        String memberId = c.memberId();
        JsonArray given = array(c.params.get("goodsList"));
        if (given == null || given.size() == 0) return StubServer.fail(c, 500, "请选择商品");
        int deliveryType = Store.toInt(c.param("deliveryType"), 0);

        JsonArray items = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        int credit = 0;
        int num = 0;
        int postage = 0;
        boolean mailed = false;
        List<String> names = new ArrayList<>();
        String storeName = c.param("merchantName");
        for (JsonElement e : given) {
            JsonObject g = e.getAsJsonObject();
            JsonObject goods = store.byId("goods", "id", Store.text(g.get("id")));
            if (goods == null || !Store.same(Store.text(goods.get("status")), "1")) return StubServer.fail(c, 500, "商品不存在或已下架");
            int count = Math.max(1, Store.toInt(Store.text(g.get("count")), 1));
            if (count > Store.toInt(Store.text(goods.get("stockCount")), 0)) {
                return StubServer.fail(c, 500, "【" + Store.text(goods.get("title")) + "】库存不足");
            }
            BigDecimal price = Store.decimal(Store.text(goods.get("price")));
            int creditPrice = Store.toInt(Store.text(goods.get("creditPrice")), 0);
            amount = amount.add(price == null ? BigDecimal.ZERO : price.multiply(new BigDecimal(count)));
            credit += creditPrice * count;
            num += count;
            if (Store.same(Store.text(goods.get("isPostage")), "1")) {
                mailed = true;
                postage = Math.max(postage, Store.toInt(Store.text(goods.get("postage")), 0));
            }
            names.add(Store.text(goods.get("title")));
            if (storeName == null) storeName = Store.text(goods.get("merchantName"));
            JsonObject item = new JsonObject();
            item.add("goodsId", goods.get("id"));
            item.add("goodsName", goods.get("title"));
            item.add("goodsCover", goods.get("cover"));
            item.add("goodsPrice", goods.get("price"));
            item.addProperty("goodsCredit", creditPrice);
            item.addProperty("goodsCount", count);
            items.add(item);
        }

        String address = null;
        if (mailed && deliveryType != 1 && deliveryType != 2) return StubServer.fail(c, 500, "请选择自提或快递");
        if (deliveryType == 1) {
            JsonObject addr = store.byId("memberAddrs", "addrId", c.param("addrId"));
            if (addr == null || !Store.same(Store.text(addr.get("memberId")), memberId)) return StubServer.fail(c, 500, "请新增或选择快递地址");
            address = Store.text(addr.get("receiver")) + " " + Store.text(addr.get("mobile")) + " "
                    + Store.text(addr.get("province_city_district")) + Store.text(addr.get("addr"));
            amount = amount.add(new BigDecimal(postage));
        } else {
            postage = 0;
        }

        JsonObject order = new JsonObject();
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format(Locale.US, "%04d", store.nextId("orders", "id")));
        order.add("memberId", Store.number(memberId));
        order.addProperty("status", 1);
        order.addProperty("closeType", 0);
        order.addProperty("payStatus", 0);
        order.addProperty("storeName", storeName);
        order.addProperty("goodsName", String.join("、", names));
        order.addProperty("totalNum", num);
        order.addProperty("totalAmount", amount);
        order.addProperty("payAmount", 0);
        order.addProperty("totalCredit", credit);
        order.addProperty("payCredit", 0);
        order.addProperty("postage", postage);
        order.addProperty("deliveryType", deliveryType);
        if (address != null) {
            order.add("addrId", Store.number(c.param("addrId")));
            order.addProperty("address", address);
        }
        order.addProperty("idAddress", c.param("idAddress"));
        order.addProperty("inviteCode", c.param("inviteCode"));
        order.addProperty("remark", c.param("remark"));
        order.add("items", items);
        order = store.insert("orders", "id", order);
        return StubServer.success(c.route.shape, "提交成功", order.deepCopy());
    }

    /**
     * Pays an unpaid order of the member. Points (payType 4) are taken from the given credit code and the order is paid
     * at once (no data in the answer); WeChat (payType 1) answers the app's pay request and the order stays unpaid
     * until WeChat reports the payment.
     */
    private JsonObject orderPay(StubServer.Call c) {
        String memberId = c.memberId();
        JsonObject order = store.byId("orders", "id", c.param("orderId"));
        if (order == null || !Store.same(Store.text(order.get("memberId")), memberId)) return StubServer.fail(c, 500, "订单不存在");
        if (Store.toInt(Store.text(order.get("closeType")), 0) > 0) return StubServer.fail(c, 500, "订单已关闭");
        if (!Store.same(Store.text(order.get("payStatus")), "0")) return StubServer.fail(c, 500, "订单已支付");
        int payType = Store.toInt(c.param("payType"), 0);

        if (payType == 4) {
            int credit = Store.toInt(Store.text(order.get("totalCredit")), 0);
            BigDecimal cash = Store.decimal(Store.text(order.get("totalAmount")));
            if (credit <= 0) return StubServer.fail(c, 500, "该商品不支持积分兑换");
            if (cash != null && cash.signum() > 0) return StubServer.fail(c, 500, "该订单含现金部分，请使用微信支付");
            String code = c.param("creditCode") == null ? "JH" : c.param("creditCode");
            BigDecimal balance = balance(memberId, code);
            if (balance.compareTo(new BigDecimal(credit)) < 0) {
                return StubServer.fail(c, 500, creditName(code) + "不足，当前可用" + balance.stripTrailingZeros().toPlainString() + "积分");
            }
            addCredit(memberId, code, new BigDecimal(-credit), "积分兑换", Store.text(order.get("goodsName")), "order" + Store.text(order.get("id")));
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = store.byId("goods", "id", Store.text(item.get("goodsId")));
                if (goods == null) continue;
                int count = Store.toInt(Store.text(item.get("goodsCount")), 1);
                goods.addProperty("stockCount", Store.toInt(Store.text(goods.get("stockCount")), 0) - count);
                goods.addProperty("saleCount", Store.toInt(Store.text(goods.get("saleCount")), 0) + count);
            }
            int delivery = Store.toInt(Store.text(order.get("deliveryType")), 0);
            order.addProperty("payStatus", 1);
            order.addProperty("payType", 4);
            order.addProperty("creditCode", code);
            order.addProperty("payCredit", credit);
            order.addProperty("payTime", Store.now());
            order.addProperty("status", delivery == 1 ? 3 : delivery == 2 ? 5 : 8);
            return StubServer.success(c.route.shape, "兑换成功", null);
        }
        if (payType == 1) {
            String appId = store.setting("wxPayAppId");
            String partnerId = store.setting("wxPayMchId");
            // Unlike WeChat Pay, where the prepay id is issued by its unified-order call, this
            // stub makes it locally from the day and time to the millisecond plus the order id.
            // WeChat itself never sees such an id.
            String prepayId = "wx" + new SimpleDateFormat("ddHHmmssSSS").format(new Date()) + Store.text(order.get("id"));
            Map<String, String> req = new TreeMap<>();
            req.put("appid", appId);
            req.put("partnerid", partnerId);
            req.put("prepayid", prepayId);
            req.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            text.append("key=").append(store.setting("wxPayKey"));
            JsonObject data = new JsonObject();
            data.addProperty("appId", appId);
            data.addProperty("partnerId", partnerId);
            data.addProperty("prepayId", prepayId);
            data.addProperty("nonceStr", req.get("noncestr"));
            data.addProperty("timeStamp", req.get("timestamp"));
            data.addProperty("packageValue", req.get("package"));
            data.addProperty("sign", ObjectStore.md5Hex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
            order.addProperty("payType", 1);
            order.addProperty("prepayId", prepayId);
            return StubServer.success(c.route.shape, null, data);
        }
        return StubServer.fail(c, 500, "不支持的支付方式");
    }

    // ---- exam --------------------------------------------------------------------------------------------

    /** Starts an exam of the subject: a new record with its examNum. */
    private JsonObject examBegin(StubServer.Call c) {
        JsonObject subject = store.byId("examSubjects", "id", c.param("subjectId"));
        if (subject == null || questions(Store.text(subject.get("id"))).isEmpty()) return StubServer.fail(c, 500, "题库不存在");
        JsonObject record = new JsonObject();
        record.addProperty("examNum", "EX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format(Locale.US, "%04d", store.nextId("examRecords", "id")));
        record.add("memberId", Store.number(c.memberId()));
        record.add("subjectId", subject.get("id"));
        record.addProperty("status", 0);
        record.add("answers", new JsonObject());
        record = store.insert("examRecords", "id", record);
        JsonObject out = new JsonObject();
        out.add("examNum", record.get("examNum"));
        return StubServer.success(c.route.shape, null, out);
    }

    /** The question at seq (from 1) of the subject, with its options (without which is correct) when withAnswer=1. */
    private JsonObject examQuestion(StubServer.Call c) {
        JsonObject subject = store.byId("examSubjects", "id", c.param("subjectId"));
        if (subject == null) return StubServer.fail(c, 500, "题库不存在");
        List<JsonObject> all = questions(Store.text(subject.get("id")));
        int seq = Store.toInt(c.param("seq"), 1);
        if (seq < 1 || seq > all.size()) return StubServer.fail(c, 500, "题目不存在");
        JsonObject q = all.get(seq - 1);
        JsonObject out = new JsonObject();
        out.add("id", q.get("id"));
        out.add("subjectName", subject.get("title"));
        out.add("type", q.get("type"));
        out.addProperty("seq", seq);
        out.addProperty("totalCount", all.size());
        out.add("content", q.get("content"));
        if (Store.same(c.param("withAnswer"), "1")) {
            JsonArray answers = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("examAnswerList")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.remove("correct");
                answers.add(a);
            }
            out.add("examAnswerList", answers);
        }
        return StubServer.success(c.route.shape, null, out);
    }

    /** Records the member's answer (answer ids, comma separated) to a question of an unfinished exam. */
    private JsonObject examChoose(StubServer.Call c) {
        JsonObject record = openExam(c);
        if (record == null) return StubServer.fail(c, 500, "考试不存在或已交卷");
        JsonObject q = store.byId("examQuestions", "id", c.param("questionId"));
        if (q == null || !Store.same(Store.text(q.get("subjectId")), Store.text(record.get("subjectId")))) {
            return StubServer.fail(c, 500, "题目不存在");
        }
        String ids = c.param("memberAnswerIdStr");
        if (ids == null) return StubServer.fail(c, 500, "请选择答案");
        for (String id : ids.split(",")) {
            if (option(q, id.trim()) == null) return StubServer.fail(c, 500, "答案不存在");
        }
        record.getAsJsonObject("answers").addProperty(Store.text(q.get("id")), ids);
        return StubServer.success(c.route.shape, null, null);
    }

    /**
     * Hands the exam in: each question scores when the chosen options are exactly the correct ones. A pass
     * (score >= the subject's passScore) sets the member's examState to 2 and answers 200; a fail sets 1 (unless
     * already passed) and answers the score as a failure.
     */
    private JsonObject examSubmit(StubServer.Call c) {
        JsonObject record = openExam(c);
        if (record == null) return StubServer.fail(c, 500, "考试不存在或已交卷");
        JsonObject subject = store.byId("examSubjects", "id", Store.text(record.get("subjectId")));
        List<JsonObject> all = questions(Store.text(record.get("subjectId")));
        JsonObject answers = record.getAsJsonObject("answers");
        int right = 0;
        for (JsonObject q : all) {
            String chosen = Store.text(answers.get(Store.text(q.get("id"))));
            if (chosen == null) continue;
            List<String> picked = new ArrayList<>();
            for (String id : chosen.split(",")) picked.add(id.trim());
            List<String> correct = new ArrayList<>();
            for (JsonElement e : q.getAsJsonArray("examAnswerList")) {
                JsonObject a = e.getAsJsonObject();
                if (Store.same(Store.text(a.get("correct")), "1")) correct.add(Store.text(a.get("id")));
            }
            if (picked.size() == correct.size() && picked.containsAll(correct)) right++;
        }
        int score = all.isEmpty() ? 0 : right * 100 / all.size();
        int pass = Store.toInt(Store.text(subject.get("passScore")), 60);
        boolean passed = score >= pass;
        record.addProperty("status", 1);
        record.addProperty("score", score);
        record.addProperty("passed", passed);
        record.addProperty("submitTime", Store.now());
        if (passed) {
            c.member.addProperty("examState", 2);
            return StubServer.success(c.route.shape, "恭喜您通过考试，得分" + score + "分", null);
        }
        if (Store.toInt(Store.text(c.member.get("examState")), 0) != 2) c.member.addProperty("examState", 1);
        return StubServer.fail(c, 500, "考试未通过，得分" + score + "分（" + pass + "分及格），请重新考试");
    }

    private JsonObject openExam(StubServer.Call c) {
        JsonObject record = store.find("examRecords", "examNum", c.param("examNum"));
        if (record == null || !Store.same(Store.text(record.get("memberId")), c.memberId())) return null;
        return Store.same(Store.text(record.get("status")), "0") ? record : null;
    }

    private List<JsonObject> questions(String subjectId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.rows("examQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (Store.same(Store.text(q.get("subjectId")), subjectId)) out.add(q);
        }
        out.sort(Store.byField("seq"));
        return out;
    }

    private static JsonObject option(JsonObject q, String id) {
        for (JsonElement e : q.getAsJsonArray("examAnswerList")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.same(Store.text(a.get("id")), id)) return a;
        }
        return null;
    }

    // ---- violation reports -------------------------------------------------------------------------------

    /** A report of the member: at least one category, and a description or a photo or video. */
    private JsonObject reportAdd(StubServer.Call c) {
        if (c.param("categoryId") == null) return StubServer.fail(c, 500, "请选择违规类别");
        if (c.param("content") == null && c.param("imageUrl") == null && c.param("videoUrl") == null) {
            return StubServer.fail(c, 500, "请填写违规描述或上传照片、视频");
        }
        JsonObject row = store.add(c.route, c.params, c.memberId());
        return StubServer.success(c.route.shape, "举报成功，感谢您的监督", row.deepCopy());
    }

    // ---- angling promise ---------------------------------------------------------------------------------

    /** Records the member's angling promise (authRuleStatus 1); when app.anglingPromise.isMustFace is 1, only after face verification. */
    private JsonObject authRule(StubServer.Call c) {
        if (!Store.same(c.param("result"), "1")) return StubServer.fail(c, 500, "请阅读并同意垂钓承诺");
        JsonObject config = store.find("configs", "configKey", "app.anglingPromise.isMustFace");
        if (config != null && "1".equals(Store.text(config.get("configValue")))
                && !Store.same(Store.text(c.member.get("faceVerifyStatus")), "1")) {
            return StubServer.fail(c, 500, "请先完成人脸认证");
        }
        c.member.addProperty("authRuleStatus", 1);
        c.member.addProperty("authRuleTime", Store.now());
        return StubServer.success(c.route.shape, "登记成功", null);
    }

    // ---- helpers -----------------------------------------------------------------------------------------

    private static boolean isVip(JsonObject member) {
        return Store.same(Store.text(member.get("vip")), "1");
    }

    private JsonObject latest(String collection, String memberId) {
        JsonObject out = null;
        for (JsonElement e : store.rows(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (Store.same(Store.text(row.get("memberId")), memberId)
                    && (out == null || Store.compareValues(Store.text(row.get("id")), Store.text(out.get("id"))) > 0)) {
                out = row;
            }
        }
        return out;
    }

    /** A JSON array given as such or as its text (the app sends goodsList as a JSON string). */
    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        try {
            JsonElement parsed = JsonParser.parseString(e.getAsString());
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static Date date(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new SimpleDateFormat(Store.TIME).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
