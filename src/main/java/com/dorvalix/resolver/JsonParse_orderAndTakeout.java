/*
 * Turns a JSON array of dine-in and takeout orders into DinnerAndTakeoutInfo objects. dataResolver
 * parses the whole text held from the constructor and passes each element to getOrderItemInfo.
 * That method copies the scalar fields, then builds the nested dish list (with price styles and
 * package groups) and the seat list. Results live in the list field, which getLists returns, so
 * dataResolver must run first. Parse errors are printed rather than thrown, and the caller gets
 * whatever was built before the failure.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesInfo_PackageList;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.ModelUtil;
import com.dorvalix.model.SearchOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单、外卖列表JSON解析器
 */
public class JsonParse_orderAndTakeout implements JsonDataInterface {
	/**
	 * Raw order-list text; the no-argument constructor leaves it null.
	 */
	private String json;
	/**
	 * Filled by dataResolver and null until then.
	 */
	private List<DinnerAndTakeoutInfo> list;
	JSONObject object;
	ArrayList<SearchOption> searchOptionList;

	public JsonParse_orderAndTakeout(String json) {
		this.json = json;
	}

	public JsonParse_orderAndTakeout() {
	}

	/**
	 * json解析器
	 */
	@Override
	public void dataResolver() {
		// A fresh list on each call, so calling again replaces earlier results rather than
		// appending to them.
		list = new ArrayList<DinnerAndTakeoutInfo>();
		searchOptionList = new ArrayList<SearchOption>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// getOrderItemInfo catches its own JSONExceptions, so a bad order still yields a
				// partly filled object. Only a malformed outer array or a non-object element ends
				// this loop, and the orders added so far are kept.
				list.add(getOrderItemInfo(o));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取订单详情信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public DinnerAndTakeoutInfo getOrderItemInfo(JSONObject jsonObject) {
		// Created before the try so it is returned even when parsing stops partway. Keys read with
		// plain getInt or getString are required, and the first missing one skips every later
		// field, including dishes and seats.
		DinnerAndTakeoutInfo dinnerAndTakeoutInfo = new DinnerAndTakeoutInfo();
		try {
			// 订单ID
			dinnerAndTakeoutInfo.setOrderId(jsonObject.getInt("orderId"));
			// 订单类型
			if (jsonObject.has("orderType"))
				dinnerAndTakeoutInfo.setOrderType(jsonObject
						.getInt("orderType"));
			// 联系人
			dinnerAndTakeoutInfo.setGuestName(jsonObject.getString("guestName"));
			// 性别
			dinnerAndTakeoutInfo.setGuestSex(jsonObject.getInt("guestSex"));
			// 电话
			dinnerAndTakeoutInfo.setGuestPhone(jsonObject
					.getString("guestPhone"));
			// 预约时间
			if (jsonObject.has("mealTimes"))
				dinnerAndTakeoutInfo.setMealTimes(jsonObject
						.getString("mealTimes"));
			// 就餐人数
			if (jsonObject.has("peopleNum"))
				dinnerAndTakeoutInfo.setPeopleNum(jsonObject
						.getInt("peopleNum"));
			// 订单状态
			dinnerAndTakeoutInfo.setStatus(jsonObject.getInt("status"));
			// Optional keys are guarded by has(), so an absent key leaves the model's default in
			// place.
			if (jsonObject.has("statusString"))
				dinnerAndTakeoutInfo.setStatusString(jsonObject
						.getString("statusString"));
			// 订单是否确认
			dinnerAndTakeoutInfo.setCheck(jsonObject.getInt("isChecked"));
			// 是否电话预约
			if (jsonObject.has("byphone"))
				dinnerAndTakeoutInfo.setByphone(jsonObject.getInt("byphone"));
			// 送餐时间类型
			if (jsonObject.has("takeoutTimeType"))
				dinnerAndTakeoutInfo.setTakeoutTimeType(jsonObject
						.getInt("takeoutTimeType"));
			if (jsonObject.has("takeoutTimeTypeDesc"))
				dinnerAndTakeoutInfo.setTakeoutTimeTypeDesc(jsonObject
						.getString("takeoutTimeTypeDesc"));
			// 送货方式或取货方式
			if (jsonObject.has("takeoutDeliveryType"))
				dinnerAndTakeoutInfo.setTakeoutDeliveryType(jsonObject
						.getString("takeoutDeliveryType"));
			// 菜品JSON
			dinnerAndTakeoutInfo.setDishesList(jsonObject
					.getString("dishesList"));
			// 是否线上支付
			if (jsonObject.has("onlinePaid"))
				dinnerAndTakeoutInfo.setOnlinePaid(jsonObject
						.getInt("onlinePaid"));
			// 是否发票
			if (jsonObject.has("invoicing"))
				dinnerAndTakeoutInfo.setInvoicing(jsonObject
						.getInt("invoicing"));
			// 流程JSON
			if (jsonObject.has("logList"))
				dinnerAndTakeoutInfo.setLogList(jsonObject.getString("logList"));
			// 外卖地址
			if (jsonObject.has("takeoutAddress"))
				dinnerAndTakeoutInfo.setTakeoutAddress(jsonObject
						.getString("takeoutAddress"));
			// 备注
			dinnerAndTakeoutInfo.setRemark(jsonObject.getString("remark"));
			// 打包费
			String carryfee = jsonObject.getString("carryfee");
			// carryfee itself is required, since getString throws if it is missing; an empty
			// string is skipped so the model keeps its default instead of storing "".
			if (null != carryfee && !carryfee.equals(""))
				dinnerAndTakeoutInfo.setCarryfee(jsonObject
						.getString("carryfee"));
			// 打包费是否改变
			String isCarryfeeChanged = jsonObject
					.getString("isCarryfeeChanged");
			if (null != isCarryfeeChanged && !isCarryfeeChanged.equals(""))
				dinnerAndTakeoutInfo.setIsCarryfeeChanged(jsonObject
						.getString("isCarryfeeChanged"));
			// 折扣价格
			if (jsonObject.has("takeoutDiscount")) {
				// The value is read as a string only to test for emptiness; a non-empty value is
				// then parsed as a double, e.g. "8.5" gives 8.5, while "" leaves the field unset.
				String takeoutDiscount = jsonObject.getString("takeoutDiscount");
				if(takeoutDiscount!=null && !takeoutDiscount.equals(""))
					dinnerAndTakeoutInfo.setTakeoutDiscount(jsonObject
							.getDouble("takeoutDiscount"));
			}
			// 折扣价格
			if (jsonObject.has("discount")) {
				// Uses the same takeoutDiscount setter; when both keys are present, discount is
				// read second and its value wins.
				String discount = jsonObject.getString("discount");
				if(discount!=null && !discount.equals(""))
					dinnerAndTakeoutInfo.setTakeoutDiscount(jsonObject
							.getDouble("discount"));
			}
			// 支付方式
			if (jsonObject.has("paymentWay")) {
				JSONArray arr = jsonObject.getJSONArray("paymentWay");
				List<String> paymentWayList = new ArrayList<String>();
				for (int j = 0; j < arr.length(); j++) {
					// Each element is cast to String, so the array is expected to hold only
					// strings; other element types raise ClassCastException, which is not a
					// JSONException and leaves this method.
					paymentWayList.add((String) arr.get(j));
				}
				dinnerAndTakeoutInfo.setPaymentWay(paymentWayList);
			}
			// 消息
			dinnerAndTakeoutInfo.setMessage(jsonObject.getString("message"));
			dinnerAndTakeoutInfo.setUserName(jsonObject.getString("userName"));
			dinnerAndTakeoutInfo.setOrderDate(jsonObject
					.getString("orderDate"));
			// couponAmount
			dinnerAndTakeoutInfo.setCouponAmount(jsonObject
					.getDouble("couponAmount"));
			// 菜品列表Json解析
			JSONArray arrayFirst = jsonObject.getJSONArray("dishesList");
			// dishesList was stored above as raw text; here the same key is read again as an array
			// to build structured DishesList items.
			ArrayList<DishesList> dishesLists = new ArrayList<DishesList>();
			for (int i = 0; i < arrayFirst.length(); i++) {
				JSONObject obFir = arrayFirst.getJSONObject(i);
				DishesList dishesList = new DishesList();
				// 是否多规格
				dishesList.setIsMultiStyle(obFir.getInt("isMultiStyle"));
				// 多规格价格
				dishesList.setCurrentPrice(obFir.getString("currentPrice"));
				// 原价类型
				dishesList.setOriginalPriceTypeDesc(obFir
						.getString("originalPriceTypeDesc"));
				dishesList.setOriginalPriceType(obFir.getInt("originalPriceType"));
				// 价格规格json解析
				JSONArray priceStyleArray = new JSONArray(
						obFir.getString("priceStyle"));
				for (int j = 0; j < priceStyleArray.length(); j++) {
					JSONObject priceStyleOb = priceStyleArray.getJSONObject(0);
					// 多规格统一标识
					dishesList.setSubStyle(priceStyleOb.getString("style"));
					// 多规格统一价格
					dishesList.setSubPrice(priceStyleOb.getString("price"));
					// 多规格价格类型
					if (priceStyleOb.has("priceType"))
						dishesList.setPriceType(priceStyleOb
								.getInt("priceType"));
					// 多规格价格类型描述
					dishesList.setPriceTypeDesc(priceStyleOb
							.getString("priceTypeDesc"));
				}
				// 菜式
				dishesList.setCurrentStyle(obFir.getString("currentStyle"));
				// 菜品名称
				dishesList.setDishesName(obFir.getString("dishesName"));
				// 数量
				dishesList.setQuantity(obFir.getInt("quantity"));
				// 是否套餐
				dishesList.setIsPackage(obFir.getInt("isPackage"));
				// 备注
				dishesList.setRemark(obFir.getString("remark"));
				// 套餐列表
				JSONArray secondArray = obFir.getJSONArray("packageData");
				// Package groups: each packageData entry has a title and a list of choices, giving
				// a two-level structure per dish.
				ArrayList<DishesInfo_PackageList> dishesInfo_PackageLists = new ArrayList<DishesInfo_PackageList>();
				for (int j = 0; j < secondArray.length(); j++) {
					DishesInfo_PackageList dishesInfo_PackageList = new DishesInfo_PackageList();
					JSONObject qObjet = secondArray.getJSONObject(j);
					// 套餐标题
					dishesInfo_PackageList
							.setTitle(qObjet.getString("title"));
					// 套餐元素列表
					JSONArray arrayStep = qObjet.getJSONArray("list");
					ArrayList<ModelUtil> packageLists = new ArrayList<ModelUtil>();
					for (int k = 0; k < arrayStep.length(); k++) {
						ModelUtil modelUtils = new ModelUtil();
						JSONObject fObjet = arrayStep.getJSONObject(k);
						// id
						modelUtils.setId(fObjet.getString("price"));
						// 名称
						modelUtils.setName(fObjet.getString("name"));
						// Only isSelected equal to 1 marks a choice as checked; 0 or any other
						// number leaves it unchecked.
						modelUtils.setChecked(fObjet.getInt("isSelected") == 1);
						packageLists.add(modelUtils);
					}
					dishesInfo_PackageList.setPackageList(packageLists);
					dishesInfo_PackageLists.add(dishesInfo_PackageList);
				}
				// Set even when packageData is empty, so dishes that are not packages get an empty
				// list rather than null.
				dishesList.setDishesInfo_PackageLists(dishesInfo_PackageLists);
				dishesLists.add(dishesList);
			}
			dinnerAndTakeoutInfo.setDishesListItem(dishesLists);
			// seatsList is required; if it is missing, the dishes already set stay in place but
			// the seat list is never assigned.
			JSONArray seatsListArray = jsonObject.getJSONArray("seatsList");
			ArrayList<DiningTableInfo> seatsLists = new ArrayList<DiningTableInfo>();
			for (int j = 0; j < seatsListArray.length(); j++) {
				JSONObject o = seatsListArray.getJSONObject(j);
				DiningTableInfo diningTableInfo = new DiningTableInfo();
				diningTableInfo.setSeatsId(o.getInt("seatsId"));
				diningTableInfo.setSeatsName(o.getString("seatsName"));
				diningTableInfo.setSeatsAreaName(o.getString("seatsAreaName"));
				diningTableInfo.setSeatsAreaId(o.getInt("seatsAreaId"));
				diningTableInfo.setMinimumConsumption(o
						.getString("minimumConsumption"));
				// maxCapacity字段可能不存在
				if (o.toString().contains("maxCapacity"))
					diningTableInfo
							.setMaxCapacity(o.getInt("maxCapacity") + "");
				seatsLists.add(diningTableInfo);
			}
			dinnerAndTakeoutInfo.setSeatsList(seatsLists);
		} catch (JSONException e) {
			// The error is only printed; the partly filled order is still returned below.
			e.printStackTrace();
		}
		return dinnerAndTakeoutInfo;
	}

	@Override
	public List<?> getLists() {
		// Null until dataResolver has run.
		return list;
	}

}
