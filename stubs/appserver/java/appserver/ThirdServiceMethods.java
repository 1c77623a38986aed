// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The third-party services of the more screen: thirdService answers a known service key with the
 * address of a page it serves for that service and phone ({"linkUrl": ...}).
 */
class ThirdServiceMethods {

    static void register(AppServer server) {
        JsonObject services = server.data.getAsJsonObject("more").getAsJsonObject("thirdServices");
        server.method("thirdService", true, call -> {
            JsonElement name = services.get(call.body("serviceKey"));
            if (name == null) {
                return AppServer.reply("05", "该服务暂未开通", null);
            }
            String page = "<html><body><h1>" + name.getAsString() + "</h1><p>" + call.body("phone") + "</p></body></html>";
            JsonObject link = new JsonObject();
            link.addProperty("linkUrl", server.putFile(call.body("serviceKey") + "-" + call.body("phone") + ".html",
                    page.getBytes(StandardCharsets.UTF_8)));
            return AppServer.ok(link);
        });
    }
}
