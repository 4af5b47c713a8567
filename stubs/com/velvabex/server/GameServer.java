/*
 * Stand-in for the game server (the https addresses the launcher names): a small HTTP server on a
 * loopback port. It serves each app's config and newest versions from game-settings.json beside it
 * (by the "appid" header), the real-name check and the tracking reports. Every reply is
 * {code, msg, data}. Run alone: GameServer [port]; or start it in-process with start(port).
 */
package com.velvabex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final HttpServer server;
    private final JSONObject settings;
    /** Ages of the users who passed the real-name check, by user id. */
    private final Map<String, Integer> userAges = new ConcurrentHashMap<>();
    private final Set<String> seenReports = ConcurrentHashMap.newKeySet();
    private volatile Clock clock = Clock.systemDefaultZone();

    private GameServer(int port) throws IOException, JSONException {
        try (InputStream in = GameServer.class.getResourceAsStream("game-settings.json")) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(int port) throws IOException, JSONException {
        return new GameServer(port);
    }

    /** The address to give the launcher in its "velvabex.server" setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The server's time, which its timestamps, ages and play days follow. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in listening on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject app = settings.optJSONObject(String.valueOf(exchange.getRequestHeaders().getFirst("appid")));
            switch (path) {
                case "/default/config/getConfig":
                    reply(reply, app == null ? 1 : 0, app == null ? "未找到应用" : "ok", app == null ? null : app.getJSONObject("config"));
                    break;
                case "/default/version/getVersion": {
                    JSONObject version = app == null ? null : app.getJSONObject("versions").optJSONObject(query.getOrDefault("channel", ""));
                    reply(reply, version == null ? 1 : 0, version == null ? "没有版本信息" : "ok", version);
                    break;
                }
                case "/default/user/getUserAuth": {
                    Integer age = userAges.get(readBody(exchange).optString("userId"));
                    reply(reply, age == null ? 2 : 0, age == null ? "未实名认证" : "ok", age == null ? null : authData(age));
                    break;
                }
                case "/default/user/auth": {
                    JSONObject body = readBody(exchange);
                    Integer age = ageOf(body.optString("idcard"));
                    if (age == null || body.optString("name").isEmpty()) {
                        reply(reply, 1, "身份证号码错误", null);
                    } else {
                        userAges.put(body.optString("userId"), age);
                        reply(reply, 0, "ok", authData(age));
                    }
                    break;
                }
                case "/default/put/reportAndroid": {
                    String key = query.get("oaid") + "|" + query.get("uid") + "|" + query.get("event_type") + "|" + query.getOrDefault("key_action", "");
                    reply(reply, 0, "ok", seenReports.add(key) ? 0 : 1);
                    break;
                }
                default:
                    status = 404;
                    reply(reply, 404, "not found", null);
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply(reply, 400, "bad request: " + e.getMessage(), null);
            } catch (JSONException ignored) {
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void reply(JSONObject reply, int code, String msg, Object data) throws JSONException {
        reply.put("code", code);
        reply.put("msg", msg);
        reply.putOpt("data", data);
    }

    private JSONObject authData(int age) throws JSONException {
        DayOfWeek today = LocalDate.now(clock).getDayOfWeek();
        JSONObject data = new JSONObject();
        data.put("age", age);
        data.put("timestamp", clock.millis());
        data.put("canPlay", today == DayOfWeek.FRIDAY || today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY);
        return data;
    }

    /**
     * The age of the holder of an 18-character ID number, or null when the number is not valid: 17
     * digits, a real birth date (characters 7 to 14) and the ISO 7064 check character.
     */
    private Integer ageOf(String idcard) {
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now(clock)) ? null : Period.between(birth, LocalDate.now(clock)).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new TreeMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
