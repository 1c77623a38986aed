// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Identity verification. Each user's card binding and face record are kept by phone under
 * identify.users, in the shape IdentifyTotalBean reads ({faceRecognitionBind, faceRecognition});
 * the images of the seeded records are held as files. A card is bound only when the card registry
 * (identify.cards) holds it for that type and ID number. facePhotoCheck stands in for face
 * comparison: it accepts when both images were uploaded here and answers a recogId. A registration
 * needs that recogId for its photo and is stored pending review ("01"); review is no part of the
 * app.
 */
class IdentifyMethods {

    static void register(AppServer server) {
        JsonObject identify = server.data.getAsJsonObject("identify");
        JsonObject users = identify.getAsJsonObject("users");
        Map<String, String> checkedPhotos = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> user : users.entrySet()) {
            JsonObject face = user.getValue().getAsJsonObject().getAsJsonObject("faceRecognition");
            for (String image : face == null ? new String[0] : new String[]{"idFrontImage", "idBackImage", "personImage"}) {
                face.addProperty(image, server.putFile(face.get(image).getAsString(), jpeg()));
            }
        }
        server.method("faceTotalQuery", true, call -> AppServer.ok(user(users, call.phone)));
        server.method("faceBind", true, call -> {
            JsonObject user = user(users, call.phone);
            JsonObject bind = user.getAsJsonObject("faceRecognitionBind");
            boolean update = call.body.has("id");
            JsonObject card = null;
            for (JsonElement element : identify.getAsJsonArray("cards")) {
                JsonObject known = element.getAsJsonObject();
                if (known.get("cardType").getAsString().equals(call.body("cardType")) && known.get("cardNo").getAsString().equals(call.body("cardNo"))
                        && known.get("idNo").getAsString().equalsIgnoreCase(call.body("idNo"))) {
                    card = known.deepCopy();
                }
            }
            if (card == null) {
                return AppServer.reply("05", "卡号与身份证号不符", null);
            } else if (update ? bind == null || !bind.get("id").getAsString().equals(call.body("id")) : bind != null) {
                return AppServer.reply("05", update ? "绑定记录不存在" : "已绑定其他卡", null);
            }
            card.addProperty("id", update ? call.body("id") : UUID.randomUUID().toString());
            user.add("faceRecognitionBind", card);
            return AppServer.ok(null);
        });
        server.method("facePhotoCheck", true, call -> {
            if (!server.hasFile(call.body("idFrontImage")) || !server.hasFile(call.body("personImage"))) {
                return AppServer.reply("05", "人脸比对未通过", null);
            }
            String recogId = UUID.randomUUID().toString();
            checkedPhotos.put(recogId, call.body("personImage"));
            JsonObject data = new JsonObject();
            data.addProperty("recogId", recogId);
            return AppServer.ok(data);
        });
        server.method("faceRegister", true, call -> {
            JsonObject user = user(users, call.phone);
            JsonObject bind = user.getAsJsonObject("faceRecognitionBind");
            JsonObject face = user.getAsJsonObject("faceRecognition");
            boolean update = call.body.has("id");
            if (bind == null || !bind.get("id").getAsString().equals(call.body("bindId"))) {
                return AppServer.reply("05", "请先绑定公交卡", null);
            } else if (!call.body("personImage").equals(checkedPhotos.get(call.body("recogId")))) {
                return AppServer.reply("05", "人脸比对结果无效", null);
            } else if (update ? face == null || !face.get("id").getAsString().equals(call.body("id")) : face != null) {
                return AppServer.reply("05", update ? "注册记录不存在" : "已提交人脸注册", null);
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", update ? call.body("id") : UUID.randomUUID().toString());
            for (String key : new String[]{"name", "idNo", "idFrontImage", "idBackImage", "personImage"}) {
                record.addProperty(key, call.body(key));
            }
            record.addProperty("phone", call.phone);
            record.addProperty("registerStatus", "01");
            record.addProperty("registerErrorMsg", "");
            record.addProperty("registerTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            user.add("faceRecognition", record);
            return AppServer.ok(null);
        });
    }

    /**
     * The user's record, an empty one the first time.
     */
    private static JsonObject user(JsonObject users, String phone) {
        if (!users.has(phone)) {
            users.add(phone, new JsonObject());
        }
        return users.getAsJsonObject(phone);
    }

    /**
     * A plain card-sized JPEG.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(428, 270, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
