// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in: a stand-in for the SMS and login service. querySms checks the checkvalue the app
 * computes, makes a 6-digit code and prints it on the console instead of texting it; login takes
 * that code for that phone once and opens a session. Also the city QR param config.
 */
class LoginMethods {

    static void register(AppServer server) {
        Map<String, String> codes = new ConcurrentHashMap<>();
        server.method("querySms", false, call -> {
            String phone = call.body("phoneNum");
            String expected = md5("01294950" + phone) + md5(AppServer.text(call.head, "currentTime")).substring(0, 5);
            if (!expected.equals(call.body("checkvalue"))) {
                return AppServer.reply("05", "校验值错误", null);
            }
            String code = String.format("%06d", server.random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return AppServer.ok(null);
        });
        server.method("login", false, call -> {
            String phone = call.body("phoneNum");
            if (!codes.remove(phone, call.body("checkCode"))) {
                return AppServer.reply("06", "验证码错误", null);
            }
            String[] session = server.newSession(phone);
            JsonObject login = new JsonObject();
            login.addProperty("uid", session[0]);
            login.addProperty("token", session[1]);
            return AppServer.ok(login);
        });
        server.method("loadQrcodeParam", false, call -> AppServer.ok(server.data.get("param")));
        server.putFile("app.apk", "stand-in update package".getBytes());
    }

    /**
     * MD5 as uppercase hex, as the app's HashUtil.
     */
    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
