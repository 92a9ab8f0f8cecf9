/*
 * Shows one cuisine category's dishes for a table in a pull-to-refresh grid, and lets the user
 * configure one dish and add it to the table's cart. The intent extra "data" supplies a nested
 * tuple with the table, the category and the full menus; pulling down re-fetches the cookbook and
 * rebuilds the grid for the same category. Tapping a dish that is not sold out opens a detail
 * dialog over a clone of the item, where quantity, style, package members and remarks are edited
 * while the total price is recalculated. Confirming builds a JSON body and posts it to the cart,
 * closing the dialog on status 200. The dialog's widgets are activity fields reassigned by each
 * showDialog call, so every helper below acts on the most recently opened dialog.
 */
package com.dorvalix.app.dining;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorvalix.adapter.DiningDishAdatper;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.app.interfaces.PageItemPriceChange;
import com.dorvalix.app.widget.DeleteAndAdd;
import com.dorvalix.app.widget.DeleteAndAdd.ValueChange;
import com.dorvalix.app.widget.PageItemWidget;
import com.dorvalix.app.widget.RemarkWidget;
import com.dorvalix.app.widget.RemarkWidget.DeleteRemark;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.GetJsonBody;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.Menus;
import com.dorvalix.model.dining.menus.MenusCuisine;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.MathUnit;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningDish extends FragmentActivity {
	private PullToRefreshGridView mPullRefreshGridView;// 刷新
	private GridView gridview;// 控件
	private DiningDishAdatper mAdatper;// 适配器
	private TextView tx_top_mid;// 抬头
	private Button btn_top_left;// 左边的按钮
	private Button btn_top_sure;// 右边的按钮
	private String title;// 标题
	private MenusCuisine menusCuisine;// 需要显示的大类
	private Integer tableId;// 需要的桌号
	/**
	 * Table data: a is the table id, and b and c are two strings that are joined into the title
	 * and later passed to the cart as area name and name.
	 */
	private MobleThreeTuple<Integer, String, String> mobleThreeTuple;// 数据
	/**
	 * The whole intent payload: a is the table tuple, b the category shown, c the full menus; c is
	 * replaced after a refresh, and the whole tuple is handed back by back().
	 */
	private MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus> threeTuple;// 数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dining_dish);
		// The unchecked cast requires the "data" extra to be present and of this shape; otherwise
		// the cast or the field reads below throw.
		threeTuple = (MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus>) getIntent()
				.getSerializableExtra("data");
		menusCuisine = threeTuple.b;
		mobleThreeTuple = threeTuple.a;
		tableId = mobleThreeTuple.a;
		// Plain concatenation with no separator, so b "Hall" and c "12" give the title "Hall12".
		title = mobleThreeTuple.b + mobleThreeTuple.c;
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setText(R.string.back);
		btn_top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(title);
		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setText(R.string.common_shop_car);
		btn_top_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitGetCar();
			}
		});
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down sends the default request object built by GetJsonBody, with
						// nothing added to it.
						GetJsonBody jsonBody = new GetJsonBody();
						submitCookBook(jsonBody.obj);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});// 初始化
		gridview = mPullRefreshGridView.getRefreshableView();// 获得控件
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 隐藏背景
		// The first fill of the grid comes from the category passed in, with no network call.
		setAdatper(menusCuisine.getCookbook());
	}

	/**
	 * Builds a new adapter on every call; it is used both at startup and after a refresh replaces
	 * menusCuisine.
	 */
	public void setAdatper(List<MeunsDishItem> list) {
		mAdatper = new DiningDishAdatper(this, list);
		mAdatper.setGoToNext(new GoToNext<MeunsDishItem>() {

			@Override
			public void goToNext(MeunsDishItem t) {
				// An isSoldOut value of 1 only shows an alert; any other value opens the detail
				// dialog.
				if (t.isSoldOut == 1) {
					AlertMeseage.showSure(
							getSupportFragmentManager(),
							DiningDish.this.getResources().getString(
									R.string.is_solt_out));
				} else {
					// The first argument is kept for exit(), and the second, a clone, is what the
					// dialog edits through style choices and package price changes.
					showDialog(t, (MeunsDishItem) t.clone());
				}
			}

		});
		gridview.setAdapter(mAdatper);
	}

	/**
	 * Returns the tuple, including any menus refreshed into c, as RESULT_OK, then finishes the
	 * activity.
	 */
	public void back() {
		Intent intent = new Intent(this, DiningMenu.class);
		intent.putExtra("data", threeTuple);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 
	 * @Title: submitCookBook
	 * @Description: 获取菜谱
	 * @param @param obj
	 * @return void
	 * @throws
	 */
	public void submitCookBook(JSONObject obj) {
		// Refetches the full menus; both the success path and the error path end the
		// pull-to-refresh indicator.
		new NetWorkUnit(this, Method.POST,
				"https://mobile.api.example/2.3//diningtable/cookbook", obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);
							mPullRefreshGridView.onRefreshComplete();
							if (!TextUtils.isEmpty(myResponse.desc)) {
								Toast.makeText(DiningDish.this,
										myResponse.desc, Toast.LENGTH_SHORT)
										.show();
							}
							// On status 200 the menus are rebuilt and stored, and the category
							// with the same id replaces menusCuisine; if no category matches, the
							// grid keeps its old adapter.
							if (myResponse.status == 200) {
								threeTuple.c = Menus
										.readyMenus(myResponse.data);
								List<MenusCuisine> list = threeTuple.c
										.getList();
								for (MenusCuisine menu : list) {
									if (menusCuisine.getCuisineId() == menu
											.getCuisineId()) {
										menusCuisine = menu;
										setAdatper(menusCuisine.getCookbook());
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullRefreshGridView.onRefreshComplete();
					}
				});
	}

	/**
	 * 
	 * @Title: submitOrder
	 * @Description: 添加菜品
	 * @param @param obj
	 * @return void
	 * @throws
	 */
	public void submitOrder(JSONObject obj) {
		// Posts one configured dish to the cart. Only status 200 closes the detail dialog, so on
		// other statuses it stays open with the user's choices.
		new NetWorkUnit(this, Method.POST,
				"https://mobile.api.example/2.3//diningtable/addCart",
				obj, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);
							mPullRefreshGridView.onRefreshComplete();
							if (!TextUtils.isEmpty(myResponse.desc)) {
								Toast.makeText(DiningDish.this,
										myResponse.desc, Toast.LENGTH_SHORT)
										.show();
							}
							if (myResponse.status == 200) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullRefreshGridView.onRefreshComplete();
					}
				});
	}

	/**
	 * The fields below belong to the detail dialog and are rebound every time showDialog inflates
	 * a new layout.
	 */
	private DeleteAndAdd delete_and_add;// 控件
	private ImageView iv_is_more;// 控件
	private TextView tv_price;// 控件
	private TextView tv_name;// 控件
	private TextView tv_format;// 控件
	private TextView tv_total_price;// 控件
	private LinearLayout linear_remark_content;// 控件
	private Button btn_add_remark;// 控件
	/**
	 * Remark widgets currently shown in the dialog; the sum of their values is kept no higher than
	 * the dish quantity.
	 */
	private List<RemarkWidget> remarkWidgetsList;// 集合
	private Dialog dialog;

	/**
	 * Closes any open dialog, resets the remark list, inflates and wires a fresh layout, fills it
	 * from t, then shows it at 95% of screen width and 80% of screen height.
	 */
	public void showDialog(final MeunsDishItem oldT, final MeunsDishItem t) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// The list is reused across dialogs, so it is cleared to stop remark counts from the
		// previous dish carrying over.
		if (remarkWidgetsList == null) {
			remarkWidgetsList = new ArrayList<RemarkWidget>();
		} else {
			remarkWidgetsList.clear();
		}
		dialog = new Dialog(this, R.style.SampleTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dining_menus_detail, null);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_format = (TextView) view.findViewById(R.id.tv_format);
		iv_is_more = (ImageView) view.findViewById(R.id.iv_is_more);
		tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
		delete_and_add = (DeleteAndAdd) view.findViewById(R.id.delete_and_add);
		linear_remark_content = (LinearLayout) view
				.findViewById(R.id.linear_remark_content);
		btn_add_remark = (Button) view.findViewById(R.id.btn_add_remark);
		btn_add_remark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final RemarkWidget remarkWidget = new RemarkWidget(t,
						DiningDish.this);
				remarkWidget.deleteAndAdd.setMaxLengt(3);
				remarkWidget.setDeleteRemark(new DeleteRemark() {

					@Override
					public void delete(RemarkWidget remarkWidget) {
						deleteChange(remarkWidget);
					}
				});
				remarkWidget.setValueChange(new ValueChange() {

					@Override
					public void valueChange(DeleteAndAdd deleteAndAdd, int value) {
						// When the remark total exceeds the quantity, this remark is reset to the
						// quantity minus the other remarks: quantity 3, others summing to 2, so
						// this remark becomes 1.
						if (delete_and_add.getValue() < getRemarkCount()) {
							deleteAndAdd.setValue(delete_and_add.getValue()
									- getRemarkDeleteValue(remarkWidget, value));
						}
						setClickChange();
						// A remark whose value reaches zero is taken out of both the layout and
						// the list.
						if (value == 0) {
							deleteChange(remarkWidget);
						}
					}
				});
				// The new remark goes into both the layout and the list, and the button state is
				// then refreshed so it greys out once remarks cover the quantity.
				linear_remark_content.addView(remarkWidget);
				remarkWidgetsList.add(remarkWidget);
				setClickChange();
			}
		});
		// The quantity cannot go below 1.
		delete_and_add.setMinValue(1);
		delete_and_add.setValueChange(new ValueChange() {

			@Override
			public void valueChange(DeleteAndAdd deleteAndAdd, int value) {
				// The quantity cannot drop below the remark total: with remarks summing to 2,
				// lowering the quantity to 1 resets it to 2.
				if (value < getRemarkCount()) {
					deleteAndAdd.setValue(getRemarkCount());
				}
				setTotalPrice(t);
				// A dish with no remark options keeps the add-remark button disabled whatever the
				// quantity.
				if (t.getRemark().length == 0) {
					btn_add_remark.setClickable(false);
					btn_add_remark.setTextColor(getResources().getColor(
							R.color.color727272));
				} else {
					setClickChange();
				}
			}
		});
		// The price, style and package widgets are filled before the first total is computed, so
		// the total uses the clone's current price.
		setSinglePrice(t);
		tv_name.setText(t.getName());
		setFormat(t);
		setPage(t);
		setTotalPrice(t);
		view.findViewById(R.id.btn_continue_dish).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// "Continue" goes through exit(), which may ask for confirmation before
						// closing.
						exit(oldT);
					}
				});
		view.findViewById(R.id.btn_make_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// An empty or zero quantity is rejected with a toast, and nothing is
							// sent.
							if (delete_and_add.getTextStr().equals("")
									|| delete_and_add.getValue() == 0) {
								Toast.makeText(DiningDish.this,
										R.string.common_copy_cant_null,
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject obj = new JSONObject();
								obj.put("head", JsonNecessary.getJsonHead());
								// A null body means a required package section lacks selections;
								// getSingleJson has already shown the toast, so no request is
								// made.
								JSONObject body = getSingleJson(t);
								if (body != null) {
									obj.put("body", body);
									submitOrder(obj);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		if (t.getRemark().length == 0) {
			btn_add_remark.setClickable(false);
			btn_add_remark.setTextColor(getResources().getColor(
					R.color.color727272));
		}
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = (int) (UIApplication.getInstance().getScreenHeight() * .8);
		p.width = (int) (UIApplication.getInstance().getScreenWidth() * .95);
		p.gravity = Gravity.CENTER;
		window.setAttributes(p);
		dialog.show();
	}

	/**
	 * Shows the currency prefix followed by the current unit price, passed through
	 * MathUnit.dealZero with 2.
	 */
	public void setSinglePrice(MeunsDishItem dishItem) {
		tv_price.setText(UIApplication.getInstance().getCurrecy()
				+ MathUnit.dealZero(dishItem.getCurrentPrice(), 2));
	}

	public void setFormat(final MeunsDishItem dishItem) {
		// Package dishes hide the style text and its indicator entirely.
		if (dishItem.getPackageitem().size() != 0) {
			tv_format.setVisibility(View.INVISIBLE);
			iv_is_more.setVisibility(View.INVISIBLE);
		} else {
			// With exactly one style, the indicator is hidden and no chooser is attached.
			if (dishItem.getPrice().size() == 1) {
				iv_is_more.setVisibility(View.INVISIBLE);
			} else {
				// Parallel arrays: index i holds the name and price of the i-th style, so the
				// chosen index picks a matching pair.
				final String[] nameStyle = new String[dishItem.getPrice().size()];
				final Double[] priceStyle = new Double[dishItem.getPrice().size()];
				List<MobleTwoTuple<String, Double>> list = dishItem.getPrice();
				for (int i = 0; i < list.size(); i++) {
					nameStyle[i] = list.get(i).getA();
					priceStyle[i] = list.get(i).getB();
				}
				tv_format.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						new AlertDialog.Builder(DiningDish.this)
								.setSingleChoiceItems(nameStyle, -1,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// A style choice updates the clone's current price
												// and style, then refreshes both the unit and total
												// price views.
												dishItem.setCurrentPrice(priceStyle[which]);
												dishItem.setCurrentStyle(nameStyle[which]);
												tv_format.setText(dishItem
														.getCurrentStyle());
												setSinglePrice(dishItem);
												setTotalPrice(dishItem);
											}
										}).show();
						// Returning false leaves the touch event unconsumed.
						return false;
					}
				});
			}
			// Every non-package dish shows its current style, whether it has one style or several.
			tv_format.setVisibility(View.VISIBLE);
			tv_format.setText(dishItem.getCurrentStyle());
		}
	}

	/**
	 * Adds one PageItemWidget per package section to the same container that holds remarks; each
	 * widget's price callback passes its price and the clone's current price to MathUnit.add,
	 * stores the result and refreshes the total.
	 */
	public void setPage(final MeunsDishItem dishItem) {
		List<MeunsDishItemPage> pageItemList = dishItem.getPackageitem();
		for (MeunsDishItemPage meunsDishItemPage : pageItemList) {
			PageItemWidget pageItemWidget = new PageItemWidget(
					meunsDishItemPage, this);
			pageItemWidget.setPageItemPriceChange(new PageItemPriceChange() {

				@Override
				public void pageItemPriceChange(Double price) {
					dishItem.setCurrentPrice(MathUnit.add(
							dishItem.getCurrentPrice(), price));
					setTotalPrice(dishItem);
				}
			});
			linear_remark_content.addView(pageItemWidget);
		}
	}

	/**
	 * Total is MathUnit.mul of the current price and the quantity, rounded to 2 places and
	 * formatted; it is recomputed after every quantity, style or package change.
	 */
	public void setTotalPrice(MeunsDishItem dishItem) {
		double value = MathUnit.mul(dishItem.getCurrentPrice(),
				delete_and_add.getValue());
		tv_total_price.setText(UIApplication.getInstance().getCurrecy()
				+ MathUnit.dealZero(MathUnit.round(value, 2), 2));
	}

	public int getRemarkCount() {
		int count = 0;
		for (RemarkWidget remarkWidget : remarkWidgetsList) {
			count += remarkWidget.getValue();
		}
		return count;
	}

	/**
	 * Sums every remark except the given one; the remark listener uses this to work out how much
	 * room the quantity leaves for that remark.
	 */
	public int getRemarkDeleteValue(RemarkWidget remarkWidget, int value) {
		int count = 0;
		for (RemarkWidget widget : remarkWidgetsList) {
			if (widget != remarkWidget) {
				count += widget.getValue();
			}
		}
		return count;
	}

	/**
	 * Removes the remark from both the layout and the list, and re-enables adding if the quantity
	 * now exceeds the remaining total.
	 */
	public void deleteChange(RemarkWidget remarkWidget) {
		linear_remark_content.removeView(remarkWidget);
		remarkWidgetsList.remove(remarkWidget);
		setClickChange();
	}

	/**
	 * Adding is disabled when the quantity is no greater than the remark total: with quantity 3
	 * and remarks 1 and 2, the button is disabled.
	 */
	public void setClickChange() {
		if (delete_and_add.getValue() <= getRemarkCount()) {
			btn_add_remark.setClickable(false);
			btn_add_remark.setTextColor(getResources().getColor(
					R.color.color727272));
		} else {
			btn_add_remark.setClickable(true);
			btn_add_remark.setTextColor(getResources()
					.getColor(R.color.color92b348));
		}
	}

	/**
	 * Builds the cart body: tableId plus a "dishes" object holding the quantity, one object per
	 * remark widget in list order, the remark options, the current style and price, all styles as
	 * style/price pairs, and every package section with its members.
	 */
	public JSONObject getSingleJson(MeunsDishItem dishItem)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("tableId", tableId);
		JSONObject dishObj = new JSONObject();
		dishObj.put("name", dishItem.getName());
		dishObj.put("isMultiStyle", dishItem.getIsMultiStyle());
		dishObj.put("quantity", delete_and_add.getValue());
		JSONArray currentRemark = new JSONArray();
		for (int i = 0; i < remarkWidgetsList.size(); i++) {
			currentRemark.put(remarkWidgetsList.get(i).getJsonObject());
		}
		dishObj.put("currentRemark", currentRemark);
		JSONArray remark = new JSONArray();
		String[] remarkStr = dishItem.getRemark();
		for (int i = 0; i < remarkStr.length; i++) {
			remark.put(remarkStr[i]);
		}
		dishObj.put("remark", remark);
		dishObj.put("currentStyle", dishItem.getCurrentStyle());
		dishObj.put("currentPrice", dishItem.getCurrentPrice());
		JSONArray priceObjArray = new JSONArray();
		List<MobleTwoTuple<String, Double>> priceList = dishItem.getPrice();
		for (MobleTwoTuple<String, Double> moblePrice : priceList) {
			JSONObject priceObj = new JSONObject();
			priceObj.put("style", moblePrice.getA());
			priceObj.put("price", moblePrice.getB());
			priceObjArray.put(priceObj);
		}
		dishObj.put("price", priceObjArray);
		JSONArray packageObjArray = new JSONArray();
		List<MeunsDishItemPage> packageitemPageList = dishItem
				.getPackageitem();
		for (MeunsDishItemPage dishItemPage : packageitemPageList) {
			JSONObject packageItemObj = new JSONObject();
			packageItemObj.put("itemName", dishItemPage.getItemName());
			packageItemObj.put("choiceType", dishItemPage.getChoiceType());
			List<MobleThreeTuple<String, Double, Integer>> member = dishItemPage
					.getMember();
			// Choice type 1 requires at least getChoiceNum checked members: with a choice number
			// of 2 and one member checked, it shows a toast and returns null. Other types are not
			// checked.
			switch (dishItemPage.getChoiceType()) {
			case 1:
				// 必选项：选中数量不足时提示并中止
				if (dishItemPage.getChoiceNum() > getSelectCount(member)) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.required_select)
									+ dishItemPage.getChoiceNum()
									+ getResources()
											.getString(R.string.item),
							Toast.LENGTH_SHORT).show();
					return null;
				}
				break;
			default:

				break;
			}
			JSONArray memberObjArray = new JSONArray();
			for (int i = 0; i < member.size(); i++) {
				MobleThreeTuple<String, Double, Integer> moble = member.get(i);
				JSONObject memberObj = new JSONObject();
				memberObj.put("name", moble.getA());
				memberObj.put("price", moble.getB());
				memberObj.put("checked", moble.getC());
				memberObjArray.put(memberObj);
			}
			packageItemObj.put("member", memberObjArray);
			packageObjArray.put(packageItemObj);
		}
		dishObj.put("package", packageObjArray);
		body.put("dishes", dishObj);
		return body;
	}

	/**
	 * Counts members whose third value equals 1, which is the same flag sent as "checked".
	 */
	public int getSelectCount(
			List<MobleThreeTuple<String, Double, Integer>> member) {
		int selectCount = 0;
		for (int i = 0; i < member.size(); i++) {
			MobleThreeTuple<String, Double, Integer> moble = member.get(i);
			if (moble.getC() == 1) {
				selectCount++;
			}
		}
		return selectCount;
	}

	/**
	 * The back key goes through back(), so the caller always gets the tuple, and the event is
	 * consumed; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Closes the dialog at once when the quantity is 1 and there is at most one remark; otherwise
	 * asks for confirmation first. Confirming closes the alert and then the detail dialog, while
	 * cancelling closes only the alert.
	 */
	public void exit(final MeunsDishItem oldT) {
		if (delete_and_add.getValue() == 1 && remarkWidgetsList.size() <= 1) {
			hide();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("content",
					getResources().getString(R.string.data_change));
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
					hide();
				}
			};
			AlertMeseage.showSureAndCancle(getSupportFragmentManager(), bundle,
					listenerInfo);
		}
	}

	/**
	 * Clearing the field lets showDialog and submitOrder see that no dialog is open.
	 */
	public void hide() {
		dialog.dismiss();
		dialog = null;
	}

	/**
	 * 
	 * @Title: submitGetCar
	 * @Description: 获取购物车里所有菜品信息
	 * @return void
	 * @throws
	 */
	public void submitGetCar() {
		// Posts the table id to fetch the cart. On status 200 it parses the cart, sets the table
		// id, area name (threeTuple.a.b) and name (threeTuple.a.c), and opens DiningShopCar with
		// it under "shopCar". Errors are ignored.
		GetJsonBody getJsonBody = new GetJsonBody();
		try {
			getJsonBody.body.put("tableId", tableId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject obj = getJsonBody.obj;
		new NetWorkUnit(this, Method.POST,
				"https://mobile.api.example/2.3//diningtable/getCart", obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);
							if (!TextUtils.isEmpty(myResponse.desc)) {
								Toast.makeText(DiningDish.this,
										myResponse.desc, Toast.LENGTH_SHORT)
										.show();
							}
								if (myResponse.status == 200) {
									ShopCar shopCar = ShopCar
											.readyShopCar(myResponse.data);
									shopCar.getDishes().size();
									shopCar.setTableId(tableId);
									shopCar.setAreaName(threeTuple.getA()
											.getB());
									shopCar.setName(threeTuple.getA().getC());
									Intent intent = new Intent(DiningDish.this,
											DiningShopCar.class);
									intent.putExtra("shopCar", shopCar);
									DiningDish.this.startActivity(intent);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
}
