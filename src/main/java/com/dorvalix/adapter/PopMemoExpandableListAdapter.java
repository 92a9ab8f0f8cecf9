package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.MemoInfo;
import com.dorvalix.util.Util_File;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-level memo picker. Groups are memo types and children are their memos, loaded from the local
 * "memoInfo" file at construction.
 */
public class PopMemoExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ArrayList<MemoInfo>> itemList;
	private ArrayList<MemoInfo> groupList;
	private int mHideGroupPos = -1;

	public Context context;// 上下文
	public Activity activity;
	public ArrayList<ArrayList<MemoInfo>> getChildList() {
		return itemList;
	}

	public ArrayList<MemoInfo> getGroupList() {
		return groupList;
	}


	public PopMemoExpandableListAdapter(Context context) {
		// The context must be an Activity, since any other Context throws ClassCastException here.
		activity = (Activity)context;
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initialized();
	}

	/**
	 * 
	 * 方法名: getChild<BR>
	 * 功 能:得到子元素<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @param childPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: Object<BR>
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	/**
	 * 
	 * 方法名: getChildId<BR>
	 * 功 能: 得到子元素id<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @param childPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: long<BR>
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 
	 * 方法名: getChildrenCount<BR>
	 * 功 能: 得到子元素数量<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: int<BR>
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	/**
	 * 
	 * 方法名: getGenericView<BR>
	 * 功 能: 创建通用的文本视图<BR>
	 * 参 数: @return<BR>
	 * 返回值: TextView<BR>
	 */
	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 64);

		TextView textView = new TextView(this.context);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Set the text starting position
		textView.setPadding(36, 0, 0, 0);
		return textView;
	}

	/**
	 * 
	 * 方法名: getChildView<BR>
	 * 功 能: 得到子view<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @param childPosition<BR>
	 * 参 数: @param isLastChild<BR>
	 * 参 数: @param convertView<BR>
	 * 参 数: @param parent<BR>
	 * 参 数: @return<BR>
	 * 返回值: View<BR>
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_pop_table_option_child, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.list_ptoc_btn);
			convertView.setTag(holder); // 设置holder
		} else {
			holder = (ViewHolder)convertView.getTag(); // 取得holder
		}
		final MemoInfo info = itemList.get(groupPosition).get(
				childPosition);
		holder.tv_name.getPaint().setFakeBoldText(true); // 加粗
		holder.tv_name.setText(info.getMemo());
		final View view = convertView;
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps do nothing until a listener is set.
				if (onItemClickListener != null) {
					// getLocationOnScreen fills slots 0 and 1 with the row's screen x and y. Slots
					// 2 and 3 get its width and height, so the listener receives the row's full
					// bounds.
					int[] location = new int[4];
					view.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					location[2] = view.getWidth();
					location[3] = view.getHeight();
					// The memo text is passed both as memo and as name.
					onItemClickListener.onClick(info.getMemoId(), info.getMemo(), location, info.getMemo());
				}
			}
		});
		return convertView;
	}

	/**
	 * 
	 * 方法名: getGroup<BR>
	 * 功 能: 得到group<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: MemoInfo<BR>
	 */
	@Override
	public MemoInfo getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	/**
	 * 
	 * 方法名: getGroupCount<BR>
	 * 功 能: 得到group数量<BR>
	 * 参 数: @return<BR>
	 * 返回值: int<BR>
	 */
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	/**
	 * 
	 * 方法名: getGroupId<BR>
	 * 功 能: 得到groupId<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: long<BR>
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 
	 * 方法名: getGroupView<BR>
	 * 功 能: 得到groupView(父元素)<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @param isExpanded<BR>
	 * 参 数: @param convertView<BR>
	 * 参 数: @param parent<BR>
	 * 参 数: @return<BR>
	 * 返回值: View<BR>
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.list_item_pop_table_option, null);
		}
		ImageView img = (ImageView)v.findViewById(R.id.list_pto_img);
		TextView textView = (TextView)v.findViewById(R.id.list_pto_tv);
		MemoInfo info = groupList.get(groupPosition);
		textView.setText(info.getTypeName());
		if (isExpanded) {
			img.setImageResource(R.drawable.ic_arrow_label);
		} else {
			img.setImageResource(R.drawable.ic_arrow_label_right);
		}
		return v;
	}

	/**
	 * 
	 * 方法名: isChildSelectable<BR>
	 * 功 能: 子节点是否可选中<BR>
	 * 参 数: @param groupPosition<BR>
	 * 参 数: @param childPosition<BR>
	 * 参 数: @return<BR>
	 * 返回值: boolean<BR>
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child elements are selectable
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void hideGroup(int groupPos) {
		mHideGroupPos = groupPos;
	}
	
	
	
	public void initialized() {
		// Both lists are replaced, so calling this again reloads from the file and drops the old
		// data. Index i of groupList matches index i of itemList.
		itemList = new ArrayList<ArrayList<MemoInfo>>();
		groupList = new ArrayList<MemoInfo>();
		// A JSON error stops the load and keeps the groups already parsed. A group is added to
		// both lists only after all its memos parse, so the two lists always stay the same length.
		try {
			// Expects an array of objects with typeId, typeName and memos, where each memo has
			// memoId and memo.
			String localData = Util_File.readFile2String("memoInfo"); // 读取本地数据

			JSONArray jsonArray = new JSONArray(localData);
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jb = jsonArray.getJSONObject(j);
				MemoInfo info = new MemoInfo();
				info.setTypeId(jb.getInt("typeId"));
				info.setTypeName(jb.getString("typeName"));
				ArrayList<MemoInfo> curList = new ArrayList<MemoInfo>();
				// memos is read as text and parsed again, so it may be stored as a nested array or
				// as a string holding one.
				JSONArray array = new JSONArray(jb.getString("memos"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					MemoInfo curInfo = new MemoInfo();
					curInfo.setMemoId(obj.getInt("memoId"));
					curInfo.setMemo(obj.getString("memo"));
					curList.add(curInfo);
				}
				itemList.add(curList);// 添加二级菜单内容
				groupList.add(info); // 添加一级菜单内容
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class ViewHolder {
		TextView tv_name;
	}

	public interface OnItemTapClickListener {
		public void onClick(int memoId, String memo, int[] location, String name);
	}

	private OnItemTapClickListener onItemClickListener;

	public void setOnItemTapClickListener(
			OnItemTapClickListener onItemTapClickListener) {
		onItemClickListener = onItemTapClickListener;
	}
}
