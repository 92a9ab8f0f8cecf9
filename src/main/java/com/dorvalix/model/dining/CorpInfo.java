/*
 * Holds a name and an address read from JSON. The constructor is private, so readCorpInfo is the
 * only way to build one, and it throws JSONException if either the name or the addr key is
 * missing.
 */
package com.dorvalix.model.dining;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CorpInfo implements Serializable {

    private static final long serialVersionUID = -9006543216737601525L;
    public String name;
    public String addr;

    private CorpInfo(String name, String addr) {
        this.name = name;
        this.addr = addr;
    }

    public static CorpInfo readCorpInfo(JSONObject obj) throws JSONException {
        String name = obj.getString("name");
        String addr = obj.getString("addr");
        return new CorpInfo(name, addr);
    }
}
