// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Card care (annual review) submissions, and the unified pay order for a card it knows ("cards":
 * cardNo, name, cardName; or a QR card of the session user under "records"). The review fee per card type and the submissions are under "careful".
 * This is a billing stand-in: an order placed here joins "orders" unpaid and stays so.
 */
class CarefulMethods {

    static void register(AppServer server) {
        JsonObject careful = server.data.getAsJsonObject("careful");
        JsonArray submissions = careful.getAsJsonArray("submissions");
        server.method("cardCareful", true, call -> {
            JsonObject submission = call.body.deepCopy();
            submission.addProperty("user", call.phone);
            submission.addProperty("plateOrderId", serial("P", submissions));
            submission.addProperty("audit_status", "待审核");
            submission.addProperty("submitDate", now());
            submissions.add(submission);
            JsonObject review = new JsonObject();
            review.add("plateOrderId", submission.get("plateOrderId"));
            review.add("reviewAmount", careful.getAsJsonObject("reviewAmount").get(call.body("type")));
            return AppServer.ok(review);
        });
        server.method("queryCardCareful", true, call -> {
            JsonArray reviews = new JsonArray();
            for (JsonElement submission : submissions) {
                if (submission.getAsJsonObject().get("user").getAsString().equals(call.phone)) {
                    reviews.add(submission);
                }
            }
            JsonObject data = new JsonObject();
            data.add("reviewList", reviews);
            return AppServer.ok(data);
        });
        server.method("unifiedOrder", true, call -> {
            JsonObject card = null;
            for (JsonElement known : server.data.getAsJsonArray("cards")) {
                if (known.getAsJsonObject().get("cardNo").getAsString().equals(call.body("cardNo"))) {
                    card = known.getAsJsonObject();
                }
            }
            for (JsonElement qrCard : server.data.getAsJsonObject("records").getAsJsonArray("qrCards")) {
                JsonObject known = qrCard.getAsJsonObject();
                if (known.get("phone").getAsString().equals(call.phone) && known.get("qrCardNo").getAsString().equals(call.body("cardNo"))) {
                    card = new JsonObject();
                    card.add("cardNo", known.get("qrCardNo"));
                }
            }
            if (card == null) {
                return AppServer.reply("31", "未查询到该卡，请核对卡号", null);
            }
            JsonArray orders = server.data.getAsJsonArray("orders");
            JsonObject order = new JsonObject();
            order.addProperty("phone", call.phone);
            order.addProperty("merchantOrderNo", serial("M", orders));
            order.addProperty("orderStatus", "unpaid");
            order.addProperty("orderGenerateTime", now());
            order.addProperty("orderAmt", call.body("amount"));
            order.addProperty("selectType", "gateway");
            order.addProperty("payPurpose", call.body("payPurpose"));
            order.addProperty("cardNo", call.body("cardNo"));
            orders.add(order);
            String payParam = "merchantOrderNo=" + order.get("merchantOrderNo").getAsString() + "&orderAmt=" + call.body("amount");
            JsonObject pay = card.deepCopy();
            pay.add("merchantOrderNo", order.get("merchantOrderNo"));
            if (call.body("payWay").equals("22")) {
                JsonObject alipay = new JsonObject();
                alipay.addProperty("orderStr", payParam);
                pay.add("payParam", alipay);
            } else {
                pay.addProperty("payParam", payParam);
            }
            return AppServer.ok(pay);
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * A number no earlier entry of the list has: the prefix, the time and the list's next count.
     */
    static String serial(String prefix, JsonArray list) {
        return String.format("%s%s%03d", prefix, now(), list.size() + 1);
    }
}
