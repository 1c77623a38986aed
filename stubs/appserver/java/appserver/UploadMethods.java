// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The file upload (multipart): text fields uid, token, fileName, appId, deviceType and sign
 * (the hash of "fileName=<name>&key=<sign key>"), then the files, each kept and served under
 * /files/. Answers {"pathList": {<file name>: <address>}}.
 */
class UploadMethods {

    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    static void register(AppServer server) {
        server.path("/AppServer/upload", exchange -> upload(server, exchange));
    }

    private static void upload(AppServer server, HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(attribute(headers, "name"), new String(content, StandardCharsets.UTF_8));
            } else {
                files.put(fileName, content);
            }
            start = next;
        }
        JsonObject answer;
        if (!server.isSession(fields.get("uid"), fields.get("token"))) {
            answer = AppServer.reply("04", "登录已失效，请重新登录", null);
        } else if (!LoginMethods.md5("fileName=" + fields.get("fileName") + "&key=" + SIGN_KEY).equals(fields.get("sign"))) {
            answer = AppServer.reply("05", "签名错误", null);
        } else {
            JsonObject pathList = new JsonObject();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                pathList.addProperty(file.getKey(), server.putFile(UUID.randomUUID() + "_" + file.getKey(), file.getValue()));
            }
            JsonObject data = new JsonObject();
            data.add("pathList", pathList);
            answer = AppServer.ok(data);
        }
        AppServer.send(exchange, 200, AppServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 4, headers.indexOf('"', at + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
