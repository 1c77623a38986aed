// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The senior-card refund service: form-encoded POSTs under /GJCard/cardManage/ over the cards
 * seeded under more.seniorCards (balances in yuan). validSfxx checks the card number (keywords.fxkh)
 * against the holder's ID number (keywords.sfzh); query answers the card, its refund (the balance
 * less the largess of its last charge, if any) and its charge records; retreatBalance refunds the card to
 * a bank card (keywords.yhkh, keywords.mobileNo), marking it refunded.
 */
class CardRefundMethods {

    static void register(AppServer server) {
        path(server, "cardManage-validSfxx.action", form -> {
            JsonObject card = card(server, form.get("keywords.fxkh"));
            return card != null && card.get("idNo").getAsString().equals(form.get("keywords.sfzh"))
                    ? status(true, "验证成功") : status(false, "卡号与身份证号不匹配");
        });
        path(server, "cardManage-query.action", form -> {
            JsonObject card = card(server, form.get("keywords.fxkh"));
            JsonObject answer = new JsonObject();
            if (card != null) {
                JsonObject cardInfo = new JsonObject();
                for (String key : new String[]{"id", "publishCardNo", "name", "isRefunded"}) {
                    cardInfo.add(key, card.get(key));
                }
                JsonArray records = card.getAsJsonArray("chargeRecordList");
                JsonObject last = records.size() == 0 ? null : records.get(0).getAsJsonObject();
                BigDecimal largess = last == null ? BigDecimal.ZERO
                        : last.get("totalBalance").getAsBigDecimal().subtract(last.get("chargeBalance").getAsBigDecimal());
                answer.add("cardInfo", cardInfo);
                answer.addProperty("refundMoney", card.get("balance").getAsBigDecimal().subtract(largess).max(BigDecimal.ZERO));
                answer.add("chargeRecordList", records);
            }
            return answer;
        });
        path(server, "cardManage-retreatBalance.action", form -> {
            JsonObject card = card(server, form.get("keywords.fxkh"));
            synchronized (server.data) {
                if (card == null || card.get("isRefunded").getAsInt() == 1) {
                    return status(false, card == null ? "卡号不存在" : "当前卡号已经退过余额,不允许重复退款");
                }
                card.addProperty("isRefunded", 1);
                card.addProperty("bankCardNo", form.get("keywords.yhkh"));
                card.addProperty("mobileNo", form.get("keywords.mobileNo"));
            }
            return status(true, "退款申请已提交");
        });
    }

    private static void path(AppServer server, String action, Function<Map<String, String>, JsonObject> answer) {
        server.path("/GJCard/cardManage/" + action, exchange -> {
            JsonObject reply = answer.apply(form(exchange));
            AppServer.send(exchange, 200, AppServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject card(AppServer server, String publishCardNo) {
        for (JsonElement card : server.data.getAsJsonObject("more").getAsJsonArray("seniorCards")) {
            if (card.getAsJsonObject().get("publishCardNo").getAsString().equals(publishCardNo)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(boolean success, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("success", success);
        status.addProperty("message", message);
        return status;
    }
}
