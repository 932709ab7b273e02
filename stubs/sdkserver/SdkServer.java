/*
 * Stand-in for the SDK's server (sign-in, billing and data collection), not the real one: a small JDK-only
 * program on 127.0.0.1 answering for all three hosts, the SDK host, its disaster-recovery host and the
 * data-collection host. Keeps and prints what it receives.
 * By hand: java stubs/sdkserver/SdkServer.java [port] [appId=appKey ...]
 * Voucher switches: -Dvoucher.open=true|false -Dvoucher.show=true|false (both true by default).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    /** app id to app key */
    public final Map<String, String> appKeys = new ConcurrentHashMap<>();
    public volatile boolean openVoucher = Boolean.parseBoolean(System.getProperty("voucher.open", "true"));
    public volatile boolean showVoucher = Boolean.parseBoolean(System.getProperty("voucher.show", "true"));
    /** every request as "path {params}", encrypted params decrypted */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final Map<String, String> userIdByDevice = new ConcurrentHashMap<>();
    private final Map<String, String> tokenByUserId = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(10000);
    private final HttpServer server;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String reply;
        try {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), true);
            String appKey = appKeys.get(form.containsKey("ua") ? query.get("app_id") : form.get("app_id"));
            if (form.containsKey("ua")) {
                form = decrypt(form.get("ua"), appKey);
            }
            received.add(path + " " + form);
            System.out.println("[sdk-server] " + path + " " + form);
            switch (path) {
                case "/ins/device":
                case "/ins/role":
                    reply = json("errcode", "0");
                    break;
                case "/sdk/voucherswitch":
                    reply = json("errcode", "0", "open", openVoucher ? "1" : "0", "show", showVoucher ? "1" : "0");
                    break;
                case "/sdk/login":
                    reply = login(form, appKey);
                    break;
                case "/sdk/voucher":
                    type = "text/html; charset=utf-8";
                    reply = voucherPage(form, appKey);
                    break;
                case "/sdk/orderinfo":
                    reply = order(form, appKey, exchange.getRequestHeaders().getFirst("Host"));
                    break;
                default:
                    reply = json("errcode", "1", "message", "未知接口");
            }
        } catch (Exception e) {
            reply = json("errcode", "1", "message", "请求无效：" + e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Signs in by device: one user id per device, a new token each time. */
    private String login(Map<String, String> form, String appKey) throws Exception {
        if (appKey == null || !md5(form.get("app_id") + form.get("device_id") + appKey).equals(form.get("md5"))) {
            return json("errcode", "1", "message", "签名错误");
        }
        String userId = userIdByDevice.computeIfAbsent(form.get("device_id"), device -> String.valueOf(sequence.incrementAndGet()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenByUserId.put(userId, token);
        return json("errcode", "0", "user_id", userId, "user_token", token, "nickname", "玩家" + userId);
    }

    private String voucherPage(Map<String, String> order, String appKey) throws Exception {
        if (!orderMd5(order, appKey).equals(order.get("md5"))) {
            return "<html><head><meta charset=\"utf-8\"><title>参数校验失败</title></head><body>参数校验失败</body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>代金充值</title></head><body>"
                + "<p>商品：" + escape(order.get("goodsid")) + "</p><p>金额：" + escape(order.get("payamount")) + " 元</p>"
                + "<button value=\"" + escape(order.get("goodsid")) + "\" onclick=\"nsdk_obj.onpay(this.value)\">支付</button>"
                + "<button onclick=\"nsdk_obj.closeweb()\">关闭</button></body></html>";
    }

    /** Issues an order to a signed-in user; the reply is signed as the SDK checks it. */
    private String order(Map<String, String> order, String appKey, String host) throws Exception {
        if (!orderMd5(order, appKey).equals(order.get("md5"))) {
            return json("errcode", "1", "message", "签名错误");
        }
        if (!order.get("usertoken").equals(tokenByUserId.get(order.get("user_id")))) {
            return json("errcode", "1", "message", "用户未登录");
        }
        String orderId = "NS" + sequence.incrementAndGet();
        String fee = order.get("payamount");
        String sign = md5(order.get("app_id") + orderId + fee + order.get("user_id") + order.get("usertoken") + appKey);
        return json("errcode", "0", "orderid", orderId, "goodsfee", fee, "goodsname", order.get("goodsid"),
                "goodsdesc", order.get("goodsid") + " x" + order.get("goodmultiple"),
                "notifyurl", "http://" + host + "/sdk/notify", "sign", sign);
    }

    private static String orderMd5(Map<String, String> order, String appKey) throws Exception {
        return md5(order.get("app_id") + order.get("role_id") + order.get("area_server_id")
                + order.get("user_id") + order.get("usertoken") + appKey);
    }

    /** AES/CBC/PKCS5Padding keyed by the MD5 of the app key, IV before the cipher text, URL-safe Base64. */
    private static Map<String, String> decrypt(String text, String appKey) throws Exception {
        byte[] data = Base64.getUrlDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest(appKey), "AES"), new IvParameterSpec(data, 0, 16));
        return parse(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8), false);
    }

    private static Map<String, String> parse(String text, boolean urlEncoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(eq < 0 ? pair : pair.substring(0, eq), urlEncoded ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return map;
    }

    private static byte[] digest(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String json(String... keyValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":\"")
                    .append(keyValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] app = args[i].split("=", 2);
            server.appKeys.put(app[0], app[1]);
        }
        System.out.println("[sdk-server] stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}
