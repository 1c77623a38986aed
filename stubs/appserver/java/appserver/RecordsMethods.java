// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The ride QR code and its records, seeded under "records": the real-name status of each user
 * ("01" done for the phones in realNamed), one QR card per user and QR pay type (the seeded ones
 * and those issued here), fresh code content on each pull, and the bus rides paid with each card.
 */
class RecordsMethods {

    static void register(AppServer server) {
        JsonObject records = server.data.getAsJsonObject("records");
        String realNameUrl = server.putFile("realname.html", "<html><body>实名认证</body></html>".getBytes(StandardCharsets.UTF_8));
        server.method("realNamecheckStatus", true, call -> {
            JsonObject status = new JsonObject();
            status.add("mustRealName", records.get("mustRealName"));
            status.addProperty("realNameStatus", records.getAsJsonArray("realNamed").contains(new JsonPrimitive(call.phone)) ? "01" : "00");
            status.addProperty("realNameUrl", realNameUrl);
            return AppServer.ok(status);
        });
        server.method("queryCardInfo", true, call -> {
            JsonObject card = card(records, call, "qrPayType");
            return AppServer.ok(card == null ? new JsonObject() : identity(card));
        });
        server.method("applyQrCard", true, call -> {
            JsonObject card = card(records, call, "qrPayType");
            if (card == null) {
                card = new JsonObject();
                card.addProperty("phone", call.phone);
                card.addProperty("qrPayType", call.body("qrPayType"));
                card.addProperty("platformUserId", "U" + call.phone);
                card.addProperty("qrCardNo", String.format("88%014d", server.random.nextInt(Integer.MAX_VALUE)));
                card.add("busData", new JsonArray());
                records.getAsJsonArray("qrCards").add(card);
            }
            return AppServer.ok(identity(card));
        });
        server.method("pullQrcode", true, call -> {
            JsonObject card = card(records, call, "qrCardNo");
            if (card == null) {
                return AppServer.reply("07", "二维码卡不存在", null);
            }
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            return AppServer.ok(card.get("qrCardNo").getAsString() + time + String.format("%06d", server.random.nextInt(1000000)));
        });
        // The rides are answered under the requested source type; "busData" is the only source.
        server.method("consumeDetailQuery", true, call -> {
            JsonObject card = card(records, call, "qrCardNo");
            String source = call.body("sourceType");
            JsonObject data = new JsonObject();
            data.add(source, card != null && source.equals("busData") ? card.get("busData") : new JsonArray());
            return AppServer.ok(data);
        });
    }

    /**
     * The session user's card whose field holds the body's value of that name, or null.
     */
    private static JsonObject card(JsonObject records, AppServer.Call call, String field) {
        for (JsonElement element : records.getAsJsonArray("qrCards")) {
            JsonObject card = element.getAsJsonObject();
            if (card.get("phone").getAsString().equals(call.phone) && card.get(field).getAsString().equals(call.body(field))) {
                return card;
            }
        }
        return null;
    }

    private static JsonObject identity(JsonObject card) {
        JsonObject identity = new JsonObject();
        identity.add("platformUserId", card.get("platformUserId"));
        identity.add("qrCardNo", card.get("qrCardNo"));
        return identity;
    }
}
