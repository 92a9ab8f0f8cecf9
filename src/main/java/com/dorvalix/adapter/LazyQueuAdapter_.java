/*
 * Drives an expandable list of waiting-queue categories and turns taps on queued numbers into
 * status requests to a remote queue service. Each group row shows one QueueTypeInfo with at most
 * three entries from its arrange list, and each child row shows three consecutive entries from its
 * sub list. Tapping an entry opens an option dialog, and the chosen option becomes a POST request
 * through submit. onResponse reads the reply and either opens a table picker, which sends a
 * further seat request, or rebuilds the whole list through resolveData and setData. The arrangId
 * field is written when an option is chosen and read later when the table picker is confirmed, so
 * it links those steps.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.OnCallback;
import com.dorvalix.app.service.DialogSelectTable;
import com.dorvalix.app.service.entity.EntityArea;
import com.dorvalix.app.widget.dialog.MyFragmentDialog;
import com.dorvalix.app.widget.dialog.ShowQueueOrder;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.QueueNumberInfo;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the list adapter and the Volley success and error listener for every request it
 * sends, so all replies come back to the same instance that rendered the rows.
 */
public class LazyQueuAdapter_ extends BaseExpandableListAdapter implements Response.ErrorListener, Response.Listener<JSONObject>{

	/**
	 * Passed as the tag of every request. onResponse reads the "tag" key but never uses its value.
	 */
	public static final int NORMAL = -1;
	private Context context;
	/**
	 * Holds the list object itself, not a copy. Appends made through addListData therefore also
	 * show in the list the caller holds.
	 */
	private LinkedList<QueueTypeInfo> arrangList;
	/**
	 * Optional. It is only called from a group-row click and is skipped while null.
	 */
	OnCallback callback;
	/**
	 * Queue entry id kept as a string between the tap and the seat request. It must still hold the
	 * tapped entry when the table picker is confirmed, because that handler reads this field and
	 * not the dialog's own data.
	 */
	private String arrangId;
	
	/**
	 * Used to show every dialog this adapter opens: the option dialog, the table picker and the
	 * response message alert.
	 */
	FragmentManager mFragmentManager;
	int width = 0;
	
	/**
	 * No data is copied. The adapter renders straight from the given list until resetData or
	 * setData replaces the reference.
	 */
	public LazyQueuAdapter_(FragmentManager fm, LinkedList<QueueTypeInfo> arrangList, Context context) {
		super();
		this.arrangList = arrangList;
		this.context = context;
		mFragmentManager = fm;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect the next redraw once
	 * notifyDataSetChanged runs. getData returns the same reference.
	 */
	public LinkedList<QueueTypeInfo> getListData() {
		return arrangList;
	}
	public void setCallback(OnCallback callback) {
		this.callback = callback;
	}
	/**
	 * 每刷新一次 清除原来的数据 并且显示请求到的数据
	 */
	public void resetData(LinkedList<QueueTypeInfo> arrangList2){
		// A null argument is ignored and the old data stays on screen. Any non-null list, even an
		// empty one, replaces the current reference.
		if(arrangList2!=null){
			this.arrangList=arrangList2;
			notifyDataSetChanged();
		}
	}
	/**
	 * 追加新加载出来的数据
	 */
	public void addListData(LinkedList<QueueTypeInfo> arrangList2){
		// Appends into the current list object, not a new one. A null or empty argument leaves the
		// list alone and skips the redraw.
		if(arrangList2!=null&&arrangList2.size()>0){
			this.arrangList.addAll(arrangList2);
			notifyDataSetChanged();
		}
	}
	/**
	 * 叫号方法
	 * @param queueNumberInfo
	 * @param categoryName 例如：包房
	 * @param categoryId 例如：3
	 */
	public void seatFirstDialog(final QueueNumberInfo queueNumberInfo,final String categoryName, final int categoryId){
		// The dialog is shown before its content is supplied. setData at the end of this method
		// fills in the options, the title and the click listener.
		final MyFragmentDialog fragmentDialog = new MyFragmentDialog();
		fragmentDialog.show(mFragmentManager, "dialog");
		
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.call_number));
		list.add(context.getString(R.string.have_seat));
		list.add(context.getString(R.string.ignore_this_time));
		if(queueNumberInfo.getDishes().size() > 0 ) {//如果预点了菜，显示查看点餐内容
			list.add(context.getString(R.string.watch_order));
		}
		// Builds the heading from the entry's serial number and party size, for example serial 12
		// and 4 people give "12" + unit8 + "/4" + unit7.
		String title = queueNumberInfo.getSerialNumber() + context.getResources().getString(R.string.order_unit8) + "/" + queueNumberInfo.getPeopleNumber() + context.getResources().getString(R.string.order_unit7);
		
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				fragmentDialog.dismiss();
				
				// Stored in the shared field as well, because the table-seat request sent later
				// from onResponse reads it from there.
				arrangId = queueNumberInfo.getArrangId() + "";
				
				// Maps the list position to a status code: position 0 calls the number (3), 1
				// seats the party (1) and 2 skips it for now (2). Position 3 exists only when
				// dishes were pre-ordered.
				switch (position) {
				case 0:
					updateStatusSubmit(categoryId + "", arrangId, 3);
					break;
				case 1:
					updateStatusSubmit(categoryId + "", arrangId, 1);
					break;
				case 2:
					updateStatusSubmit(categoryId + "", arrangId, 2);
					break;
				// Reached only at position 3, the view-order entry. It opens the pre-order view
				// locally and sends nothing to the server.
				default:
					ShowQueueOrder showQueueOrder = new ShowQueueOrder(context,queueNumberInfo,categoryName,queueNumberInfo.getRemark());
					showQueueOrder.showQueueOrder();
					break;
				}
			}
		};
		fragmentDialog.setData(categoryName, list, title, itemClickListener);
	}
	
	/**
	 * 提交排队状态；就餐时先请求可用桌台
	 * @param statusValue 1就餐，2忽略，3叫号
	 */
	public void updateStatusSubmit(String categoryId,String arrangId,int statusValue) {
		// Overwrites the shared id even when the caller has just set it, so a direct call from
		// outside a dialog also prepares the later seat request.
		this.arrangId = arrangId;

		// Seating is two steps. This sends only a request for free tables. The chosen table and
		// the queue id go out later in a separate seat request, once onResponse has shown the
		// picker.
		if(statusValue==1){
			submit(NORMAL, "https://mobile.api.example/2.3/queue/getUsableTable", new RequesSubmitData().getObj());
		}else{
			RequesSubmitData requesSubmitData = new RequesSubmitData();
			JSONObject data = requesSubmitData.getBody();
			try {
				// Each id is parsed to an int in order. If arrangId is not numeric, none of the
				// four fields is added. If only categoryId fails, arrangId and statusValue are
				// already in the body but categoryId and queueLimit are not.
				data.put("arrangId", Integer.valueOf(arrangId));
				data.put("statusValue", statusValue);
				data.put("categoryId", Integer.valueOf(categoryId));
				data.put("queueLimit", 0);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			submit(NORMAL, "https://mobile.api.example/2.3/queue/updateStatus", requesSubmitData.getObj());
		}
	}

	public LinkedList<QueueTypeInfo> getData() {
		return arrangList;
	}

	/**
	 * Unlike resetData, this accepts null and always triggers a redraw. resolveData calls it after
	 * adding each parsed category.
	 */
	public void setData(LinkedList<QueueTypeInfo> list) {
		this.arrangList = list;
		notifyDataSetChanged();
	}

	/**
	 * The variant for entries that cannot be called. The call-number option is left out, so every
	 * later option moves up by one position compared with seatFirstDialog.
	 */
	public void seatDialog(final QueueNumberInfo queueNumberInfo,final String title,final int categoryId){
		final MyFragmentDialog fragmentDialog = new MyFragmentDialog();
		
		fragmentDialog.show(mFragmentManager, "dialog");
		
		List<String> list = new ArrayList<String>();
		list.add(context.getString(R.string.have_seat));
		list.add(context.getString(R.string.ignore_this_time));
		if(queueNumberInfo.getDishes().size() > 0 ) {//如果预点了菜，显示查看点餐内容
			list.add(context.getString(R.string.watch_order));
		}
		String dialogTitle = queueNumberInfo.getSerialNumber() + context.getResources().getString(R.string.order_unit8) + "/" + queueNumberInfo.getPeopleNumber() + context.getResources().getString(R.string.order_unit7);
		
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				fragmentDialog.dismiss();
				arrangId = queueNumberInfo.getArrangId() + "";
				// Position 0 seats the party (status 1) and position 1 skips it (status 2). Any
				// higher position can only be the view-order entry, which appears when dishes were
				// pre-ordered.
				switch (position) {
				case 0:
					updateStatusSubmit(categoryId + "", arrangId, 1);
					break;
				case 1:
					updateStatusSubmit(categoryId + "", arrangId, 2);
					break;
				default:
					ShowQueueOrder showQueueOrder = new ShowQueueOrder(context,queueNumberInfo,title,queueNumberInfo.getRemark());
					showQueueOrder.showQueueOrder();
					break;
				}
			}
		};
		fragmentDialog.setData(title, list, dialogTitle, itemClickListener);
	}
	
	@Override
	public QueueNumberInfo getChild(int groupPosition, int childPosition) {
		// Indexes the sub list with the row position, while getChildView draws three sub-list
		// entries per row starting at childPosition times 3.
		return arrangList.get(groupPosition).getSubList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Row positions serve as ids. hasStableIds still reports true, so ids match the data only
		// until the list changes.
		return childPosition;
	}

	/**
	 * Caches the views of one child row: three slots, each with a number label, a people label, a
	 * clickable container and an ordered-dish icon, plus the outer container that gets the
	 * background.
	 */
	static class HolderChildView
	{
		TextView tv_item_num01;
		TextView tv_item_num02;
		TextView tv_item_num03;
		TextView tv_item_pep01;
		TextView tv_item_pep02;
		TextView tv_item_pep03;
		LinearLayout lt_item01;
		LinearLayout lt_item02;
		LinearLayout lt_item03;
		LinearLayout lt_gounp;
		ImageView iv_ording1;
		ImageView iv_ording2;
		ImageView iv_ording3;
		
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		HolderChildView holderChildView;
		// Captured as final so the click listeners made below read this category when they fire.
		final QueueTypeInfo info=arrangList.get(groupPosition);
		// Inflates and looks up the views only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			holderChildView=new HolderChildView();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_lazyqueu_sub, null);
			holderChildView.tv_item_num01=(TextView) convertView.findViewById(R.id.lazy_num_tw_num01);
			holderChildView.tv_item_num02=(TextView) convertView.findViewById(R.id.lazy_num_tw_num02);
			holderChildView.tv_item_num03=(TextView) convertView.findViewById(R.id.lazy_num_tw_num03);
			holderChildView.tv_item_pep01=(TextView) convertView.findViewById(R.id.lazy_num_tw_pep01);
			holderChildView.tv_item_pep02=(TextView) convertView.findViewById(R.id.lazy_num_tw_pep02);
			holderChildView.tv_item_pep03=(TextView) convertView.findViewById(R.id.lazy_num_tw_pep03);
			holderChildView.lt_item01=(LinearLayout) convertView.findViewById(R.id.lazy_lt_item01);
			holderChildView.lt_item02=(LinearLayout) convertView.findViewById(R.id.lazy_lt_item02);
			holderChildView.lt_item03=(LinearLayout) convertView.findViewById(R.id.lazy_lt_item03);
			holderChildView.lt_gounp=(LinearLayout) convertView.findViewById(R.id.id_layout_container);
			holderChildView.iv_ording1=(ImageView) convertView.findViewById(R.id.iv_ording1);
			holderChildView.iv_ording2=(ImageView) convertView.findViewById(R.id.iv_ording2);
			holderChildView.iv_ording3=(ImageView) convertView.findViewById(R.id.iv_ording3);
			convertView.setTag(holderChildView);
		}else{
			 holderChildView=(HolderChildView) convertView.getTag();
		}
		
		//为了不让显示缓存数据，在这里设置为空
		holderChildView.tv_item_num01.setText("");
		holderChildView.tv_item_num02.setText("");
		holderChildView.tv_item_num03.setText("");
		holderChildView.tv_item_pep01.setText("");
		holderChildView.tv_item_pep02.setText("");
		holderChildView.tv_item_pep03.setText("");
		holderChildView.iv_ording1.setVisibility(View.INVISIBLE);
		holderChildView.iv_ording2.setVisibility(View.INVISIBLE);
		holderChildView.iv_ording3.setVisibility(View.INVISIBLE);
		
		// Every slot starts disabled. Only slots filled by the loop below are enabled again, so a
		// short last row leaves its empty slots untappable.
		holderChildView.lt_item01.setEnabled(false);
		holderChildView.lt_item01.setClickable(false);
		holderChildView.lt_item02.setEnabled(false);
		holderChildView.lt_item02.setClickable(false);
		holderChildView.lt_item03.setEnabled(false);
		holderChildView.lt_item03.setClickable(false);
		
		// Number of child rows in this group. The last index, footViewPos minus 1, marks the final
		// row.
		int footViewPos=getChildrenCount(groupPosition);
		
		// Rows before the last get style02 and the final row gets style01.
		if(childPosition<footViewPos-1){
			holderChildView.lt_gounp.setBackgroundResource(R.drawable.bg_list_style02);
		}else{
			holderChildView.lt_gounp.setBackgroundResource(R.drawable.bg_list_style01);
		}
		
		//获取显示内容初始坐标
		final int position=childPosition*3;
		//获取显示内容界限坐标
		final int lengPosition=position+3;
		
	  // 列表的长度
		int length=info.getSubList().size();
		// The final row runs to the end of the sub list, and every other row stops after three
		// entries. With 7 entries the rows are 0–2, 3–5 and just 6.
		int max =0;
		//判断界限坐标，最后一行显示到列表末尾
		if(childPosition==footViewPos-1){
			max=length;
		}else{
			max=lengPosition;
		}
		// 填充本行的三项
		for(int i=position;i<max;i++){
			
			// Skips indexes past the end of the sub list.
			if(i<length){

				// position is always a multiple of 3, so i%3 equals i minus position and picks the
				// slot. For example, row 2 has position 6, so i=7 gives case 1 and reads entry
				// position+1, which is 7.
				switch (i%3){
				case 0://第一项
					if(info.getSubList().get(position).isCanCallNumber){
						holderChildView.tv_item_pep01.setTextColor(context.getResources().getColor(R.color.blue));
						holderChildView.tv_item_num01.setTextColor(context.getResources().getColor(R.color.blue));
					}else{
						holderChildView.tv_item_pep01.setTextColor(context.getResources().getColor(R.color.color838383));
						holderChildView.tv_item_num01.setTextColor(context.getResources().getColor(R.color.color838383));
					}
					holderChildView.tv_item_num01.setText(info.getSubList().get(position).getSerialNumber()+context.getString(R.string.common_queue_number));
					holderChildView.tv_item_pep01.setText(info.getSubList().get(position).getPeopleNumber()+context.getString(R.string.guy));
					holderChildView.lt_item01.setEnabled(true);
					holderChildView.lt_item01.setClickable(true);
					// The listener reads the entry again from the sub list when tapped, not from
					// the values drawn now. A list changed in place without a redraw can therefore
					// open a different entry.
					holderChildView.lt_item01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setClickSwitch(info.getSubList().get(position),info.getCategoryName(),info.getCategoryId());
						}
					});
					//判断是不是点了菜，点了菜就显示饿的图片
					//Dishes中有多少元素判断是有多少菜
					setZeao(holderChildView.iv_ording1,info.getSubList().get(position));
					break;
				case 1://第二项
					if(info.getSubList().get(position+1).isCanCallNumber){
						holderChildView.tv_item_pep02.setTextColor(context.getResources().getColor(R.color.blue));
						holderChildView.tv_item_num02.setTextColor(context.getResources().getColor(R.color.blue));
					}else{
						holderChildView.tv_item_pep02.setTextColor(context.getResources().getColor(R.color.color838383));
						holderChildView.tv_item_num02.setTextColor(context.getResources().getColor(R.color.color838383));
					}
					holderChildView.tv_item_num02.setText(info.getSubList().get(position+1).getSerialNumber()+context.getString(R.string.common_queue_number));
					holderChildView.tv_item_pep02.setText(info.getSubList().get(position+1).getPeopleNumber()+context.getString(R.string.guy));
					holderChildView.lt_item02.setEnabled(true);
					holderChildView.lt_item02.setClickable(true);
					holderChildView.lt_item02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setClickSwitch(info.getSubList().get(position+1),info.getCategoryName(),info.getCategoryId());
						}
					});
					setZeao(holderChildView.iv_ording2,info.getSubList().get(position+1));
					break;
				case 2://第三项
					if(info.getSubList().get(position+2).isCanCallNumber){
						holderChildView.tv_item_pep03.setTextColor(context.getResources().getColor(R.color.blue));
						holderChildView.tv_item_num03.setTextColor(context.getResources().getColor(R.color.blue));
					}else{
						holderChildView.tv_item_pep03.setTextColor(context.getResources().getColor(R.color.color838383));
						holderChildView.tv_item_num03.setTextColor(context.getResources().getColor(R.color.color838383));
					}
					holderChildView.tv_item_num03.setText(info.getSubList().get(position+2).getSerialNumber()+context.getString(R.string.common_queue_number));
					holderChildView.tv_item_pep03.setText(info.getSubList().get(position+2).getPeopleNumber()+context.getString(R.string.guy));
					holderChildView.lt_item03.setEnabled(true);
					holderChildView.lt_item03.setClickable(true);
					holderChildView.lt_item03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setClickSwitch(info.getSubList().get(position+2),info.getCategoryName(),info.getCategoryId());
						}
					});
					setZeao(holderChildView.iv_ording3,info.getSubList().get(position+2));
					break;
				}
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds the entry count up to whole rows of three: 0 gives 0, 6 gives 2 and 7 gives 3.
		int count =0;
		count = arrangList.get(groupPosition).getSubList().size();
		if(count == 0) return  0;
		if(count % 3 == 0) {
			return count / 3;
		} else {
			return count / 3 + 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arrangList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return arrangList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Caches the views of a group row: header labels, the three preview slots with their icons and
	 * containers, and the outer container.
	 */
	static class HolderView{
		TextView tv_title;
		TextView tv_number;
		TextView tv_queue_number;
		TextView num;//最大号码
		TextView tv_item_num01;
		TextView tv_item_num02;
		TextView tv_item_num03;
		TextView tv_item_pep01;
		TextView tv_item_pep02;
		TextView tv_item_pep03;
		LinearLayout lt_gounp;
		LinearLayout linear_item0;
		LinearLayout linear_item1;
		LinearLayout linear_item2;
		ImageView iv_ording1;
		ImageView iv_ording2;
		ImageView iv_ording3;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		HolderView holderView;
		final QueueTypeInfo info=arrangList.get(groupPosition);
		if(convertView==null){
			holderView=new HolderView();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_lazyqueu, null);
			holderView.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			holderView.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holderView.tv_queue_number = (TextView) convertView.findViewById(R.id.tv_queue_number);
			holderView.tv_title.getPaint().setFakeBoldText(true);
			holderView.num=(TextView) convertView.findViewById(R.id.lazy_tw_num);
			holderView.num.getPaint().setFakeBoldText(true);
			holderView.linear_item0=(LinearLayout) convertView.findViewById(R.id.linear_item0);
			holderView.linear_item1=(LinearLayout) convertView.findViewById(R.id.linear_item1);
			holderView.linear_item2=(LinearLayout) convertView.findViewById(R.id.linear_item2);
			holderView.tv_item_num01=(TextView) convertView.findViewById(R.id.tv_number0);
			holderView.tv_item_num02=(TextView) convertView.findViewById(R.id.tv_number1);
			holderView.tv_item_num03=(TextView) convertView.findViewById(R.id.tv_number2);
			holderView.tv_item_pep01=(TextView) convertView.findViewById(R.id.tv_people0);
			holderView.tv_item_pep02=(TextView) convertView.findViewById(R.id.tv_people1);
			holderView.tv_item_pep03=(TextView) convertView.findViewById(R.id.tv_people2);
			holderView.lt_gounp = (LinearLayout) convertView.findViewById(R.id.id_layout_container);
			holderView.iv_ording1 = (ImageView) convertView.findViewById(R.id.iv_ording1);
			holderView.iv_ording2 = (ImageView) convertView.findViewById(R.id.iv_ording2);
			holderView.iv_ording3 = (ImageView) convertView.findViewById(R.id.iv_ording3);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}

		// Shows the capacity range from the category's minimum and maximum values.
		holderView.tv_number.setText(String.format("(%1s~%2s人)",info.getMinCapacity(),info.getMaxCapacity()));
		holderView.tv_title.setText(info.getCategoryName());
		
		String queu_pep = UIApplication.getInstance().getString(R.string.queu_num,info.queueCount);
		
		// The count label is hidden but keeps its text when the count is zero. It takes up its
		// space either way, because it is set INVISIBLE and not GONE.
		if(Integer.valueOf(info.queueCount) == 0)
			holderView.tv_queue_number.setVisibility(View.INVISIBLE);
		else
			holderView.tv_queue_number.setVisibility(View.VISIBLE);
		holderView.tv_queue_number.setText(queu_pep);
		holderView.num.setText(info.maxNumber+"");
		
		//这个是分组式气泡的判断，如果有子项的话，最好组项的背景也由分组式来控制
		if(isExpanded&&info.getSubList()!=null&&info.getSubList().size()>0){
			// Uses style02 only while the group is expanded and has sub-list entries, so it joins
			// visually with the child rows below. Otherwise it gets style01.
			holderView.lt_gounp.setBackgroundResource(R.drawable.bg_list_style02);
		}else{
			holderView.lt_gounp.setBackgroundResource(R.drawable.bg_list_style01);
		}
		
		// Tapping anywhere on the group row reports its position to the callback. What that does,
		// such as expanding the group, is up to the callback.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(callback != null) {
					callback.Callback(groupPosition);
				}
			}
		});
		
		//先重置三项的点击状态和点菜图标
		holderView.linear_item0.setEnabled(false);
		holderView.linear_item0.setClickable(false);
		holderView.linear_item1.setEnabled(false);
		holderView.linear_item1.setClickable(false);
		holderView.linear_item2.setEnabled(false);
		holderView.linear_item2.setClickable(false);
		
		holderView.iv_ording1.setVisibility(View.INVISIBLE);
		holderView.iv_ording2.setVisibility(View.INVISIBLE);
		holderView.iv_ording3.setVisibility(View.INVISIBLE);
		
		// Shows the first up to three entries of the arrange list, which is a different list from
		// the sub list used by the child rows.
		if(info.getArrangList().size()>0){
			switch (info.getArrangList().size()) {
			case 1:
				holderView.tv_item_num01.setText(info.getArrangList().get(0).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num02.setText("");
				holderView.tv_item_num03.setText("");
				holderView.tv_item_pep01.setText(info.getArrangList().get(0).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep02.setText("");
				holderView.tv_item_pep03.setText("");
				setZeao(holderView.iv_ording1,info.getArrangList().get(0));
				holderView.iv_ording2.setVisibility(View.INVISIBLE);
				holderView.iv_ording3.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holderView.tv_item_num01.setText(info.getArrangList().get(0).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num02.setText(info.getArrangList().get(1).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num03.setText("");
				holderView.tv_item_pep01.setText(info.getArrangList().get(0).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep02.setText(info.getArrangList().get(1).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep03.setText("");
				setZeao(holderView.iv_ording1,info.getArrangList().get(0));
				setZeao(holderView.iv_ording2,info.getArrangList().get(1));
				holderView.iv_ording3.setVisibility(View.INVISIBLE);
				break;
			case 3:
				holderView.tv_item_num01.setText(info.getArrangList().get(0).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num02.setText(info.getArrangList().get(1).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num03.setText(info.getArrangList().get(2).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_pep01.setText(info.getArrangList().get(0).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep02.setText(info.getArrangList().get(1).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep03.setText(info.getArrangList().get(2).getPeopleNumber()+context.getString(R.string.guy));
				
				setZeao(holderView.iv_ording1,info.getArrangList().get(0));
				setZeao(holderView.iv_ording2,info.getArrangList().get(1));
				setZeao(holderView.iv_ording3,info.getArrangList().get(2));
				
				break;
			// Four or more entries are drawn the same as three. Entries after the third do not
			// appear in the group row.
			default:
				holderView.tv_item_num01.setText(info.getArrangList().get(0).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num02.setText(info.getArrangList().get(1).getSerialNumber()+context.getString(R.string.common_queue_number));
				holderView.tv_item_num03.setText(info.getArrangList().get(2).getSerialNumber()+context.getString(R.string.common_queue_number));
				
				holderView.tv_item_pep01.setText(info.getArrangList().get(0).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep02.setText(info.getArrangList().get(1).getPeopleNumber()+context.getString(R.string.guy));
				holderView.tv_item_pep03.setText(info.getArrangList().get(2).getPeopleNumber()+context.getString(R.string.guy));
				
				setZeao(holderView.iv_ording1,info.getArrangList().get(0));
				setZeao(holderView.iv_ording2,info.getArrangList().get(1));
				setZeao(holderView.iv_ording3,info.getArrangList().get(2));
				break;
			}
			
			// Slot 0 always exists here because the list is non-empty. Entries that can be called
			// are shown in blue and the rest in grey.
			if(info.getArrangList().get(0).isCanCallNumber){
				holderView.tv_item_pep01.setTextColor(context.getResources().getColor(R.color.blue));
				holderView.tv_item_num01.setTextColor(context.getResources().getColor(R.color.blue));
			}else{
				holderView.tv_item_pep01.setTextColor(context.getResources().getColor(R.color.color838383));
				holderView.tv_item_num01.setTextColor(context.getResources().getColor(R.color.color838383));
			}
			
			holderView.linear_item0.setEnabled(true);
			holderView.linear_item0.setClickable(true);
			holderView.linear_item0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickSwitch(info.getArrangList().get(0),info.getCategoryName(),info.getCategoryId());
				}
			});

			// Slots 1 and 2 are coloured and enabled only when their entry exists. An unused slot
			// keeps the colour of its earlier use but shows blank text and stays disabled from the
			// reset above.
			if(info.getArrangList().size()>=2){
				if(info.getArrangList().get(1).isCanCallNumber){
					holderView.tv_item_pep02.setTextColor(context.getResources().getColor(R.color.blue));
					holderView.tv_item_num02.setTextColor(context.getResources().getColor(R.color.blue));
				}else{
					holderView.tv_item_pep02.setTextColor(context.getResources().getColor(R.color.color838383));
					holderView.tv_item_num02.setTextColor(context.getResources().getColor(R.color.color838383));
				}
				holderView.linear_item1.setEnabled(true);
				holderView.linear_item1.setClickable(true);
				holderView.linear_item1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setClickSwitch(info.getArrangList().get(1),info.getCategoryName(),info.getCategoryId());
					}
				});
			}
			// Any exception from the third slot is caught and dropped, so the row still returns
			// with the first two slots set.
			try {
				if(info.getArrangList().size()>=3){
					if(info.getArrangList().get(2).isCanCallNumber){
						holderView.tv_item_pep03.setTextColor(context.getResources().getColor(R.color.blue));
						holderView.tv_item_num03.setTextColor(context.getResources().getColor(R.color.blue));
					}else{
						holderView.tv_item_pep03.setTextColor(context.getResources().getColor(R.color.color838383));
						holderView.tv_item_num03.setTextColor(context.getResources().getColor(R.color.color838383));
					}
					holderView.linear_item2.setEnabled(true);
					holderView.linear_item2.setClickable(true);
					holderView.linear_item2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setClickSwitch(info.getArrangList().get(2),info.getCategoryName(),info.getCategoryId());
						}
					});
				}
			} catch (Exception e) {
			}
		}else{
			
			// With no entries, all text is cleared. The containers were already disabled and the
			// icons hidden by the reset above.
			holderView.linear_item0.setEnabled(false);
			holderView.linear_item0.setClickable(false);
			
			holderView.tv_item_num01.setText("");
			holderView.tv_item_num02.setText("");
			holderView.tv_item_num03.setText("");
			
			holderView.tv_item_pep01.setText("");
			holderView.tv_item_pep02.setText("");
			holderView.tv_item_pep03.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Entries flagged by resolveData as callable get the dialog that includes the call option, and
	 * all others get the shorter one.
	 */
	public void setClickSwitch(QueueNumberInfo info,String categoryName,int categoryId) {
		if(info.isCanCallNumber) {
			seatFirstDialog(info, categoryName, categoryId);
		} else {
			seatDialog(info, categoryName, categoryId);
		}
	}
	
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shows the ordered-dish icon only when the entry has at least one pre-ordered dish. The icon
	 * is set INVISIBLE, so it still takes up its space when hidden.
	 */
	public void setZeao(View view,QueueNumberInfo queueNumberInfo){
		if(queueNumberInfo.getDishes().size() == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}
	public void submit(int tag,String url,JSONObject obj){
		// Passes the method, URL and body to NetWorkUnit with this adapter as both success and
		// error listener, then only sets the tag.
		NetWorkUnit netWorkUnit=new NetWorkUnit(context, Request.Method.POST,url,obj, this, this);
		netWorkUnit.setTag(tag);
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			// The reply is expected to carry "url" and "tag" keys next to the service payload. If
			// either is missing, getString throws, the exception is printed, and nothing below
			// runs.
			MyResponse myResponse = MyResponse.getResponse(response);
			String url=response.getString("url");
			response.getString("tag");
			// Any non-empty description is shown in an alert, even when the status is not 200.
			if(myResponse.getDesc().length() != 0) {
				AlertMeseage.showSure(mFragmentManager, myResponse.getDesc());
			}
			// Only status 200 is processed further, and the URL the reply echoes back decides how.
			if(myResponse.getStatus() == 200) {
				Gson gson = new Gson();
				if(url.equals("https://mobile.api.example/2.3/queue/getUsableTable")){
					// Each object in the dining-table array is turned into an EntityArea with
					// Gson. An empty array gives a zero-length array, and no picker opens.
					JSONArray ja_houseTable = myResponse.getData().getJSONArray("diningTable");
					EntityArea[] AreaArr=new EntityArea[ja_houseTable.length()];
					for(int i=0;i<ja_houseTable.length();i++){
						EntityArea area=gson.fromJson(ja_houseTable.getJSONObject(i).toString(), EntityArea.class);
						AreaArr[i]=area;
					}
					
					if(AreaArr != null && AreaArr.length != 0) { // 选座台
						final DialogSelectTable dialogSelectTable = new DialogSelectTable();
						Bundle bundle = new Bundle();
						// The picker gets the areas as one serializable array under the "data"
						// key.
						bundle.putSerializable("data", AreaArr);
						dialogSelectTable.setArguments(bundle);

						ListenerInfo listenerInfo = new ListenerInfo();
						listenerInfo.dialogOnCancelListener = new MyDialogInterface.OnCancelListener() {
							@Override
							public void onCancel(Dialog dialog) {
								dialog.dismiss();
							}
						};
						listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								
								// Reads the table chosen in the picker and sends it with the
								// arrangId stored when the option was tapped. If another entry was
								// tapped while the picker was open, that newer id is sent.
								String tableId = dialogSelectTable.getHouseTableValue();
								RequesSubmitData requesSubmitData = new RequesSubmitData();
								try {
									requesSubmitData.getBody().put("queueId", arrangId);
									requesSubmitData.getBody().put("tableId", tableId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								submit(NORMAL, "https://mobile.api.example/2.3/queue/seat", requesSubmitData.getObj());
							}
						};
						dialogSelectTable.setListenerInfo(listenerInfo);
						dialogSelectTable.show(mFragmentManager, DialogSelectTable.class.getName());
					}
				} else if (url.equals("https://mobile.api.example/2.3/queue/seat")) {//入座成功
					// Both a seat and a status change reply with a fresh queue list, which
					// replaces the whole adapter data.
					JSONObject data = myResponse.getData();
					resolveData(data);
				} else if(url.equals("https://mobile.api.example/2.3/queue/updateStatus")) {//叫号  占位成功
					JSONObject data = myResponse.getData();
					resolveData(data);
				}
			} 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Failed requests end here, and no alert or change is made.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
	public void resolveData(JSONObject data){
		Gson gson = new Gson();
		// A new list is built, so the adapter data is swapped and not changed in place.
		LinkedList<QueueTypeInfo> arrangList = new LinkedList<QueueTypeInfo>();
		try {
			JSONArray queueList = data.getJSONArray("queueList");
			for ( int i=0; i< queueList.length(); i++ ) {
				JSONObject obj = queueList.getJSONObject(i);
				QueueTypeInfo info = gson.fromJson(obj.toString(), QueueTypeInfo.class);
				// 只有第一个未处理的号码可以叫号
				boolean canCall = true;
				// Marks only the first entry in the arrange list whose status is 0. For example,
				// statuses 1, 0, 0 mark index 1 and stop the loop. Entries keep the flag as parsed
				// if none has status 0.
				for ( int j=0; j<info.getArrangList().size(); j++ ) {
					QueueNumberInfo queueNumberInfo = info.getArrangList().get(j);
					if(canCall && queueNumberInfo.getStatusValue()==0 ) {
						queueNumberInfo.isCanCallNumber = true;
						canCall = false;
						break;
					}
				}
				info.getSubList();
				arrangList.add(info);
				// Runs after every added category, so the list redraws once per category. If
				// parsing fails midway, the categories read so far stay shown and the exception is
				// dropped.
				setData(arrangList);
 			}
		} catch (Exception e) {
		}
	}

}
