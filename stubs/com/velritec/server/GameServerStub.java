package com.velritec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务端替身：代替 fgsdkconf.ini 里 API_URL 指向的游戏服务器。
 * 在 127.0.0.1 上监听 API_URL 的端口，按客户端的方式校验签名，状态只存内存。
 */
public class GameServerStub {

    // 签名之后才放进请求的字段（不参与签名），按接口区分
    private static final Map<String, List<String>> AFTER_SIGN = Map.of(
            "/api/appsdk/login", List.of("nickname", "headico", "unionid", "qq_accessToken"),
            "/api/appsdk/createorder", List.of("channel_id", "goodsname", "goodsnum", "goodsdesc"),
            "/api/appsdk/createrole", List.of("serverName", "roleName", "vip", "level", "partyName"),
            "/api/appsdk/gamerecord", List.of("serverName", "roleName", "type", "data", "ext"),
            "/api/appsdk/mobilevice", List.of("username", "phoneno", "phonemodel", "phonebrand", "metrics", "android_version"));

    private static final int PHONE = 3; // eLogin.PHONE.ordinal()

    // 状态只用 JDK 类型并挂在系统属性上：Robolectric 每个沙箱各自加载本类，同一 JVM 里共用一个服务和一份状态
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("velritec.gameserver.state", k -> new ConcurrentHashMap<String, Object>());

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> table(String name) {
        return (Map<String, V>) STATE.computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
    }

    public static synchronized void start(int port, String appKey) throws IOException {
        HttpServer running = (HttpServer) STATE.get("server");
        if (running == null || running.getAddress().getPort() != port) {
            if (running != null) {
                stop();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", GameServerStub::handle);
            server.start();
            STATE.put("server", server);
        }
        STATE.put("appKey", appKey);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) STATE.get("server");
        if (server != null) {
            server.stop(0);
        }
        STATE.clear();
    }

    /** 开服时间，早于它 openprep 返回倒计时；默认已开服 */
    public static void setOpenTime(long epochMillis) {
        STATE.put("openTime", epochMillis);
    }

    /** 最近发给该手机号的验证码，没有则 null */
    public static String lastCode(String phone) {
        return GameServerStub.<String>table("codes").get(phone);
    }

    /** 只有测试调用它才会把订单标为已支付(1)或失败(2) */
    public static void setOrderStatus(String orderNo, int status) {
        Map<String, Object> order = GameServerStub.<Map<String, Object>>table("orders").get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.put("status", status);
    }

    private static void handle(HttpExchange ex) throws IOException {
        JSONObject resp;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
            String path = ex.getRequestURI().getPath();
            if (!signOk(req, AFTER_SIGN.getOrDefault(path, List.of()))) {
                resp = fail("签名错误");
            } else {
                resp = route(path, req);
            }
        } catch (Exception e) {
            resp = fail("参数错误: " + e.getMessage());
        }
        System.out.println("游戏服务器替身: " + ex.getRequestURI().getPath() + " -> " + resp.optInt("errno"));
        byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject route(String path, JSONObject req) throws JSONException {
        Map<String, Map<String, Object>> users = table("users");
        Map<String, String> tokens = table("tokens");
        switch (path) {
            case "/api/appsdk/gpverify":
                if (req.optString("token").isEmpty() || req.optString("game_uin").isEmpty()) {
                    return fail("缺少token或game_uin");
                }
                return ok(new JSONObject());
            case "/api/appsdk/quickLogin":
                return token(newUser("", "", ""));
            case "/api/appsdk/login":
                return login(req);
            case "/api/sdklogin": {
                Map<String, Object> u = users.get(tokens.getOrDefault(req.optString("code"), ""));
                if (u == null) {
                    return fail("会员不存在");
                }
                JSONObject data = new JSONObject().put("api_token", u.get("api_token")).put("username", u.get("username"));
                if (!"".equals(u.get("usertype"))) {
                    data.put("openid", u.get("openid")).put("nickname", u.get("nickname")).put("usertype", u.get("usertype"));
                }
                return ok(data);
            }
            case "/api/appsdk/openprep": {
                long openTime = (Long) STATE.getOrDefault("openTime", 0L);
                long left = openTime - System.currentTimeMillis();
                if (left <= 0) {
                    return ok(new JSONObject());
                }
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(openTime));
                return reply(0, "尚未开服", 302, new JSONObject().put("date", date).put("time", (left + 999) / 1000));
            }
            case "/api/appsdk/createorder": {
                if (!users.containsKey(req.optString("uid"))) {
                    return fail("用户不存在");
                }
                String orderNo = req.optString("orderid");
                if (orderNo.isEmpty()) {
                    orderNo = "FG" + System.currentTimeMillis() + ThreadLocalRandom.current().nextInt(1000, 10000);
                }
                Map<String, Object> order = pick(req, "uid", "money", "goodsname", "goodsnum", "goodsdesc");
                order.put("order_no", orderNo);
                order.put("status", 0); // 未支付，支付网关在计费，测试自己决定结果
                table("orders").put(orderNo, order);
                return ok(new JSONObject().put("order_no", orderNo));
            }
            case "/api/appsdk/getorder": {
                Map<String, Object> order = GameServerStub.<Map<String, Object>>table("orders").get(req.optString("order_no"));
                return order == null ? fail("订单不存在") : ok(new JSONObject(order));
            }
            case "/api/appsdk/createrole":
            case "/api/appsdk/gamerecord": {
                String uid = req.optString("uid");
                if (!users.containsKey(uid)) {
                    return fail("用户不存在");
                }
                if (path.endsWith("gamerecord")) {
                    GameServerStub.<List<String>>table("records").computeIfAbsent(uid, k -> new ArrayList<>()).add(req.toString());
                } else {
                    table("roles").put(uid, pick(req, "level", "roleId", "roleName", "serverId", "serverName", "vip", "partyName"));
                }
                return ok(new JSONObject());
            }
            case "/api/appsdk/roleinfo": {
                Map<String, Object> role = GameServerStub.<Map<String, Object>>table("roles").get(req.optString("uid"));
                return role == null ? fail("没有角色信息") : ok(new JSONObject(role));
            }
            case "/api/appsdk/mobilevice":
                return ok(new JSONObject());
            case "/api/appsdk/logincode": {
                String phone = req.optString("phone");
                if (phone.isEmpty()) {
                    return fail("缺少手机号");
                }
                String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
                table("codes").put(phone, code);
                System.out.println("短信验证码 " + phone + ": " + code);
                return ok(new JSONObject());
            }
            case "/api/appsdk/realname": {
                Map<String, Object> u = users.get(req.optString("username"));
                if (u == null) {
                    return fail("请先登录");
                }
                if (req.optString("name").trim().isEmpty()) {
                    return fail("姓名不能为空");
                }
                if (req.optString("idcard").length() != 18) {
                    return fail("身份证号须为18位");
                }
                u.put("realname", req.optString("name"));
                u.put("idcard", req.optString("idcard"));
                return ok(new JSONObject());
            }
            default:
                return reply(0, "接口不存在", 404, new JSONObject());
        }
    }

    // 按 (type, openid) 找到或新建用户；已登录时 openid 属于别人返回 109，logbind=1 把 openid 绑到当前用户
    private static JSONObject login(JSONObject req) throws JSONException {
        Map<String, Map<String, Object>> users = table("users");
        Map<String, String> tokens = table("tokens");
        Map<String, String> openids = table("openids");
        int type = req.optInt("type");
        String openid = req.optString("openid");
        if (openid.isEmpty()) {
            return fail("缺少openid");
        }
        if (type == PHONE && !req.optString("code").equals(lastCode(openid))) {
            return fail("验证码错误");
        }
        String key = type + ":" + openid;
        String nickname = req.optString("nickname");
        if ("1".equals(req.optString("logbind"))) {
            Map<String, Object> me = users.get(tokens.getOrDefault(req.optString("token"), ""));
            if (me == null) {
                return fail("登录已失效");
            }
            openids.put(key, (String) me.get("username"));
            me.put("usertype", String.valueOf(type));
            me.put("openid", openid);
            if (!nickname.isEmpty()) {
                me.put("nickname", nickname);
            }
            return token(me);
        }
        Map<String, Object> owner = users.get(openids.getOrDefault(key, ""));
        Map<String, Object> current = users.get(req.optString("username"));
        if (owner == null) {
            owner = newUser(String.valueOf(type), openid, nickname);
            openids.put(key, (String) owner.get("username"));
            return token(owner);
        }
        if (current != null && current != owner) {
            return reply(0, "账号已被绑定", 109, new JSONObject());
        }
        if (!nickname.isEmpty()) {
            owner.put("nickname", nickname);
        }
        return token(owner);
    }

    private static Map<String, Object> newUser(String usertype, String openid, String nickname) {
        Map<String, Map<String, Object>> users = table("users");
        Map<String, Object> u = new ConcurrentHashMap<>();
        u.put("username", "fg" + (10001 + users.size()));
        u.put("api_token", UUID.randomUUID().toString().replace("-", ""));
        u.put("usertype", usertype);
        u.put("openid", openid);
        u.put("nickname", nickname);
        users.put((String) u.get("username"), u);
        table("tokens").put((String) u.get("api_token"), u.get("username"));
        return u;
    }

    private static Map<String, Object> pick(JSONObject req, String... keys) {
        Map<String, Object> m = new ConcurrentHashMap<>();
        for (String k : keys) {
            m.put(k, req.optString(k));
        }
        return m;
    }

    private static JSONObject token(Map<String, Object> u) throws JSONException {
        return ok(new JSONObject().put("api_token", u.get("api_token")));
    }

    // 与客户端一致：除 sign 和签名后才放的字段外，键排序拼 k=v&k=v，再拼 &key= 取 MD5
    private static boolean signOk(JSONObject req, List<String> after) throws Exception {
        TreeMap<String, String> signed = new TreeMap<>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sign") && !after.contains(k)) {
                signed.put(k, k + "=" + req.getString(k));
            }
        }
        String str = signed.isEmpty() ? "null" : String.join("&", signed.values());
        return md5(str + "&key=" + STATE.get("appKey")).equals(req.optString("sign"));
    }

    private static String md5(String s) throws Exception {
        // 客户端 LibMD5Utils 用默认字符集取字节，这里保持一致
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    private static JSONObject ok(JSONObject data) {
        return reply(1001, "成功", 200, data);
    }

    private static JSONObject fail(String message) {
        return reply(0, message, 302, new JSONObject());
    }

    private static JSONObject reply(int errno, String message, int statusCode, JSONObject data) {
        try {
            return new JSONObject().put("errno", errno).put("message", message).put("statusCode", statusCode).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
