/*
 * Shows a dialog listing queued orders through QueueOrderAdapter, lets the user pick one by its
 * checkbox, and on confirm posts that order as JSON together with the table id given at
 * construction. showQueueOrder builds the dialog and wires the list so only one group stays
 * expanded. The confirm handler takes the first checked order and passes it to getSubmitData,
 * which serialises each dish with getSingleJson and getJsonObject; submitGroupList then sends the
 * result. The dialog field is shared by the cancel button and the response handler, and each of
 * them dismisses the dialog and clears the field.
 */
package com.dorvalix.app.dining;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.QueueOrderInfo;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowQueueOrder {
    private List<QueueOrderInfo> mList;
    /**
     * Null before showQueueOrder runs and after the dialog is dismissed; the response handler
     * checks for null before dismissing.
     */
    private Dialog editextQueueType;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private ExpandableListView mQueueList;
    private QueueOrderAdapter adapter;
    private Context context;
    /**
     * Sent as tableId with every submission.
     */
    private int mTableId;
    public ShowQueueOrder(Context contextFrom, List<QueueOrderInfo> list,int tableId) {
        this.context=contextFrom;
        this.mList=list;
        this.mTableId=tableId;
    }

    public void showQueueOrder(){
        // Each call builds a fresh dialog, adapter and set of listeners over the same shared list.
        editextQueueType = null;
        editextQueueType = new Dialog(context, R.style.SampleTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.queue_order, null);

        mPullRefreshListView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_refresh_expandable_list);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });

        mQueueList = mPullRefreshListView.getRefreshableView();
        // Removes the default expand arrow and the row dividers.
        mQueueList.setGroupIndicator(null);
        mQueueList.setDivider(null);
        adapter = new QueueOrderAdapter(context, mList);
        adapter.setmCallbacks(new QueueOrderAdapter.Callbacks() {
            @Override
            public void showOrHide(int groupPosition) {
                // Toggles the tapped group; expanding it also triggers the expand listener below,
                // which collapses the rest.
                if (mQueueList.isGroupExpanded(groupPosition)) {
                    mQueueList.collapseGroup(groupPosition);
                } else {
                    mQueueList.expandGroup(groupPosition);
                }
            }
        });
        mQueueList.setAdapter(adapter);
        mQueueList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps only one group open: expanding group 2 of 4 collapses groups 0, 1 and 3.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mQueueList.collapseGroup(i);
                    }
                }
            }
        });

        mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
        mPullRefreshListView.setShowIndicator(false);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the first checked order, because the break ends the scan. If no order
                // is checked, nothing is sent and the dialog stays open.
                for(int i =0;i<mList.size();i++){
                    QueueOrderInfo queueOrderInfo = mList.get(i);
                    if(queueOrderInfo.isChecked()){

                        try {
                            JSONObject obj = getSubmitData( queueOrderInfo.getDishes(),queueOrderInfo.getQueueId());
                            if(obj!=null){
                                submitGroupList(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });

        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything.
                editextQueueType.dismiss();
                editextQueueType=null;
            }
        });

        editextQueueType.setContentView(view);
        Window window = editextQueueType.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Sizes the dialog to 80% of screen height and 95% of width; a 1920 by 1080 screen gives
        // 1536 by 1026.
        p.height = (int) (UIApplication.getInstance().getScreenHeight() * 0.8);
        p.width = (int) (UIApplication.getInstance().getScreenWidth() * 0.95);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        editextQueueType.show();
    }

    /**
     * Builds a body with queueId, tableId and a dishes array. With 4 entries, 3 dishes are sent.
     * With an empty list, size()-1 is -1, so the loop does not run and dishes stays empty.
     */
    public JSONObject getSubmitData(List<MeunsDishItem> dishItemList,int queueId) throws JSONException {
        RequesSubmitData requesSubmitData = new RequesSubmitData();
        requesSubmitData.getBody().put("queueId",queueId);
        requesSubmitData.getBody().put("tableId",mTableId);
        JSONArray dishjsonArray = new JSONArray();
        // the last entry is the total row, not a dish
        for (int i = 0; i < dishItemList.size()-1; i++) {
            MeunsDishItem dishItem = dishItemList.get(i);
            dishjsonArray.put(getSingleJson(dishItem));
        }
        requesSubmitData.getBody().put("dishes", dishjsonArray);
        return requesSubmitData.getObj();
    }
    /**
     * Serialises one dish: its name and quantity, the chosen remarks, all remark options, the
     * chosen style and price, the price of every style, and package groups with each member's
     * name, price and checked value.
     */
    public JSONObject getSingleJson(MeunsDishItem dishItem) throws JSONException {
        JSONObject dishobj=new JSONObject();
        dishobj.put("name",dishItem.getName());
        dishobj.put("quantity",dishItem.getQuantity());
        JSONArray currentRemark=new JSONArray();
        List<MobleTwoTuple<String[], Integer>> mobleTwoTuplesList=dishItem.getCurrentRemark();
        // Each remark tuple becomes its own object through getJsonObject.
        for(int i=0;i<mobleTwoTuplesList.size();i++){
            MobleTwoTuple<String[], Integer> mobleTwoTuple=mobleTwoTuplesList.get(i);
            currentRemark.put(getJsonObject(mobleTwoTuple));
        }
        dishobj.put("currentRemark",currentRemark);
        JSONArray remark=new JSONArray();
        String [] remarkStr=dishItem.getRemark();
        for(int i=0;i<remarkStr.length;i++){
            remark.put(remarkStr[i]);
        }
        dishobj.put("remark",remark);
        dishobj.put("currentStyle",dishItem.getCurrentStyle());
        dishobj.put("currentPrice",dishItem.getCurrentPrice());
        JSONArray priceObjArray = new JSONArray();
        List<MobleTwoTuple<String, Double>> priceList=dishItem.getPrice();
        // One object per style, pairing the style name with its price.
        for(MobleTwoTuple<String, Double> moblePrice : priceList){
            JSONObject priceObj=new JSONObject();
            priceObj.put("style",moblePrice.getA());
            priceObj.put("price", moblePrice.getB());
            priceObjArray.put(priceObj);
        }
        dishobj.put("price", priceObjArray);
        JSONArray packageObjArray = new JSONArray();
        List<MeunsDishItemPage> packageitemPageList = dishItem.getPackageitem();
        for(MeunsDishItemPage dishItemPage : packageitemPageList){
            JSONObject packageItemObj = new JSONObject();
            packageItemObj.put("itemName", dishItemPage.getItemName());
            packageItemObj.put("choiceType", dishItemPage.getChoiceType());
            List<MobleThreeTuple<String,Double,Integer>> member = dishItemPage.getMember();
            JSONArray memberObjArray = new JSONArray();
            // Member tuples map A to name, B to price and C to checked.
            for(int i =0; i<member.size(); i++){
                MobleThreeTuple<String,Double,Integer> moble = member.get(i);
                JSONObject memberObj = new JSONObject();
                memberObj.put("name", moble.getA());
                memberObj.put("price",moble.getB());
                memberObj.put("checked",moble.getC());
                memberObjArray.put(memberObj);
            }
            packageItemObj.put("member", memberObjArray);
            packageObjArray.put(packageItemObj);
        }
        dishobj.put("package", packageObjArray);
        return dishobj;
    }
    /**
     * Turns one remark tuple into num from its second element and an item array that copies the
     * strings in order. For example, (["spicy","no onion"], 1) becomes
     * {"num":1,"item":["spicy","no onion"]}.
     */
    public JSONObject getJsonObject(MobleTwoTuple<String[], Integer> mobleTwoTuple) throws JSONException {
        JSONObject obj=new JSONObject();
        obj.put("num",mobleTwoTuple.getB());
        JSONArray array = new JSONArray();
        for(int i=0;i<mobleTwoTuple.getA().length;i++){
            array.put(mobleTwoTuple.getA()[i]);
        }
        obj.put("item",array);
        return obj;
    }

    /**
     * Hands the order JSON to NetWorkUnit as a POST with a success listener and an error listener;
     * the NetWorkUnit object is not kept.
     */
    public void submitGroupList(JSONObject obj){
        new NetWorkUnit(context,
                Request.Method.POST, "https://mobile.service.example/2.3/diningtable/qorder",
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            MyResponse myResponse = MyResponse.getResponse(response);
                            // Any non-empty description from the server is shown, whatever the
                            // status.
                            if(!TextUtils.isEmpty(myResponse.desc)){
                                Toast.makeText(context,myResponse.getDesc(),Toast.LENGTH_SHORT).show();
                            }
                            // Only status 200 closes the dialog; the null check covers a dialog
                            // the user has already cancelled.
                            if (myResponse.getStatus() == 200 && editextQueueType != null){
                                editextQueueType.dismiss();
                                editextQueueType=null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a fixed message and leaves the dialog open, so
                // the user can confirm again.
                Toast.makeText(context, R.string.alert_1000, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
