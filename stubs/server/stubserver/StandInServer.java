// A plain stand-in for the app's server, which commands the cars' Box+ devices and cannot be had
// here. It keeps accounts, codes, sessions and cars in memory and answers each request from what
// the request says. Run: java stubs/server/stubserver/StandInServer.java [port] (127.0.0.1:18080).
// What a real server would send elsewhere (SMS, voice and image codes, car commands) is printed.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String[][] BUTTONS = { { "开锁", "A" }, { "鸣笛", "C" }, { "锁车", "B" } };
    // segments a..g of each digit, for the image code
    private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

    static class Car {
        String deviceId, plateNo, title;
        boolean auth;

        Car(String deviceId, String plateNo, String title, boolean auth) {
            this.deviceId = deviceId;
            this.plateNo = plateNo;
            this.title = title;
            this.auth = auth;
        }
    }

    static class Account {
        String uid, mobile, password, name, email;
        String sessionId, sessionKey, userToken;
        int installStatus = 1; // 1 may apply, 0 applied, 2 fitted
        List<Car> cars = new ArrayList<>();
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String[]> pending = new HashMap<>(); // mobile -> uid, vid
    private final Map<String, String> tokens = new HashMap<>(); // token -> mobile
    private int nextUid = 1001;

    public StandInServer(int port) throws IOException {
        Account first = addAccount("13800000001", "123456", "示例用户一");
        first.installStatus = 2;
        first.cars.add(new Car("BX1001", "京A10001", "示例车一", true));
        first.cars.add(new Car("BX1002", "京A10002", "示例车二", false));
        addAccount("13800000002", "123456", "示例用户二");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StandInServer(port).start();
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this mobile, as the console shows it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The image code last shown for this device id, as the console shows it. */
    public synchronized String captcha(String udid) {
        return captchas.get(udid == null ? "" : udid);
    }

    private Account addAccount(String mobile, String password, String name) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.mobile = mobile;
        account.password = password;
        account.name = name;
        accounts.put(mobile, account);
        return account;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (post && type != null && type.startsWith("multipart/form-data")) {
                reply(ex, "application/json; charset=utf-8", json(avatar(type, body)));
                return;
            }
            if (post) {
                p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.equals("/Verify/Index")) {
                reply(ex, "image/png", captchaImage(p.get("udid")));
            } else if (path.startsWith("/download/")) {
                reply(ex, "application/vnd.android.package-archive",
                        ("ekey update package " + path.substring(10) + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stand-in/install")) {
                reply(ex, "text/plain; charset=utf-8", fitDevice(p.get("mobile")).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, "application/json; charset=utf-8", json(answer(path, post, p)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, "application/json; charset=utf-8", json(result("0", "服务器错误")));
        }
    }

    private Map<String, Object> answer(String path, boolean post, Map<String, String> p) {
        switch (path) {
        case "/User/addmobile":
            return addMobile(p);
        case "/User/checkmobile":
            return checkMobile(p);
        case "/User/SendVerifyVoice":
            return sendVoice(p);
        case "/User/verifymobile":
            return verifyMobile(p);
        case "/User/PerfectMember":
            return perfectMember(p);
        case "/User/login": {
            Account account = accounts.get(decode(p.get("username")));
            if (account == null || !account.password.equals(decode(p.get("password")))) {
                return result("0", "用户名或密码错误");
            }
            return login(account, "登录成功");
        }
        case "/User/ResetPw": {
            String mobile = decode(p.get("mobile"));
            Account account = accounts.get(mobile);
            if (account == null || !checkSms(mobile, decode(p.get("code")))) {
                return result("0", "验证码错误");
            }
            account.password = decode(p.get("pw"));
            return result("1", "密码重置成功");
        }
        default:
            return signed(path, post, p);
        }
    }

    private Map<String, Object> addMobile(Map<String, String> p) {
        String mobile = decode(p.get("mobile"));
        if (accounts.containsKey(mobile)) {
            return result("2", "该手机号已注册");
        }
        if (!checkCaptcha(p)) {
            return result("0", "图片验证码错误");
        }
        String[] reg = pending.get(mobile);
        if (reg == null) {
            reg = new String[] { String.valueOf(nextUid++), hex(4) };
            pending.put(mobile, reg);
        }
        return codeSent(mobile, reg[0], reg[1]);
    }

    private Map<String, Object> checkMobile(Map<String, String> p) {
        String mobile = decode(p.get("mobile"));
        Account account = accounts.get(mobile);
        if (account == null) {
            return result("0", "该手机号未注册");
        }
        if (!checkCaptcha(p)) {
            return result("0", "图片验证码错误");
        }
        return codeSent(mobile, account.uid, hex(4));
    }

    private Map<String, Object> codeSent(String mobile, String uid, String vid) {
        String code = digits(6);
        smsCodes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        Map<String, Object> r = result("1", "验证码已发送");
        r.put("uid", encode(uid));
        r.put("vid", vid);
        return r;
    }

    private Map<String, Object> sendVoice(Map<String, String> p) {
        String mobile = decode(p.get("mobile"));
        String code = smsCodes.get(mobile);
        if (code == null) {
            return result("0", "请先获取验证码");
        }
        System.out.println("VOICE " + mobile + " " + code);
        return result("1", "请注意接听电话");
    }

    private Map<String, Object> verifyMobile(Map<String, String> p) {
        String mobile = decode(p.get("mobile"));
        if (!pending.containsKey(mobile) || !checkSms(mobile, decode(p.get("code")))) {
            return result("0", "验证码错误");
        }
        String token = hex(8);
        tokens.put(token, mobile);
        Map<String, Object> r = result("1", "验证成功");
        r.put("token", token);
        return r;
    }

    private Map<String, Object> perfectMember(Map<String, String> p) {
        String mobile = tokens.remove(decode(p.get("token")));
        if (mobile == null || accounts.containsKey(mobile)) {
            return result("0", "注册信息已失效，请重新注册");
        }
        Account account = new Account();
        account.uid = pending.remove(mobile)[0];
        account.mobile = mobile;
        account.name = decode(p.get("userName"));
        account.email = decode(p.get("email"));
        account.password = decode(p.get("password"));
        accounts.put(mobile, account);
        return login(account, "注册成功");
    }

    private Map<String, Object> login(Account account, String info) {
        account.sessionId = hex(8);
        account.sessionKey = hex(8);
        account.userToken = hex(8);
        Map<String, Object> r = result("1", info);
        r.put("uid", encode(account.uid));
        r.put("iflogin", "1");
        r.put("session_id", encode(account.sessionId));
        r.put("session_key", encode(account.sessionKey));
        r.put("user_token", account.userToken);
        return r;
    }

    /** Requests signed with the session: uid, session_id and sign. */
    private Map<String, Object> signed(String path, boolean post, Map<String, String> p) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.uid.equals(p.get("uid"))) {
                account = a;
            }
        }
        if (account == null || account.sessionId == null || !account.sessionId.equals(p.get("session_id"))) {
            Map<String, Object> r = result("0", "您的账号已在其他设备登录，请重新登录");
            r.put("error_code", "4004");
            return r;
        }
        if (!sign(post ? "post" : "get", p, account.sessionKey).equals(p.get("sign"))) {
            return result("0", "签名错误");
        }
        switch (path) {
        case "/User/logout":
            account.sessionId = null;
            return result("1", "已退出登录");
        case "/Member/Index": {
            Map<String, Object> r = result("1", "");
            r.put("install_status", account.installStatus == 2 ? "2" : "0");
            r.put("install_rent_id", account.installStatus == 2 ? "R" + account.uid : "0");
            return r;
        }
        case "/Boxplus/getlist":
            return carList(account);
        case "/Boxplus/GetBoxPlusAuthTip": {
            if (car(account, p.get("deviceId")) == null) {
                Map<String, Object> r = result("1", "车辆不存在");
                r.put("verify_status", "0");
                return r;
            }
            Map<String, Object> r = result("1", "关闭后将无法使用电子钥匙控制该车辆，确认关闭吗？");
            r.put("verify_status", "1");
            return r;
        }
        case "/Boxplus/SetBoxPlusAuth": {
            Car car = car(account, p.get("deviceId"));
            if (car == null) {
                return result("0", "车辆不存在");
            }
            car.auth = "1".equals(p.get("status"));
            return result("1", car.auth ? "电子钥匙已开启" : "电子钥匙已关闭");
        }
        case "/ControlCar/Index":
            return control(account, p.get("deviceId"), p.get("operation"));
        case "/Boxplus/InstallBoxPlush":
            return install(account, post);
        default:
            return result("0", "未知的请求");
        }
    }

    private Map<String, Object> carList(Account account) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < account.cars.size(); i++) {
            Car car = account.cars.get(i);
            List<Object> buttons = new ArrayList<>();
            for (String[] button : BUTTONS) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("name", button[0]);
                b.put("state", car.auth ? "1" : "0");
                b.put("op_code", button[1]);
                b.put("alert", "确定要" + button[0] + "吗？");
                buttons.add(b);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("no", String.valueOf(i + 1));
            c.put("device_id", car.deviceId);
            c.put("plate_no", car.plateNo);
            c.put("title", car.title + " " + car.plateNo);
            c.put("boxplus_status", car.auth ? "1" : "0");
            c.put("buttons", buttons);
            list.add(c);
        }
        Map<String, Object> r = result("1", "");
        r.put("list", list);
        return r;
    }

    private Map<String, Object> control(Account account, String deviceId, String operation) {
        Car car = car(account, deviceId);
        if (car == null) {
            return result("0", "车辆不存在");
        }
        if (!car.auth) {
            return result("0", "该车辆的电子钥匙未开启");
        }
        if (!"A".equals(operation) && !"B".equals(operation) && !"C".equals(operation)) {
            return result("0", "未知的指令");
        }
        System.out.println("CONTROL " + deviceId + " " + operation);
        return result("1", "指令已发送");
    }

    private Map<String, Object> install(Account account, boolean post) {
        if (post) {
            if (account.installStatus != 1) {
                return result("0", "您已提交过申请");
            }
            account.installStatus = 0;
        }
        String[] infos = { "您的申请已提交，客服将尽快与您联系安装", "您还没有申请安装Box+设备", "Box+设备已安装" };
        Map<String, Object> r = result("1", post ? "申请已提交" : infos[account.installStatus]);
        r.put("install_status", String.valueOf(account.installStatus));
        return r;
    }

    private String fitDevice(String mobile) {
        Account account = accounts.get(mobile);
        if (account == null) {
            return "no account " + mobile + "\n";
        }
        if (account.installStatus != 2) {
            account.installStatus = 2;
            account.cars.add(new Car("BX" + account.uid, "京A" + account.uid, "我的车", true));
        }
        return "fitted " + mobile + "\n";
    }

    private Map<String, Object> avatar(String type, byte[] body) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        int size = -1;
        for (String part : text.split(sep)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"avatar\"")) {
                size = part.length() - headerEnd - 4 - 2; // less the CRLF before the next boundary
            }
        }
        if (size < 0) {
            return result("0", "没有收到头像");
        }
        Map<String, Object> r = result("1", "上传成功");
        r.put("size", String.valueOf(size));
        return r;
    }

    private Car car(Account account, String deviceId) {
        for (Car car : account.cars) {
            if (car.deviceId.equals(deviceId)) {
                return car;
            }
        }
        return null;
    }

    private boolean checkCaptcha(Map<String, String> p) {
        String sent = p.get("verifyCode");
        if (sent == null) {
            return true;
        }
        String udid = p.get("udid") == null ? "" : p.get("udid");
        if (!sent.equals(captchas.get(udid))) {
            return false;
        }
        captchas.remove(udid);
        return true;
    }

    private boolean checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private byte[] captchaImage(String udid) throws IOException {
        String code = digits(4);
        captchas.put(udid == null ? "" : udid, code);
        System.out.println("CAPTCHA " + udid + " " + code);
        BufferedImage image = new BufferedImage(120, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF3C4));
        g.fillRect(0, 0, 120, 50);
        g.setColor(new Color(0x1976D2));
        for (int i = 0; i < 4; i++) {
            int x = 10 + i * 27, s = SEGMENTS[code.charAt(i) - '0'];
            int[][] bars = { { x + 3, 6, 14, 3 }, { x + 17, 8, 3, 15 }, { x + 17, 26, 3, 15 }, { x + 3, 41, 14, 3 },
                    { x, 26, 3, 15 }, { x, 8, 3, 15 }, { x + 3, 23, 14, 3 } };
            for (int seg = 0; seg < 7; seg++) {
                if ((s & (1 << seg)) != 0) {
                    g.fillRect(bars[seg][0], bars[seg][1], bars[seg][2], bars[seg][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The app's sign: md5(urlencode(method + sorted k=v without sign/avatar/picture + session key)). */
    static String sign(String method, Map<String, String> params, String sessionKey) {
        StringBuilder sb = new StringBuilder(method);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!",sign,avatar,picture,".contains("," + e.getKey().toLowerCase() + ",")) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(URLEncoder.encode(sb + sessionKey, "utf-8").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static Map<String, Object> result(String status, String info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("info", info);
        return r;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value == null) {
            return "null";
        }
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        reply(ex, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no idle connection outlives a stop
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
