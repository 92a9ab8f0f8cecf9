/*
 * Converts between JSON dish arrays and DishesInfo objects. The instance path works in two steps:
 * dataResolver parses the constructor's string into a list field, and getLists then returns that
 * list, so dataResolver must be called first or getLists yields null. The static helpers turn a
 * list of chosen dishes into order JSON, with package groups nested under packageData, and rebuild
 * DishesInfo lists from such JSON. Every method catches JSONException, prints it and keeps only
 * the items completed before the failure.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DishesInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_dishes implements JsonDataInterface {

	private final String json;
	/**
	 * Filled only by dataResolver, which replaces it with a new list on each call; it holds
	 * DishesInfo objects typed as Object.
	 */
	private List<Object> list;

	public JsonParse_dishes(String array) {
		
		this.json = array;
		
	}
	
	@Override
	public void dataResolver() {
		
		list = new ArrayList<Object>();

		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject item = jarray.getJSONObject(i);

				DishesInfo info = new DishesInfo();
				// Placeholder style. Case 0 replaces it with the first price style, while package
				// dishes and any other isPackage value keep it.
				info.setStyle("份");

				// 0非套餐类菜，1套餐类菜
				switch (item.getInt("isPackage")) {
				case 0:
					info.setIsPackage(item.getInt("isPackage"));

					// These keys are required. A missing one throws JSONException, which ends the
					// whole loop, so this dish and every later one are left out of the list; only
					// dishesDescription and dishesCode are optional.
					info.setDishesId(item.getInt("dishesId"));
					info.setDishesName(item.getString("dishesName"));
					info.setDishesPicture(item.getString("dishesPicture"));
					info.setDishesPictureThumb(item.getString("dishesPictureThumb"));

					if(item.has("dishesDescription"))
					info.setDishesDescription(item.getString("dishesDescription"));

					info.setDishesUnit(item.getString("dishesUnit"));
					info.setIsMoreStyle(item.getInt("isMoreStyle"));
					info.setIsSoldOut(item.getInt("isSoldOut"));
					info.setIsAllow_takeout(item.getInt("isAllowTakeout"));
					info.setIsSpecialty(item.getInt("isSpecialty"));

					info.setPriceStyle(item.getString("priceStyle"));
					
					if(item.has("dishesCode"))
					info.setDishesCode(item.getString("dishesCode"));

					// priceStyle is itself a JSON array held as a string, and each entry must
					// carry style, price, priceType and priceTypeDesc.
					JSONArray arr = new JSONArray(info.getPriceStyle());
					String mstyle = null;
					// Any count other than one takes this branch, including zero, which gives an
					// empty show price, a null style and multiPrice true. With prices 12 and 18
					// the loop builds "12/18".
					if (arr.length() != 1) {
						// several prices are shown joined by "/"
						String price = "";
						for (int m = 0; m < arr.length(); m++) {
							JSONObject json = arr.getJSONObject(m);
							if (m == 0) {
								mstyle = json.getString("style");
							}

							// Overwritten on every pass, so after the loop the sub style, type and
							// description are those of the last entry.
							info.setSubStyle(json.getString("style"));
							info.setSubPrice(json.getString("price"));
							info.setSubPriceType(json.getInt("priceType"));
							info.setPriceTypeDesc(json.getString("priceTypeDesc"));

							if (m != arr.length() - 1) {
								price += info.getSubPrice() + "/";
							} else {
								price += info.getSubPrice();
							}

						}

						info.setShowPrice(price);
						// The joined string replaces the last entry's price, so originalPrice,
						// which is copied from subPrice below, also becomes a value such as
						// "12/18".
						info.setSubPrice(price);
						info.setMultiPrice(true);

					} else {
						JSONObject json = arr.getJSONObject(0);
						info.setSubStyle(json.getString("style"));
						mstyle = json.getString("style");
						info.setSubPrice(json.getString("price"));
						info.setSubPriceType(json.getInt("priceType"));
						info.setPriceTypeDesc(json.getString("priceTypeDesc"));

						info.setShowPrice(info.getSubPrice());
						info.setMultiPrice(false);
					}
					info.setStyle(mstyle);
					break;

				case 1:
					info.setIsPackage(item.getInt("isPackage"));

					info.setDishesId(item.getInt("dishesId"));
					info.setDishesName(item.getString("dishesName"));
					info.setDishesPicture(item.getString("dishesPicture"));
					info.setDishesPictureThumb(item.getString("dishesPictureThumb"));

					if(item.has("dishesDescription"))
					info.setDishesDescription(item.getString("dishesDescription"));

					info.setDishesUnit(item.getString("dishesUnit"));

					info.setIsMoreStyle(item.getInt("isMoreStyle"));
					info.setIsSoldOut(item.getInt("isSoldOut"));
					info.setIsAllow_takeout(item.getInt("isAllowTakeout"));

					// packageData is stored as the unparsed string. Style is not set in this
					// branch, so the placeholder stays.
					info.setPackageList(item.getString("packageData"));

					info.setPriceStyle(item.getString("priceStyle"));
					
					if(item.has("dishesCode"))
					info.setDishesCode(item.getString("dishesCode"));

					// Packages count as multi-price whatever the number of priceStyle entries.
					info.setMultiPrice(true);

					JSONArray packarr = new JSONArray(info.getPriceStyle());
					// With more or fewer than one entry, no sub price or show price is set here,
					// so both keep whatever DishesInfo starts with.
					if (packarr.length() == 1) {
						JSONObject json = packarr.getJSONObject(0);
						info.setSubStyle(json.getString("style"));
						info.setSubPrice(json.getString("price"));
						info.setSubPriceType(json.getInt("priceType"));
						info.setPriceTypeDesc(json.getString("priceTypeDesc"));

						info.setShowPrice(info.getSubPrice());
					}

					break;
				// An unknown isPackage value still adds a dish, carrying nothing but the
				// placeholder style.
				default:
					break;
				}
				
                // Copies the price chosen above, single or joined, as the baseline that is sent
                // back later as originalPrice.
                info.setOriginalPrice(info.getSubPrice());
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

	/**
	 * Builds the takeout order array. Each dish gives one object with its style and show price as
	 * the current values and a discount fixed at 0. For package dishes it adds the groups from the
	 * package item, keeping only the selected entries. Unlike getJsonArray, originalPriceType here
	 * comes from the sub price type.
	 */
	public static JSONArray getJsonArrayForTakeOut(ArrayList<DishesInfo> list) {

		JSONArray items = new JSONArray();
		try {
			for (DishesInfo dish : list) {

				JSONObject item = new JSONObject();
				item.put("dishesId", dish.getDishesId());
				item.put("dishesName", dish.getDishesName());

				item.put("dishesUnit", dish.getDishesUnit());
				item.put("currentStyle", dish.getStyle());
				item.put("currentPrice", dish.getShowPrice());
				
				item.put("originalPrice", dish.getOriginalPrice());
				item.put("originalPriceType", dish.getSubPriceType());
				item.put("originalPriceTypeDesc", dish.getOriginalPriceTypeDesc());
				
				item.put("discount", 0);
				
				item.put("quantity", dish.getQuantity());
				item.put("isPackage", dish.getIsPackage());
				
				item.put("remark", dish.getRemark());

				if (dish.getIsPackage() == 1 && dish.getPackageList() != null) {
					JSONArray array = new JSONArray(dish.getPackageItem());

					JSONArray packagearray = new JSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						JSONObject packahead = new JSONObject();
						packahead.put("title", json.getString("title"));
						JSONArray dishlist = json.getJSONArray("list");
						// isChoose and chooseNum are read and written as strings.
						packahead.put("isChoose", json.getString("isChoose"));
						packahead.put("chooseNum", json.getString("chooseNum"));
						
						// only the selected dishes of each package group are sent
						JSONArray dishlistarray = new JSONArray();
						for (int j = 0; j < dishlist.length(); j++) {
							JSONObject s = dishlist.getJSONObject(j);
							if (s.getInt("isSelected") == 1) {
								JSONObject dlist = new JSONObject();
								dlist.put("price", s.getString("price"));
								dlist.put("name", s.getString("name"));
								dlist.put("isSelected", s.getInt("isSelected"));
								dishlistarray.put(dlist);
							}
						}
						packahead.put("list", dishlistarray);
						packagearray.put(packahead);

					}

					item.put("packageData", packagearray);

				}

				// Added only after the dish is fully built, so a dish that throws partway is
				// absent from the returned array.
				items.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}
	
	/**
	 * Uses the same layout as getJsonArrayForTakeOut, with two differences. originalPriceType
	 * comes from the stored original type. Each package group keeps all its entries with their
	 * isSelected flag, not only the selected ones.
	 */
	public static JSONArray getJsonArray(ArrayList<DishesInfo> list) {

		JSONArray items = new JSONArray();
		try {
			for (DishesInfo dish : list) {

				JSONObject item = new JSONObject();
				item.put("dishesId", dish.getDishesId());
				item.put("dishesName", dish.getDishesName());

				item.put("dishesUnit", dish.getDishesUnit());
				item.put("currentStyle", dish.getStyle());
				item.put("currentPrice", dish.getShowPrice());
				
				item.put("originalPrice", dish.getOriginalPrice());
				item.put("originalPriceTypeDesc", dish.getOriginalPriceTypeDesc());
				item.put("originalPriceType", dish.getOriginalPriceType());
				
				item.put("discount", 0);
				
				item.put("quantity", dish.getQuantity());
				item.put("isPackage", dish.getIsPackage());
				item.put("remark", dish.getRemark());

				if (dish.getIsPackage() == 1 && dish.getPackageItem() != null) {
					JSONArray array = new JSONArray(dish.getPackageItem());

					JSONArray packagearray = new JSONArray();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						JSONObject packahead = new JSONObject();
						packahead.put("title", json.getString("title"));
						packahead.put("isChoose", json.getString("isChoose"));
						packahead.put("chooseNum", json.getString("chooseNum"));
						JSONArray dishlist = json.getJSONArray("list");

						JSONArray dishlistarray = new JSONArray();
						for (int j = 0; j < dishlist.length(); j++) {
							JSONObject s = dishlist.getJSONObject(j);

							JSONObject dlist = new JSONObject();
							dlist.put("price", s.getString("price"));
							dlist.put("name", s.getString("name"));
							dlist.put("isSelected", s.getInt("isSelected"));
							dishlistarray.put(dlist);
						}
						packahead.put("list", dishlistarray);
						packagearray.put(packahead);

					}

					item.put("packageData", packagearray);

				}

				items.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Rebuilds DishesInfo objects from order JSON, where currentPrice fills both the show price
	 * and the sub price. Every key read here is required, dishesCode included, so one missing key
	 * ends the parse and returns the dishes read before it.
	 */
	public static ArrayList<DishesInfo> getArrayList(String json) {

		ArrayList<DishesInfo> list = new ArrayList<DishesInfo>();

		try {
			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				DishesInfo info = new DishesInfo();
				JSONObject item = jarray.getJSONObject(i);
				info.setDishesId(item.getInt("dishesId"));
				info.setDishesName(item.getString("dishesName"));
				info.setDishesUnit(item.getString("dishesUnit"));
				info.setQuantity(item.getInt("quantity"));
				info.setShowPrice(item.getString("currentPrice"));
				
				info.setOriginalPrice(item.getString("originalPrice"));
				info.setOriginalPriceTypeDesc(item.getString("originalPriceTypeDesc"));
				info.setOriginalPriceType(item.getInt("originalPriceType"));
				
				info.setSubPrice(item.getString("currentPrice"));
				info.setStyle(item.getString("currentStyle"));

				info.setRemark(item.getString("remark"));
				info.setDishesCode(item.getString("dishesCode"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * Rebuilds fuller DishesInfo objects from stored dish JSON, including pictures, description,
	 * priceStyle and package data. Here dishesCode is optional, but every other key read is
	 * required.
	 */
	public static ArrayList<DishesInfo> getAlreadyDish(String json){
		
		ArrayList<DishesInfo> list = new ArrayList<DishesInfo>();

		try {
			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				DishesInfo info = new DishesInfo();
				JSONObject item = jarray.getJSONObject(i);
				info.setDishesId(item.getInt("dishesId"));
				info.setDishesName(item.getString("dishesName"));
				info.setDishesUnit(item.getString("dishesUnit"));
				info.setQuantity(item.getInt("quantity"));
				
				info.setStyle(item.getString("currentStyle"));
				info.setDishesDescription(item.getString("dishesDescription"));
				info.setDishesPictureThumb(item.getString("dishesPictureThumb"));
				info.setDishesPicture(item.getString("dishesPicture"));
				
				info.setShowPrice(item.getString("currentPrice"));
				
				info.setOriginalPrice(item.getString("originalPrice"));
				info.setOriginalPriceTypeDesc(item.getString("originalPriceTypeDesc"));
				info.setOriginalPriceType(item.getInt("originalPriceType"));
				
				// Fallbacks taken from the stored original price and current style; a non-empty
				// priceStyle array replaces them in the loop below.
				info.setSubPrice(item.getString("originalPrice"));
				info.setSubStyle(item.getString("currentStyle"));
				
				info.setPriceStyle(item.getString("priceStyle"));
				
				
				JSONArray arr = new JSONArray(item.getString("priceStyle"));
				for (int m = 0; m < arr.length(); m++) {
					JSONObject priceJson = arr.getJSONObject(0);
					info.setSubStyle(priceJson.getString("style"));
					info.setSubPrice(priceJson.getString("price"));
					info.setSubPriceType(priceJson.getInt("priceType"));
					info.setPriceTypeDesc(priceJson.getString("priceTypeDesc"));
				}
				
				info.setIsPackage(item.getInt("isPackage"));
				// The same packageData string feeds both the package item and the choice list.
				info.setPackageItem(item.getString("packageData"));
				info.setPackageChoiceList(item.getString("packageData"));
				
				
				info.setRemark(item.getString("remark"));
				
				if(item.has("dishesCode"))
				info.setDishesCode(item.getString("dishesCode"));
				
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when parsing threw, and returns the dishes finished before the failure.
		return list;
	}
}
