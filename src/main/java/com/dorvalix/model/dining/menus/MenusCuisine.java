/*
 * Parses one menu category from JSON: a name, an array of remark strings and a "cookbook" array of
 * dishes, each built by MeunsDishItem.readyMeunsDishItem. The category's remark array is then
 * handed to every dish it holds, so all dishes in one category offer the same remarks.
 */
package com.dorvalix.model.dining.menus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单类目
 */
public class MenusCuisine implements Serializable {
    private static final long serialVersionUID = 13160363741379223L;

    public int getCuisineId() {
        return cuisineId;
    }

    public void setCuisineId(int cuisineId) {
        this.cuisineId = cuisineId;
    }

    public String getCuisineName() {
        return cuisineName;
    }

    public void setCuisineName(String cuisineName) {
        this.cuisineName = cuisineName;
    }

    public String[] getRemark() {
        return remark;
    }

    public void setRemark(String[] remark) {
        this.remark = remark;
    }

    public List<MeunsDishItem> getCookbook() {
        return cookbook;
    }

    public void setCookbook(List<MeunsDishItem> cookbook) {
        this.cookbook = cookbook;
    }

    /**
     * Leaves cuisineId at 0; readyMenusCuisine sets it afterwards from the JSON.
     */
    public MenusCuisine(String cuisineName, String[] remark, List<MeunsDishItem> cookbook) {
        this.cuisineName = cuisineName;
        this.remark = remark;
        this.cookbook = cookbook;
    }

    private int cuisineId;

    private String cuisineName;

    private String[] remark;

    private List<MeunsDishItem> cookbook;




    public static MenusCuisine readyMenusCuisine(JSONObject obj) throws JSONException {
        // The keys "cuisineName", "remark", "cookbook" and "cuisineId" are all required, and a
        // missing one throws JSONException.
        String cuisineName = obj.getString("cuisineName");
        JSONArray remarkArray = obj.getJSONArray("remark");
        String[] remark = new String[remarkArray.length()];
        for(int i = 0 ; i < remarkArray.length() ; i++){
            remark[i] = remarkArray.getString(i);
        }

        JSONArray cookbookArray = obj.getJSONArray("cookbook");
        List<MeunsDishItem> cookbook = new ArrayList<MeunsDishItem>();
        for(int i = 0 ; i < cookbookArray.length() ; i++){
            JSONObject jsonObj   = cookbookArray.getJSONObject(i);
            MeunsDishItem meunsDishItem = MeunsDishItem.readyMeunsDishItem(jsonObj);
            // The same array instance goes to the category and to every dish, so writing into one
            // of its elements shows up in all of them.
            meunsDishItem.setRemark(remark);
            cookbook.add(meunsDishItem);
        }

        MenusCuisine menusCuisine = new MenusCuisine(cuisineName,remark,cookbook);
        // Read last, so a missing "cuisineId" fails only after every dish was parsed, and nothing
        // is returned.
        menusCuisine.setCuisineId(obj.getInt("cuisineId"));
        return menusCuisine;
    }

}
