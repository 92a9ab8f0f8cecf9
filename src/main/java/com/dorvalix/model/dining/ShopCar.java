/*
 * Holds a list of MeunsDishItem entries plus table, area, company and ticket details. readyShopCar
 * builds one from a JSON dishes array and an optional corpInfo object. getTotalPrice and getCount
 * recompute their results from the current dishes on every call. setTicketTime turns a timestamp
 * in seconds into formatted text through getStrTime.
 */
package com.dorvalix.model.dining;

import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCar implements Serializable{

	private static final long serialVersionUID = 1544505767274923531L;
	private int tableId;
	private String areaName;
	private String name;
	private CorpInfo corpInfo;
	private String ticketTime;
    private Double totalPrice;
    
    public int getTableId() {
		return tableId;
	}
	public void setTableId(int tableId) {
		this.tableId = tableId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public CorpInfo getCorpInfo() {
		return corpInfo;
	}
	public void setCorpInfo(CorpInfo corpInfo) {
		this.corpInfo = corpInfo;
	}
	public String getTicketTime() {
		return ticketTime;
	}
	public void setTicketTime(String ticketTime) {
		// Stores the formatted text, not the raw value, so the argument must be a decimal count of
		// seconds; a null or non-numeric string makes Long.valueOf throw NumberFormatException.
		this.ticketTime = getStrTime(ticketTime);
	}

	private List<MeunsDishItem> dishes;
    
    public ShopCar(List<MeunsDishItem> dishes) {
		super();
		this.dishes = dishes;
	}
    
    public ShopCar() {
	}

	public List<MeunsDishItem> getDishes() {
		return dishes;
	}

	/**
	 * Computed from dishes on each call as the sum of current price times quantity. For example, 2
	 * at 3.5 and 1 at 4.0 give 11.0, and a null or empty list gives 0.0.
	 */
	public Double getTotalPrice() {
		
		double totalPrice = 0;
		if(dishes != null){
			for (int i = 0; i < dishes.size(); i++) {
				MeunsDishItem dishItem = dishes.get(i);
				totalPrice += dishItem.getCurrentPrice() * dishItem.getQuantity();
			}
		}
		
		return totalPrice;
	}
	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setDishes(List<MeunsDishItem> dishes) {
		this.dishes = dishes;
	}

	/**
	 * Sums the quantities of all dishes on each call, so the example above gives 3; null dishes
	 * give 0.
	 */
	public int getCount() {
		
		int count = 0;
		if(dishes != null){
			for (int i = 0; i < dishes.size(); i++) {
				MeunsDishItem dishItem = dishes.get(i);
				count += dishItem.getQuantity();
			}
		}
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	private int count;

    
    /**
     * dishes is a required array and corpInfo is read only when present. tableId, areaName, name
     * and ticketTime are left unset, and the count is summed as a double, then truncated to int.
     */
    public static ShopCar readyShopCar(JSONObject obj) throws JSONException{
    	
    	JSONArray dishsArray = obj.getJSONArray("dishes");
    	double totalPrice = 0;
    	double count = 0;
    	List<MeunsDishItem> dishes = new ArrayList<MeunsDishItem>();
    	for (int i = 0; i < dishsArray.length(); i++) {
    		MeunsDishItem dishItem = MeunsDishItem.readyMeunsDishItemShopCar(dishsArray.getJSONObject(i));
    		dishes.add(dishItem);
    		totalPrice = MathUnit.add(MathUnit.mul(dishItem.getQuantity(),dishItem.getCurrentPrice()), totalPrice);
    		count = MathUnit.add(count, dishItem.getQuantity());
    	}
    	
    	ShopCar shopCar = new ShopCar(dishes);
    	shopCar.setTotalPrice(totalPrice);
    	shopCar.setCount((int)count);
    	
    	if(obj.has("corpInfo")){
    		shopCar.setCorpInfo(CorpInfo.readCorpInfo(obj.getJSONObject("corpInfo")));
    	}
    	
		return shopCar;
    }
    
    /**
     * Treats cc_time as seconds since the epoch, multiplies it by 1000 for Date, and formats the
     * result in the default time zone.
     */
    public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
}
