/*
 * Turns server JSON into Java values, either a Gson-mapped object or a list of the respCode,
 * respMsg and data fields.
 */
package com.prinolix.qrcode.pingdingshan.remote;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * The object argument only supplies its runtime class and is not filled in. Any exception,
     * including one from a null object, yields null.
     */
    public static Object fromJson(String jsonString, Object object){
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString,object.getClass());
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * A missing field or invalid JSON yields null, never a partial list.
     */
    public static ArrayList<String> parseResponse(String response) {
        ArrayList<String> respCodeRespMsgAndDataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            respCodeRespMsgAndDataList.add(jsonObject.getString("respCode"));
            respCodeRespMsgAndDataList.add(jsonObject.getString("respMsg"));
            respCodeRespMsgAndDataList.add(jsonObject.getString("data"));
            return respCodeRespMsgAndDataList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
