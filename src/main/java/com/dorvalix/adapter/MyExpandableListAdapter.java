/*
 * Feeds an expandable list of dish categories (groups) and their dishes (children), filled from a
 * server request that starts as soon as the adapter is built. The constructor calls initialized(),
 * which hands a DishesDataThread to MyAsyncThread. Its setData posts the request and parses the
 * reply into groupList and itemList, but only when either list is empty. Its getData then builds
 * the category-jump dialog and reports success to the OnClickInitializedEndListener. Child rows
 * show price, name, code, takeout and sold-out marks, and their taps either open a detail screen
 * through the DishesOrder activity or add a copy of the dish to DishesOrder.instance's options
 * adapter.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.DishesDetails;
import com.dorvalix.app.DishesOrder;
import com.dorvalix.app.DishesPackage;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.app.widget.IphoneExpandableList;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_dishes;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜色列表Adapter
 *
 */

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Category rows, one per element of the server's dataList; index i here pairs with index i of
     * itemList, and the two lists grow together.
     */
    private ArrayList<DishesInfo> groupList;
    /**
     * Dishes of each category, looked up by group position in getChild, getChildrenCount and the
     * header's dish count.
     */
    private ArrayList<ArrayList<DishesInfo>> itemList;

    /**
     * The same object as context, cast so detail screens can be started for a result that returns
     * to that activity.
     */
    public DishesOrder activity;

    private final LayoutInflater mInflater;
    public Context context;

    /**
     * Runs DishesDataThread; created and started in initialized().
     */
    private MyAsyncThread asyncThread;

    /**
     * Category-jump dialog, assigned only in DishesDataThread.getData once loading has ended;
     * group header clicks show it.
     */
    public Dialog dialog;
    private DisplayImageOptions options;

    private boolean isallowtakeout;

    private IphoneExpandableList mExpandableListView;
    public OnClickInitializedEndListener endListener;
    /**
     * Set by setData when the reply could not be parsed, and read by getData to tell the listener.
     */
    private boolean loadFailed;

    /**
     * Starts loading immediately through initialized(), so the listener and list view must be
     * given here rather than set later.
     */
    public MyExpandableListAdapter(Context context,
                                   ArrayList<DishesInfo> groupList,
                                   ArrayList<ArrayList<DishesInfo>> itemList, boolean isallowtakeout,
                                   IphoneExpandableList listView,
                                   OnClickInitializedEndListener listener) {
        // Throws ClassCastException unless the context is a DishesOrder.
        this.activity = (DishesOrder) context;
        this.groupList = groupList;
        this.itemList = itemList;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.endListener = listener;
        this.isallowtakeout = isallowtakeout;
        this.mExpandableListView = listView;
        initialized();
    }

    // 定义接口
    public interface OnCallbackLisener {
        public void onCallbackLisener();
    }

    OnCallbackLisener callbackLisener;

    public void setCallbackLisener(OnCallbackLisener callbackLisener) {
        this.callbackLisener = callbackLisener;
    }

    /**
     * Returns the live itemList rather than a copy, so a caller's edits change what the adapter
     * shows.
     */
    public ArrayList<ArrayList<DishesInfo>> getLists() {
        return getChildLists();
    }

    public ArrayList<ArrayList<DishesInfo>> getChildLists() {
        return itemList;
    }

    public ArrayList<DishesInfo> getGroupList() {
        return groupList;
    }

    @Override
    public Object getChild(int groupPostion, int childPosition) {
        return itemList.get(groupPostion).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position within the group, so the same ids repeat across groups.
        return childPosition;
    }

    /**
     * Size of the price cell, measured on the first child view bound and then forced onto every
     * row so that prices line up in one column.
     */
    int width = 0;
    int height = 0;
    int widht_id = 0;
    public int tempImg = R.drawable.ic_dishes_default;

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemList.get(groupPosition).size();
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the tag; only a new inflate does the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_dishes, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img);
            holder.img_space = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img_space);
            holder.btn_press = (Button) convertView
                    .findViewById(R.id.list_dishes_btn);

            holder.img_plus = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img_plus);
            holder.img_minus = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img_minus);
            holder.img_sellout = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img_sellout);

            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.list_dishes_tv_name);

            holder.tv_counts = (TextView) convertView
                    .findViewById(R.id.list_dishes_tv_counts);
            holder.isAllow_takeout = (CustomTextView) convertView
                    .findViewById(R.id.tv_isallow_takeout);

            holder.layoutContainer = (RelativeLayout) convertView
                    .findViewById(R.id.list_dishes_label);

            holder.tv_identify = (TextView) convertView
                    .findViewById(R.id.list_dishes_tv_identify);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DishesInfo info = itemList.get(groupPosition).get(childPosition);
        // The price view is not kept in the holder, so it is looked up on every bind.
        CustomTextView tv_price = (CustomTextView) convertView
                .findViewById(R.id.list_dishes_tv_price);
        // Runs once: the width is the drawn width of a six-character sample price in this view's
        // paint, and the height is the view's natural height from an UNSPECIFIED measure.
        if (width == 0) {
            width = (int) tv_price.getPaint().measureText("￥99999");

            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            convertView.findViewById(R.id.list_dishes_tv_price).measure(w, h);
            height = convertView.findViewById(R.id.list_dishes_tv_price)
                    .getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = tv_price.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        tv_price.setLayoutParams(layoutParams);

        tv_price.getPaint().setFakeBoldText(true);


        // 根据价格类型分析显示的价格
        String price;
        // With price type 0, a show price such as "12.50/x" is cut before "/", parsed as 12.5 and
        // passed through String_Util.subZeroAndDot. With any other type, the price-type
        // description is shown up to its first "/". Any exception, such as text that is not a
        // number, falls back to "￥" plus the raw show price.
        try {
            if (info.getSubPriceType() == 0) {
                if (info.getShowPrice().contains("/")) {
                    price = "￥"
                            + String_Util.subZeroAndDot(""
                            + Float.valueOf(info.getShowPrice().substring(0,
                            info.getShowPrice().indexOf("/"))));
                } else {
                    price = "￥" + info.getShowPrice();
                }
            } else {// 如果非0
                // 描述中含"/"时只显示"/"之前的部分
                if (info.getPriceTypeDesc().contains("/")) {
                    price = info.getPriceTypeDesc().substring(0,
                            info.getPriceTypeDesc().indexOf("/"));
                } else {
                    price = info.getPriceTypeDesc();
                }
            }
        } catch (Exception e) {
            LogUtil.e("Exception", "rorror===>>" + e.getMessage());
            price = "￥" + info.getShowPrice();
        }
        // 显示单价
        tv_price.setText(price);

        // Both branches hide the count. Only the name differs: a style is added in parentheses, so
        // name "Noodles" with style "Large" shows "Noodles(Large)".
        if (!TextUtils.isEmpty(info.getStyle())) {
            holder.tv_name.setText(info.getDishesName() + "("
                    + info.getStyle() + ")");
            holder.tv_counts.setText(info.getQuantity() + "份");
            holder.tv_counts.setVisibility(View.GONE);

        } else {
            holder.tv_name.setText(info.getDishesName());
            holder.tv_counts.setText(info.getQuantity() + "份");
            holder.tv_counts.setVisibility(View.GONE);
        }

        // 判断图片是否显示
        if (TextUtils.isEmpty(info.getDishesPictureThumb())) {
            holder.layoutContainer.setBackgroundColor(Color.WHITE);
        } else {
            holder.layoutContainer
                    .setBackgroundResource(R.drawable.bg_frame_img);
        }
        ImageLoader.getInstance().displayImage(info.getDishesPictureThumb(),
                holder.img, options);

        // The spacer appears only under the last dish of each group.
        if (itemList.get(groupPosition).size() - 1 == childPosition) {
            holder.img_space.setVisibility(View.VISIBLE);
        } else {
            holder.img_space.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because recycled views move between positions; the
        // captured info and positions belong to the row being bound.
        holder.btn_press.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDisheDetail(info, groupPosition, childPosition);

            }

        });
        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Packages and multi-style dishes need further choices, so they go to the detail
                // screen. Other dishes are deep-copied and added straight to the order options, so
                // the list's own object is not shared with the order.
                if (info.getIsPackage() == 1 || info.getIsMoreStyle() == 1) {

                    gotoDisheDetail(info, groupPosition, childPosition);

                } else {
                    DishesInfo info3 = null;
                    try {
                        info3 = (DishesInfo) info.deepCopy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DishesOrder.instance.dOptionsAdapter
                            .addOptionsDishes(info3);
                }
            }
        });

        // The takeout mark shows when the flag is 0. INVISIBLE keeps its space so the layout does
        // not shift.
        if (info.getIsAllow_takeout() == 0) {
            holder.isAllow_takeout.setVisibility(View.VISIBLE);
        } else {
            holder.isAllow_takeout.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(info.getDishesCode())) {
            holder.tv_identify.setText("(" + info.getDishesCode() + ")");
            holder.tv_identify.setVisibility(View.VISIBLE);
        } else {
            holder.tv_identify.setVisibility(View.INVISIBLE);
        }

        // Re-enabled first because a recycled view may still be disabled from a sold-out row.
        holder.btn_press.setEnabled(true);

        // Multi-price dishes always show the plus icon and ignore the sold-out flag. For other
        // dishes, sold out hides plus and disables the row press.
        if (info.isMultiPrice()) {
            holder.tv_counts.setVisibility(View.GONE);
            holder.img_minus.setVisibility(View.INVISIBLE);
            holder.img_plus.setVisibility(View.VISIBLE);
            holder.img_sellout.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_counts.setVisibility(View.GONE);

            holder.img_minus.setVisibility(View.INVISIBLE);
            holder.img_plus.setVisibility(View.VISIBLE);

            if (info.getIsSoldOut() == 1) {
                holder.img_sellout.setVisibility(View.VISIBLE);
                holder.img_plus.setVisibility(View.INVISIBLE);
                holder.btn_press.setEnabled(false);
            } else {
                holder.img_sellout.setVisibility(View.INVISIBLE);
                holder.img_plus.setVisibility(View.VISIBLE);
                holder.btn_press.setEnabled(true);
            }

        }

        return convertView;
    }

    /**
     * 跳转到菜色详情页面
     */
    private void gotoDisheDetail(final DishesInfo info, int groupPosition, int childPosition) {
        Intent intent = new Intent();
        DishesInfo info1 = new DishesInfo();

        try {
            info1 = (DishesInfo) info.deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (info.getIsPackage()) {
            // 如果是0表示普通菜色
            case 0:
                // 普通菜色直接点击进菜色详情
                intent.setClass(context, DishesDetails.class);

                intent.putExtra("DishesInfo", info1);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("DishesType",
                        DishesOrder.DishesType.DISHES_UNSELECTED_TYPE);
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("dishes_item_tag", 0);
                break;

            // 如果是1表示套餐
            case 1:
                // 跳到套餐详情
                intent.setClass(context, DishesPackage.class);

                intent.putExtra("DishesInfo", info1);
                intent.putExtra("DishesType",
                        DishesOrder.DishesType.DISHES_UNSELECTED_TYPE);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("groupPosition", groupPosition);
                break;

            default:
                break;
        }
        // REQUEST_CODE01; the result comes back to the DishesOrder activity, not to this adapter.
        activity.startActivityForResult(intent, DishesOrder.REQUEST_CODE01);
    }

    /**
     * Caches the row's views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
        ImageView img;
        ImageView img_plus;
        ImageView img_minus;
        ImageView img_sellout;
        ImageView img_space;
        Button btn_press;
        TextView tv_name;
        TextView tv_counts;
        TextView tv_identify;
        CustomTextView isAllow_takeout;
        RelativeLayout layoutContainer;
    }

    @Override
    public DishesInfo getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final ViewGroupHolder holder;
        if (convertView == null) {
            holder = new ViewGroupHolder();
            convertView = View.inflate(context, R.layout.list_item, null);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }

        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        // The header is HTML: the category name in bold, large blue text, followed by the dish
        // count in grey. A group "Soups" with 3 dishes shows "Soups" then "(3" plus the
        // number_dish string and ")".
        Spanned e = Html.fromHtml(getGroupTitle(
                getGroup(groupPosition).getDishesName(),
                itemList.get(groupPosition).size() + "", groupPosition));
        textView.setText(e);

        // Any header tap opens the category-jump dialog instead of only toggling the group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class ViewGroupHolder {
        TextView textView;
    }

    /**
     * 监听初始化完成
     *
     */
    public interface OnClickInitializedEndListener {
        public void onInitializedEnd(boolean isInitializedEnd);
    }

    /**
     * If either list is null, both are replaced with empty lists, which lets setData see them as
     * empty and fetch. The image options are built right after execute() on the calling thread, so
     * they are in place before the constructor returns.
     */
    public void initialized() {
        // 数据初始化
        if (groupList == null || itemList == null) {
            itemList = new ArrayList<>();
            groupList = new ArrayList<>();

        }

        // 异步请求更新菜色列表
        asyncThread = new MyAsyncThread(context, new DishesDataThread());
        asyncThread.setDialogContent(R.string.loading);
        asyncThread.execute();

        // 图片异步加载：默认图和空Url图
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_dishes_default)
                .showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * 菜色数据加载线程
     *
     */
    public class DishesDataThread implements DataInterface {
        public DishesDataThread() {
        }

        @Override
        public void setData() {
            // Skips the request when both lists already hold data, so an adapter built with filled
            // lists only rebuilds the dialog.
            if (groupList == null || groupList.size() == 0 || itemList == null
                    || itemList.size() == 0) {
                // 构建post请求参数
                JSONObject jsonObj = new JSONObject();
                try {
                    // The request body is {"type":2}.
                    jsonObj.put("type", 2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // 提交请求，获取数据
                MyAsyncThread.RESPONDING = new Util_HttpClient()
                        .getPostResult("https://mobile.dishes.example/2.3/GetOptions",
                                jsonObj);
                // Reset before each parse. A JSONException, such as a missing data, dataList or
                // field, sets it to true and keeps the groups already added.
                loadFailed = false;
                try {
                    JSONObject object = new JSONObject(
                            MyAsyncThread.RESPONDING).getJSONObject("data");
                    JSONArray dataList = object.getJSONArray("dataList");
                    for (int i = 0; i < dataList.length(); i++) {
                        // Every field of an element is read before either list grows, so both
                        // lists stay the same length even when parsing stops midway.
                        JSONObject data = dataList.getJSONObject(i);
                        DishesInfo groupInfo = new DishesInfo();
                        groupInfo.setDishesId(data.getInt("cuisineId"));
                        groupInfo.setDishesName(data.getString("cuisineName"));

                        // cookbookList holds the dishes as a JSON string, parsed by
                        // JsonParse_dishes and cast to ArrayList.
                        itemList.add((ArrayList<DishesInfo>) (new JsonListResolver(
                                new JsonParse_dishes(data
                                        .getString("cookbookList")))
                                .getLists()));
                        groupList.add(groupInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed = true;
                }
            }
        }

        /**
         * 异步线程结束后加载数据
         */
        @Override
        public void getData() {
            dialog = new Dialog(context, R.style.AliDialog);
            CustomDialog builder = new CustomDialog(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.dialog_title05);
            builder.hintButton();

            // One dialog row per group, in order, so a row's position equals its group position.
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < groupList.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("text", groupList.get(i).getDishesName());
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(context, data,
                    R.layout.list_item_more, new String[]{"text"},
                    new int[]{R.id.list_more_tv});
            ListView view = new ListView(context);
            BitmapDrawable drawable = new BitmapDrawable(
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_line_style01));
            view.setDivider(drawable);
            view.setAdapter(adapter);
            view.setScrollingCacheEnabled(false);
            // Picking row i selects group i in DishesOrder.instance's expandable list and closes
            // the dialog. The header width is reset on DishesOrder.instance.iphoneExpandableList,
            // and only when a list view was passed to the constructor.
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long arg3) {
                    DishesOrder.instance.expandableListView
                            .setSelectedGroup(position);
                    dialog.dismiss();
                    if (mExpandableListView != null) {
                        DishesOrder.instance.iphoneExpandableList
                                .resetHeaderWidth();
                    }
                }
            });

            builder.setView(view);
            dialog.setContentView(builder);
            dialog.setCanceledOnTouchOutside(true);

            // Listeners hear the result only here, after the data and the dialog are both ready;
            // false means the server reply could not be read in full.
            if (endListener != null) {
                endListener.onInitializedEnd(!loadFailed);
            }
        }
    }

    /**
     * A case-sensitive substring match over every group in order, returning the list's own
     * DishesInfo objects. An empty search string matches every dish.
     */
    public ArrayList<DishesInfo> getSearchResult(String strSearch) {
        ArrayList<DishesInfo> list = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            for (DishesInfo item : itemList.get(i)) {
                if (item.getDishesName().contains(strSearch)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The count in parentheses is added only when content is non-empty. The caller always passes a
     * size, so it always appears there.
     */
    private String getGroupTitle(String title, String content, int gropId) {
        StringBuilder buffer = new StringBuilder();
        buffer.delete(0, buffer.length());
        buffer.append("<font color='#009ACD'>");
        buffer.append("<b>");
        buffer.append("<big>");
        buffer.append(title);
        buffer.append("</big>");
        buffer.append("</b>");
        buffer.append("</font>");
        buffer.append("<font color='#9c9c9c'>");
        if (!TextUtils.isEmpty(content)) {
            buffer.append("(");
            buffer.append(content);
            buffer.append(context.getString(R.string.number_dish)).append(")");
        }
        buffer.append("</font>");

        return buffer.toString();
    }
}
