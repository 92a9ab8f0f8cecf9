/*
 * Models one dish together with its remark options, each an integer id paired with remark text.
 * readCuisineRemark builds an instance from a JSON object and hands each array entry to
 * readyRemark; it leaves the scratch list unset. getTempList creates the scratch list on first
 * use, and getList puts its entries ahead of the parsed remarks in a fresh list.
 */
package com.dorvalix.model.menus;

import com.dorvalix.model.MobleTwoTuple;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*封装一个菜品备注
 */

public class CuisineRemark {
    private int cuisineId;//menuId 属性？
    private String cuisineName;//menuName
    private List<MobleTwoTuple<Integer,String>>remark;//0:备注Id  1：备注内容

    /**
     * Creates and keeps an empty list on the first call, so entries a caller adds to the returned
     * list show up later in getList.
     */
    public List<MobleTwoTuple<Integer, String>> getTempList() {
        if (tempList==null){
            tempList = new ArrayList<>();
        }
        return tempList;
    }

    public void setTempList(List<MobleTwoTuple<Integer, String>> tempList) {
        this.tempList = tempList;
    }
    //临时链表 用于菜单管理界面选择备注语时添加选中项
    private List<MobleTwoTuple<Integer,String>>tempList;

    /**
     * Builds a new list on each call, scratch entries first and then remark: for scratch [(3,a)]
     * and remark [(1,b),(2,c)] it returns ids 3, 1, 2. remark must be non-null here, because
     * addAll throws NullPointerException on null.
     */
    public List<MobleTwoTuple<Integer, String>> getList(){
        List<MobleTwoTuple<Integer,String>> mobleList = new ArrayList<>();
        if (tempList!=null){
            mobleList.addAll(tempList);
        }
        mobleList.addAll(remark);
        return mobleList;
    }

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

    public List<MobleTwoTuple<Integer, String>> getRemark() {
        return remark;
    }

    public void setRemark(List<MobleTwoTuple<Integer, String>> remark) {
        this.remark = remark;
    }

    public CuisineRemark(int cuisineId,String cuisineName,List<MobleTwoTuple<Integer,String> >remark){
        this.cuisineId=cuisineId;
        this.cuisineName = cuisineName;
        this.remark = remark;
    }

    //解析JSON信息
    public static CuisineRemark readCuisineRemark(JSONObject obj) throws JSONException {
        // A missing or wrongly typed key throws JSONException, so no partly filled instance is
        // returned; an empty remark array gives an empty list.
        int cuisineId = obj.getInt("cuisineId");
        String cuisineName = obj.getString("cuisineName");
        JSONArray remarkArray =  obj.getJSONArray("remark");
        List<MobleTwoTuple<Integer,String>>remark = new ArrayList<>();
        for(int i=0;i<remarkArray.length();i++){
            remark.add(readyRemark(remarkArray.getJSONObject(i)));
        }
        return new CuisineRemark(cuisineId,cuisineName,remark);
    }
    //解析单条备注语
    public static MobleTwoTuple<Integer,String> readyRemark(JSONObject obj) throws JSONException {
        int id = obj.getInt("id");
        String name = obj.getString("name");
        return new MobleTwoTuple<>(id,name);
    }
}
