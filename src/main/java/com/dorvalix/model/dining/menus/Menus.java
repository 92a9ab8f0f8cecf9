/*
 * Turns a JSON object into a menu. Each entry of the required "list" array becomes a MenusCuisine
 * through MenusCuisine.readyMenusCuisine. When the optional "qlist" array is present, each of its
 * entries becomes a QueueOrderInfo through QueueOrderInfo.getQueueOrderInfo.
 */
package com.dorvalix.model.dining.menus;

import com.dorvalix.model.QueueOrderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单对象
 */
public class Menus implements Serializable {
    private static final long serialVersionUID = -8491313768829346233L;

    /**
     * Created lazily, so callers get an empty list rather than null when the JSON had no "qlist"
     * key; the list returned is the stored one, so adding to it changes this menu.
     */
    public List<QueueOrderInfo> getqList() {
        if(qList == null){
            qList = new ArrayList<QueueOrderInfo>();
        }
        return qList;
    }

    public void setqList(List<QueueOrderInfo> qList) {
        this.qList = qList;
    }

    public List<MenusCuisine> getList() {
        return list;
    }

    public void setList(List<MenusCuisine> list) {
        this.list = list;
    }

    public Menus(List<MenusCuisine> list) {
        this.list = list;
    }

    private List<MenusCuisine> list; //这里不是菜单了，菜单的外层

    private List<QueueOrderInfo> qList; // 预定队列

    /**
     * A missing "list" key or a non-object element makes org.json throw JSONException, and nothing
     * partial is returned; categories keep their JSON order.
     */
    public static Menus readyMenus(JSONObject obj) throws JSONException {
        JSONArray listArray = obj.getJSONArray("list");
        List<MenusCuisine> list = new ArrayList<MenusCuisine>();
        for(int i = 0; i < listArray.length(); i++){
            JSONObject jsonobj =  listArray.getJSONObject(i);
            MenusCuisine menusCuisine = MenusCuisine.readyMenusCuisine(jsonobj);
            list.add(menusCuisine);
        }
        Menus menus = new Menus(list);

        // Without "qlist" the field stays null until getqList fills it.
        if(obj.has("qlist")){
            JSONArray qListArray = obj.getJSONArray("qlist");
            List<QueueOrderInfo> qList = new ArrayList<QueueOrderInfo>();
            for(int i = 0 ; i < qListArray.length() ; i++){
                JSONObject jsonobj = qListArray.getJSONObject(i) ;
                QueueOrderInfo queueOrderInfo = QueueOrderInfo.getQueueOrderInfo(jsonobj) ;
                qList.add(queueOrderInfo) ;
            }
            menus.setqList(qList);
            return menus ;
        }


        return menus;
    }

}
