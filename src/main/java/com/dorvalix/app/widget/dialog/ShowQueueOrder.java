/*
 * Shows a dialog listing a queue ticket's pre-ordered dishes. Its header holds the table name, a
 * zero-padded serial number, the party size, a phone number and the total. The last entry of the
 * dish list acts as the total row: its price is displayed as the total, and getSubmitData leaves
 * it out. getSubmitData builds the request body through getSingleJson and getJsonObject, and
 * submitGroupList posts it. The dialog field is shared by the buttons and the network callback,
 * and each nulls it after dismissing so the others skip it.
 */
package com.dorvalix.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.QueueNumberInfo;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;
import com.dorvalix.util.MathUnit;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队点餐单对话框
 *
 */
public class ShowQueueOrder {
	private Context context;
	/**
	 * Holds the open dialog, or null after any dismiss path has run.
	 */
	private  Dialog editextQueueType;
	private QueueListAdatper adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mQueueList;
	private QueueNumberInfo mQueueNumberInfo;
	private String mRemark;
	private String mTableName;
	private int			mTableId;
	/**
	 * Dish entries from the ticket; the final entry carries the order total.
	 */
	private List<MeunsDishItem> mList;
	/**
	 * queueNumberInfo must be non-null, and its dish list is read once here, so later changes to
	 * the ticket object are not picked up.
	 */
	public ShowQueueOrder(Context contextFrom,QueueNumberInfo queueNumberInfo,String tableName,String remark){
		this.context = contextFrom;
		mQueueNumberInfo = queueNumberInfo;
		mRemark = remark;
		mTableName = tableName;
		mList = mQueueNumberInfo.getDishes();
	}
	public void showQueueOrder() {
		editextQueueType = null;
		editextQueueType = new Dialog(context, R.style.SampleTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.queue_dialog_order, null);
		TextView tv_queue_order_name_more = (TextView) view.findViewById(R.id.tv_queue_order_name_more);
		int value = mQueueNumberInfo.getSerialNumber();
		String valueStr = "";
		// Pads to three digits: 7 gives "007", 42 gives "042", and 123 or more is used as is.
		if (value < 10){
			valueStr = "00"+value;
		}else if (10 <= value && value < 100) {
			valueStr = "0"+value;
		}else if (value >= 100) {
			valueStr = ""+value;
		}
		String nameText = context.getString(R.string.queue_order_name_more,mTableName,valueStr,mQueueNumberInfo.getPeopleNumber());
		tv_queue_order_name_more.setText(nameText);
		TextView tv_queue_order_tel_more = (TextView) view.findViewById(R.id.tv_queue_order_tel_more);
		String telText = context.getString(R.string.queue_order_tel_more,mQueueNumberInfo.getMobileNumber());
		tv_queue_order_tel_more.setText(telText);
		TextView tv_total_price = (TextView) view.findViewById(R.id.tv_dish_price);
		// Requires at least one dish entry, because an empty list makes get(size - 1) throw
		// IndexOutOfBoundsException.
		tv_total_price.setText(new StringBuilder(String.valueOf(UIApplication.getInstance().getCurrecy())).append(MathUnit.dealZero(mList.get(mList.size() - 1).getCurrentPrice().doubleValue(), 1)).toString());
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_expandable_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		// With the mode set to DISABLED, the user cannot pull to refresh, so the listener above is
		// not reached by gestures.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mQueueList = mPullRefreshListView.getRefreshableView(); 
        adapter  = new QueueListAdatper(mList, context, mRemark);
        mQueueList.setAdapter(adapter);
        // A zero cache color hint stops the list from painting a solid background while scrolling.
        mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
        mPullRefreshListView.setShowIndicator(false);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Both buttons only dismiss; nulling the field lets a later submit callback skip its own
		// dismiss.
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editextQueueType.dismiss();
				editextQueueType = null;
			}
		});
		view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editextQueueType.dismiss();
				editextQueueType = null;
			}
		});
		editextQueueType.setContentView(view);
		// Window attributes are changed after setContentView and before show. On a
		// 1920-pixel-high, 1080-pixel-wide screen, this gives a 1536 by 1026 window.
		Window window = editextQueueType.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); 
		p.height = (int) (UIApplication.getInstance().getScreenHeight()* 0.8); // 高度设置为屏幕的0.8 
		p.width = (int) (UIApplication.getInstance().getScreenWidth() * 0.95);    // 宽度设置为屏幕的0.95
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
		editextQueueType.show();
	}
	
	/**
	 * The loop stops one short of the end, so a list of 4 entries submits 3 dishes and omits the
	 * total row. An empty or one-entry list submits an empty "dishes" array. The "tableId" value
	 * comes from the mTableId field as it currently stands.
	 */
	public JSONObject getSubmitData(List<MeunsDishItem> dishItemList) throws JSONException{
		RequesSubmitData requesSubmitData = new RequesSubmitData();
		requesSubmitData.getBody().put("tableId", mTableId);
		JSONArray dishJsonArray = new JSONArray();
		for (int i = 0; i < dishItemList.size() -1; i++){
			MeunsDishItem dishItem = dishItemList.get(i);
			JSONObject dishJson = getSingleJson(dishItem);
			dishJsonArray.put(dishJson);
		}
		requesSubmitData.getBody().put("dishes", dishJsonArray);
		return requesSubmitData.getObj();
	}
	
	/**
	 * Maps one dish field by field into JSON. getCurrentRemark, getRemark, getPrice,
	 * getPackageitem and each page's getMember must all be non-null, or the loops throw
	 * NullPointerException.
	 */
	public JSONObject getSingleJson(MeunsDishItem dishItem) throws JSONException{
		JSONObject dishObj = new JSONObject();
		dishObj.put("name", dishItem.getName());
		dishObj.put("quantity", dishItem.getQuantity());
		JSONArray currentRemark = new JSONArray();
		List<MobleTwoTuple<String[], Integer>> mobleTwoTuplesList = dishItem.getCurrentRemark();
		for (int i = 0 ; i < mobleTwoTuplesList.size();i++){
			MobleTwoTuple<String[], Integer>  mobleTwoTuple= mobleTwoTuplesList.get(i);
			currentRemark.put(getJsonObject(mobleTwoTuple));
		}
		dishObj.put("currentRemark", currentRemark);
		JSONArray remark = new JSONArray();
		String[] remarkStr = dishItem.getRemark();
		for (int i = 0 ; i < remarkStr.length;i++){
			remark.put(remarkStr[i]);
		}
		dishObj.put("remark", remark );
		dishObj.put("currentStyle", dishItem.getCurrentStyle());
		dishObj.put("currentPrice", dishItem.getCurrentPrice());
		JSONArray priceObjArray = new JSONArray();
		List<MobleTwoTuple<String, Double>> priceList = dishItem.getPrice();
		// Each price style becomes an object of the form {"style":..., "price":...}, kept in list
		// order.
		for (MobleTwoTuple<String, Double> moblePrice: priceList){
			JSONObject priceObj = new JSONObject();
			priceObj.put("style", moblePrice.getA());
			priceObj.put("price", moblePrice.getB());
			priceObjArray.put(priceObj);
		}
		dishObj.put("price", priceObjArray);
		JSONArray packageObjArray = new JSONArray();
		List<MeunsDishItemPage> packageitemPageList = dishItem.getPackageitem();
		// Each package page becomes {"itemName", "choiceType",
		// "member":[{"name","price","checked"}]}, and members keep their list order.
		for (MeunsDishItemPage dishItemPage: packageitemPageList){
			JSONObject packageItemObj = new JSONObject();
			packageItemObj.put("itemName", dishItemPage.getItemName());
			packageItemObj.put("choiceType", dishItemPage.getChoiceType());
			List<MobleThreeTuple<String, Double, Integer>> member = dishItemPage.getMember();
			JSONArray memberObjArray = new JSONArray();
			for (int i = 0; i < member.size(); i++){
				MobleThreeTuple<String, Double, Integer> moble = member.get(i);
				JSONObject memberObj = new JSONObject();
				memberObj.put("name",moble.getA());
				memberObj.put("price",moble.getB());
				memberObj.put("checked", moble.getC());
				memberObjArray.put(memberObj);
			}
			packageItemObj.put("member", memberObjArray);
			packageObjArray.put(packageItemObj);
		}
		dishObj.put("package",packageObjArray);
		return dishObj;
	}
	
	/**
	 * Converts one remark group, so (["spicy","no salt"], 2) becomes {"num":2,"item":["spicy","no
	 * salt"]}.
	 */
	public JSONObject getJsonObject(MobleTwoTuple<String[], Integer> mobleTwoTuple) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("num", mobleTwoTuple.getB());
		JSONArray array = new JSONArray();
		 for (int i = 0 ; i < mobleTwoTuple.getA().length; i++){
			 array.put(mobleTwoTuple.getA()[i]);
		 }
		obj.put("item", array);
		return obj;
	}
	
	/** 提交点餐单
	 * @param obj
	 */
	public void submitGroupList(JSONObject obj) {
		// Posts the body produced by getSubmitData; the outcome is handled only through the two
		// listeners below.
		new NetWorkUnit(context, Method.POST, "https://mobile.server.example/2.3//diningtable/order", obj, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					MyResponse myResponse = MyResponse.getResponse(response);
					// The server's description is toasted whenever it is non-empty, on success and
					// failure alike.
					if(!TextUtils.isEmpty(myResponse.getDesc())){
						 Toast.makeText(context,myResponse.getDesc(),Toast.LENGTH_SHORT).show();
					}
					// Only status 200 closes the dialog. The null check covers a dialog the user
					// has already closed, or one that showQueueOrder never opened.
					if (myResponse.getStatus() == 200 && editextQueueType != null){
						editextQueueType.dismiss();
						editextQueueType = null;
					}
				}
				catch (JSONException e)
				{
					// A response that cannot be parsed is only logged; no toast appears and the
					// dialog stays open.
					e.printStackTrace();
				} 
				
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Any transport error shows one fixed message and leaves the dialog open, so the
				// user can try again.
				Toast.makeText(context, R.string.alert_1000, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
