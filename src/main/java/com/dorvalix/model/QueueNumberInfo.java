/*
 * Bean for one queue number that Gson fills from JSON. The dishes field goes through the nested
 * Dishes adapter, which turns the raw array into cart items and appends one extra row carrying
 * their summed price. The other fields are plain accessors, and getDishes never returns null.
 */
package com.dorvalix.model;

import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One issued queue number; field names are the JSON keys of an arrangList entry.
 */
public class QueueNumberInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int arrangId;
	private int serialNumber;
	private int peopleNumber;
	private int statusValue;
	private String mobileNumber;
	private String remark;
	/**
	 * Gson passes this field's JSON to Dishes instead of using its own list reading.
	 */
	@JsonAdapter(Dishes.class)
	private List<MeunsDishItem> dishes = new ArrayList<MeunsDishItem>();
	/** The first waiting number of its category. */
	public boolean isCanCallNumber;

	public int getArrangId() {
		return arrangId;
	}

	public void setArrangId(int arrangId) {
		this.arrangId = arrangId;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public int getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** The pre-ordered dishes, then a nameless row holding the total; empty when none. */
	public List<MeunsDishItem> getDishes() {
		// A setter or Gson can leave the field null, so the list is rebuilt here and callers need
		// no null check.
		if (dishes == null) {
			dishes = new ArrayList<MeunsDishItem>();
		}
		return dishes;
	}

	public void setDishes(List<MeunsDishItem> dishes) {
		this.dishes = dishes;
	}

	/** Reads "dishes" as JsonParse_LazyQueu does: cart items plus the total row. */
	static class Dishes implements JsonDeserializer<List<MeunsDishItem>> {
		@Override
		public List<MeunsDishItem> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			List<MeunsDishItem> list = new ArrayList<MeunsDishItem>();
			try {
				// Turns the Gson tree back into JSON text for org.json, so each element can be
				// given to readyMeunsDishItemShopCar as a JSONObject.
				JSONArray array = new JSONArray(json.toString());
				double totalPrice = 0;
				for (int i = 0; i < array.length(); i++) {
					MeunsDishItem item = MeunsDishItem.readyMeunsDishItemShopCar(array.getJSONObject(i));
					list.add(item);
					// Adds each item's quantity times its current price through MathUnit. For
					// example, 2 at 12.5 plus 1 at 3 gives 28.
					totalPrice = MathUnit.add(MathUnit.mul(item.getQuantity(), item.getCurrentPrice()), totalPrice);
				}
				// The total row is added only when at least one dish was read, so an empty array
				// gives an empty list rather than a lone zero total.
				if (list.size() != 0) {
					list.add(new MeunsDishItem("", totalPrice));
				}
			} catch (JSONException e) {
				// A malformed entry fails the whole field, wrapped as a Gson JsonParseException,
				// rather than giving a partial list.
				throw new JsonParseException(e);
			}
			return list;
		}
	}
}
