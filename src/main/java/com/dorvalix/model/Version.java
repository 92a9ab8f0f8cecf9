/*
 * Carries an app version notice (status, url, desc). The only way to build one is getVersion,
 * which needs all three keys in the JSON and throws JSONException if any is missing or cannot be
 * read as the expected type.
 */
package com.dorvalix.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 版本信息
 * 
 */
public class Version {

    /*** 1 正常，-1 错误 **/
    public int status;

    /*** 新版本地址 **/
    public String url;

    /*** 新版本详情 **/
    public String desc;


    private Version(int status, String url, String desc) {
        this.status = status;
        this.url = url;
        this.desc = desc;
    }

    public static Version getVersion(JSONObject jsonversion) throws JSONException {
        int status;
        String url;
        String desc;

        status = jsonversion.getInt("status");
        url = jsonversion.getString("url");
        desc = jsonversion.getString("desc");
        return new Version(status, url, desc);
    }


}
