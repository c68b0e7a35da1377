// Stand-in for the SDK's own server (accounts, orders, reports, heartbeat), which can't be had: a JDK HttpServer on
// 127.0.0.1 that tests and the example start in-process. It keeps accounts, sessions and orders in memory, decrypts
// the RSA-encrypted form (`p`) and answers each action the SDK sends in the usual {"ret","msg","sessionid","info"}
// envelope. Orders stay unpaid; only markPaid (a test's own call) marks one paid. Login and pay platform, real-name
// refusals and media attribution are decided from the request and what it holds.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylevo.sdk.net.service.BaseService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class SdkServer {
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMmZs06F/YeiHBDbMFIgb2j3aBqeiUyzy3KtyZGqsC7lxFG9GE17es9X6/v5pfBn56BlsUQ6tNE88GuvcP+IcW0NiLGZLMaM2UDRB4i9ZpQZaC5vKxH2yaOorAZ1PN8Q8S46CZcyn1/ZQhbSO2TeNFIQqmTO04/BR1zT8AlzKXfPAgMBAAECgYEAlrifsrRAUPgk7YFCBhST1rEplsUyNzMwhqNhUNOA9v73IHk0QzFvJrdACdmiczLrnCKLPkx5xPk/cfLvk0wKJ787DIzeCH/tQa/7PZF9HYSQOqe/Ivg4SSuZZyEEObkgJnCGH3WmT5+K9cE6r2LcvW+0QFe2QaKJbsZXCU2wNWkCQQDm4rW/D903T4zjszbmLGVVp7U/m4YhUPna18z8nLAe4UkUyAqWuonaB7QPmNoFxWQsO8e+pnq17/8IIF8YapRlAkEA34eCNVsgZ2HEM3u3lGNP9aUWyX1sP38/7y5inp5h1q31VBabTA4FjHpN9u2BNUGyT72o0GDHpniCzf2tTtSWIwJAFxxaVOWhnwe3cpNdy2xmOEyxN8y5gFw6pk0zl5WXi3/BcPMVHEFPyyM6QtVp/WnkvQi+1baUUeHUBVw4KJmCgQJBAKGFrPxbPf4Wco11P8HVRclOozm0DQ2RKSTvksnlzvMvPxClSVDa7P2Gv2HIW86dC3l9pkf1Ny++815gieRlz5sCQGlEuV7FcD+C5626vtopvpuL6gUP5i51DyH6mNmMKVF1vURudA6M4r4BDApambJ4gYln3VA3WOC2amfORONz5hY=";

    /** One account: password, server uid, bound phone, real-name flag. */
    private static class Account {
        String pwd;
        String uid;
        String phone = "";
        int fcm;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final AtomicInteger seq = new AtomicInteger(1000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The announcement page do=news offers (show 1); "" offers none. A test that sets it puts "" back. */
    public volatile String newsUrl = "";
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Answers a test set for request lines ("<path> <action>"), kept until the next pointSdk. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The parameters of each request, in the order of requests(). */
    private final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<>());
    /** The init answer's use_check_info ("1" turns the installed-app report on), until the next pointSdk. */
    public volatile String useCheckInfo = "0";
    /** When true, a login of an account without real name is refused (100002) with the real-name notice, until the next pointSdk. */
    public volatile boolean loginNeedsRealName;
    /** Accounts the media attribution rule has counted as registered. */
    private final Set<String> attributed = ConcurrentHashMap.newKeySet();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points every BaseService domain list and field at this server (call before initSDK). */
    public void pointSdk() {
        String u = url();
        answers.clear();
        useCheckInfo = "0";
        loginNeedsRealName = false;
        newsUrl = "";
        for (ArrayList<String> list : List.of(BaseService.COMMON_DOMAIN_FACES, BaseService.COMMON_DOMAIN_POSTERS,
                BaseService.COMMON_DOMAIN_ADNOTIFYS, BaseService.COMMON_DOMAIN_BDLOGSS, BaseService.COMMON_DOMAIN_IMAGES,
                BaseService.COMMON_DOMAIN_IPV4S, BaseService.COMMON_DOMAIN_IPV6S)) {
            list.clear();
            list.add(u);
        }
        BaseService.COMMON_DOMAIN_FACE = u;
        BaseService.COMMON_DOMAIN_POSTER = u;
        BaseService.COMMON_DOMAIN_ADNOTIFY = u;
        BaseService.COMMON_DOMAIN_BDLOGS = u;
        BaseService.COMMON_DOMAIN_IMAGE = u;
        BaseService.COMMON_DOMAIN_IPV4 = u;
        BaseService.COMMON_DOMAIN_IPV6 = u;
    }

    /** Every request whose requests() line is `line` gets `json` as its answer, until the next pointSdk. */
    public void answer(String line, String json) {
        answers.put(line, json);
    }

    /** The parameters of each request, in the order of requests(). */
    public List<Map<String, String>> params() {
        synchronized (requests) {
            return new ArrayList<>(params);
        }
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String json;
        try {
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            if (form.containsKey("p")) {
                form.putAll(parseForm(decrypt(form.remove("p"))));
            }
            p.putAll(form);
            String path = ex.getRequestURI().getPath();
            String action = first(p, "do", "op", "r", "a");
            String line = (path + " " + action).trim();
            synchronized (requests) {
                params.add(p);
                requests.add(line);
            }
            json = answers.containsKey(line) ? answers.get(line) : gson.toJson(answer(path, action, p));
        } catch (Exception e) {
            json = gson.toJson(env(0, "服务器错误: " + e, "", map()));
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> answer(String path, String action, Map<String, String> p) {
        if (path.endsWith("/thirdLogin.php")) {
            return thirdLogin(p);
        }
        if (path.startsWith("/h_g") || "init".equals(action)) {
            // Initialization: no update (version_code 0), no media attribution
            return ok(map("media_config", map("is_switch", false, "media_app_id", ""),
                    "privacy_agreement_config", "", "version_code", 0, "update_url", "",
                    "use_check_info", useCheckInfo, "can_normal_login", 1, "can_normal_reg", 1, "can_one_click_login", 0, "check_login_virtual", 0));
        }
        if (path.endsWith("/lyZt.php")) {
            // do=login (login type) and do=pay (pay type): the SDK's own dialogs ("1") on the official channel 1,
            // the channel's SDK ("0") on any other
            return ok(map("platform", "1".equals(p.get("channel_id")) ? "1" : "0"));
        }
        if (path.endsWith("/pm.php")) {
            return "get_oi".equals(action) ? getOrder(p) : payQuery(p);
        }
        if (path.endsWith("/getIp.php")) {
            return ok(map("ipv4", "127.0.0.1", "ipv6", ""));
        }
        if (path.endsWith("/andUserInfo.php") || path.endsWith("/tj.php")) {
            return ok(map("success", 1));
        }
        if (path.endsWith("/sdk/heart")) {
            return ok(map("is_sm_pop", 0, "sm_message", "", "sm_buttons", List.of(), "use_heart", 1));
        }
        if ("TouTiao/report-rule".equals(action) || "Sdk/report-rule".equals(action)) {
            // a pay (type 5) is attributed only when its order is paid; the register types (1-4) once per account
            boolean report = "5".equals(p.get("type")) ? Boolean.TRUE.equals(orders.get(ext(p.get("ext_1"), "order_id")))
                    : attributed.add(p.getOrDefault("user_name", ""));
            String money = ext(p.get("ext_1"), "money");
            return ok(map("report", report ? 1 : 0, "money", money.isEmpty() ? 0 : (int) Double.parseDouble(money)));
        }
        if (path.endsWith("/index.php") && path.startsWith("/mpsw")) {
            switch (action) {
                case "login": return login(p);
                case "get_reg_user": return regUser();
                case "reg": return reg(p);
                case "loginInitConfig": return loginInitConfig();
                case "news": return ok(map("show", newsUrl.isEmpty() ? 0 : 1, "url", newsUrl));
                case "unlogin":
                    sessions.remove(p.getOrDefault("phpsessid", ""));
                    return ok(map());
                case "extLogin": return extLogin(p);
                case "send_code": return sendCode(p);
                case "bind_phone": return bindPhone(p);
                case "real_name": return realName(p);
                default: break;
            }
        }
        // up_log, log.php, success-log, custom data, up_log/info, event_trace and anything else
        return ok(map());
    }

    private Map<String, Object> login(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        Account a = accounts.get(uname);
        if (a == null) {
            return env(0, "账号不存在", "", map());
        }
        String pwd = p.getOrDefault("pwd", "");
        boolean match = "2".equals(p.get("type")) ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd);
        if (!match) {
            return env(0, "密码错误", "", map());
        }
        if (loginNeedsRealName && a.fcm != 1) {
            return env(100002, "请先实名认证", "", map("is_sm_pop", 1, "use_heart", 1,
                    "sm_message", "根据国家相关规定，请先完成实名认证再登录", "sm_buttons", List.of("btn_autonym")));
        }
        return loginReturn(uname, a);
    }

    private Map<String, Object> loginReturn(String uname, Account a) {
        return env(1, "", newSession(uname), map("uid", a.uid, "uname", uname, "fcm", a.fcm,
                "bindPhone", a.phone.isEmpty() ? 0 : 1, "phone", a.phone, "cp_login_callback_type", 0,
                "ys_wz_0001", map("login", 0), "is_sm_pop", 0, "sm_message", "", "sm_buttons", List.of()));
    }

    private Map<String, Object> regUser() {
        String uname;
        do {
            uname = "sy" + (10000000 + random.nextInt(90000000));
        } while (accounts.containsKey(uname));
        return ok(map("uname", uname, "pwd", Integer.toString(100000 + random.nextInt(900000))));
    }

    private Map<String, Object> reg(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        String pwd = p.getOrDefault("pwd", "");
        if (uname.isEmpty() || pwd.isEmpty()) {
            return env(0, "账号或密码不能为空", "", map());
        }
        if (accounts.containsKey(uname)) {
            return env(0, "账号已存在", "", map());
        }
        Account a = account(uname, pwd);
        return env(1, "", newSession(uname), map("uid", a.uid, "uname", uname));
    }

    private Map<String, Object> thirdLogin(Map<String, String> p) {
        String uname = p.get("loginType") + "_" + p.get("openId");
        Account a = accounts.computeIfAbsent(uname, k -> account(null, ""));
        return loginReturn(uname, a);
    }

    private Map<String, Object> extLogin(Map<String, String> p) {
        String openid = "";
        try {
            JsonObject ext = JsonParser.parseString(p.getOrDefault("extension", "")).getAsJsonObject();
            openid = ext.has("openid") ? ext.get("openid").getAsString() : "";
        } catch (Exception ignored) {
            // not JSON: no openid
        }
        if (openid.isEmpty()) {
            return env(0, "参数错误", "", map());
        }
        String uname = "ch_" + openid;
        Account a = accounts.computeIfAbsent(uname, k -> account(null, ""));
        String sid = newSession(uname);
        return env(1, "", sid, map("userID", a.uid, "username", uname, "token", hex(16), "sessionid", sid,
                "fcm", a.fcm, "bindPhone", a.phone.isEmpty() ? 0 : 1));
    }

    private Map<String, Object> loginInitConfig() {
        Map<String, Object> m = env(1, "", "", null);
        m.put("data", map("activity_status", 0,
                "activity_data", map("status", "0", "sdk_show_type", "0", "url", "", "logo_url_big", "",
                        "logo_url_big_red", "", "logo_url_small", "", "logo_url_small_red", "", "logo_name", "", "type", ""),
                "internal_imeis", List.of(),
                "package_config", map("check_root", 0, "check_root_time", 0, "package_list", List.of())));
        return m;
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return env(0, "手机号码格式错误", "", map());
        }
        smsCodes.put(phone, Integer.toString(100000 + random.nextInt(900000)));
        return ok(map());
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("code"))) {
            return env(0, "验证码错误", "", map());
        }
        Account a = userOf(p);
        if (a == null) {
            return env(0, "账号不存在", "", map());
        }
        smsCodes.remove(phone);
        a.phone = phone;
        return ok(map());
    }

    private Map<String, Object> realName(Map<String, String> p) {
        if (p.getOrDefault("realname", "").trim().isEmpty()) {
            return env(0, "请输入真实姓名", "", map());
        }
        if (!p.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
            return env(0, "身份证号码格式错误", "", map());
        }
        Account a = userOf(p);
        if (a == null) {
            return env(0, "账号不存在", "", map());
        }
        a.fcm = 1;
        String uname = p.getOrDefault("uname", "").isEmpty() ? sessions.get(p.get("phpsessid")) : p.get("uname");
        return ok(map("uid", a.uid, "uname", uname, "fcm", 1, "bindPhone", a.phone.isEmpty() ? 0 : 1, "phone", a.phone));
    }

    private Map<String, Object> getOrder(Map<String, String> p) {
        String uname = p.getOrDefault("urN", "");
        if (!accounts.containsKey(uname)) {
            return env(0, "账号不存在", "", map());
        }
        String oi = "SO" + System.currentTimeMillis() + seq.incrementAndGet();
        orders.put(oi, false);
        return ok(map("oi", oi, "ntfUrl", url() + "/mpsw/notify.php", "data_options", "", "discount", "1",
                "is_sm_pop", 0, "sm_message", "", "sm_buttons", List.of()));
    }

    private Map<String, Object> payQuery(Map<String, String> p) {
        Boolean paid = orders.get(p.getOrDefault("oi", ""));
        if (paid == null) {
            return env(0, "订单不存在", "", map());
        }
        return env(1, paid ? "支付成功" : "订单未支付", "", map("success", paid ? "1" : "0"));
    }

    /** The account named by `uname`, else the one of the request's session. */
    private Account userOf(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        if (uname.isEmpty()) {
            uname = sessions.getOrDefault(p.getOrDefault("phpsessid", ""), "");
        }
        return accounts.get(uname);
    }

    private Account account(String uname, String pwd) {
        Account a = new Account();
        a.pwd = pwd;
        a.uid = Integer.toString(seq.incrementAndGet());
        if (uname != null) {
            accounts.put(uname, a);
        }
        return a;
    }

    private String newSession(String uname) {
        String sid = hex(16);
        sessions.put(sid, uname);
        return sid;
    }

    /** The value under key in a report's ext_1 JSON, "" when there is none. */
    private static String ext(String ext1, String key) {
        try {
            return JsonParser.parseString(ext1).getAsJsonObject().get(key).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, Object> ok(Map<String, Object> info) {
        return env(1, "", "", info);
    }

    private static Map<String, Object> env(int ret, String msg, String sessionid, Map<String, Object> info) {
        Map<String, Object> m = map("ret", ret, "msg", msg, "sessionid", sessionid);
        if (info != null) {
            m.put("info", info);
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** RSA/ECB/PKCS1Padding with the private key, 128-byte blocks, UTF-8. */
    private static String decrypt(String b64) throws Exception {
        byte[] in = Base64.getDecoder().decode(b64.replace(' ', '+'));
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 128) {
            out.write(c.doFinal(in, i, Math.min(128, in.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }
}
