// Part of the AppServer stand-in (see AppServer.java): the server the app talks to can't be had.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Face riding: the card types a face can ride with (seeded, some with sub-types), the users' face
 * cards (seeded ones and those registered here) and the rides made with them. A type's status for
 * a user is that of the user's face card of that type, "9" (not opened) without one. Face
 * comparison needs what no served package does, so checkFaceWithPic stands in for it: it accepts
 * when both images were uploaded to this server.
 */
class FaceridingMethods {

    static void register(AppServer server) {
        JsonObject data = server.data.getAsJsonObject("faceriding");
        JsonArray faces = data.getAsJsonArray("faces");
        server.method("queryQrcardTypeList", true, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("cardTypes")) {
                JsonObject type = element.getAsJsonObject().deepCopy();
                boolean match = true;
                for (Map.Entry<String, JsonElement> filter : call.body.entrySet()) {
                    match &= filter.getValue().equals(type.get(filter.getKey()));
                }
                if (match) {
                    setStatus(type, faces, call.phone);
                    for (JsonElement child : type.has("children") ? type.getAsJsonArray("children") : new JsonArray()) {
                        setStatus(child.getAsJsonObject(), faces, call.phone);
                    }
                    list.add(type);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("qrCardTypeList", list);
            return AppServer.ok(answer);
        });
        server.method("checkFaceWithPic", true, call -> {
            if (!server.hasFile(call.body("personImage")) || !server.hasFile(call.body("idFrontImage"))) {
                return AppServer.reply("06", "照片比对未通过", null);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("recogId", UUID.randomUUID().toString());
            return AppServer.ok(answer);
        });
        // A type that needs review opens as "0" (checking), any other at once as "2".
        server.method("infoRegisterFace", true, call -> {
            String code = call.body("cardTypeCode");
            JsonObject type = findType(data, code);
            if (type == null || !server.hasFile(call.body("idImage")) || !server.hasFile(call.body("otherPhoto"))) {
                return AppServer.reply("06", "登记信息有误", null);
            }
            boolean audit = type.has("needAudit") && type.get("needAudit").getAsBoolean();
            faces.remove(findFace(faces, call.phone, "cardTypeCode", code));
            JsonObject face = new JsonObject();
            face.addProperty("phone", call.phone);
            face.addProperty("cardTypeCode", code);
            face.addProperty("faceCardId", String.format("F%010d", server.random.nextInt(Integer.MAX_VALUE)));
            face.addProperty("registerStatus", audit ? "0" : "2");
            face.addProperty("idNo", call.body("idNo"));
            face.addProperty("name", call.body("name"));
            face.addProperty("otherCardNo", call.body("bindCardNo"));
            face.addProperty("registerTime", String.valueOf(System.currentTimeMillis()));
            face.addProperty("statusTips", "");
            faces.add(face);
            JsonObject answer = new JsonObject();
            answer.addProperty("nextStep", audit ? "AUDIT" : "FINISH");
            answer.addProperty("faceCardId", face.get("faceCardId").getAsString());
            return AppServer.ok(answer);
        });
        // faceStatus "SUCCESS" when the user has a face card of the type, "NONE" otherwise.
        server.method("queryFaceInfo", true, call -> {
            JsonObject face = findFace(faces, call.phone, "cardTypeCode", call.body("qrcardCode"));
            JsonObject info = face == null ? new JsonObject() : face.deepCopy();
            info.addProperty("faceStatus", face == null ? "NONE" : "SUCCESS");
            if (face == null) {
                info.addProperty("registerStatus", "9");
                info.addProperty("cardTypeCode", call.body("qrcardCode"));
            }
            return AppServer.ok(info);
        });
        server.method("unRegisterFace", true, call -> faces.remove(findFace(faces, call.phone, "faceCardId", call.body("faceCardId")))
                ? AppServer.ok(null) : AppServer.reply("06", "未找到该刷脸卡", null));
        server.method("queryConsumeRecord", true, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement ride : data.getAsJsonArray("rides")) {
                JsonObject record = ride.getAsJsonObject();
                if (record.get("cardNo").getAsString().equals(call.body("cardNo"))
                        && record.get("payPurpose").getAsString().equals(call.body("payPurpose"))) {
                    list.add(record);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("consumeDataList", list);
            return AppServer.ok(answer);
        });
    }

    private static void setStatus(JsonObject type, JsonArray faces, String phone) {
        JsonObject face = findFace(faces, phone, "cardTypeCode", type.get("qrcardCode").getAsString());
        type.addProperty("qrcardStatus", face == null ? "9" : face.get("registerStatus").getAsString());
    }

    /**
     * The type or sub-type with the code, or null.
     */
    private static JsonObject findType(JsonObject data, String code) {
        for (JsonElement element : data.getAsJsonArray("cardTypes")) {
            JsonObject type = element.getAsJsonObject();
            Iterator<JsonElement> children = type.has("children") ? type.getAsJsonArray("children").iterator() : null;
            while (type != null && !type.get("qrcardCode").getAsString().equals(code)) {
                type = children != null && children.hasNext() ? children.next().getAsJsonObject() : null;
            }
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * The phone's face card whose key has the value, or null.
     */
    private static JsonObject findFace(JsonArray faces, String phone, String key, String value) {
        for (JsonElement element : faces) {
            JsonObject face = element.getAsJsonObject();
            if (face.get("phone").getAsString().equals(phone) && face.get(key).getAsString().equals(value)) {
                return face;
            }
        }
        return null;
    }
}
