// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * News: the items seeded under "news", each on one page (pageChoose) in one space (spaceId: "1" the
 * home banner, "2" the home list, "4" the use help). Each item's picture, a plain field of its
 * "color", is served here, and so is the "page" of a "URL" item, whose content is that address;
 * an "HTML" item carries its HTML as content.
 */
class NewsMethods {

    static void register(AppServer server) {
        for (JsonElement element : server.data.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("contentId").getAsString();
            item.addProperty("contentImage", server.putFile(id + ".png", picture(item.get("color").getAsString())));
            if (item.get("contentType").getAsString().equals("URL")) {
                item.addProperty("content", server.putFile(id + ".html", item.get("page").getAsString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        server.method("queryNewsList", false, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("news")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("pageChoose").getAsString().equals(call.body("pageChoose"))
                        && item.get("spaceId").getAsString().equals(call.body("spaceId"))) {
                    JsonObject entry = new JsonObject();
                    for (String key : new String[]{"contentId", "contentName", "contentDesc", "contentImage"}) {
                        entry.add(key, item.get(key));
                    }
                    list.add(entry);
                }
            }
            JsonObject data = new JsonObject();
            data.add("contentList", list);
            return AppServer.ok(data);
        });
        server.method("queryNewsContent", false, call -> {
            for (JsonElement element : server.data.getAsJsonArray("news")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("contentId").getAsString().equals(call.body("contentId"))) {
                    JsonObject content = new JsonObject();
                    content.add("contentType", item.get("contentType"));
                    content.add("content", item.get("content"));
                    return AppServer.ok(content);
                }
            }
            return AppServer.reply("07", "资讯不存在", null);
        });
    }

    private static byte[] picture(String color) {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(color));
        graphics.fillRect(0, 0, 320, 160);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
