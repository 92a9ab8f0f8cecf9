/*
 * Backs a list of the dishes the user has selected: each row shows name, style, code, quantity,
 * price and a takeout marker, with one button that opens a detail screen and another that lowers
 * the quantity. Dishes come back from detail screens through setAlreadyDishes or from the menu
 * through addOptionsDishes, and both merge them into itemList in place. After each change,
 * getCurrentList recounts quantity, total and categorysCounts and fires the callback so the owner
 * can redraw its header, usually with getGroupTitle. geData does the same recount once at
 * construction, with no callback.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.DishesDetails;
import com.dorvalix.app.DishesOrder;
import com.dorvalix.app.DishesPackage;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.model.DishesPackageInfo;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_G;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DinnerOptionsAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so every remove, set and add here also changes
     * the caller's list.
     */
    public ArrayList<DishesInfo> itemList;
    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    /**
     * Cached totals rebuilt from itemList by getCurrentList and geData; the getters only return
     * the last recount.
     */
    int quantity = 0;
    float total = 0;
    int categorysCounts;
    /**
     * The takeout marker on a row shows only when this is true and the dish's own flag is 0.
     */
    private boolean isallowtakeout;
    private DisplayImageOptions options;
	/**
	 * May be null; when set it is called at the end of every getCurrentList.
	 */
	OnCallbackLisener callbackLisener;
    public DinnerOptionsAdapter(Context context, ArrayList<DishesInfo> itemList,boolean isallowtakeout,OnCallbackLisener callbackLisener) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // The context must be an Activity, or this cast throws; the Activity is needed for
        // startActivityForResult.
        this.activity = (Activity) context;
        this.itemList = itemList;
        this.isallowtakeout=isallowtakeout;
        // Shows the default dish drawable while loading and when the URI is empty, and caches in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_dishes_default)
                .showStubImage(R.drawable.ic_dishes_default)
                .cacheInMemory().cacheOnDisc()
                .build();
        this.callbackLisener=callbackLisener;
        // Sets the initial totals before the first recount, without calling the callback or
        // notifying the list.
        geData();
    }

    public ArrayList<DishesInfo> getList() {
        return itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    /**
     * Stored with setTag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        ImageView img;
        ImageView img_minus;
        Button btn_press;
        TextView tv_name;
        TextView tv_counts;
        CustomTextView isAllow_takeout;
        TextView tv_identify;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_dishes_option, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img);
            // Hidden once at inflation; displayImage still loads the thumbnail into it on each
            // bind.
            holder.img.setVisibility(View.GONE);
            holder.btn_press = (Button) convertView
                    .findViewById(R.id.list_dishes_btn);
            holder.img_minus = (ImageView) convertView
                    .findViewById(R.id.list_dishes_img_minus);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.list_dishes_tv_name);
            holder.tv_counts = (TextView) convertView
                    .findViewById(R.id.list_dishes_tv_counts);
            holder.isAllow_takeout = (CustomTextView) convertView.findViewById(R.id.tv_isallow_takeout);
            holder.tv_identify = (TextView) convertView.findViewById(R.id.list_dishes_tv_identify);
            // Measured once, as the width of "99" in the counts paint, then shared by all rows so
            // the quantities line up.
            if (widthCouts==0) {
                widthCouts=(int) holder.tv_counts.getPaint().measureText("99");
            }
            holder.tv_counts.setWidth(widthCouts);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

              // 按最长价格固定价格栏宽度
        CustomTextView tv_price = (CustomTextView) convertView.findViewById(R.id.list_dishes_tv_price);
           if (widthPrices==0) {
               widthPrices=(int) tv_price.getPaint().measureText("￥99999");
        }
        ViewGroup.LayoutParams layout = tv_price.getLayoutParams();
        layout.width = widthPrices;
        layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv_price.setLayoutParams(layout);
        tv_price.getPaint().setFakeBoldText(true);
        final DishesInfo info = itemList.get(position);
        // getStyle must not be null. A dish "Noodles" with style "spicy" shows as
        // "Noodles(spicy)".
        if(!info.getStyle().equals("")){
            holder.tv_name.setText(info.getDishesName()+"("+info.getStyle()+")");
        }else {
            holder.tv_name.setText(info.getDishesName());
        }
        holder.tv_counts.setText(info.getQuantity()+"");
        String price="";
           try {
               // Type 0 shows showPrice with a ￥ sign. Text before a "/" is parsed as a float
               // first, so "12.50/kg" becomes 12.5, then "12.5", then String_Util.subZeroAndDot.
               // Other types show priceTypeDesc up to any "/", without a sign. Any exception, such
               // as a non-numeric prefix, falls back to the raw showPrice.
               if (info.getOriginalPriceType() == 0 ) {
            	   if (info.getShowPrice().contains("/")) {
            		   price="￥"+String_Util.subZeroAndDot(Float.valueOf(info.getShowPrice().substring(0, info.getShowPrice().indexOf("/")))+"");
				}else {
                price = "￥"+String_Util.subZeroAndDot(info.getShowPrice());
				}
               }else {
            	   if (info.getPriceTypeDesc().contains("/")) {
            		   price = info.getPriceTypeDesc().substring(0, info.getPriceTypeDesc().indexOf("/"));
				}else {
					 price = info.getPriceTypeDesc();
				}
               }
           } catch (Exception e) {
        	   price = info.getShowPrice();
           }
        tv_price.setText(price);
        ImageLoader.getInstance().displayImage(info.getDishesPictureThumb(),
                holder.img, options);
        holder.img_minus.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the code column's space, so names stay aligned across
        // rows.
        if(!TextUtils.isEmpty(info.getDishesCode())){
            holder.tv_identify.setText("("+info.getDishesCode()+")");
            holder.tv_identify.setVisibility(View.VISIBLE) ;
        }else{
            holder.tv_identify.setVisibility(View.INVISIBLE) ;
        }

        if (info.getIsAllow_takeout()==0&&isallowtakeout) {
            holder.isAllow_takeout.setVisibility(View.VISIBLE);
        }else {
            holder.isAllow_takeout.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on each bind because rows are recycled; they capture this bind's
        // info and position.
        holder.btn_press.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -3 as groupPosition marks an edit of a row already in this list;
                // setAlreadyDishes then replaces the row at childPosition.
                gotoDisheDetail(info, -3, position);
            }
        });
        holder.img_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The quantity never drops below 0. At 0 the row is removed, and the prompt shows
                // no toast because showPrompt skips quantity 0.
                info.setQuantity(info.getQuantity() > 0 ? info.getQuantity() - 1
                        : 0);
                if (info.getQuantity() == 0) {
                    showPrompt(info, 1);
                    itemList.remove(info);

                }
                // Recounts the totals and fires the callback; the returned list is not needed
                // here.
                getCurrentList();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * isPackage 0 opens DishesDetails and 1 opens DishesPackage, both with the dish and its
     * positions. Any other value adds no class or extras. The request code is 1.
     */
    private void gotoDisheDetail(DishesInfo info, int groupPosition,
                                 int childPosition) {

        Intent intent = new Intent();
        switch (info.getIsPackage()) {
            case 0:
                intent.setClass(context, DishesDetails.class);
                intent.putExtra("DishesInfo", info);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("DishesType",DishesOrder.DishesType.DISHES_SELECTED_TYPE);
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("dishes_item_tag", 0);
                break;
            case 1:
                intent.setClass(context, DishesPackage.class);
                intent.putExtra("DishesInfo", info);
                intent.putExtra("DishesType",
                        DishesOrder.DishesType.DISHES_SELECTED_TYPE);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("groupPosition", groupPosition);
                break;
        }

        activity.startActivityForResult(intent, 1);
    }

    /**
     * Merges a dish returned from a detail screen into the list. Non-package rows match on id,
     * style and price type. For type 0 showPrice is compared as a float value, so 12.5 and 12.50
     * match but 12.5 and 12.9 do not. A quantity of 0 removes the matched row. Otherwise, if the remarks
     * are equal, the new info replaces the row with the quantities summed and the old package list
     * kept. Package rows match on id, remark, the exact showPrice string and the same selected
     * sids; the existing row just gains the quantity.
     */
    public void setAlreadyDishes(DishesInfo info, int groupPosition,
                                 int childPosition) {

        info.getShowPrice();

        // For a dish that is not multi-price, a prompt is shown for each row with the same id, and
        // a package dish is first marked multi-price.
        if (!info.isMultiPrice()) {

            ArrayList<DishesInfo> list = itemList;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getDishesId() == info.getDishesId()) {
                    if (info.getIsPackage() == 1) {
                        info.setMultiPrice(true);
                    }
                    showPrompt(info, 1);
                }

            }
        }

        boolean exist = false;
        // Any groupPosition other than -3 means a new or changed dish to merge. -3 replaces the
        // row at childPosition directly.
        if (groupPosition != -3) {

            for (int j = 0; j < itemList.size(); j++) {
                if (info.getIsPackage() != 1) {
                    // The existing row's style must not be null, because equals is called on it.
                    if (itemList.get(j).getDishesId() == info.getDishesId() && itemList.get(j).getStyle().equals(info.getStyle())) {
                    	if (itemList.get(j).getOriginalPriceType() == info.getOriginalPriceType()) {
                        if (info.getOriginalPriceType()==0) {
						// Both showPrice strings must parse as floats, or Float.valueOf throws out
						// of this method.
						if (Float.valueOf(itemList.get(j).getShowPrice()).floatValue() == Float
								.valueOf(info.getShowPrice()).floatValue()) {
							if (info.getQuantity() == 0) {
								showPrompt(info, 1);
								itemList.remove(j);
								exist = true;
							} else {
								// If the remarks differ there is no match here, so the dish may be
								// appended as a new row further down.
								if (itemList.get(j).getRemark()
										.equals(info.getRemark())) {
									int num = info.getQuantity();
									info.setQuantity(itemList.get(j).getQuantity()
											+ num);
									// Example: an existing row with 2 and an incoming 3 leaves the
									// incoming object in the row with quantity 5 and the old
									// package list.
									info.setPackageList(itemList.get(j).getPackageList());
									itemList.set(j, info);
									showPrompt(info, 1);
									exist = true;
								}
							}
						}
					} else {
						if (info.getQuantity() == 0) {
							showPrompt(info, 1);
							itemList.remove(j);
							exist = true;
						} else {
						
								if (itemList.get(j).getRemark()
										.equals(info.getRemark())) {
									int num = info.getQuantity();
									info.setQuantity(itemList.get(j).getQuantity()
											+ num);
									info.setPackageList(itemList.get(j).getPackageList());
									itemList.set(j, info);
									showPrompt(info, 1);
									exist = true;
								}
							
						}
					}
                      }
                    
                }
                } else {
                    // Unlike the branch above, the existing package row is kept and only its
                    // quantity grows.
                    DishesInfo curInfo = itemList.get(j);
                    if (curInfo.getDishesId() == info.getDishesId()
                            && curInfo.getRemark().equals(info.getRemark())) {
                        String price1 = curInfo.getShowPrice();
                        String price2 = info.getShowPrice();
                        // Here "12.5" and "12.50" differ, unlike the float comparison above.
                        if (price1.equals(price2)) {
                            if (isPackageEqual(curInfo.getPackageChoiceList(),
                                    info.getPackageChoiceList())) {
                                curInfo.setQuantity(curInfo.getQuantity()
                                        + info.getQuantity());
                                showPrompt(curInfo, 1);
                                exist = true;
                            }
                        }

                    }

                }

            }
            // An unmatched dish is appended with the "add" prompt; an unmatched dish with quantity
            // 0 is not added.
            if (exist == false && info.getQuantity() != 0) {
                itemList.add(info);
                showPrompt(info, 0);
            }
        } else {

            showPrompt(info, 1);
            // A row replaced with quantity 0 stays in itemList, but getCurrentList leaves it out
            // of all counts.
            itemList.set(childPosition, info);
        }
        getCurrentList();

        notifyDataSetChanged();

    }

    /**
     * Compares the selected sids position by position, so order matters: sids 1,2 against 2,1 are
     * unequal. Two empty selections are equal.
     */
    private boolean isPackageEqual(String pList01, String pList02) {
        ArrayList<DishesPackageInfo> list01 = getPackageList(pList01);
        ArrayList<DishesPackageInfo> list02 = getPackageList(pList02);
        boolean isEqual = false;
        int size = list01.size();
        if (size == list02.size()) {
            isEqual = true;
            for (int i = 0; i < size; i++) {
                if (list01.get(i).getSid() != list02.get(i).getSid()) {
                    isEqual=false;
                    break;
                }
            }
        }
        return isEqual;
    }

    /**
     * Expects an array of groups, each holding a "list" array, and keeps only items whose
     * isSelected is 1. A JSONException, such as a missing name or price, stops parsing and returns
     * the items read so far.
     */
    private ArrayList<DishesPackageInfo> getPackageList(String result) {
        ArrayList<DishesPackageInfo> pList = new ArrayList<DishesPackageInfo>();
        try {

            JSONArray plist_arr = new JSONArray(result);
            for (int i = 0; i < plist_arr.length(); i++) {
                JSONObject obj = plist_arr.getJSONObject(i);
                JSONArray cList = obj.getJSONArray("list");
                for (int j = 0; j < cList.length(); j++) {
                    obj = cList.getJSONObject(j);
                    if (obj.getInt("isSelected") == 1) {
                        DishesPackageInfo info = new DishesPackageInfo();
                        if (obj.has("sid")) {
                            info.setSid(obj.getInt("sid"));
                        }
                        info.setSname(obj.getString("name"));
                        info.setSprice(obj.getString("price"));
                        info.setIsSelected(obj.getInt("isSelected"));
                        pList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;
    }

    /**
     * Adds one unit of a dish picked from the menu. The price kind and description are copied into
     * the original fields, the remark is cleared, and showPrice is rewritten to the plain price
     * used for matching.
     */
    public void addOptionsDishes(DishesInfo info) {
        boolean exist = false;
        String price ="";
        info.setOriginalPriceType(info.getSubPriceType());
       	info.setOriginalPriceTypeDesc(info.getPriceTypeDesc());
       	 try {
       		 if (info.getSubPriceType()==0) {
       		 	if(info.getShowPrice().contains("/")){
	        		   // Example: "18.00/kg" becomes the float 18.0, then "18.0", and that string
	        		   // goes through String_Util.subZeroAndDot.
	        		   price = String_Util.subZeroAndDot(Float.valueOf(info.getShowPrice().substring(0, info.getShowPrice().indexOf("/")))+"");
	            	   }else{
	            		   price = info.getShowPrice();
	            	   }
       		 } else {
       			 if(info.getPriceTypeDesc().contains("/")){
	        		   price = info.getPriceTypeDesc().substring(0, info.getPriceTypeDesc().indexOf("/"));
	        	   }else{
	        		   price = info.getPriceTypeDesc();
	        	   }
       		 }
		} catch (Exception e) {
			 LogUtil.e("Exception", "rorror===>>" + e.getMessage());
			// This fallback keeps a ￥ sign. Float.valueOf then fails on it in getCurrentList, so
			// the row counts toward quantity but not toward total.
			price = "￥" + info.getShowPrice() ;
		}
       	 info.setShowPrice(price);
        info.setRemark("");

        // A match needs the same id and price kind, an empty remark on the existing row and an
        // identical price string. The matched row is replaced by info holding the old quantity
        // plus 1.
        for (int i = 0; i < itemList.size(); i++) {
        		if (info.getDishesId() == itemList.get(i).getDishesId()
        				&& info.getOriginalPriceType()==itemList.get(i).getOriginalPriceType()
            		&& itemList.get(i).getRemark().equals("")
            		&& itemList.get(i).getShowPrice().equals(info.getShowPrice())) {
        			info.setQuantity(itemList.get(i).getQuantity() + 1);
        			itemList.set(i, info);
        			showPrompt(info, 1);
        			exist = true;
        		}
        }
        if (exist == false) {
            // With no match, the incoming quantity is raised by 1, so a fresh dish at 0 enters the
            // list with 1.
            info.setQuantity(info.getQuantity() + 1);
            itemList.add(info);
            showPrompt(info, 0);
        }
        getCurrentList();
        notifyDataSetChanged();

    }

    /**
     * Flag 0 uses the "add" string and any other flag uses the "total" string. Both get the quoted
     * name followed by the quantity, for example "\"Rice\"3".
     */
    void showPrompt(DishesInfo info, int flag) {

        String str = "";

        if (flag == 0) {
            str = UIApplication.getInstance().getString(
                    R.string.str_order_add,
                    "\"" + info.getDishesName() + "\"" + info.getQuantity());
        } else {
            str = UIApplication.getInstance().getString(
                    R.string.str_order_add_total,
                    "\"" + info.getDishesName() + "\"" + info.getQuantity());
        }
        if (info.getQuantity()!=0) {
            Util_G.DisplayToast(str,Toast.LENGTH_SHORT);
        }

    }

    public int getQuantity() {

        return quantity;

    }

    public float getTotal() {

        return total;
    }

    public int getCategorysCounts() {

        return categorysCounts;
    }

    /**
     * 0 means not measured yet; getView fills each in once for this adapter.
     */
    private int widthCouts, widthPrices;

    /**
     * Only rows with a positive quantity count. Only price type 0 adds to total: each line is
     * rounded half-up to 2 places, then the running sum is rounded again. Example: 2 × 12.5 and 3
     * × 4.2 give 25.0 + 12.6 = 37.6.
     */
    public ArrayList<DishesInfo> getCurrentList() {

        quantity = 0;
        total = 0.0f;
        categorysCounts = 0;
        ArrayList<DishesInfo> list = new ArrayList<DishesInfo>();
        for (DishesInfo info : itemList) {
            if (info.getQuantity() > 0) {
                list.add(info);
                quantity += info.getQuantity();
                categorysCounts++;
                try {
                    if (info.getOriginalPriceType() == 0) {
                        total = add(total, String_Util.round(info.getQuantity() * Float.valueOf(info.getShowPrice()), 2, BigDecimal.ROUND_HALF_UP));
                        total=String_Util.round(total, 2, BigDecimal.ROUND_HALF_UP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Needs DishesOrder.instance to be non-null. If that screen has no options adapter yet,
        // one is created over the same itemList and set on listOptions. Its callback runs inside
        // this adapter, so getQuantity, getTotal and context there come from this adapter.
        if (DishesOrder.instance.dOptionsAdapter==null) {
            DishesOrder.instance.dOptionsAdapter=new DinnerOptionsAdapter(DishesOrder.instance,
                    itemList, DishesOrder.instance.isallowtakeout,new OnCallbackLisener() {

				@Override
				public void onCallbackLisener() {
					  Spanned tvTitle=Html.fromHtml(getGroupTitle(context.getResources().getString(R.string.dishes_carte),getQuantity(),getTotal()));
   	                DishesOrder.instance.order_tv_options.setText(tvTitle);
				}
			});
            DishesOrder.instance.listOptions.setAdapter(DishesOrder.instance.dOptionsAdapter);
        }
        // Called only after the totals are final, so the callback reads the new values.
        if (callbackLisener!=null) {
			callbackLisener.onCallbackLisener();
		}
        notifyDataSetChanged();
        return list;
    }

    /**
     * Same counting as getCurrentList, but the prices are summed as plain floats with no rounding.
     */
    public void geData() {
        quantity = 0;
        total = 0.0f;
        categorysCounts = 0;
        ArrayList<DishesInfo> list = new ArrayList<DishesInfo>();
        for (DishesInfo info : itemList) {
            if (info.getQuantity() > 0) {
                list.add(info);
                quantity += info.getQuantity();
                categorysCounts++;
                try {
                    if (info.getOriginalPriceType() == 0) {
                        total += info.getQuantity()*Float.valueOf(info.getShowPrice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * The name is always shown in bold and large. The count and amount follow only when lenght is
     * above 0. The amount is formatted to two decimals and then passed through subZeroAndDot, so 3
     * dishes at 37.6 show 3, then "37.60" as processed.
     */
    public String getGroupTitle(String groupName,int lenght,float gropId) {		// 拼接带颜色的标题 HTML
        StringBuilder buffer = new StringBuilder();

        buffer.delete(0, buffer.length());
        buffer.append("<font color='#009ACD'><b><big>");
        buffer.append(groupName);
        buffer.append("</big></b></font>");

        buffer.append("<font color='#9c9c9c'>");
        if (lenght > 0) {
            buffer.append("(");
            buffer.append(lenght);
            buffer.append(context.getResources().getString(R.string.dishes_dao));
            buffer.append("  ");
		    DecimalFormat df = new DecimalFormat("###0.00");
			String strValue = df.format(gropId);
            buffer.append(String_Util.subZeroAndDot(strValue));
            buffer.append(context.getString(R.string.dishes_money)).append(")");
        }

        buffer.append("</font>");
        return buffer.toString();
    }
    //加法
    public static float add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).floatValue();
    }
      /**
       * The owner implements this to redraw whatever shows the totals after a recount.
       */
      public interface OnCallbackLisener{
    	  void onCallbackLisener();
      }
}
