/*
 * Adapts a list of queued orders to an expandable list. Each group row shows one order's table,
 * zero-padded queue number, party size and mobile, and its children show that order's dishes, with
 * the final child drawn as a remarks-and-total row. Group rows carry a delete button that removes
 * the order from the list. They also carry a checkbox: checking one order clears the checked flag
 * on every other order. Tapping a group row is forwarded through Callbacks so the host can expand
 * or collapse it.
 */
package com.dorvalix.app.dining;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.QueueOrderInfo;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.util.List;

public class QueueOrderAdapter  extends BaseExpandableListAdapter{
    /**
     * Held by reference, not copied, so deletions and checked flags made here are seen by whoever
     * passed the list in.
     */
    private List<QueueOrderInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Optional; taps on group rows do nothing while it is null.
     */
    private Callbacks mCallbacks;

    public Callbacks getmCallbacks() {
        return mCallbacks;
    }

    public void setmCallbacks(Callbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    public QueueOrderAdapter(Context context, List<QueueOrderInfo> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every dish entry, including the last one, which getChildView renders as the total
        // row rather than a dish.
        return mList.get(groupPosition).getDishes().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    /**
     * Every group and child reports id 0, so ids cannot be stable.
     */
    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final QueueOrderInfo queueOrderInfo = mList.get(groupPosition);
        final int tmpGroupPosition = groupPosition;
        if (convertView == null) {
            // Views are recycled, so every listener below is reassigned on each bind and acts on
            // the order now shown, not the one first inflated into this row.
            convertView = mInflater.inflate(R.layout.queue_order_group_item, null);
        }
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object rather than index, so the right order is removed even after
                // earlier deletions have shifted positions.
                mList.remove(queueOrderInfo);
                notifyDataSetChanged();
            }
        });
        TextView tv_queue_order_name_more = (TextView)convertView.findViewById(R.id.tv_queue_order_name_more);

        // The queue number arrives as text; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException here.
        int value = Integer.valueOf(queueOrderInfo.getNumber());
        String valueStr = "";

        // Pads to three digits: 7 becomes "007", 42 becomes "042", and 123 or more is shown
        // unchanged.
        if(value<10){
            valueStr="00"+value;
        }else if(10<=value&&value<100){
            valueStr="0"+value;
        }else if (value>=100){
            valueStr=""+value;
        }

        String str1 =  mContext.getString(R.string.queue_order_name_more,queueOrderInfo.getTable(),valueStr,queueOrderInfo.getPeople());
        tv_queue_order_name_more.setText(str1);

        TextView tv_queue_order_tel_more = (TextView)convertView.findViewById(R.id.tv_queue_order_tel_more);
        String str2 =  mContext.getString(R.string.queue_order_tel_more,queueOrderInfo.getMobile());
        tv_queue_order_tel_more.setText(str2);
        CheckBox cb_is_show = (CheckBox)convertView.findViewById(R.id.cb_is_show);
        cb_is_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                queueOrderInfo.setChecked(isChecked);
                // Only checking enforces a single choice; unchecking just clears this order's
                // flag. For example, checking order 2 of 3 clears orders 0 and 1, then redraws so
                // their boxes show unchecked.
                if(isChecked){
                    for(int i=0; i<mList.size();i++){
                        QueueOrderInfo myQueueOrderInfo = mList.get(i);
                        if(i!=tmpGroupPosition){
                            myQueueOrderInfo.setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // Restores the box from the model, because a recycled row still holds the previous order's
        // box state.
        if(queueOrderInfo.isChecked()){
            cb_is_show.setChecked(true);
        }else{
            cb_is_show.setChecked(false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallbacks!=null){
                    // Sends the position captured when this row was bound.
                    mCallbacks.showOrHide(tmpGroupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        MeunsDishItem meuns =mList.get(groupPosition).getDishes().get(childPosition);
        View view;
        // The dish layout is inflated for every child, then replaced by the total layout when this
        // is the last child.
        view = mInflater.inflate(R.layout.queue_order_child_item, null);
        // With 4 entries, children 0 to 2 are drawn as dishes and child 3 shows the order remark
        // and that entry's current price as the total.
        if(childPosition==mList.get(groupPosition).getDishes().size()-1){
            view = mInflater.inflate(R.layout.queue_order_total_item, null);
            TextView tv_remarkStr = (TextView) view.findViewById(R.id.tv_01);
            TextView tv_remark = (TextView) view.findViewById(R.id.tv_02);
            TextView tv_total_price = (TextView) view.findViewById(R.id.tv_03);
            // Label and value are hidden together when the remark is null or empty, since
            // TextUtils.isEmpty treats both alike.
            if(TextUtils.isEmpty(mList.get(groupPosition).getRemark())){
                tv_remarkStr.setVisibility(View.GONE);
                tv_remark.setVisibility(View.GONE);
            }else {
                tv_remarkStr.setVisibility(View.VISIBLE);
                tv_remark.setVisibility(View.VISIBLE);
            }
            tv_remark.setText(mList.get(groupPosition).getRemark());
            tv_total_price.setText(""+ meuns.getCurrentPrice());
        }else{
            TextView tv_dish_name = (TextView) view.findViewById(R.id.tv_dish_name);
            TextView tv_dish_price = (TextView) view.findViewById(R.id.tv_dish_price);
            // 菜名（菜谱样式）
            StringBuilder sb = new StringBuilder();
            sb.append(meuns.getName());
            // 如果菜肴有多种样式
            if (meuns.getIsMultiStyle() == 1 ) {
                sb.append("(" + meuns.getCurrentStyle() + ")");
            }
            tv_dish_name.setText(sb.toString());
            String price= MathUnit.dealZero(meuns.getCurrentPrice(), 2);
            // Currency symbol, formatted price and quantity are joined, so a price of 12 with
            // quantity 3 shows the symbol followed by "12x3".
            tv_dish_price.setText(UIApplication.getInstance().getCurrecy() + price+"x"+meuns.getQuantity());
            TextView tv_note = (TextView) view.findViewById(R.id.tv_note);
            StringBuilder sb1 = new StringBuilder();
            List<MobleTwoTuple<String[], Integer>> list=meuns.getCurrentRemark();
            // Only the first remark tuple is shown, and each of its strings gets a full-width
            // semicolon after it, so "a" and "b" become "a；b；".
            if(list.size()!=0) {
                MobleTwoTuple<String[], Integer> mobleTwoTuple = list.get(0);
                for (int i = 0; i < mobleTwoTuple.getA().length; i++) {
                    sb1.append(mobleTwoTuple.getA()[i] + "；");
                }
                tv_note.setVisibility(View.VISIBLE);
                tv_note.setText(mContext.getString(R.string.note_more, sb1.toString()));
            }else{
                tv_note.setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Dish rows cannot be selected, so tapping a child does nothing.
        return false;
    }

    /**
     * Lets the host decide what a tap on a group row does; ShowQueueOrder uses it to expand or
     * collapse that group.
     */
    public static interface Callbacks {
        public void showOrHide(int groupPosition);

    }

}
