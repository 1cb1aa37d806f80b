// Stand-in for the app's own backend, which can't be had: the HTTP API of the app's ApiServer.
// Every answer is computed from the state kept here (accounts, checks, friends, groups) and from
// the seed (projects, followed companies, pages), which the app only reads.
package com.obvolio.honghu.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class Api {
    static final String APPID = "1400000001";
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login/phonelogin", "login/phonereg",
            "login/authlogin", "login/phonebang", "login/send_sms", "login/xiugaipass", "web/get_rand_imgs"));
    private static final String[] COLOR_NAMES = {"红色", "蓝色", "绿色", "黄色"};
    private static final Color[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

    static class User {
        int id;
        int sex;
        String phone, password, name, avatar, number, position_name, wx;
        Set<Integer> friends = new LinkedHashSet<>();
    }

    static class Group {
        int id, owner;
        String name;
        List<Integer> members = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
    }

    static class Notice {
        int id;
        String content, atime;
    }

    static class FriendRequest {
        final int from, to;
        int type = 1; // 1 waiting, 2 agreed, 3 refused

        FriendRequest(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    static class Refused extends RuntimeException {
        final int code;
        final Object data;

        Refused(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, List<String>> imageChecks = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final JsonArray projects, companies;
    private final JsonObject pages;
    private final StubServer server;
    private final Random random = new Random();
    private int nextUser = 1, nextGroup = 1, nextNotice = 1, nextRoom = 100001;
    Chat chat;

    Api(StubServer server, String seedJson) {
        this.server = server;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        for (User u : users.values()) {
            for (int f : u.friends) {
                users.get(f).friends.add(u.id);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            Group g = gson.fromJson(e, Group.class);
            for (Notice n : g.notices) {
                n.id = nextNotice++;
            }
            groups.put(g.id, g);
            nextGroup = Math.max(nextGroup, g.id + 1);
        }
        projects = seed.getAsJsonArray("projects");
        companies = seed.getAsJsonArray("companies");
        pages = seed.getAsJsonObject("pages");
    }

    /** One API call: path, the token header and the JSON body; answers {code, msg, data}. */
    synchronized String call(String path, String token, String body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            JsonObject b = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            User me = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
            if (me == null && !OPEN.contains(path)) {
                throw new Refused(999, "登录已失效，请重新登录", "");
            }
            Object data = route(path, b, me);
            answer.put("code", 1);
            answer.put("msg", "操作成功");
            answer.put("data", data);
        } catch (Refused r) {
            answer.put("code", r.code);
            answer.put("msg", r.getMessage());
            answer.put("data", r.data);
        }
        return gson.toJson(answer);
    }

    synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    synchronized List<String> imageIds(String phone) {
        return new ArrayList<>(imageChecks.getOrDefault(phone, new ArrayList<>()));
    }

    synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private Object route(String path, JsonObject b, User me) {
        switch (path) {
            // accounts
            case "login/phonelogin": {
                User u = byPhone(s(b, "phone"));
                if (u == null) throw no("该手机号未注册");
                if (u.password.isEmpty() || !u.password.equals(s(b, "password"))) throw no("密码错误");
                return login(u);
            }
            case "login/phonereg": {
                String phone = phone(b);
                if (byPhone(phone) != null) throw no("该手机号已注册");
                checkSms(phone, 1, s(b, "code"));
                User u = newUser("用户" + phone.substring(7));
                u.phone = phone;
                u.password = password(b);
                return login(u);
            }
            case "login/xiugaipass": {
                User u = byPhone(s(b, "phone"));
                if (u == null) throw no("该手机号未注册");
                String password = password(b);
                checkSms(u.phone, 2, s(b, "code"));
                u.password = password;
                return "";
            }
            case "web/get_rand_imgs": {
                String phone = phone(b);
                int type = random.nextInt(COLORS.length);
                List<Object> imgs = new ArrayList<>();
                List<String> right = new ArrayList<>();
                for (int k = 0; k < 6; k++) {
                    int color = k < 2 ? type : random.nextInt(COLORS.length);
                    String id = UUID.randomUUID().toString().substring(0, 8);
                    server.files.put("check_" + id + ".png", StubServer.png(COLORS[color]));
                    if (color == type) right.add(id);
                    imgs.add(map("img_id", id, "img_url", StubServer.BASE + "/files/check_" + id + ".png"));
                }
                Collections.shuffle(imgs, random);
                imageChecks.put(phone, right);
                return map("type_name", COLOR_NAMES[type], "imgs", imgs);
            }
            case "login/send_sms": {
                String phone = phone(b);
                int type = i(b, "sendtype");
                List<String> right = imageChecks.remove(phone);
                if (right == null || !new HashSet<>(right).equals(new HashSet<>(strings(b, "types")))) {
                    throw no("图片验证失败，请重新选择");
                }
                if (type == 1 && byPhone(phone) != null) throw no("该手机号已注册");
                if (type == 2 && byPhone(phone) == null) throw no("该手机号未注册");
                if (type < 1 || type > 3) throw no("短信类型错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "/" + type, code);
                lastSms.put(phone, code);
                // No text message goes out. The six-digit code is printed to standard output and
                // kept in smsCodes and lastSms, so lastSms(phone) can hand it back for entry.
                System.out.println("[SMS] " + phone + " 验证码 " + code + " (type " + type + ")");
                return "";
            }
            case "login/authlogin": {
                // The authorization code itself is stored in User.wx and matched as the lasting
                // identity. WeChat's authorization codes, by contrast, are single-use and are
                // exchanged with WeChat's server for the user's id. Sending the same code again
                // therefore finds the same user here.
                String wx = s(b, "code");
                if (wx.isEmpty()) throw no("微信授权失败");
                User u = null;
                for (User x : users.values()) if (wx.equals(x.wx)) u = x;
                if (u != null && u.phone != null) return login(u);
                if (u == null) {
                    u = newUser("微信用户" + (100 + random.nextInt(900)));
                    u.wx = wx;
                }
                throw new Refused(-1, "请绑定手机号", map("userId", u.id));
            }
            case "login/phonebang": {
                User wxUser = users.get(i(b, "userId"));
                if (wxUser == null || wxUser.wx == null || wxUser.phone != null) throw no("账号不存在");
                String phone = phone(b);
                checkSms(phone, 3, s(b, "code"));
                User u = byPhone(phone);
                if (u != null) {
                    u.wx = wxUser.wx;
                    users.remove(wxUser.id);
                } else {
                    u = wxUser;
                    u.phone = phone;
                    u.password = s(b, "password").isEmpty() ? "" : password(b);
                }
                return login(u);
            }
            // projects
            case "project/projectlist": {
                int page = Math.max(1, i(b, "page")), limit = i(b, "limit") > 0 ? i(b, "limit") : 30;
                List<Object> rows = new ArrayList<>();
                for (JsonElement e : projects) {
                    JsonObject p = e.getAsJsonObject();
                    if (i(p, "type") == i(b, "type") && has(p.getAsJsonArray("owners"), me.id)) {
                        rows.add(map("project_id", i(p, "id"), "project_name", s(p, "name"),
                                "qianyue_time", s(p, "qianyue_time"), "end_time", s(p, "end_time"),
                                "proMan_name", s(p, "proMan_name"), "sell_name", s(p, "sell_name"),
                                "is_zanting", i(p, "is_zanting"), "type", i(p, "type"),
                                "zhouqi", days(s(p, "qianyue_time"), s(p, "end_time")), "shengyu", daysLeft(p)));
                    }
                }
                return new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * limit), Math.min(rows.size(), page * limit)));
            }
            case "project/get_project_detail": {
                JsonObject p = project(b);
                int waiting = 0;
                for (JsonElement n : p.getAsJsonArray("notices")) if (i(n.getAsJsonObject(), "type") == 0) waiting++;
                return map("id", i(p, "id"), "name", s(p, "name"), "project_cash", s(p, "project_cash"),
                        "yishou_cash", paid(p), "type", i(p, "type"), "sy_day", daysLeft(p), "tzNum", waiting);
            }
            case "project/projectlog": {
                Map<Integer, List<Object>> byDay = new TreeMap<>();
                for (JsonElement e : project(b).getAsJsonArray("log")) {
                    JsonObject l = e.getAsJsonObject();
                    byDay.computeIfAbsent(i(l, "days_ago"), d -> new ArrayList<>()).add(map("name", s(l, "name"),
                            "content", s(l, "content"), "imgs", images(l.getAsJsonArray("imgs"))));
                }
                Map<String, String> log = new LinkedHashMap<>();
                for (Map.Entry<Integer, List<Object>> d : byDay.entrySet()) {
                    long day = LocalDate.now().minusDays(d.getKey()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                    log.put(String.valueOf(day), gson.toJson(map("data", d.getValue(), "isToday", d.getKey() == 0 ? 1 : 0)));
                }
                return log;
            }
            case "project/projectinfo": {
                JsonObject p = project(b);
                return map("data", p.get("info"), "imgs", images(p.getAsJsonArray("imgs")));
            }
            case "project/projecthetong": {
                JsonObject p = project(b);
                return map("project_cash", s(p, "project_cash"), "yishou_cash", paid(p), "hetong", p.get("hetong"), "data", p.get("payments"));
            }
            case "project/get_project_member": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : project(b).getAsJsonArray("members")) list.add(brief(user(e.getAsInt())));
                return list;
            }
            case "project/fxaddowner": {
                JsonArray owners = project(b).getAsJsonArray("owners");
                if (has(owners, me.id)) throw new Refused(2, "你已是该项目成员", "");
                owners.add(me.id);
                return "";
            }
            case "project/tongzhihanlist": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : project(b).getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject();
                    list.add(map("id", i(n, "id"), "title", s(n, "title"), "receive_name", s(n, "receive_name"),
                            "create_time", s(n, "create_time"), "type", i(n, "type")));
                }
                return list;
            }
            case "project/tongzhidetail": {
                JsonObject n = notice(b);
                return map("id", i(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "type", i(n, "type"));
            }
            case "project/passtongzhi":
            case "project/jujuetongzhi": {
                JsonObject n = notice(b);
                if (i(n, "type") != 0) throw no("该通知函已处理");
                n.addProperty("type", path.equals("project/passtongzhi") ? 1 : 2);
                return "";
            }
            // me
            case "user/userinfo":
                return map("id", me.id, "name", me.name, "avatar", me.avatar, "number", me.number, "sex", me.sex, "phone", me.phone);
            case "home/editavatar":
                if (s(b, "avatar").isEmpty()) throw no("请选择头像");
                me.avatar = s(b, "avatar");
                return "";
            case "home/editname":
                if (s(b, "name").trim().isEmpty()) throw no("请输入昵称");
                me.name = s(b, "name").trim();
                return "";
            case "home/editsex":
                if (i(b, "type") < 0 || i(b, "type") > 2) throw no("性别错误");
                me.sex = i(b, "type");
                return "";
            case "user/myguanzhu": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : companies) {
                    JsonObject c = e.getAsJsonObject();
                    if (has(c.getAsJsonArray("followers"), me.id)) list.add(map("company_name", s(c, "company_name"), "url", s(c, "url")));
                }
                return list;
            }
            case "user/fankui":
                if (s(b, "content").trim().isEmpty()) throw no("请输入反馈内容");
                b.addProperty("user_id", me.id);
                feedback.add(b);
                return "";
            case "user/getsetting": {
                String page = s(pages, String.valueOf(i(b, "type")));
                if (page.isEmpty()) throw no("内容不存在");
                return map("value", page);
            }
            case "web/get_config":
                return server.uploadToken();
            // friends
            case "message/friend_list": {
                List<Object> list = new ArrayList<>();
                if (i(b, "is_qun") == 1) {
                    for (Group g : groups.values()) if (g.members.contains(me.id)) list.add(map("gid", g.id, "gname", g.name, "is_top", 0));
                } else {
                    for (int f : me.friends) list.add(contact(users.get(f), null));
                }
                return list;
            }
            case "message/search_user": {
                String cont = s(b, "cont").trim();
                for (User u : users.values()) {
                    if (cont.equals(u.phone) || cont.equals(u.number) || cont.equals(u.name)) return brief(u);
                }
                throw no("未找到该用户");
            }
            case "message/get_user_info": {
                User u = user(i(b, "id"));
                int source = 0;
                if (me.friends.contains(u.id)) {
                    source = 4;
                } else {
                    for (Group g : groups.values()) if (g.members.contains(me.id) && g.members.contains(u.id)) source = 2;
                }
                return map("id", u.id, "name", u.name, "avatar", u.avatar, "sex", u.sex, "bz", u.name,
                        "position_name", u.position_name, "source", source);
            }
            case "message/get_wati_friend": {
                List<Object> list = new ArrayList<>();
                for (FriendRequest r : requests) {
                    User from = users.get(r.from);
                    if (r.to == me.id && from != null) list.add(0, map("id", from.id, "name", from.name, "avatar", from.avatar, "type", r.type));
                }
                return list;
            }
            case "message/add_friend": {
                User to = user(i(b, "yid"));
                if (to.id == me.id) throw no("不能添加自己为好友");
                if (me.friends.contains(to.id)) throw no("对方已是你的好友");
                if (request(me.id, to.id) != null) throw no("已发送过好友申请，请等待对方验证");
                requests.removeIf(r -> r.from == me.id && r.to == to.id);
                requests.add(new FriendRequest(me.id, to.id));
                chat.push(to.id, map("type", 4));
                return "";
            }
            case "message/make_friend": {
                FriendRequest r = request(i(b, "id"), me.id);
                if (r == null) throw no("好友申请不存在或已处理");
                if (i(b, "type") == 1) {
                    r.type = 2;
                    me.friends.add(r.from);
                    user(r.from).friends.add(me.id);
                } else if (i(b, "type") == 2) {
                    r.type = 3;
                } else {
                    throw no("操作类型错误");
                }
                return "";
            }
            case "message/del_friend": {
                User u = user(i(b, "id"));
                if (!me.friends.remove(u.id)) throw no("对方不是你的好友");
                u.friends.remove(me.id);
                return "";
            }
            case "message/del_friend_log":
                chat.dropPending(me.id, i(b, "id"));
                return "";
            // groups
            case "message/create_qun": {
                List<Integer> ids = newMembers(null, ints(b, "ids"), me);
                if (ids.isEmpty()) throw no("请选择群成员");
                Group g = new Group();
                g.id = nextGroup++;
                g.owner = me.id;
                g.members.add(me.id);
                g.members.addAll(ids);
                g.name = s(b, "name").trim().isEmpty() ? names(g.members) : s(b, "name").trim();
                groups.put(g.id, g);
                chat.groupEvent(g, me, 8, "\"" + me.name + "\"邀请\"" + names(ids) + "\"加入了群聊", g.members);
                return g.id;
            }
            case "message/add_qun_user": {
                Group g = memberOf(i(b, "id"), me);
                List<Integer> ids = newMembers(g, ints(b, "yid"), me);
                if (ids.isEmpty()) throw no("所选用户已在群聊中");
                g.members.addAll(ids);
                chat.groupEvent(g, me, 8, "\"" + me.name + "\"邀请\"" + names(ids) + "\"加入了群聊", g.members);
                return "";
            }
            case "message/del_qun_peo": {
                Group g = owned(i(b, "id"), me);
                List<Integer> ids = new ArrayList<>(ints(b, "ids"));
                ids.retainAll(g.members);
                ids.remove(Integer.valueOf(g.owner));
                if (ids.isEmpty()) throw no("请选择要移除的成员");
                List<Integer> before = new ArrayList<>(g.members);
                g.members.removeAll(ids);
                chat.groupEvent(g, me, 9, "\"" + me.name + "\"将\"" + names(ids) + "\"移出了群聊", before);
                return "";
            }
            case "message/update_qun_name": {
                Group g = memberOf(i(b, "id"), me);
                if (s(b, "name").trim().isEmpty()) throw no("请输入新的群名");
                g.name = s(b, "name").trim();
                chat.groupEvent(g, me, 7, g.name, g.members);
                return "";
            }
            case "message/add_qun_notice": {
                Group g = memberOf(i(b, "id"), me);
                if (s(b, "content").trim().isEmpty()) throw no("请输入公告内容");
                Notice n = new Notice();
                n.id = nextNotice++;
                n.content = s(b, "content").trim();
                n.atime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                g.notices.add(0, n);
                chat.groupEvent(g, me, 2, n.content, g.members);
                return "";
            }
            case "message/del_qun_notice": {
                Group g = owned(i(b, "gid"), me);
                if (!g.notices.removeIf(n -> n.id == i(b, "id"))) throw no("公告不存在");
                return "";
            }
            case "message/qun_notice_list": {
                List<Object> list = new ArrayList<>();
                for (Notice n : memberOf(i(b, "id"), me).notices) list.add(map("id", n.id, "atime", n.atime, "content", n.content));
                return list;
            }
            case "message/get_group_peo": {
                Group g = group(i(b, "group_id"));
                List<Object> list = new ArrayList<>();
                for (int id : g.members) list.add(contact(users.get(id), g));
                return list;
            }
            case "message/get_group_name":
                return group(i(b, "id")).name;
            case "message/scan_code_add": {
                Group g = group(i(b, "id"));
                if (g.members.contains(me.id)) throw no("你已在该群聊中");
                g.members.add(me.id);
                chat.groupEvent(g, me, 8, "\"" + me.name + "\"加入了群聊", g.members);
                return "";
            }
            case "message/out_qun": {
                Group g = memberOf(i(b, "id"), me);
                if (g.owner == me.id) {
                    groups.remove(g.id);
                    chat.groupEvent(g, me, 10, "群主已解散该群聊", g.members);
                } else {
                    g.members.remove(Integer.valueOf(me.id));
                    chat.groupEvent(g, me, 9, "\"" + me.name + "\"退出了群聊", g.members);
                }
                return "";
            }
            // calls
            case "message/call_user": {
                User to = user(i(b, "sid"));
                int room = callRoom(b);
                chat.ring(me, null, to.id, i(b, "type"), room, 1, "");
                return callSign(me.id, room);
            }
            case "message/call_qun": {
                Group g = memberOf(i(b, "qid"), me);
                List<Integer> ids = new ArrayList<>(ints(b, "sid"));
                ids.retainAll(g.members);
                ids.remove(Integer.valueOf(me.id));
                if (ids.isEmpty()) throw no("请选择成员");
                int room = callRoom(b);
                String userIds = ids.toString().replaceAll("[\\[\\] ]", "");
                for (int id : ids) chat.ring(me, g, id, i(b, "type"), room, ids.size(), userIds);
                return callSign(me.id, room);
            }
            default:
                throw no("接口不存在");
        }
    }

    // ---- helpers ----

    private Object login(User u) {
        tokens.values().removeIf(id -> id == u.id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return map("id", u.id, "name", u.name, "avatar", u.avatar, "phone", u.phone, "token", token);
    }

    private User newUser(String name) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.number = String.valueOf(100000 + u.id);
        u.avatar = StubServer.BASE + "/files/avatar.png";
        u.position_name = "";
        u.password = "";
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw no("用户不存在");
        return u;
    }

    private static String phone(JsonObject b) {
        if (!s(b, "phone").matches("1\\d{10}")) throw no("请输入正确的手机号");
        return s(b, "phone");
    }

    private static String password(JsonObject b) {
        String p = s(b, "password");
        if (p.length() < 6 || p.length() > 16) throw no("请输入6-16位密码");
        return p;
    }

    private void checkSms(String phone, int type, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone + "/" + type))) throw no("验证码错误");
        smsCodes.remove(phone + "/" + type);
    }

    private FriendRequest request(int from, int to) {
        for (FriendRequest r : requests) if (r.from == from && r.to == to && r.type == 1) return r;
        return null;
    }

    private Map<String, Object> brief(User u) {
        return map("id", u.id, "name", u.name, "avatar", u.avatar, "number", u.number);
    }

    private Map<String, Object> contact(User u, Group g) {
        return map("id", u.id, "name", u.name, "avatar", u.avatar, "phone", u.phone, "is_owner", g != null && g.owner == u.id ? 1 : 0);
    }

    private Group group(int id) {
        Group g = groups.get(id);
        if (g == null) throw no("群聊不存在");
        return g;
    }

    private Group memberOf(int id, User me) {
        Group g = group(id);
        if (!g.members.contains(me.id)) throw no("你不在该群聊中");
        return g;
    }

    private Group owned(int id, User me) {
        Group g = memberOf(id, me);
        if (g.owner != me.id) throw no("你不是群主");
        return g;
    }

    /** The known users of ids that are not yet in the group (nor the caller), once each. */
    private List<Integer> newMembers(Group g, List<Integer> ids, User me) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            if (users.containsKey(id) && id != me.id && !list.contains(id) && (g == null || !g.members.contains(id))) list.add(id);
        }
        return list;
    }

    private String names(Collection<Integer> ids) {
        List<String> names = new ArrayList<>();
        for (int id : ids) names.add(users.get(id).name);
        return String.join("、", names);
    }

    private int callRoom(JsonObject b) {
        if (i(b, "type") != 1 && i(b, "type") != 2) throw no("通话类型错误");
        return nextRoom++;
    }

    Map<String, Object> callSign(int userId, int room) {
        String sign = java.util.Base64.getEncoder().encodeToString((APPID + ":" + userId + ":" + room).getBytes());
        return map("appid", APPID, "sign", sign, "room_id", room);
    }

    private JsonObject project(JsonObject b) {
        for (JsonElement e : projects) if (i(e.getAsJsonObject(), "id") == i(b, "project_id")) return e.getAsJsonObject();
        throw no("项目不存在");
    }

    private JsonObject notice(JsonObject b) {
        for (JsonElement p : projects) {
            for (JsonElement n : p.getAsJsonObject().getAsJsonArray("notices")) {
                if (i(n.getAsJsonObject(), "id") == i(b, "notifi_id")) return n.getAsJsonObject();
            }
        }
        throw no("通知函不存在");
    }

    private static String paid(JsonObject p) {
        double sum = 0;
        for (JsonElement e : p.getAsJsonArray("payments")) sum += Double.parseDouble(s(e.getAsJsonObject(), "cash"));
        return String.format("%.2f", sum);
    }

    private static int days(String from, String to) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to));
    }

    private static int daysLeft(JsonObject p) {
        return Math.max(0, days(LocalDate.now().toString(), s(p, "end_time")));
    }

    private static List<Object> images(JsonArray urls) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : urls) list.add(map("title", e.getAsString().substring(e.getAsString().lastIndexOf('/') + 1), "url", e.getAsString()));
        return list;
    }

    private static boolean has(JsonArray a, int id) {
        for (JsonElement e : a) if (e.getAsInt() == id) return true;
        return false;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static List<Integer> ints(JsonObject o, String k) {
        List<Integer> list = new ArrayList<>();
        if (o.get(k) instanceof JsonArray) for (JsonElement e : o.getAsJsonArray(k)) list.add(e.getAsInt());
        return list;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> list = new ArrayList<>();
        if (o.get(k) instanceof JsonArray) for (JsonElement e : o.getAsJsonArray(k)) list.add(e.getAsString());
        return list;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Refused no(String msg) {
        return new Refused(0, msg, "");
    }
}
