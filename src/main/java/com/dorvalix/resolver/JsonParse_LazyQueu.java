/*
 * Parses a JSON array of queue categories into QueueTypeInfo objects, each holding its first three
 * queue numbers with their optional dishes, phone number and remark. Call dataResolver before
 * getLists; it replaces whatever list the second constructor supplied.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.QueueNumberInfo;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_LazyQueu implements JsonDataInterface {

	private String json;
	private LinkedList<QueueTypeInfo> list;

	public JsonParse_LazyQueu(String array) {
		json = array;
	}

	public JsonParse_LazyQueu(LinkedList<QueueTypeInfo> list) {
		this.list = list;
	}

	/**
	 * On a JSONException the stack trace is printed and the list keeps only the categories
	 * completed before the failure, since each is added after its entries are parsed.
	 */
	@Override
	public void dataResolver() {
		list = new LinkedList<QueueTypeInfo>();

		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);
				QueueTypeInfo info = new QueueTypeInfo();

				info.setCategoryId(object.getInt("categoryId"));
				info.setCategoryName(object.getString("categoryName"));
				info.maxNumber = object.getString("maxNumber");
				info.queueCount = object.getString("queueCount");
				info.setMinCapacity(object.getInt("minCapacity"));
				info.setMaxCapacity(object.getInt("maxCapacity"));

				ArrayList<QueueNumberInfo> arrangList = new ArrayList<QueueNumberInfo>();
				ArrayList<QueueNumberInfo> subList = new ArrayList<QueueNumberInfo>();

				JSONArray arr = object.getJSONArray("arrangList");

				for (int j = 0; j < arr.length(); j++) {

					JSONObject obj = (JSONObject) arr.get(j);
					QueueNumberInfo numInfo = new QueueNumberInfo();

					numInfo.setArrangId(obj.getInt("arrangId"));
					numInfo.setPeopleNumber(obj.getInt("peopleNumber"));
					numInfo.setSerialNumber(obj.getInt("serialNumber"));
					numInfo.setStatusValue(obj.getInt("statusValue"));

					// Only the first three entries (j = 0, 1, 2) end up on info through
					// setArrangList.
					if (j < 3) {
						arrangList.add(numInfo);
					} else {

						subList.add(numInfo);
					}
					// numInfo is already in its list, so fields set from here on are visible
					// through that list.
					if (obj.has("dishes")) {
						JSONArray dishsArray = obj.getJSONArray("dishes");
						List<MeunsDishItem> dishes = new ArrayList<MeunsDishItem>();

						// For dishes 2 × 12.5 and 1 × 8.0, totalPrice becomes 33.0 and count 3.0;
						// the sums go through MathUnit rather than plain double arithmetic.
						double count = 0;
						double totalPrice = 0;
						for (int l = 0; l < dishsArray.length(); l++) {

							MeunsDishItem dishItem = MeunsDishItem
									.readyMeunsDishItemShopCar(dishsArray
											.getJSONObject(l));
							dishes.add(dishItem);
							totalPrice = MathUnit.add(
									MathUnit.mul(dishItem.getQuantity(),
											dishItem.getCurrentPrice()),
									totalPrice);
							count = MathUnit.add(count, dishItem.getQuantity());

						}
						// A non-empty dish list gets one extra last item, built from an empty
						// string and totalPrice.
						if (dishes.size() != 0) {
							MeunsDishItem dishItem = new MeunsDishItem("",
									totalPrice);
							dishes.add(dishItem);
						}
						numInfo.setDishes(dishes);
					}
					// mobileNumber and remark are optional; when absent the setters are not
					// called.
					if (obj.has("mobileNumber")) {
						String mobileNumber = obj.getString("mobileNumber");
						numInfo.setMobileNumber(mobileNumber);
					}
					if (obj.has("remark")) {
						String remark = obj.getString("remark");
						numInfo.setRemark(remark);
					}
				}
				info.setArrangList(arrangList);
				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<?> getLists() {
		return list;
	}
}
