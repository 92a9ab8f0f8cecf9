/*
 * Parses the top-level remark response: each object in the remarkList array becomes a
 * CuisineRemark through CuisineRemark.readCuisineRemark, in array order. The constructor is
 * private, so instances come only from getCuisineRemarkInfo.
 */
package com.dorvalix.model.menus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuisineRemarkInfo {
    private List<CuisineRemark>cuisineList;//包含餐馆所有菜品信息

    public List<CuisineRemark> getCuisineList() {
        return cuisineList;
    }

    public void setCuisineList(List<CuisineRemark> cuisineList) {
        this.cuisineList = cuisineList;
    }

    private CuisineRemarkInfo(List<CuisineRemark> cuisineList){
        this.cuisineList = cuisineList;
    }

    //解析JSON信息
    public static CuisineRemarkInfo getCuisineRemarkInfo(JSONObject obj) throws JSONException {
        JSONArray cuisineListArray = obj.getJSONArray("remarkList");
        List<CuisineRemark> cuisineList = new ArrayList<>();
        // One malformed entry throws JSONException out of the loop and discards the entries
        // already read; an empty array yields an empty list.
        for(int i=0;i<cuisineListArray.length();i++){
            CuisineRemark cuisineRemark =  CuisineRemark.readCuisineRemark(cuisineListArray.getJSONObject(i));
            cuisineList.add(cuisineRemark);
        }
        return new CuisineRemarkInfo(cuisineList);
    }
}
