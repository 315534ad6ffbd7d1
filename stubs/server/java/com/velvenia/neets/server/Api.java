/*
 * Keeps all app data in memory, seeded once from JSON text with {base} replaced by the server
 * address. handle finds the acting user, refuses login-only paths when there is none, and hands
 * each path prefix to a method that reads or changes the shared lists and maps. A user's ops,
 * pins, favorites, watchlogs and footprints are created inside the user object on first use. The
 * counter seq numbers new feedback, footprints, drama lists and stored files. lastCode,
 * setAdSource, setUnderReview and statistics let a test read or steer that state.
 */
package com.velvenia.neets.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velvenia.neets.server.StubServer.Reply;
import com.velvenia.neets.server.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's API over in-memory state. Answers {"code":"0","message":...,"data":"&lt;JSON text&gt;"}
 * (non-"0" codes carry the message to show); the splash endpoints answer {"code":"HXK-000",...,"data":{...}}.
 * Lists are {"list":[...],"total":N}. Field names follow the beans in com.velvenia.neets.model.
 *
 * The app sends no session: a user is the userId parameter (or the id in the path) when given,
 * otherwise the user who last logged in (users/smses/login + register/app-register, or wx/applogin)
 * until user/logout.
 */
class Api {
    private static final String OK = "0";
    private static final String HXK_OK = "HXK-000";

    final String base;
    private final List<JSONObject> videos = new ArrayList<>();
    private final JSONArray categories;
    private final List<JSONObject> banners = new ArrayList<>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<>();
    private final List<JSONObject> dramaLists = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> sites = new ArrayList<>();
    private final JSONObject adFilters;
    private final JSONObject app;
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> statistics = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String currentUserId;
    private int seq = 1;

    Api(String base, String seedText) {
        this.base = base;
        JSONObject seed = JSON.parseObject(seedText.replace("{base}", base));
        addAll(videos, seed.getJSONArray("videos"));
        categories = seed.getJSONArray("categories");
        addAll(banners, seed.getJSONArray("banners"));
        JSONObject words = seed.getJSONObject("hotWords");
        for (String word : words.keySet()) {
            hotWords.put(word, words.getIntValue(word));
        }
        addAll(dramaLists, seed.getJSONArray("dramaLists"));
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getString("id"), user);
        }
        addAll(messages, seed.getJSONArray("messages"));
        addAll(sites, seed.getJSONArray("sites"));
        adFilters = seed.getJSONObject("adFilters");
        app = seed.getJSONObject("app");
    }

    private static void addAll(List<JSONObject> to, JSONArray from) {
        for (Object o : from) {
            to.add((JSONObject) o);
        }
    }

    String lastCode(String phone) {
        synchronized (this) {
            return smsCodes.get(phone);
        }
    }

    /** Chooses which of the seeded splash ads (by adSource: 1 own, 2/4/6 SDK) the server serves. */
    void setAdSource(int adSource) {
        synchronized (this) {
            app.put("adSource", adSource);
        }
    }

    /** Lists a version as under review, or takes it off the list. */
    void setUnderReview(String versionNo, boolean listed) {
        synchronized (this) {
            app.getJSONArray("auditVersions").remove(versionNo);
            if (listed) {
                app.getJSONArray("auditVersions").add(versionNo);
            }
        }
    }

    /** Copies of the statistics events received, of one kind (the path after statistics/). */
    List<JSONObject> statistics(String kind) {
        synchronized (this) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject event : statistics) {
                if (kind.equals(event.getString("kind"))) {
                    list.add((JSONObject) event.clone());
                }
            }
            return list;
        }
    }

    // ------------------------------------------------------------------ routing

    Reply handle(Request r) {
        String p = r.path;
        JSONObject user = currentUser(r);
        if (user == null && needsLogin(p)) {
            return fail("请先登录");
        }
        // videos
        if (p.startsWith("video/detail/")) return videoDetail(r.seg(2), user);
        if (p.equals("video/allCategories")) return ok("", categories);
        if (p.equals("video/searchByES")) return searchByES(r, user);
        if (p.startsWith("video/search/")) return ok("", page(filter(r.param("state"), "", "", "", "", ""), r, 2, user));
        if (p.startsWith("video/recommendVideos/")) {
            List<JSONObject> list = filter(r.param("state"), "", "", "", r.param("week"), "");
            sort(list, r.param("order"));
            return ok("", page(list, r, 2, user));
        }
        if (p.equals("video/asearch")) return keywordSearch(r, user);
        if (p.equals("hotsearch/words")) return hotWords();
        if (p.startsWith("video/subscribe/")) return ok("", page(userVideos(user, "0"), r, 2, user));
        if (p.startsWith("video/reach/cancle/")) return cancelWatched(user, r.seg(3));
        if (p.startsWith("video/reach/")) return ok("", page(userVideos(user, "1"), r, 2, user));
        if (p.startsWith("banners/list/")) return banners(r);
        // episodes and sources
        if (p.startsWith("videoSeries/list/")) return episodes(r, user);
        if (p.startsWith("videoSeries/watchlogs/")) return watchLogs(r, user);
        if (p.startsWith("videoSeries/recentlyUpdated/")) return ok("", page(userVideos(user, "0"), r, 2, user));
        if (p.equals("videoSeries/recently-watch")) return recentlyWatch(r, user);
        if (p.startsWith("videoSource/list/")) return sources(r);
        if (p.startsWith("videoSource/links-series/")) return linksSeries(r.seg(2));
        if (p.startsWith("videoSource/vsCol/")) return sourceEpisodes(r);
        if (p.equals("full-text/grab-datas")) return grabDatas(r);
        if (p.equals("full-text/grab-themes")) return grabThemes(r);
        if (p.startsWith("full-text/grab-themes/")) return grabTheme(r);
        if (p.equals("domain-scripts/intercept")) return ok("", new JSONObject().fluentPut("map", adFilters));
        // subscriptions
        if (p.startsWith("subscriber/cancle/")) return setOp(user, r.seg(2), null, "取消订阅成功");
        if (p.startsWith("subscriber/reach/")) return setOp(user, r.seg(2), "1", "已标记为看完");
        if (p.startsWith("subscriber/")) return setOp(user, r.seg(1), "0", "订阅成功");
        if (p.startsWith("videos/enable-top/") || p.startsWith("videos/cancel-top/")) {
            return pin(user, r.seg(2), p.startsWith("videos/enable-top/"));
        }
        // drama lists
        if (p.startsWith("col-videos/") || p.startsWith("col-videos-recommend/")) return dramaLists(r, user);
        // account
        if (p.equals("users/smses/login")) return sendCode(r.param("phone"));
        if (p.equals("register/app-register")) return register(r);
        if (p.startsWith("register/unbindPhone/")) return unbindPhone(r);
        if (p.equals("wx/applogin")) return wxLogin(r.param("code"));
        if (p.startsWith("users/updateNickName/")) return updateUser(r, "nickName", "昵称");
        if (p.startsWith("users/updateSign/")) return updateUser(r, "sign", "签名");
        if (p.equals("users/updateAvter")) return updateAvatar(r, user);
        if (p.startsWith("users/syssetting/")) return push(user, p.endsWith("resume-push"));
        if (p.equals("user/logout")) {
            currentUserId = null;
            return ok("退出成功", null);
        }
        if (p.equals("reportproblem/create-problem")) return report(r, user);
        // not called by the app: lets tests read the stored reports, newest last
        if (p.equals("reportproblem/list")) return ok("", pageOf(feedback, r.intParam("pageNo", 1), r.intParam("pageSize", 1000)));
        if (p.equals("jmessage/list-messages")) return messages(r, user);
        if (p.startsWith("footprint-logs/")) return footprints(r, user);
        // app
        // the app computes updateFlag itself from latest.versionCode
        if (p.equals("app-version/latest")) return ok("", new JSONObject().fluentPut("latest", app.getJSONObject("latest")));
        // "true" when the app's version is under review (the app then opens the detail screens without sources)
        if (p.equals("sys-app-audits/audit-state")) {
            return ok("", String.valueOf(app.getJSONArray("auditVersions").contains(r.param("versionNo"))));
        }
        if (p.equals("advertisements/ad-info")) return adInfo(r.param("adType"));
        if (p.equals("scripts/init")) return hxk(app.getJSONObject("script"));
        if (p.equals("sys-app-menus/menu-state")) return hxk(app.getJSONObject("menuState"));
        if (p.startsWith("statistics/")) {
            JSONObject event = new JSONObject(new LinkedHashMap<String, Object>(r.params));
            statistics.add(event.fluentPut("kind", r.seg(1)).fluentPut("time", now()));
            return hxk(null);
        }
        return null;
    }

    /** The seeded ad of the requested position whose source is the chosen adSource; none gives an empty list. */
    private Reply adInfo(String adType) {
        JSONArray types = new JSONArray();
        JSONObject map = new JSONObject();
        for (Object o : app.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            if (ad.getString("adType").equals(adType) && ad.getIntValue("adSource") == app.getIntValue("adSource")) {
                types.add(ad.getIntValue("adType"));
                map.put(adType, ad);
                break;
            }
        }
        return hxk(new JSONObject(true).fluentPut("showLocalAd", false).fluentPut("adTypeList", types).fluentPut("adMap", map));
    }

    // ------------------------------------------------------------------ envelopes

    static String envelope(String code, String message, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        json.put("data", data == null ? null : data instanceof String ? data : JSON.toJSONString(data, SerializerFeature.WriteMapNullValue));
        return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
    }

    private static Reply ok(String message, Object data) {
        return Reply.json(200, envelope(OK, message, data));
    }

    private static Reply fail(String message) {
        return Reply.json(200, envelope("1", message, null));
    }

    private static Reply hxk(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", HXK_OK);
        json.put("message", "成功");
        json.put("data", data == null ? new JSONObject() : data);
        return Reply.json(200, json.toJSONString());
    }

    // ------------------------------------------------------------------ users

    private JSONObject currentUser(Request r) {
        JSONObject user = users.get(r.param("userId"));
        return user != null ? user : currentUserId == null ? null : users.get(currentUserId);
    }

    /** Calls that act for a user; without one they answer "请先登录". */
    private static boolean needsLogin(String p) {
        for (String prefix : new String[]{"subscriber/", "videos/", "video/reach/cancle/", "videoSeries/recently-watch",
                "users/updateAvter", "users/syssetting/", "jmessage/", "footprint-logs/"}) {
            if (p.startsWith(prefix)) {
                return true;
            }
        }
        return p.startsWith("col-videos/") && !p.startsWith("col-videos/detail/") && !p.startsWith("col-videos/series/");
    }

    private static JSONObject userOut(JSONObject u, boolean login) {
        JSONObject out = pick(u, "id", "nickName", "sign", "avter", "phone", "wxId");
        if (login) {
            out.put("login", true);
        }
        return out;
    }

    private JSONObject newUser(String nickName) {
        String id = String.valueOf(10001 + users.size());
        while (users.containsKey(id)) {
            id = String.valueOf(Integer.parseInt(id) + 1);
        }
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("nickName", nickName);
        u.put("sign", "");
        u.put("avter", "");
        u.put("phone", "");
        u.put("wxId", "");
        u.put("push", true);
        users.put(id, u);
        return u;
    }

    private Reply sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        // The code is only kept in smsCodes for register and lastCode and is not delivered
        // anywhere, although the reply says it was sent.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok("验证码已发送", null);
    }

    /** Checks the SMS code; logs in (creating the user for a new phone) or, with userId, binds the phone. */
    private Reply register(Request r) {
        String phone = r.param("phone");
        String code = r.param("code");
        if (phone.isEmpty() || code.isEmpty()) {
            return fail("请输入手机号和验证码");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        JSONObject owner = findUser("phone", phone);
        JSONObject user = users.get(r.param("userId"));
        if (user != null) {
            if (owner != null && owner != user) {
                return fail("该手机号已绑定其他账号");
            }
            user.put("phone", phone);
        } else {
            user = owner != null ? owner : newUser("用户" + phone.substring(phone.length() - 4));
            user.put("phone", phone);
        }
        currentUserId = user.getString("id");
        return ok("登录成功", userOut(user, true));
    }

    private Reply unbindPhone(Request r) {
        JSONObject user = users.get(r.seg(2));
        if (user == null) {
            return fail("用户不存在");
        }
        if (!r.seg(3).equals(user.getString("phone"))) {
            return fail("手机号与绑定的手机号不一致");
        }
        user.put("phone", "");
        return ok("解绑成功", null);
    }

    /** The WeChat code stands for the WeChat account: the same code finds the same user. */
    private Reply wxLogin(String code) {
        if (code.isEmpty()) {
            return fail("微信授权失败");
        }
        // Nothing here exchanges the code with WeChat for the account's openid, as a WeChat login
        // server does; the code string itself becomes the account key, so repeating a code logs
        // into the same user.
        String wxId = "wx-" + code;
        JSONObject user = findUser("wxId", wxId);
        if (user == null) {
            user = newUser("微信用户");
            user.put("wxId", wxId);
        }
        currentUserId = user.getString("id");
        return ok("登录成功", userOut(user, true));
    }

    private JSONObject findUser(String field, String value) {
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    private Reply updateUser(Request r, String field, String label) {
        JSONObject user = users.get(r.seg(2));
        if (user == null) {
            return fail("用户不存在");
        }
        String value = r.param(field).trim();
        if (value.isEmpty()) {
            return fail(label + "不能为空");
        }
        user.put(field, value);
        return ok("修改成功", userOut(user, false));
    }

    private Reply updateAvatar(Request r, JSONObject user) {
        String url = store(r, "file", "avatar-" + user.getString("id"));
        if (url == null) {
            return fail("请选择图片");
        }
        user.put("avter", url);
        return ok("上传成功", url);
    }

    private Reply push(JSONObject user, boolean on) {
        user.put("push", on);
        return ok(on ? "已开启推送" : "已关闭推送", null);
    }

    private Reply report(Request r, JSONObject user) {
        if (r.param("problem").trim().isEmpty()) {
            return fail("请填写反馈内容");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", String.valueOf(seq++));
        item.put("userId", user == null ? "" : user.getString("id"));
        for (String key : new String[]{"problem", "contact", "remark", "platform"}) {
            item.put(key, r.param(key));
        }
        item.put("createTime", now());
        feedback.add(item);
        return ok("提交成功", null);
    }

    private Reply messages(Request r, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            String to = m.getString("userId");
            if (to == null || to.isEmpty() || to.equals(user.getString("id"))) {
                list.add(pick(m, "id", "title", "content", "createTime"));
            }
        }
        list.sort(Comparator.comparing((JSONObject m) -> m.getString("createTime")).reversed());
        return ok("", pageOf(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
    }

    /** Footprints: mark-footprintlog (JSON body), list, clear, batch-delete ({"ids":[...]}). */
    private Reply footprints(Request r, JSONObject user) {
        JSONArray logs = array(user, "footprints");
        switch (r.seg(1)) {
            case "mark-footprintlog": {
                JSONObject log = new JSONObject(true);
                log.put("id", String.valueOf(seq++));
                for (String key : new String[]{"type", "platform", "title"}) {
                    log.put(key, r.param(key));
                }
                Object details = r.body.get("details");
                log.put("details", details instanceof String ? JSON.parse((String) details) : details);
                log.put("createTime", now());
                logs.add(0, log);
                return ok("记录成功", null);
            }
            case "list":
                return ok("", pageOf(logs, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
            case "clear":
                logs.clear();
                return ok("清空成功", null);
            case "batch-delete": {
                List<String> ids = r.body.getJSONArray("ids").toJavaList(String.class);
                int before = logs.size();
                logs.removeIf(o -> ids.contains(((JSONObject) o).getString("id")));
                return ok("删除成功", String.valueOf(before - logs.size()));
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ videos

    private JSONObject video(String id) {
        for (JSONObject v : videos) {
            if (v.getString("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** A video as the app's Video bean, with the user's opState and topFlag. */
    private JSONObject videoOut(JSONObject v, JSONObject user) {
        JSONObject out = pick(v, "id", "title", "rating", "hot", "countries", "genres", "mainlandPubdate", "subtype", "state",
                "currentSeries", "episodesCount", "refreshDesc", "summary");
        // the seed's state "1" (finished, as the filters take it) is the Video bean's "0"
        out.put("state", "1".equals(v.getString("state")) ? "0" : "1");
        out.put("photos", new JSONObject().fluentPut("large", v.getString("poster")).toJSONString());
        out.put("seriesText", "1".equals(v.getString("state")) ? "全" + v.getString("episodesCount") + "集"
                : "更新至第" + v.getString("currentSeries") + "集");
        String op = user == null ? null : ops(user).getString(v.getString("id"));
        out.put("opState", op == null ? "" : op);
        out.put("topFlag", user != null && array(user, "pins").contains(v.getString("id")) ? "1" : "0");
        return out;
    }

    private Reply videoDetail(String id, JSONObject user) {
        JSONObject v = video(id);
        return v == null ? fail("视频不存在") : ok("", videoOut(v, user));
    }

    /** Videos matching every non-empty filter. */
    private List<JSONObject> filter(String state, String type, String country, String year, String week, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : videos) {
            if (matches(v, "state", state) && matches(v, "type", type) && matches(v, "country", country)
                    && matches(v, "year", year) && matches(v, "week", week)
                    && (keyword.isEmpty() || v.getString("title").contains(keyword))) {
                list.add(v);
            }
        }
        return list;
    }

    private static boolean matches(JSONObject v, String field, String value) {
        return value.isEmpty() || value.equals(v.getString(field));
    }

    /** order: "1" hottest, "2" latest update, "3" best rated; anything else keeps the data order. */
    private static void sort(List<JSONObject> list, String order) {
        if ("1".equals(order)) {
            list.sort(Comparator.comparingDouble((JSONObject v) -> number(v.getString("hot"))).reversed());
        } else if ("2".equals(order)) {
            list.sort(Comparator.comparing((JSONObject v) -> v.getString("updateTime")).reversed());
        } else if ("3".equals(order)) {
            list.sort(Comparator.comparingDouble((JSONObject v) -> number(v.getString("rating"))).reversed());
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The category search. No match at all answers empty data (the app then shows its empty state). */
    private Reply searchByES(Request r, JSONObject user) {
        List<JSONObject> list = filter(r.param("state"), r.param("type"), r.param("country"), r.param("year"), r.param("week"), "");
        if (list.isEmpty()) {
            return ok("没有符合条件的视频", null);
        }
        sort(list, r.param("order"));
        return ok("", videoPage(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10), user));
    }

    private Reply keywordSearch(Request r, JSONObject user) {
        String keyword = r.param("keyword").trim();
        if (!keyword.isEmpty()) {
            hotWords.merge(keyword, 1, Integer::sum);
        }
        List<JSONObject> list = filter("", "", "", "", "", keyword);
        sort(list, "1");
        return ok("", videoPage(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10), user));
    }

    private Reply hotWords() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(hotWords.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(10, entries.size()))) {
            words.add(e.getKey());
        }
        return ok("", pageOf(words, 1, words.size()));
    }

    /** The user's videos with this opState ("0" subscribed, "1" watched): pinned first, then latest update. */
    private List<JSONObject> userVideos(JSONObject user, String op) {
        List<JSONObject> list = new ArrayList<>();
        if (user == null) {
            return list;
        }
        for (JSONObject v : videos) {
            if (op.equals(ops(user).getString(v.getString("id")))) {
                list.add(v);
            }
        }
        JSONArray pins = array(user, "pins");
        list.sort(Comparator.comparing((JSONObject v) -> pins.contains(v.getString("id")) ? 1 : 0)
                .thenComparing(v -> v.getString("updateTime")).reversed());
        return list;
    }

    /** op null removes the video's state (and its pin). */
    private Reply setOp(JSONObject user, String videoId, String op, String message) {
        if (video(videoId) == null) {
            return fail("视频不存在");
        }
        if (op == null) {
            ops(user).remove(videoId);
        } else {
            ops(user).put(videoId, op);
        }
        if (!"0".equals(op)) {
            array(user, "pins").remove(videoId);
        }
        return ok(message, null);
    }

    private Reply cancelWatched(JSONObject user, String videoId) {
        if (!"1".equals(ops(user).getString(videoId))) {
            return fail("该视频未标记为看完");
        }
        ops(user).remove(videoId);
        return ok("已取消看完", null);
    }

    private Reply pin(JSONObject user, String videoId, boolean on) {
        JSONArray pins = array(user, "pins");
        if (on) {
            if (!"0".equals(ops(user).getString(videoId))) {
                return fail("请先订阅");
            }
            if (!pins.contains(videoId)) {
                pins.add(videoId);
            }
            return ok("置顶成功", null);
        }
        pins.remove(videoId);
        return ok("取消置顶成功", null);
    }

    private Reply banners(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : banners) {
            JSONObject out = pick(b, "id", "title", "imageUrl", "type", "actionUrl");
            if ("1".equals(b.getString("type"))) {
                String param = new JSONObject().fluentPut("id", b.getString("videoId")).toJSONString();
                out.put("actionUrl", new JSONObject().fluentPut("param", param).toJSONString());
            }
            list.add(out);
        }
        return ok("", pageOf(list, pageNo(r, 2), pageSize(r, 3)));
    }

    // ------------------------------------------------------------------ episodes, sources, web grabs

    /** Episodes are numbered 1..currentSeries; an episode id is "videoId-num". */
    private List<JSONObject> episodeList(JSONObject v) {
        List<JSONObject> list = new ArrayList<>();
        int count = (int) number(v.getString("currentSeries"));
        for (int n = 1; n <= count; n++) {
            JSONObject e = new JSONObject(true);
            e.put("id", v.getString("id") + "-" + n);
            e.put("videoId", v.getString("id"));
            e.put("name", "movie".equals(v.getString("subtype")) ? "正片" : "第" + n + "集");
            e.put("num", String.valueOf(n));
            list.add(e);
        }
        return list;
    }

    private Reply episodes(Request r, JSONObject user) {
        JSONObject v = video(r.seg(2));
        if (v == null) {
            return fail("视频不存在");
        }
        JSONObject last = lastWatch(user, v.getString("id"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : episodeList(v)) {
            list.add(pick(e, "id", "videoId", "name")
                    .fluentPut("recentlyWatch", last != null && e.getString("id").equals(last.getString("episodeId"))));
        }
        return ok("", pageOf(list, pageNo(r, 3), pageSize(r, 4)));
    }

    private JSONObject lastWatch(JSONObject user, String videoId) {
        if (user != null) {
            for (Object o : array(user, "watchlogs")) {
                if (videoId.equals(((JSONObject) o).getString("videoId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The video of an episode id "videoId-num", or null. */
    private JSONObject episodeVideo(String episodeId) {
        int dash = episodeId.lastIndexOf('-');
        return dash < 0 ? null : video(episodeId.substring(0, dash));
    }

    private Reply recentlyWatch(Request r, JSONObject user) {
        String episodeId = r.param("videoSeriesId");
        JSONObject v = episodeVideo(episodeId);
        if (v == null) {
            return fail("剧集不存在");
        }
        JSONArray logs = array(user, "watchlogs");
        logs.removeIf(o -> v.getString("id").equals(((JSONObject) o).getString("videoId")));
        JSONObject log = new JSONObject(true);
        log.put("videoId", v.getString("id"));
        log.put("episodeId", episodeId);
        log.put("num", episodeId.substring(v.getString("id").length() + 1));
        log.put("url", r.param("encodeUrl"));
        log.put("platform", r.param("platform"));
        log.put("time", now());
        logs.add(0, log);
        return ok("", null);
    }

    private Reply watchLogs(Request r, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        if (user != null) {
            for (Object o : array(user, "watchlogs")) {
                JSONObject log = (JSONObject) o;
                JSONObject out = videoOut(video(log.getString("videoId")), user);
                out.put("seriesText", "看到第" + log.getString("num") + "集");
                list.add(out);
            }
        }
        return ok("", pageOf(list, pageNo(r, 2), pageSize(r, 3)));
    }

    private JSONObject sourceById(String id) {
        for (JSONObject v : videos) {
            for (Object o : v.getJSONArray("sources")) {
                if (id.equals(((JSONObject) o).getString("id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private JSONObject videoOfSource(JSONObject source) {
        for (JSONObject v : videos) {
            if (v.getJSONArray("sources").contains(source)) {
                return v;
            }
        }
        return null;
    }

    /** One episode on one source, as SeriesListBean. */
    private static JSONObject sourceEpisode(JSONObject v, JSONObject source, JSONObject episode) {
        JSONObject out = new JSONObject(true);
        out.put("id", episode.getString("id"));
        out.put("videoId", v.getString("id"));
        out.put("videoName", v.getString("title"));
        out.put("videoSeriesName", episode.getString("name"));
        out.put("videoSource", source.getString("videoSource"));
        out.put("url", "https://" + source.getString("domainName") + "/play/" + v.getString("id") + "/" + episode.getString("num"));
        out.put("num", episode.getString("num"));
        return out;
    }

    private List<JSONObject> sourceEpisodes(JSONObject v, JSONObject source) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : episodeList(v)) {
            list.add(sourceEpisode(v, source, e));
        }
        return list;
    }

    /** A video's sources (videoId), each with its first page of episodes. */
    private Reply sources(Request r) {
        JSONObject v = video(r.param("videoId"));
        if (v == null) {
            return fail("视频不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : v.getJSONArray("sources")) {
            JSONObject source = (JSONObject) o;
            List<JSONObject> episodes = sourceEpisodes(v, source);
            JSONObject out = new JSONObject(true);
            out.put("id", source.getString("id"));
            out.put("videoId", v.getString("id"));
            out.put("videoSource", source.getString("videoSource"));
            out.put("seriesCount", episodes.size());
            out.put("series", pageOf(episodes, 1, 10));
            list.add(out);
        }
        return ok("", pageOf(list, pageNo(r, 2), pageSize(r, 3)));
    }

    private Reply sourceEpisodes(Request r) {
        JSONObject source = sourceById(r.seg(2));
        if (source == null) {
            return fail("播放源不存在");
        }
        return ok("", pageOf(sourceEpisodes(videoOfSource(source), source), pageNo(r, 3), pageSize(r, 4)));
    }

    /** Everything that plays one episode: user links, each source's link, and web grabs of that number. */
    private Reply linksSeries(String episodeId) {
        JSONObject v = episodeVideo(episodeId);
        if (v == null) {
            return fail("剧集不存在");
        }
        JSONObject episode = null;
        for (JSONObject e : episodeList(v)) {
            if (e.getString("id").equals(episodeId)) {
                episode = e;
            }
        }
        if (episode == null) {
            return fail("剧集不存在");
        }
        String num = episode.getString("num");
        JSONArray series = new JSONArray();
        JSONArray userLinks = v.getJSONArray("userLinks");
        for (Object o : userLinks == null ? new JSONArray() : userLinks) {
            JSONObject link = (JSONObject) o;
            if (num.equals(link.getString("num"))) {
                series.add(pick(link, "domainName", "videoSource", "tags", "url", "num")
                        .fluentPut("videoId", v.getString("id")).fluentPut("videoName", v.getString("title")));
            }
        }
        JSONArray links = new JSONArray();
        for (Object o : v.getJSONArray("sources")) {
            links.add(pick(sourceEpisode(v, (JSONObject) o, episode), "videoId", "videoName", "videoSeriesName", "videoSource", "url"));
        }
        JSONArray grabs = new JSONArray();
        for (JSONObject site : sites) {
            JSONArray found = new JSONArray();
            for (JSONObject theme : themes(site, v.getString("title"))) {
                for (JSONObject s : themeSeries(site, theme)) {
                    if (num.equals(s.getString("seriesNum"))) {
                        found.add(pick(s, "videoName", "auxiliaryInfo", "seriesNum", "seriesUrl", "videoUrl"));
                    }
                }
            }
            if (!found.isEmpty()) {
                grabs.add(new JSONObject(true).fluentPut("name", site.getString("name"))
                        .fluentPut("label", site.getString("label").replace(' ', ',')).fluentPut("series", found));
            }
        }
        return ok("", new JSONObject(true).fluentPut("series", series).fluentPut("links", links).fluentPut("grabs", grabs));
    }

    /** A site's themes whose name contains the key (all for an empty key). */
    private static List<JSONObject> themes(JSONObject site, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : site.getJSONArray("themes")) {
            JSONObject theme = (JSONObject) o;
            if (key.isEmpty() || theme.getString("themeName").contains(key)) {
                list.add(theme);
            }
        }
        return list;
    }

    /** The page of a theme on its site; its episodes are page/1, page/2, ... */
    private static String themePage(JSONObject site, JSONObject theme) {
        return "https://" + site.getString("name") + "/v/" + theme.getString("themeId");
    }

    private static List<JSONObject> themeSeries(JSONObject site, JSONObject theme) {
        List<JSONObject> list = new ArrayList<>();
        String page = themePage(site, theme);
        for (int n = 1; n <= theme.getIntValue("count"); n++) {
            JSONObject s = new JSONObject(true);
            s.put("seriesName", "第" + n + "集");
            s.put("seriesNum", String.valueOf(n));
            s.put("seriesUrl", page + "/" + n);
            s.put("videoName", theme.getString("themeName"));
            s.put("videoUrl", page);
            s.put("auxiliaryInfo", "");
            list.add(s);
        }
        return list;
    }

    private static JSONObject themeOut(JSONObject site, JSONObject theme, int seriesSize) {
        List<JSONObject> series = themeSeries(site, theme);
        JSONObject out = pick(theme, "themeId", "themeName", "auxiliaryInfo");
        out.put("domainName", site.getString("name"));
        out.put("videoUrl", themePage(site, theme));
        out.put("seriesCount", series.size());
        out.put("series", series.subList(0, Math.min(seriesSize, series.size())));
        return out;
    }

    /** Whole-web search (key): sites that have matching themes, each with its first themes. */
    private Reply grabDatas(Request r) {
        String key = r.param("key").trim();
        int themeSize = r.intParam("themeSize", 6);
        int seriesSize = r.intParam("seriesSize", 6);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject site : sites) {
            List<JSONObject> found = themes(site, key);
            if (!found.isEmpty()) {
                JSONArray themes = new JSONArray();
                for (JSONObject theme : found.subList(0, Math.min(themeSize, found.size()))) {
                    themes.add(themeOut(site, theme, seriesSize));
                }
                list.add(new JSONObject(true).fluentPut("name", site.getString("name"))
                        .fluentPut("label", site.getString("label")).fluentPut("themes", themes));
            }
        }
        return ok("", pageOf(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
    }

    /** One site's (domainName) themes matching key. */
    private Reply grabThemes(Request r) {
        JSONObject site = null;
        for (JSONObject s : sites) {
            if (s.getString("name").equals(r.param("domainName"))) {
                site = s;
            }
        }
        if (site == null) {
            return fail("网站不存在");
        }
        int seriesSize = r.intParam("seriesSize", 5);
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject theme : themes(site, r.param("key").trim())) {
            themes.add(themeOut(site, theme, seriesSize));
        }
        JSONObject page = pageOf(themes, r.intParam("pageNo", 1), r.intParam("pageSize", 5));
        return ok("", new JSONObject(true).fluentPut("label", site.getString("label")).fluentPut("themes", page.get("list")));
    }

    /** All episodes of one theme, paged. */
    private Reply grabTheme(Request r) {
        for (JSONObject site : sites) {
            for (JSONObject theme : themes(site, "")) {
                if (theme.getString("themeId").equals(r.seg(2))) {
                    List<JSONObject> series = themeSeries(site, theme);
                    JSONObject page = pageOf(series, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
                    return ok("", new JSONObject(true).fluentPut("domainName", site.getString("name"))
                            .fluentPut("seriesCount", series.size()).fluentPut("series", page.get("list")));
                }
            }
        }
        return fail("主题不存在");
    }

    // ------------------------------------------------------------------ drama lists

    private JSONObject dramaList(String id) {
        for (JSONObject d : dramaLists) {
            if (d.getString("id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** A drama list as HotListBean; state 1 when the user has collected it. */
    private JSONObject listOut(JSONObject d, JSONObject user) {
        JSONObject out = pick(d, "id", "title", "remark", "imageUrl");
        JSONObject owner = users.get(d.getString("owner"));
        out.put("createName", owner == null ? "" : owner.getString("nickName"));
        out.put("avatarUrl", owner == null ? "" : owner.getString("avter"));
        out.put("favoriteCount", d.getIntValue("favorites"));
        out.put("seriesCount", d.getJSONArray("items").size());
        out.put("state", user != null && array(user, "favorites").contains(d.getString("id")) ? 1 : 0);
        return out;
    }

    private JSONObject listPage(List<JSONObject> lists, Request r, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : lists) {
            out.add(listOut(d, user));
        }
        return pageOf(out, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
    }

    private Reply dramaLists(Request r, JSONObject user) {
        boolean recommend = r.seg(0).equals("col-videos-recommend");
        String action = r.seg(1);
        List<JSONObject> found = new ArrayList<>();
        if (recommend && (action.equals("list") || action.equals("list-qualities") || action.equals("query"))) {
            String flag = action.equals("list-qualities") ? "quality" : "recommend";
            for (JSONObject d : dramaLists) {
                if (d.getBooleanValue(flag) && d.getString("title").contains(r.param("keyword").trim())) {
                    found.add(d);
                }
            }
            return ok("", listPage(found, r, user));
        }
        if (action.equals("detail") || action.equals("series")) {
            JSONObject d = dramaList(r.seg(2));
            if (d == null) {
                return fail("剧单不存在");
            }
            if (action.equals("detail")) {
                return ok("", listOut(d, user));
            }
            List<JSONObject> items = new ArrayList<>();
            for (Object id : d.getJSONArray("items")) {
                JSONObject v = video((String) id);
                JSONObject out = videoOut(v, user);
                items.add(pick(out, "id", "title", "subtype", "currentSeries", "opState").fluentPut("state", v.getString("state"))
                        .fluentPut("imageUrl", v.getString("poster")));
            }
            return ok("", pageOf(items, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        }
        if (recommend) {
            return null;
        }
        String userId = user.getString("id");
        switch (action) {
            case "list":
                for (JSONObject d : dramaLists) {
                    if (userId.equals(d.getString("owner"))) {
                        found.add(d);
                    }
                }
                return ok("", listPage(found, r, user));
            case "favorite-list":
                for (Object id : array(user, "favorites")) {
                    found.add(dramaList((String) id));
                }
                return ok("", listPage(found, r, user));
            case "create": {
                String title = r.param("title").trim();
                if (title.isEmpty()) {
                    return fail("标题不能为空");
                }
                JSONObject d = new JSONObject(true);
                d.put("id", "c" + (100 + seq++));
                d.put("owner", userId);
                d.put("title", title);
                d.put("remark", "");
                d.put("imageUrl", "");
                d.put("items", new JSONArray());
                d.put("favorites", 0);
                dramaLists.add(d);
                return ok("创建成功", listOut(d, user));
            }
            case "add-favorite":
            case "remove-favorite": {
                JSONObject d = dramaList(r.seg(2));
                if (d == null) {
                    return fail("剧单不存在");
                }
                JSONArray favorites = array(user, "favorites");
                boolean add = action.equals("add-favorite");
                if (add != favorites.contains(d.getString("id"))) {
                    if (add) {
                        favorites.add(d.getString("id"));
                    } else {
                        favorites.remove(d.getString("id"));
                    }
                    d.put("favorites", d.getIntValue("favorites") + (add ? 1 : -1));
                }
                return ok(add ? "收藏成功" : "取消收藏成功", null);
            }
            default:
                break;
        }
        // the rest change one of the user's own lists
        JSONObject d = dramaList(r.param(action.equals("update") ? "id" : "colId"));
        if (d == null) {
            return fail("剧单不存在");
        }
        if (!userId.equals(d.getString("owner"))) {
            return fail("只能修改自己的剧单");
        }
        JSONArray items = d.getJSONArray("items");
        String videoId = r.param("videoId");
        switch (action) {
            case "update": {
                String title = r.param("title").trim();
                if (title.isEmpty()) {
                    return fail("标题不能为空");
                }
                d.put("title", title);
                d.put("remark", r.param("remark"));
                String url = store(r, "file", "list-" + d.getString("id"));
                if (url != null) {
                    d.put("imageUrl", url);
                }
                return ok("保存成功", listOut(d, user));
            }
            case "add-item":
                if (video(videoId) == null) {
                    return fail("视频不存在");
                }
                if (items.contains(videoId)) {
                    return fail("该剧已在剧单中");
                }
                items.add(videoId);
                return ok("添加成功", null);
            case "remove-item":
                if (!items.remove(videoId)) {
                    return fail("剧单中没有该剧");
                }
                return ok("删除条目成功", null);
            case "delete":
                dramaLists.remove(d);
                for (JSONObject u : users.values()) {
                    array(u, "favorites").remove(d.getString("id"));
                }
                return ok("删除成功", null);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ files

    /** Keeps an uploaded part and answers the URL it is served at, or null when there is none. */
    private String store(Request r, String field, String prefix) {
        byte[] bytes = r.files.get(field);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String original = r.fileNames.get(field);
        String ext = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
        String name = prefix + "-" + (seq++) + ext;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    /** Uploaded files as stored; other .png names get a plain placeholder image. */
    Reply file(String name) {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes != null) {
            return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
        // Other .png names are answered with a generated solid image instead of not being found.
        // Its color is taken from the low 24 bits of the name's hash.
        if (name.endsWith(".png")) {
            return new Reply(200, "image/png", Png.solid(48, 64, name.hashCode() & 0xffffff));
        }
        // An .apk name gets a short text body under the package content type, not an installable
        // package.
        if (name.endsWith(".apk")) {
            return new Reply(200, "application/vnd.android.package-archive", ("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            Object value = from.get(key);
            out.put(key, value == null ? "" : value);
        }
        return out;
    }

    private static JSONObject ops(JSONObject user) {
        JSONObject ops = user.getJSONObject("ops");
        if (ops == null) {
            ops = new JSONObject();
            user.put("ops", ops);
        }
        return ops;
    }

    private static JSONArray array(JSONObject owner, String key) {
        JSONArray a = owner.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            owner.put(key, a);
        }
        return a;
    }

    private JSONObject page(List<JSONObject> videos, Request r, int pathIndex, JSONObject user) {
        return videoPage(videos, pageNo(r, pathIndex), pageSize(r, pathIndex + 1), user);
    }

    private JSONObject videoPage(List<JSONObject> videos, int pageNo, int pageSize, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos) {
            out.add(videoOut(v, user));
        }
        return pageOf(out, pageNo, pageSize);
    }

    /** {"list": page pageNo (1-based) of size pageSize, "total": all.size()}. */
    private static JSONObject pageOf(List<?> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        List<?> list = from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + pageSize));
        return new JSONObject(true).fluentPut("list", new ArrayList<Object>(list)).fluentPut("total", all.size());
    }

    /** Page number from path segment i, else the pageNo parameter. */
    private static int pageNo(Request r, int i) {
        return number(r.seg(i)) > 0 ? (int) number(r.seg(i)) : r.intParam("pageNo", 1);
    }

    private static int pageSize(Request r, int i) {
        return number(r.seg(i)) > 0 ? (int) number(r.seg(i)) : r.intParam("pageSize", 10);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
