/*
 * Builds a JSON request envelope shaped as {"head": ..., "body": ...}. The head comes from
 * JsonNecessary.getJsonHead() and the body starts as an empty object. setHead and setBody replace
 * both the field and the matching key in obj, so the envelope and the getters stay in step. setObj
 * replaces only obj, after which head and body no longer refer to what obj holds. getErrorHead is
 * a separate static builder that assembles a head from the "APP_HEAD" shared preferences, the
 * device token and the current locale.
 */
package com.dorvalix.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.logic.UIApplication;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.DeviceToken;

import org.json.JSONException;
import org.json.JSONObject;

public class RequesSubmitData {

    private JSONObject obj = new JSONObject();

    private JSONObject head;

    private JSONObject body;

    public RequesSubmitData() {
        // A JSONException here is only printed, so the constructor still returns, possibly with
        // obj lacking "head" or "body".
        try {
            head = JsonNecessary.getJsonHead();
            body = new JSONObject();
            obj.put("head", head);
            obj.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getObj() {
        return obj;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    public JSONObject getHead() {
        return head;
    }

    public void setHead(JSONObject head) {
        this.head = head;
        try {
            obj.put("head", head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
        try {
            obj.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return JSONObject
     */
    public static JSONObject getErrorHead() throws JSONException {
        JSONObject head = new JSONObject();
        SharedPreferences preferences = UIApplication.getInstance()
                .getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE);
        head.put("DEVICE_TOKEN", DeviceToken.getInstance().getDeviceToken());
        // A preference that was never stored reads as null, and JSONObject.put with a null value
        // removes the key, so such entries are simply absent from the head.
        head.put("TOKEN_TYPE",
                preferences.getString("TOKEN_TYPE", null));
        head.put("APP_ID", preferences.getString("APP_ID", null));
        head.put("SOURCE_CHANNEL",
                preferences.getString("SOURCE_CHANNEL", null));
        String countryCode = UIApplication.getInstance().getResources()
                .getConfiguration().locale.getCountry().toLowerCase();
        // LANG is "zh-Hans" only when the lowercased locale country is "cn"; every other country,
        // for example "tw" or "us", yields "zh-Hant".
        head.put("LANG", "cn".equals(countryCode) ? "zh-Hans" : "zh-Hant");
        head.put("PLATFORM", preferences.getString("PLATFORM", null));
        head.put("APP_VERSION", preferences.getString("VERSION", null));
        head.put("USER_AGENT", preferences.getString("UA", null));
        head.put("SIZE", preferences.getString("SIZE", null));
        head.put("PUSH_TOKEN", preferences.getString("PUSH_TAG", null));
        // OAUTH_TOKEN is added only when the IS_TOKEN flag is stored as true; otherwise the key is
        // left out entirely.
        boolean isTo = preferences.getBoolean("IS_TOKEN", false);
        if (isTo) {
            head.put("OAUTH_TOKEN",
                    preferences.getString("OAUTH_TOKEN", null));
        }
        return head;
    }
}
