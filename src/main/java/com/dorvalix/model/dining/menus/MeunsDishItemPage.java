/*
 * Parses one package group of a dish: a name, two integers stored as choiceType and choiceNum, and
 * a member list in which each member is a name, a price and a checked flag. MeunsDishItem reads
 * these members to build its package text, listing only the checked ones.
 */
package com.dorvalix.model.dining.menus;

import com.dorvalix.model.MobleThreeTuple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单类目下的页面
 */
public class MeunsDishItemPage implements Serializable {
    private static final long serialVersionUID = 8905037993091258452L;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public List<MobleThreeTuple<String, Double, Integer>> getMember() {
        return member;
    }

    public void setMember(List<MobleThreeTuple<String, Double, Integer>> member) {
        this.member = member;
    }

    /**
     * Stores the member list as given, so changes made through getMember act on this group
     * directly.
     */
    public MeunsDishItemPage(String itemName, int choiceType, int choiceNum, List<MobleThreeTuple<String, Double, Integer>> member) {
        this.itemName = itemName;
        this.choiceType = choiceType;
        this.choiceNum = choiceNum;
        this.member = member;
    }

    private String itemName;

    private int choiceType;

    private int choiceNum;

    private List<MobleThreeTuple<String, Double, Integer>> member;


    /**
     * The keys "itemName", "choiceType", "choiceNum" and "member" are all required. A missing key
     * or a non-object member throws JSONException, and members keep their JSON order.
     */
    public static MeunsDishItemPage readyMeunsDishItemPage(JSONObject obj) throws JSONException {
        String itemName = obj.getString("itemName");
        int choiceType = obj.getInt("choiceType");
        int choiceNum = obj.getInt("choiceNum");
        JSONArray memberArray = obj.getJSONArray("member");
        List<MobleThreeTuple<String, Double, Integer>> member = new ArrayList<MobleThreeTuple<String, Double, Integer>>();
        for (int i = 0; i < memberArray.length(); i++) {
            JSONObject jsonObj = memberArray.getJSONObject(i);
            MobleThreeTuple<String, Double, Integer> moble = readyMobleThreeTuple(jsonObj);
            member.add(moble);
        }

        return new MeunsDishItemPage(itemName, choiceType, choiceNum, member);
    }

    /**
     * Builds a three-tuple of name, price and checked. The checked value is
     * the flag that getPackageStr and readyMeunsDishItemShopCar compare to 1 to decide which
     * members are listed.
     */
    public static MobleThreeTuple<String, Double, Integer> readyMobleThreeTuple(JSONObject obj) throws JSONException {
        String name = obj.getString("name");
        Double price = obj.getDouble("price");
        // Each of "name", "price" and "checked" is required; "price" is read as a double, so 12
        // becomes 12.0.
        int checked = obj.getInt("checked");
        return new MobleThreeTuple<String, Double, Integer>(name, price, checked);
    }
}
