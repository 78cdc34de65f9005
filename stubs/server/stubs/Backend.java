// Stand-in for the app's own backend (the mod/act API behind host_url): accounts, SMS codes and tokens, news,
// articles, channels, events with live rooms, comments, collections, subscriptions, enrolments, points.
// Content comes from stubs/data/backend.json; what the app sends is kept in memory while it runs.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Backend {
    private interface Filter {
        boolean test(JSONObject row) throws JSONException;
    }

    private static final String[] PLATFORMS = {"QQ", "WEIXIN", "SINA"};
    private final JSONObject data;
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100000;

    Backend(String json) throws JSONException {
        data = new JSONObject(json);
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject u = seeded.getJSONObject(i);
            users.put(u.getInt("uid"), u);
        }
    }

    synchronized StubServers.Reply handle(StubServers.Request r) throws JSONException {
        if (r.path.startsWith("/img/")) {
            return new StubServers.Reply(200, "image/png", StubServers.png(r.path));
        }
        if (r.path.startsWith("/upload/")) {
            JSONObject file = find("uploads", "path", r.path);
            return file == null ? new StubServers.Reply(404, "text/plain", "no such file")
                    : new StubServers.Reply(200, "image/jpeg", java.util.Base64.getDecoder().decode(file.getString("bytes")));
        }
        if (r.path.startsWith("/host/")) {
            return json(host(r));
        }
        String key = r.get("mod") + "/" + r.get("act");
        StubServers.log("backend " + key + " " + r.params.keySet());
        String token = r.get("oauth_token");
        JSONObject user = token == null ? null : users.get(tokens.get(token));
        if (token != null && user == null) {
            return json(status(403, "登录已失效，请重新登录"));
        }
        if (r.contentType.startsWith("multipart/form-data")) {
            return json(upload(r, user, key));
        }
        Object reply = publicCall(key, r);
        if (reply == null) {
            reply = user == null ? status(0, "请先登录") : userCall(key, r, user);
        }
        return reply instanceof String ? new StubServers.Reply(200, "text/html", (String) reply) : json((JSONObject) reply);
    }

    /** Calls that need no user (a user, when there is one, only adds its own state). */
    private Object publicCall(String key, StubServers.Request r) throws JSONException {
        JSONObject user = users.get(tokens.get(String.valueOf(r.get("oauth_token"))));
        switch (key) {
            case "Oauth/send_register_code":
            case "User2/sendCodeByPhone": {
                String phone = r.get("phone");
                boolean known = byPhone(phone) != null;
                if (key.startsWith("Oauth") == known) {
                    return status(0, known ? "该手机号已注册" : "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code is only written to the log here and is not sent to the phone, even
                // though the reply says it was sent.
                StubServers.log("SMS to " + phone + ": " + code);
                return status(1, "验证码已发送");
            }
            case "Oauth/signIn":
            case "Oauth/bind_new_user": {
                String phone = r.get("phone");
                if (byPhone(phone) != null) {
                    return status(0, "该手机号已注册");
                }
                if (!takeCode(phone, r.get("code"))) {
                    return status(0, "验证码错误");
                }
                JSONObject u = new JSONObject().put("uid", ++nextId).put("phone", phone).put("password", r.get("password"))
                        .put("uname", r.get("username")).put("score", data.getJSONObject("rules").getInt("signup"));
                users.put(u.getInt("uid"), u);
                if (key.endsWith("bind_new_user")) {
                    link(u, r);
                    return login(u);
                }
                return status(1, "注册成功");
            }
            case "Oauth/authorize": {
                JSONObject u = byPhone(r.get("login"));
                return u != null && u.getString("password").equals(r.get("password")) ? login(u) : status(0, "账号或密码错误");
            }
            case "Oauth/get_other_login_info": {
                JSONObject u = byThird(r.get("type"), r.get("type_uid"));
                return u == null ? status(-1, "该账号未绑定，请注册或绑定已有账号") : login(u);
            }
            case "Oauth/bind_user": {
                JSONObject u = byPhone(r.get("login"));
                if (u == null || !u.getString("password").equals(r.get("password"))) {
                    return status(0, "账号或密码错误");
                }
                if (byThird(r.get("type"), r.get("type_uid")) != null) {
                    return status(0, "该第三方账号已绑定其他用户");
                }
                link(u, r);
                return login(u);
            }
            case "Oauth/logout": {
                JSONObject u = byPhone(r.get("login"));
                tokens.values().removeIf(uid -> u != null && uid == u.optInt("uid"));
                return status(1, "已退出");
            }
            case "User2/saveUserPasswordByPhone": {
                JSONObject u = byPhone(r.get("phone"));
                if (u == null || !takeCode(r.get("phone"), r.get("code"))) {
                    return status(0, "验证码错误");
                }
                u.put("password", r.get("password"));
                return status(1, "密码修改成功");
            }
            case "Public/showAbout":
                return data.getString("about");
            case "Public/credit":
                return list(data.getJSONArray("credit_rules"), null);
            case "User2/getBrokerList":
                return list(data.getJSONArray("brokers"), null);
            case "User2/getSurveyCompanyList":
                return list(data.getJSONArray("survey_companies"), null);
            case "News/getNewFlashList":
                return page(r, timed(data.getJSONArray("flashes")), "news_id");
            case "News/getNewsFlashInfo":
                return ok(timed(find("flashes", "news_id", r.getInt("news_id", 0))));
            case "News/getCommentByNews":
                return page(r, comments(r.getInt("news_type", 0), r.getInt("row_id", 0)), "comment_id");
            case "News/getArticleList": {
                JSONObject page = page(r, articles(a -> a.getInt("news_type") == 3), "news_id");
                JSONObject read = new JSONObject().put("news_list", page.getJSONArray("data"));
                if (r.getInt("max_id", 0) == 0) {
                    read.put("application_slide", data.getJSONArray("slides"));
                }
                return page.put("data", read);
            }
            case "News/getIntelligenceList": {
                JSONArray channels = data.getJSONArray("channels");
                for (int i = 0; i < channels.length(); i++) {
                    int id = channels.getJSONObject(i).getInt("news_intelligence_id");
                    JSONArray in = articles(a -> a.optInt("news_intelligence_id") == id);
                    channels.getJSONObject(i).put("news_audit_time", in.length() == 0 ? 0 : in.getJSONObject(0).getLong("audit_time"));
                }
                return list(channels, null);
            }
            case "News/getIntelligenceNewsList": {
                int id = r.getInt("news_intelligence_id", 0);
                return page(r, articles(a -> a.optInt("news_intelligence_id") == id), "news_id");
            }
            case "News/newsInfo":
                return article(r, user, find("articles", "news_id", r.getInt("news_id", 0)));
            case "News/getIntelligenceNews": {
                int id = r.getInt("news_intelligence_id", 0);
                JSONArray in = articles(a -> a.optInt("news_intelligence_id") == id);
                return article(r, user, in.length() == 0 ? null : find("articles", "news_id", in.getJSONObject(0).getInt("news_id")));
            }
            case "News/searchNews": {
                String q = String.valueOf(r.get("content"));
                JSONArray found = articles(a -> a.getString("title").contains(q) || a.optString("content").contains(q));
                for (Object a : StubServers.each(found)) {
                    withChannel((JSONObject) a);
                }
                JSONArray flashes = timed(data.getJSONArray("flashes"));
                for (int i = 0; i < flashes.length(); i++) {
                    JSONObject f = flashes.getJSONObject(i);
                    if (f.getString("title").contains(q) || f.getString("content").contains(q)) {
                        found.put(new JSONObject(f.toString()).put("news_type", 1));
                    }
                }
                return list(found, null);
            }
            case "News/getNewsByNewsTagId": {
                int code = r.getInt("code", -1);
                return list(articles(a -> tagged(a, code)), null);
            }
            case "Activity/getActivityList":
                return activities(r, user);
            case "Activity/getActivityInfo":
                return activityInfo(r, user);
            case "Activity/getNewActivityContent": {
                JSONObject a = find("activities", "activity_id", r.getInt("activity_id", 0));
                int after = r.getInt("id", 0);
                boolean content = r.getInt("type", 1) == 1;
                String id = content ? "activity_content_id" : "comment_id";
                JSONArray rows = live(a, content);
                JSONArray newer = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).getInt(id) > after) {
                        newer.put(rows.getJSONObject(i));
                    }
                }
                return list(newer, null).put("del_ids", content ? deleted(a, after) : new JSONArray());
            }
            default:
                return null;
        }
    }

    /** Calls that need a logged-in user. */
    private JSONObject userCall(String key, StubServers.Request r, JSONObject u) throws JSONException {
        switch (key) {
            case "User2/show":
                return ok(profile(u));
            case "User2/user_score":
                return status(1, "").put("credit", credit(u));
            case "User2/save_user_info":
                if (r.get("uname") == null || r.get("uname").trim().isEmpty()) {
                    return status(0, "昵称不能为空");
                }
                u.put("uname", r.get("uname").trim());
                return status(1, "修改成功");
            case "User2/bind_other":
                if (byThird(r.get("type"), r.get("type_uid")) != null) {
                    return status(0, "该第三方账号已绑定其他用户");
                }
                link(u, r);
                return status(1, "绑定成功");
            case "User2/unbind": {
                JSONArray left = new JSONArray();
                JSONArray linked = items(u, "sanfang");
                for (int i = 0; i < linked.length(); i++) {
                    if (!linked.getJSONObject(i).getString("type").equals(r.get("type"))) {
                        left.put(linked.getJSONObject(i));
                    }
                }
                u.put("sanfang", left);
                return status(1, "解绑成功");
            }
            case "User2/addUserAdvice":
                if (empty(r.get("title")) || empty(r.get("content"))) {
                    return status(0, "标题和内容不能为空");
                }
                keep(u, "advice", new JSONObject(r.params));
                return status(1, "感谢您的反馈");
            case "User2/doAuthenticate": {
                int group = r.getInt("usergroup_id", 0);
                if (group != 5 && group != 6 || empty(r.get("realname")) || empty(r.get("idcard"))) {
                    return status(0, "认证资料不完整");
                }
                JSONObject entry = new JSONObject().put("usergroup_id", group).put("verified", 0)
                        .put("realname", r.get("realname")).put("idcard", r.get("idcard"))
                        .put("company", r.get("company")).put("brokers_name", r.get("brokers_name"))
                        .put("attach_ids", r.get("attach_ids"));
                JSONArray entries = new JSONArray();
                for (Object e : StubServers.each(items(u, "verify"))) {
                    if (((JSONObject) e).getInt("usergroup_id") != group) {
                        entries.put(e);
                    }
                }
                u.put("verify", entries.put(entry));
                return status(1, "认证资料已提交，请等待审核");
            }
            case "User/getCardImgs": {
                JSONArray ids = new JSONArray();
                for (Object e : StubServers.each(items(u, "verify"))) {
                    for (String id : ((JSONObject) e).optString("attach_ids").split(",")) {
                        JSONObject file = find("uploads", "path", "/upload/" + id + ".jpg");
                        if (file != null && !file.getString("field").startsWith("BussinessCard")) {
                            ids.put("http://" + StubServers.BACKEND_HOST + "/upload/" + id + ".jpg");
                        }
                    }
                }
                return ok(new JSONObject().put("attach_id", ids));
            }
            case "User/openPush":
            case "User/closePush": {
                String[] names = {"", "news_push", "activity_push", "shares_push", "notice_push"};
                int type = r.getInt("type", 0);
                if (type < 1 || type > 4) {
                    return status(0, "未知的推送类型");
                }
                JSONObject push = u.optJSONObject("push_info") == null ? new JSONObject() : u.getJSONObject("push_info");
                u.put("push_info", push.put(names[type], key.endsWith("openPush") ? 1 : 0));
                return status(1, "设置成功");
            }
            case "User/addCreditByShare": {
                int points = data.getJSONObject("rules").getInt("share");
                u.put("score", u.optInt("score") + points);
                return status(1, "分享成功，获得" + points + "积分");
            }
            case "News/commentNews": {
                if (empty(r.get("content"))) {
                    return status(0, "评论内容不能为空");
                }
                int type = r.getInt("news_type", 0);
                JSONObject c = new JSONObject().put("comment_id", ++nextId).put("row_id", r.getInt("row_id", 0))
                        .put("news_id", r.getInt("row_id", 0)).put("news_type", type).put("uid", u.getInt("uid"))
                        .put("uname", u.getString("uname")).put("content", r.get("content")).put("verified", verified(u) ? 1 : 0)
                        .put("head_image", u.optString("avatar_big")).put("audit_time", System.currentTimeMillis() / 1000);
                if (data.optJSONObject("comments") == null) {
                    data.put("comments", new JSONObject());
                }
                keep(data.getJSONObject("comments"), type + ":" + c.getInt("row_id"), c);
                return status(1, "评论成功");
            }
            case "News/collection_news": {
                String item = r.get("news_type") + ":" + r.get("news_id");
                boolean on = toggle(u, "collections", item);
                return status(1, on ? "收藏成功" : "取消收藏成功");
            }
            case "News/subtractCredit": {
                JSONObject a = find("articles", "news_id", r.getInt("news_id", 0));
                if (a == null) {
                    return status(0, "文章不存在");
                }
                if (has(u, "paid", a.getInt("news_id"))) {
                    return status(1, "已购买");
                }
                int price = a.optInt("integral");
                if (u.optInt("score") < price) {
                    return status(0, "积分不足");
                }
                u.put("score", u.optInt("score") - price);
                keep(u, "paid", a.getInt("news_id"));
                return status(1, "已扣除" + price + "积分");
            }
            case "User2/getUserPayNews":
                return page(r, articles(a -> has(u, "paid", a.getInt("news_id"))), "news_id");
            case "User2/getUserNewsCollection": {
                JSONArray out = new JSONArray();
                for (String type : new String[]{"2", "1"}) {
                    JSONArray source = type.equals("2") ? articles(a -> true) : timed(data.getJSONArray("flashes"));
                    for (int i = 0; i < source.length(); i++) {
                        JSONObject n = source.getJSONObject(i);
                        if (has(u, "collections", type + ":" + n.getInt("news_id"))) {
                            out.put(new JSONObject(n.toString()).put("news_type", Integer.parseInt(type)));
                        }
                    }
                }
                return list(out, null);
            }
            case "News/collectionNotice": {
                String id = r.get("id");
                JSONArray kept = new JSONArray();
                for (Object n : StubServers.each(items(u, "notices"))) {
                    if (!((JSONObject) n).getString("id").equals(id)) {
                        kept.put(n);
                    }
                }
                boolean collect = kept.length() == items(u, "notices").length();
                if (collect) {
                    kept.put(new JSONObject().put("id", id).put("notice_title", r.get("notice_title"))
                            .put("notice_link", r.get("notice_link")).put("time", r.get("time")).put("type", 1));
                }
                u.put("notices", kept);
                return status(1, collect ? "收藏成功" : "取消收藏成功");
            }
            case "News/getIsCollectionNotice":
                for (Object n : StubServers.each(items(u, "notices"))) {
                    if (((JSONObject) n).getString("id").equals(r.get("id"))) {
                        return status(1, "已收藏");
                    }
                }
                return status(0, "未收藏");
            case "News/myCollectionNotices":
                return list(items(u, "notices"), null);
            case "News/subscribeStockcode": {
                boolean cancel = r.getInt("is_cancel", 2) == 1;
                if (r.getInt("type", 1) == 2) {
                    u.put("private_read", !cancel);
                    return status(1, cancel ? "已取消订阅" : "订阅成功");
                }
                String code = r.get("code");
                if (Quotes.name(code) == null) {
                    return status(0, "没有这只股票");
                }
                if (has(u, "stocks", code) == cancel) {
                    toggle(u, "stocks", code);
                }
                return status(1, cancel ? "已删除自选股" : "已添加自选股");
            }
            case "News/getIsSubscribeStockcode":
                return u.optBoolean("private_read") ? status(1, "已订阅") : status(0, "未订阅");
            case "News/mySubscribeStockcodes": {
                JSONArray out = new JSONArray();
                for (Object code : StubServers.each(items(u, "stocks"))) {
                    out.put(new JSONObject().put("news_tag_id", new JSONObject().put("code", code).put("title", Quotes.name((String) code))));
                }
                return list(out, null);
            }
            case "News/mySubscribeStockcodesNews":
                return page(r, articles(a -> {
                    for (Object code : StubServers.each(items(u, "stocks"))) {
                        if (tagged(a, Integer.parseInt((String) code))) {
                            return true;
                        }
                    }
                    return false;
                }), "news_id");
            case "Activity/activityEnroll": {
                JSONObject a = find("activities", "activity_id", r.getInt("activity_id", 0));
                if (a == null || a.getInt("is_canenrol") != 0) {
                    return status(0, "该活动不能报名");
                }
                if (has(u, "enrolled", a.getInt("activity_id"))) {
                    return status(0, "您已报名");
                }
                if (a.getInt("surplus_enrol_number") <= 0) {
                    return status(0, "名额已满");
                }
                a.put("surplus_enrol_number", a.getInt("surplus_enrol_number") - 1);
                keep(u, "enrolled", a.getInt("activity_id"));
                return status(1, "报名成功");
            }
            case "Activity/cancelActivityEnroll": {
                JSONObject a = find("activities", "activity_id", r.getInt("activity_id", 0));
                if (a == null || !has(u, "enrolled", a.getInt("activity_id"))) {
                    return status(0, "您未报名该活动");
                }
                toggle(u, "enrolled", a.getInt("activity_id"));
                a.put("surplus_enrol_number", a.getInt("surplus_enrol_number") + 1);
                return status(1, "已取消报名");
            }
            case "Activity/activitySurvey": {
                long when;
                try {
                    when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(r.get("survey_time"))).getTime() / 1000;
                } catch (java.text.ParseException e) {
                    when = 0;
                }
                if (empty(r.get("survey_company")) || when <= 0) {
                    return status(0, "请填写调研公司和时间");
                }
                keep(u, "surveys", new JSONObject().put("activity_survey_id", ++nextId).put("survey_company", r.get("survey_company"))
                        .put("survey_time", when).put("survey_status", new JSONObject().put("status", 1)).put("is_survey", 1));
                return status(1, "调研申请已提交");
            }
            case "User2/getMyActivity": {
                String type = String.valueOf(r.get("type"));
                if (type.equals("diaoyan")) {
                    return list(items(u, "surveys"), null);
                }
                JSONArray out = new JSONArray();
                JSONArray all = data.getJSONArray("activities");
                for (int i = 0; i < all.length(); i++) {
                    int id = all.getJSONObject(i).getInt("activity_id");
                    if (type.equals("baoming") ? has(u, "enrolled", id) : has(u, "collections", "3:" + id)) {
                        JSONObject row = activity(all.getJSONObject(i), u);
                        out.put(row.put("is_enroll", 1 - row.getInt("is_enroll")).put("is_collection", 1 - row.getInt("is_collection")));
                    }
                }
                return list(out, null);
            }
            default:
                return status(0, "未知的接口 " + key);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(JSONObject u) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getInt("uid"));
        return status(1, "登录成功").put("oauth_token", token).put("oauth_token_secret", token.substring(0, 16))
                .put("uid", u.getInt("uid"));
    }

    private boolean takeCode(String phone, String code) {
        return code != null && code.equals(codes.remove(phone));
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.optString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject byThird(String type, String typeUid) throws JSONException {
        for (JSONObject u : users.values()) {
            for (Object link : StubServers.each(items(u, "sanfang"))) {
                if (((JSONObject) link).getString("type").equals(type) && ((JSONObject) link).getString("type_uid").equals(typeUid)) {
                    return u;
                }
            }
        }
        return null;
    }

    private void link(JSONObject u, StubServers.Request r) throws JSONException {
        keep(u, "sanfang", new JSONObject().put("type", r.get("type")).put("type_uid", r.get("type_uid")));
    }

    private boolean verified(JSONObject u) throws JSONException {
        for (Object e : StubServers.each(items(u, "verify"))) {
            if (((JSONObject) e).getInt("verified") == 1) {
                return true;
            }
        }
        return false;
    }

    private JSONObject credit(JSONObject u) throws JSONException {
        return new JSONObject().put("credit", new JSONObject().put("score", new JSONObject().put("value", u.optInt("score"))));
    }

    /** The profile the app's UserModel reads. */
    private JSONObject profile(JSONObject u) throws JSONException {
        JSONObject p = new JSONObject().put("uid", u.getInt("uid")).put("uname", u.getString("uname"))
                .put("phone", u.getString("phone")).put("avatar_big", u.optString("avatar_big")).put("credit_info", credit(u))
                .put("attach_ids", u.optString("attach_ids")).put("sanfang", items(u, "sanfang"))
                .put("sharecontent", new JSONObject().put("content", data.getString("share_content")))
                .put("push_info", u.optJSONObject("push_info") == null ? JSONObject.NULL : u.getJSONObject("push_info"));
        JSONArray entries = items(u, "verify");
        int state = entries.length() == 0 ? -2 : verified(u) ? 1 : 0;
        return p.put("verified", new JSONObject().put("status", state).put("data", entries));
    }

    private JSONObject upload(StubServers.Request r, JSONObject u, String key) throws JSONException {
        if (u == null) {
            return status(0, "请先登录");
        }
        Map<String, byte[]> files = r.files;
        if (files.isEmpty()) {
            return status(0, "没有收到图片");
        }
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String path = "/upload/" + (++nextId) + ".jpg";
            JSONObject stored = new JSONObject().put("path", path).put("field", file.getKey())
                    .put("bytes", java.util.Base64.getEncoder().encodeToString(file.getValue()));
            keep(data, "uploads", stored);
            ids.add(String.valueOf(nextId));
        }
        String url = "http://" + StubServers.BACKEND_HOST + "/upload/" + ids.get(ids.size() - 1) + ".jpg";
        if (key.equals("User/upload_avatar")) {
            u.put("avatar_big", url);
            return status(1, "上传成功").put("data", new JSONObject().put("big", url));
        }
        return status(1, "上传成功").put("attach_ids", String.join(",", ids));
    }

    // ---------------------------------------------------------------- news

    /** The articles that pass the filter, newest first. */
    private JSONArray articles(Filter filter) throws JSONException {
        JSONArray all = timed(data.getJSONArray("articles"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (filter.test(a)) {
                out.put(a);
            }
        }
        return out;
    }

    private boolean tagged(JSONObject a, int code) {
        JSONArray tags = a.optJSONArray("news_tag");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.optJSONObject(i).optInt("news_tag_id") == code) {
                return true;
            }
        }
        return false;
    }

    /** An article with the user's state, its comments' first page (or the page after max_id) and related rows. */
    private JSONObject article(StubServers.Request r, JSONObject u, JSONObject stored) throws JSONException {
        if (stored == null) {
            return status(0, "文章不存在");
        }
        JSONObject a = timed(stored);
        int id = a.getInt("news_id");
        boolean paid = a.optInt("integral") == 0 || u != null && has(u, "paid", id);
        a.put("is_payIntegral", paid ? 1 : 0).put("is_collection", u != null && has(u, "collections", "2:" + id) ? 1 : 0);
        withChannel(a);
        JSONObject comments = page(r, comments(2, id), "comment_id");
        a.put("news_comments", comments.getJSONArray("data"));
        JSONArray related = new JSONArray();
        JSONArray same = articles(o -> o.getInt("news_id") != id && o.getInt("news_type") == stored.getInt("news_type"));
        for (int i = 0; i < same.length() && i < 3; i++) {
            related.put(same.getJSONObject(i));
        }
        a.put("extend", new JSONObject().put("news_attr", related));
        return ok(a).put("max_id", comments.optInt("max_id"));
    }

    /** A channel's article names its channel in an `intelligence` list, which the app opens it by. */
    private void withChannel(JSONObject a) throws JSONException {
        if (a.has("news_intelligence_id")) {
            a.put("intelligence", new JSONArray().put(find("channels", "news_intelligence_id", a.getInt("news_intelligence_id"))));
        }
    }

    private JSONArray comments(int type, int row) throws JSONException {
        JSONObject all = data.optJSONObject("comments");
        JSONArray rows = all == null || all.optJSONArray(type + ":" + row) == null ? new JSONArray() : all.getJSONArray(type + ":" + row);
        JSONArray newestFirst = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            newestFirst.put(rows.get(i));
        }
        return timed(newestFirst);
    }

    // ---------------------------------------------------------------- events

    private JSONObject activity(JSONObject stored, JSONObject u) throws JSONException {
        JSONObject a = timed(stored);
        int id = a.getInt("activity_id");
        a.remove("live");
        a.remove("comments");
        return a.put("is_enroll", u != null && has(u, "enrolled", id) ? 1 : 0)
                .put("is_collection", u != null && has(u, "collections", "3:" + id) ? 1 : 0);
    }

    /** First page: the event on now (or the newest), the upcoming ones and the past ones; later pages: past ones. */
    private JSONObject activities(StubServers.Request r, JSONObject u) throws JSONException {
        JSONArray all = data.getJSONArray("activities");
        JSONObject newest = null;
        JSONArray trailers = new JSONArray();
        JSONArray review = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = activity(all.getJSONObject(i), u);
            int status = a.getJSONObject("status").getInt("status");
            if (status == 5 && newest == null) {
                newest = a;
            } else if (status == 3 || status == 4) {
                trailers.put(a);
            } else {
                review.put(a);
            }
        }
        JSONObject past = page(r, review, "activity_id");
        if (r.getInt("max_id", 0) != 0) {
            return past;
        }
        JSONObject first = new JSONObject().put("newest", newest == null ? "" : newest).put("trailers", trailers)
                .put("review", past.getJSONArray("data"));
        return ok(first).put("max_id", past.optInt("max_id", 0));
    }

    private JSONObject activityInfo(StubServers.Request r, JSONObject u) throws JSONException {
        JSONObject stored = find("activities", "activity_id", r.getInt("activity_id", 0));
        if (stored == null) {
            return status(0, "活动不存在");
        }
        int type = r.getInt("type", 0);
        if (type != 0) {
            return page(r, live(stored, type == 1), type == 1 ? "activity_content_id" : "comment_id");
        }
        JSONObject content = page(r, live(stored, true), "activity_content_id");
        JSONObject comment = page(r, live(stored, false), "comment_id");
        return ok(new JSONObject().put("activity_info", activity(stored, u))
                .put("activity_content", new JSONObject().put("max_id", content.optInt("max_id")).put("data", content.getJSONArray("data")))
                .put("activity_comment", new JSONObject().put("max_id", comment.optInt("max_id")).put("data", comment.getJSONArray("data"))));
    }

    /** The event host's side of a live room: /host/say?activity_id=&name=&content= adds a speech, /host/withdraw?activity_id=&id= removes one. */
    private JSONObject host(StubServers.Request r) throws JSONException {
        JSONObject a = find("activities", "activity_id", r.getInt("activity_id", 0));
        if (a == null) {
            return status(0, "活动不存在");
        }
        JSONArray rows = items(a, "live");
        if (r.path.equals("/host/say")) {
            JSONObject row = new JSONObject().put("activity_content_id", ++nextId).put("type", 2).put("name", r.get("name"))
                    .put("attach_id", "").put("content", r.get("content")).put("attach", new JSONArray())
                    .put("audit_time", System.currentTimeMillis() / 1000);
            rows.put(row);
            return status(1, "").put("id", nextId);
        }
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("activity_content_id") == r.getInt("id", 0)) {
                rows.getJSONObject(i).put("withdrawn", true);
            }
        }
        return status(1, "");
    }

    /** The live content (newest first, withdrawn speeches left out) or the audience comments. */
    private JSONArray live(JSONObject a, boolean content) throws JSONException {
        if (!content) {
            return comments(3, a.getInt("activity_id"));
        }
        JSONArray rows = a.optJSONArray("live");
        List<Object> kept = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (!rows.getJSONObject(i).optBoolean("withdrawn")) {
                kept.add(rows.get(i));
            }
        }
        kept.sort((x, y) -> ((JSONObject) y).optInt("activity_content_id") - ((JSONObject) x).optInt("activity_content_id"));
        return timed(new JSONArray(kept));
    }

    /** The withdrawn speeches that a page holding speeches up to id `upTo` can show. */
    private JSONArray deleted(JSONObject a, int upTo) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = a.optJSONArray("live");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optBoolean("withdrawn") && rows.getJSONObject(i).getInt("activity_content_id") <= upTo) {
                out.put(rows.getJSONObject(i).getInt("activity_content_id"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- replies and helpers

    private static JSONObject status(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return status(payload == null ? 0 : 1, payload == null ? "没有找到" : "").put("data", payload == null ? JSONObject.NULL : payload);
    }

    private static JSONObject list(JSONArray rows, Integer maxId) throws JSONException {
        JSONObject reply = status(1, "").put("data", rows);
        return maxId == null ? reply : reply.put("max_id", maxId);
    }

    /** A page of rows (newest first) after the row whose idKey is max_id, count long; max_id is its last row's id. */
    private static JSONObject page(StubServers.Request r, JSONArray rows, String idKey) throws JSONException {
        int after = r.getInt("max_id", 0);
        int count = r.getInt("count", 10);
        JSONArray out = new JSONArray();
        boolean started = after == 0;
        for (int i = 0; i < rows.length() && out.length() < count; i++) {
            JSONObject row = rows.getJSONObject(i);
            if (started) {
                out.put(row);
            }
            started |= row.getInt(idKey) == after;
        }
        return list(out, out.length() == 0 ? null : out.getJSONObject(out.length() - 1).getInt(idKey));
    }

    /** A copy in which times stored relative to now (seconds, |t| < 10^8) become timestamps. */
    private static JSONArray timed(JSONArray rows) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(timed(rows.getJSONObject(i)));
        }
        return out;
    }

    private static JSONObject timed(JSONObject row) throws JSONException {
        if (row == null) {
            return null;
        }
        JSONObject out = new JSONObject(row.toString());
        long now = System.currentTimeMillis() / 1000;
        for (String key : StubServers.keys(out)) {
            if (key.endsWith("_time") && out.get(key) instanceof Number && Math.abs(out.getLong(key)) < 100000000L) {
                out.put(key, now + out.getLong(key));
            }
        }
        return out;
    }

    private JSONObject find(String list, String key, Object value) throws JSONException {
        JSONArray rows = data.optJSONArray(list);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (String.valueOf(rows.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray items(JSONObject u, String key) throws JSONException {
        if (u.optJSONArray(key) == null) {
            u.put(key, new JSONArray());
        }
        return u.getJSONArray(key);
    }

    private static void keep(JSONObject u, String key, Object value) throws JSONException {
        items(u, key).put(value);
    }

    private static boolean has(JSONObject u, String key, Object value) {
        try {
            JSONArray a = items(u, key);
            for (int i = 0; i < a.length(); i++) {
                if (String.valueOf(a.get(i)).equals(String.valueOf(value))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Adds the value, or removes it when there; true when it is there afterwards. */
    private static boolean toggle(JSONObject u, String key, Object value) throws JSONException {
        JSONArray kept = new JSONArray();
        JSONArray a = items(u, key);
        for (int i = 0; i < a.length(); i++) {
            if (!String.valueOf(a.get(i)).equals(String.valueOf(value))) {
                kept.put(a.get(i));
            }
        }
        boolean add = kept.length() == a.length();
        if (add) {
            kept.put(value);
        }
        u.put(key, kept);
        return add;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static StubServers.Reply json(JSONObject o) {
        return new StubServers.Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
