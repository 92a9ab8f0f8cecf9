/*
 * Builds a request envelope: a head from JsonNecessary plus the empty body, which obj holds by
 * reference, so fields later put into body appear when obj is sent.
 */
package com.dorvalix.model;

import com.dorvalix.resolver.JsonNecessary;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonBody {
        public JSONObject obj = new JSONObject();
        public JSONObject body = new JSONObject();
        public GetJsonBody() {
                try {
                        obj.put("head", JsonNecessary.getJsonHead());
                        obj.put("body", body);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
        }
}
