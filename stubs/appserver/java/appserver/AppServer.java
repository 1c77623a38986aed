// Stand-in for the transit AppServer that the app talks to: the real one can't be had.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small program on the JDK's HttpServer that does the work on its own in-memory state, seeded from
 * appserver-data.json. Every app request is a POST of {"head", "body"} to /AppServer/<method>, and
 * every answer is the envelope {"respCode", "respMsg", "data"}, "01" meaning success. Each area
 * registers its methods in its own class; files it holds are served under /files/.
 * Run alone: java appserver.AppServer <port>.
 */
public class AppServer {

    public static final String OK = "01";

    /**
     * One app request: its head and body, and the phone of the session its uid and token name
     * (null when they name none).
     */
    public static class Call {
        public final JsonObject head;
        public final JsonObject body;
        public final String phone;

        Call(JsonObject head, JsonObject body, String phone) {
            this.head = head;
            this.body = body;
            this.phone = phone;
        }

        public String body(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    public interface Method {
        JsonObject answer(Call call);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Map<String, Boolean> needLogin = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * uid -> {token, phone}
     */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    /**
     * App versions below this one are answered "03" with the update's address.
     */
    public volatile String minAppVersion = "1.0.0";

    public AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/AppServer/", this::serveMethod);
        http.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] file = files.get(name);
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file,
                    type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type);
        });
        LoginMethods.register(this);
        UploadMethods.register(this);
        OrderMethods.register(this);
        ThirdServiceMethods.register(this);
        CardRefundMethods.register(this);
        CarefulMethods.register(this);
        RecordsMethods.register(this);
        NewsMethods.register(this);
        FaceridingMethods.register(this);
        IdentifyMethods.register(this);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("AppServer stand-in on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Registers /AppServer/<name>. A method that needs login answers "04" unless the head's uid
     * and token name a session.
     */
    public void method(String name, boolean login, Method method) {
        methods.put(name, method);
        needLogin.put(name, login);
    }

    /**
     * Registers another path, such as a form post or an upload.
     */
    public void path(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * Keeps a file and gives the address it is served at.
     */
    public String putFile(String name, byte[] content) {
        files.put(name, content);
        return url() + "/files/" + name;
    }

    /**
     * Whether the address is one of a file this server holds.
     */
    public boolean hasFile(String address) {
        String prefix = url() + "/files/";
        return address != null && address.startsWith(prefix) && files.containsKey(address.substring(prefix.length()));
    }

    /**
     * Opens a session for the phone: {uid, token}.
     */
    public String[] newSession(String phone) {
        String uid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uid, new String[]{token, phone});
        return new String[]{uid, token};
    }

    boolean isSession(String uid, String token) {
        String[] session = uid == null ? null : sessions.get(uid);
        return session != null && session[0].equals(token);
    }

    public JsonObject paramConfig() {
        return data.getAsJsonObject("param").getAsJsonObject("cityQrParamConfig");
    }

    public static JsonObject reply(String code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("respCode", code);
        reply.addProperty("respMsg", msg);
        reply.add("data", data == null ? GSON.toJsonTree("") : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    public static JsonObject ok(Object data) {
        return reply(OK, "成功", data);
    }

    private void serveMethod(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/AppServer/".length());
        Method method = methods.get(name);
        if (method == null) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject head = request.getAsJsonObject("head");
        JsonObject body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
        String uid = text(head, "uid");
        String phone = isSession(uid, text(head, "token")) ? sessions.get(uid)[1] : null;
        JsonObject answer;
        String paramVersion = text(head, "cityQrParamVersion");
        if (olderThan(text(head, "appVersion"), minAppVersion)) {
            JsonObject update = new JsonObject();
            update.addProperty("downloadUrl", url() + "/files/app.apk");
            answer = reply("03", "有新版本，请更新", update);
        } else if (needLogin.get(name) && phone == null) {
            answer = reply("04", "登录已失效，请重新登录", null);
        } else if (!paramVersion.isEmpty() && !paramVersion.equals(paramConfig().get("paramVersion").getAsString())) {
            answer = reply("02", "参数已更新", null);
        } else {
            answer = method.answer(new Call(head, body, phone));
        }
        send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Dotted versions compared part by part; an empty version is never older.
     */
    static boolean olderThan(String version, String other) {
        if (version.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    public static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
