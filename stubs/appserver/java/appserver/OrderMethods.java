// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Pay orders, each with the phone of its user: the seeded ones and those placed here. This is a
 * billing stand-in, so an order placed here stays unpaid.
 */
class OrderMethods {

    static void register(AppServer server) {
        server.method("queryOrder", true, call -> {
            JsonArray found = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("orders")) {
                JsonObject order = element.getAsJsonObject();
                boolean match = call.body.has("uid") ? order.get("phone").getAsString().equals(call.phone)
                        : order.get("merchantOrderNo").getAsString().equals(call.body("merchantOderNo"));
                if (match && order.get("selectType").getAsString().equals(call.body("selectType"))) {
                    found.add(order);
                }
            }
            JsonObject data = new JsonObject();
            data.add("orderList", found);
            return AppServer.ok(data);
        });
    }
}
