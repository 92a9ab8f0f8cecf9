/*
 * Shows one dish for editing before it is added to or updated in an order. onCreate reads the
 * DishesInfo, dish type and list positions from the launching Intent, builds the style-list and
 * memo popups, fills the views, then starts the picture load. That DishesInfo object is the shared
 * state that the style list, the price dialog, the quantity buttons and the memo animation all
 * write into. Prices arrive either as plain numbers or as text containing a slash, and the display
 * code keeps only the part before the first slash. On confirm the edited dish goes back through
 * DishesOrder's adapter at the original positions and the activity finishes with RESULT_OK.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.adapter.PopMemoExpandableListAdapter.OnItemTapClickListener;
import com.dorvalix.app.DishesOrder.DishesType;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.EditTextDecimal;
import com.dorvalix.app.widget.PopupMemoOption;
import com.dorvalix.logic.Consts;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_G;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the touch listener of the top scroll view, handing each event to a gesture detector
 * whose onDown hides the introduction.
 */
public class DishesDetails extends BaseActivity implements OnTouchListener {
	private PopupWindow popupWindow;
	/**
	 * Group and child indexes from the Intent (0 when absent); the confirm button passes them back
	 * to DishesOrder's adapter so the dish lands in the same slot.
	 */
	private int groupPosition;
	private int childPosition;
	private LinearLayout layout_style;
	private FrameLayout layout_container;
	private ImageView img_pic;
	private ImageView img_tip;
	private TextView tv_introduction;

	private Button btn_unit;
	private TextView tv_title;
	private TextView tv_mark;
	private TextView tv_price;
	private Button tv_curPrice;
	private EditText et_quantity;
	private EditText et_remark;
	private DishesInfo dishesInfo;
	/**
	 * Parallel to prices: entry i of each comes from element i of the dish's priceStyle JSON array
	 * and matches row i of the style list.
	 */
	private String[] styles;
	private String[] prices;

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dishes_details_layout);

		// Built once here and used by imgDownload, so it must exist before that call; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showStubImage(R.drawable.ic_dishes_default) // 设置图片下载期间显示的图片
				.cacheInMemory().cacheOnDisc().build();

		// Order matters: initialized loads dishesInfo and creates popupWindow, getWidget reads
		// both, and imgDownload needs img_pic from getWidget.
		initialized();
		getWidget();
		imgDownload();

		// 对scrollView 设置触摸监听，交给手势识别器处理
		findViewById(R.id.dishes_details_scrollView_top).setOnTouchListener(
				(OnTouchListener) this);
		// 初始化手势识别器
		mGesture = new GestureDetector(this, new GestureListener());
		// Touch events only arrive after onCreate returns on the UI thread, so mGesture is set
		// before onTouch can run even though the listener is attached first.
		findViewById(R.id.dishes_details_scrollView_top).setFocusable(true);
		findViewById(R.id.dishes_details_scrollView_top).setClickable(true);
		findViewById(R.id.dishes_details_scrollView_top).setLongClickable(true);
		mGesture.setIsLongpressEnabled(true); // 长按触发
	}

	private PopupWindow window_memo;
	/** 判断套菜js中异常数据的tag标志 */
	private int item_tag;
	/**
	 * True while the introduction text is shown; both the introduction icon and the gesture onDown
	 * read and flip it.
	 */
	private boolean isShow = true;

	/**
	 * Reads every value the screen depends on from the Intent, then builds both popups; it must
	 * run before getWidget, which sizes popupWindow.
	 */
	public void initialized() {
		Intent gIntent = getIntent(); // 得到Intent对象
		dishesInfo = new DishesInfo();
		// 获取菜品对象
		dishesInfo = (DishesInfo) gIntent.getSerializableExtra("DishesInfo");
		// 获取菜品类型
		dishesType = (DishesType) gIntent.getSerializableExtra("DishesType");
		// 获取子位置
		childPosition = gIntent.getIntExtra("childPosition", 0);
		// 获取组位置
		groupPosition = gIntent.getIntExtra("groupPosition", 0);
		// 获取异常数据标志
		item_tag = gIntent.getIntExtra("dishes_item_tag", 0);

		// 未选菜品时记录原始价格分类和描述
		if (dishesType == DishesType.DISHES_UNSELECTED_TYPE) {
			// For a dish not yet chosen, the current sub price type and description become the
			// original ones, before the price dialog can change originalPriceType.
			dishesInfo.setOriginalPriceType(dishesInfo.getSubPriceType());
			dishesInfo
					.setOriginalPriceTypeDesc(dishesInfo.getPriceTypeDesc());
		}
		// 加载计算数量单位
		popupMini();
		// 备注信息
		popupMemoInit();

	}

	/**
	 * Binds the views and fills them from dishesInfo, normalizing showPrice along the way so that
	 * later confirm writes back the displayed price.
	 */
	public void getWidget() {
		// 多规格菜品显示规格参数
		layout_style = (LinearLayout) findViewById(R.id.dishes_details_layout_style);
		layout_container = (FrameLayout) findViewById(R.id.id_layout_container2);
		img_pic = (ImageView) findViewById(R.id.dishes_details_img);
		img_tip = (ImageView) findViewById(R.id.id_dishes_details_iv_introduction);
		btn_unit = (Button) findViewById(R.id.dishes_details_btn_unit);
		tv_title = (TextView) findViewById(R.id.dishes_details_tv_title);
		tv_mark = (TextView) findViewById(R.id.dishes_details_tv_mark);
		tv_introduction = (TextView) findViewById(R.id.id_dishes_details_tv_introduction);
		tv_price = (TextView) findViewById(R.id.dishes_details_tv_price);
		tv_curPrice = (Button) findViewById(R.id.dishes_package_et_curPrice);
		// 原始规格数量
		et_quantity = (EditText) findViewById(R.id.dishes_details_et_quantity);
		// textWatcher is a field initializer, so it already exists here even though it is declared
		// lower in the class.
		et_quantity.addTextChangedListener(textWatcher);
		et_remark = (EditText) findViewById(R.id.dishes_details_et_remark);

		tv_title.setText(dishesInfo.getDishesName());
		// 设置介绍
		tv_introduction.setText(dishesInfo.getDishesDescription());
		tv_introduction.setMovementMethod(new ScrollingMovementMethod());
		// With no description, the whole introduction container is hidden rather than shown empty.
		if (TextUtils.isEmpty(dishesInfo.getDishesDescription())) {
			layout_container.setVisibility(View.GONE);
		}
		tv_mark.setText(dishesInfo.getDishesCode());
		et_remark.setText(dishesInfo.getRemark());

		// 数量
		if ((dishesInfo.getQuantity() == 0) || (item_tag == 1)) {
			// A stored quantity of 0, or item_tag 1, starts the count at 1; otherwise the stored
			// quantity is shown.
			et_quantity.setText("1");
		} else {
			et_quantity.setText(dishesInfo.getQuantity() + "");
		}

		// 判断是常规 时价还是可议价 个别price为空
		try {
			// Price type 0 shows the sub price with a yen sign; other types show the price type
			// description instead. Example: a sub price of "28.0/kg" is cut to "28.0", parsed to
			// 28.0f, and that string goes to subZeroAndDot.
			if (dishesInfo.getSubPriceType() == 0) {
				if (dishesInfo.getSubPrice().contains("/")) {
					tv_price.setText("￥"
							+ String_Util.subZeroAndDot(Float.valueOf(dishesInfo.getSubPrice()
									.substring(
											0,
											dishesInfo.getSubPrice().indexOf(
													"/"))) + ""));
				} else {
					tv_price.setText("￥" + dishesInfo.getSubPrice());
				}
			} else {
				if (dishesInfo.getPriceTypeDesc().contains("/")) {
					tv_price.setText(dishesInfo.getPriceTypeDesc().substring(0,
							dishesInfo.getPriceTypeDesc().indexOf("/")));
				} else {
					tv_price.setText(dishesInfo.getPriceTypeDesc());
				}
			}
		} catch (Exception e) {
			// Any failure above, such as a null description or text that Float cannot parse, falls
			// back to the raw sub price.
			tv_price.setText("￥" + dishesInfo.getSubPrice());
		}
		try {
			// A dish already selected uses its original price type; type 0 cuts showPrice at the
			// slash and stores the cleaned value back into showPrice, while any other type shows
			// 0.
			if (dishesType == DishesType.DISHES_SELECTED_TYPE) {
				// 分类为常规
				if (dishesInfo.getOriginalPriceType() == 0) {
					if (dishesInfo.getShowPrice().contains("/")) {
						String str = String_Util.subZeroAndDot(Float.valueOf(dishesInfo
								.getShowPrice().substring(
										0,
										dishesInfo.getShowPrice().indexOf("/")))
								+ "");
						tv_curPrice.setText(str + "");
						dishesInfo.setShowPrice(str);
					} else {
						tv_curPrice.setText(String_Util
								.subZeroAndDot((dishesInfo.getShowPrice())) + "");
						dishesInfo.setShowPrice(String_Util
								.subZeroAndDot((dishesInfo.getShowPrice())));
					}
				} else {
					tv_curPrice.setText("0");
				}
			} else {
				if (dishesInfo.getSubPriceType() == 0) {
					// Not yet selected: an existing showPrice wins, otherwise the sub price
					// supplies it, and either result is written back to showPrice.
					if (dishesInfo.getShowPrice() != null) {
						if (dishesInfo.getShowPrice().contains("/")) {
							tv_curPrice.setText(String_Util
									.subZeroAndDot((dishesInfo.getShowPrice()
											.substring(
													0,
													dishesInfo.getShowPrice()
															.indexOf("/")) + "")));
							dishesInfo.setShowPrice(String_Util
									.subZeroAndDot((dishesInfo.getShowPrice()
											.substring(
													0,
													dishesInfo.getShowPrice()
															.indexOf("/")) + "")));
						} else {
							tv_curPrice.setText(String_Util
									.subZeroAndDot((dishesInfo.getShowPrice())));
							dishesInfo.setShowPrice(String_Util
									.subZeroAndDot((dishesInfo.getShowPrice())));
						}

					} else {
						// This path parses nothing, so the text before the slash goes to
						// subZeroAndDot as it stands.
						if (dishesInfo.getSubPrice().contains("/")) {
							tv_curPrice
									.setText(String_Util
											.subZeroAndDot((dishesInfo
													.getSubPrice().substring(
															0,
															dishesInfo
																	.getSubPrice()
																	.indexOf(
																			"/")))
													+ ""));
							dishesInfo
									.setShowPrice(String_Util
											.subZeroAndDot((dishesInfo
													.getSubPrice().substring(
															0,
															dishesInfo
																	.getSubPrice()
																	.indexOf(
																			"/")))
													+ ""));
						} else {
							tv_curPrice
									.setText(String_Util
											.subZeroAndDot((dishesInfo
													.getSubPrice())));
							dishesInfo.setShowPrice(String_Util
									.subZeroAndDot((dishesInfo.getSubPrice())));
						}
					}
				} else {
					// Non-regular prices show 0 as the current price while showPrice still takes
					// the raw sub price.
					tv_curPrice.setText("0");
					dishesInfo.setShowPrice((dishesInfo.getSubPrice()));
				}
			}
		} catch (Exception e) {
			// On any exception the raw showPrice is shown with a yen sign.
			tv_curPrice.setText("￥" + dishesInfo.getShowPrice());
		}
		btn_unit.setText(dishesInfo.getStyle());
		try {
			// An array with 0 or 1 entries means a single style; if the JSON does not parse,
			// multiPrice keeps whatever value dishesInfo already had.
			JSONArray jsonArray = new JSONArray(dishesInfo.getPriceStyle());
			if (jsonArray.length() <= 1) {
				dishesInfo.setMultiPrice(false);
			} else {
				dishesInfo.setMultiPrice(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 判断是否多规格显示规格，否则不显示
		if (dishesInfo.isMultiPrice()) {
			// The style row is visible only for multi-style dishes.
			layout_style.setVisibility(View.VISIBLE);
		} else {
			layout_style.setVisibility(View.GONE);
		}

		// The picture keeps the order image's aspect ratio at the scaled width.
		int height = (int) (UIApplication.getInstance().getScreenWidth()
				* Consts.ORDER_Calculate_scale * Consts.ORDER_IMAGE_HEIGHT / Consts.ORDER_IMAGE_WIDTH);

		// Width is the screen width times ORDER_Calculate_scale, and the computed height follows
		// it, both truncated to int.
		ViewGroup.LayoutParams layoutParams = img_pic.getLayoutParams();
		layoutParams.width = (int) (UIApplication.getInstance()
				.getScreenWidth() * Consts.ORDER_Calculate_scale);
		layoutParams.height = height;
		img_pic.setLayoutParams(layoutParams);

		// 更改宽度
		if (popupWindow != null) {
			// popupWindow exists here because initialized ran popupMini first; measuring the unit
			// button with unspecified specs gives its natural width, which the dropdown list then
			// copies.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			btn_unit.measure(w, h);
			int width = btn_unit.getMeasuredWidth();
			popupWindow.setWidth(width);
		}

	}

	/**
	 * Dispatches on the clicked view's id; each case reads or writes dishesInfo and the views
	 * bound in getWidget.
	 */
	public void OnClickListener(View v) {
		switch (v.getId()) {
		case R.id.dishes_package_et_curPrice: // 弹出输入框，修改当前价格
			// Opens a number-entry dialog for the current price; empty input does nothing and
			// leaves the dialog open.
			final Dialog dialog = new Dialog(this, R.style.AliDialog);
			final CustomDialog customDialog = new CustomDialog(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.edittext_input, null);
			final EditText et_number = (EditText) view
					.findViewById(R.id.editText1);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			et_number.addTextChangedListener(new EditTextDecimal(et_number));
			customDialog.setView(view);
			customDialog.setPositiveButton(R.string.confirm,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String str = et_number.getText().toString();
							if (!TextUtils.isEmpty(str)) {
								// A bare "0" is refused with a toast; "0.0" passes this check.
								if (str.equals("0")) {
									Util_G.DisplayToast(R.string.alert_24, Toast.LENGTH_SHORT);
								} else {
									try {
										// Input with no digit keeps the sub price type and
										// description as the originals; input with a digit marks
										// the original type as regular (0). The entered string
										// then becomes both showPrice and curPrice.
										if (String_Util.hasDigit(str) == false) {
											dishesInfo
													.setOriginalPriceType(dishesInfo
															.getSubPriceType());
											dishesInfo
													.setOriginalPriceTypeDesc(dishesInfo
															.getPriceTypeDesc());
										} else {
											dishesInfo.setOriginalPriceType(0);
										}
										tv_curPrice.setText(String_Util
												.subZeroAndDot(str));
										dishesInfo.setShowPrice(str);
										dishesInfo.setCurPrice(str);
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												et_number.getWindowToken(), 0);
										dialog.dismiss();
									} catch (Exception e) {
										Util_G.DisplayToast(
												getString(R.string.price_exception),
												Toast.LENGTH_SHORT);
									}
								}
							}

						}
					});
			customDialog.setNegativeButton(R.string.cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									et_number.getWindowToken(), 0);
							dialog.dismiss();
						}
					});

			dialog.setContentView(customDialog);
			dialog.show();
			break;

		case R.id.dishes_details_btn_unit: // 点击菜品不同规格，显示
			// Drops the style list 5 px below the unit button.
			popupWindow.showAsDropDown(btn_unit, 0, 5);
			break;
		case R.id.dishes_details_img_minus: // 减数量，判断是否输入0还是为空
			if (!TextUtils.isEmpty(et_quantity.getText().toString())) {
				// Decrements only above 0. Because the text watcher turns any text starting with
				// "0" into "1", stepping down from 1 ends at 1 again.
				if (Integer.valueOf(et_quantity.getText().toString()) > 0) {
					et_quantity.setText((Integer.valueOf(et_quantity.getText()
							.toString()) - 1) + "");
				}
			}
			// Syncs the model with the field; on a parse failure the field is set to "0", which
			// the watcher immediately rewrites to "1", while the model gets 0.
			try {
				dishesInfo.setQuantity(Integer.valueOf(et_quantity.getText()
						.toString()));
			} catch (Exception e) {
				et_quantity.setText(0 + "");
				dishesInfo.setQuantity(0);
			}
			break;
		case R.id.dishes_details_img_plus: // 加数量
			// Empty text is not incremented, though the watcher keeps the field non-empty.
			if (!TextUtils.isEmpty(et_quantity.getText().toString())) {
				et_quantity.setText((Integer.valueOf(et_quantity.getText()
						.toString()) + 1) + "");
			}
			try {
				dishesInfo.setQuantity(Integer.valueOf(et_quantity.getText()
						.toString()));
			} catch (Exception e) {
				et_quantity.setText(0 + "");
				dishesInfo.setQuantity(0);
			}
			break;
		case R.id.dishes_details_btn_memos: // 备注信息

			// Opens the memo panel at the right edge only if it is not already open.
			if (!window_memo.isShowing()) {
				window_memo.showAtLocation(
						(View) this.findViewById(R.id.dishes_details_layout_main),
						Gravity.RIGHT, 0, 0);
			}
			break;
		case R.id.dishes_details_btn_cancel:// 返回
			finish();
			break;
		case R.id.dishes_details_btn_confirm:// 确定，数量不为空时保存备注和数量
			try {
				// Saves remark and quantity and writes the dish back to the order list. If the
				// quantity text does not parse as an int, the exception is swallowed and the
				// activity finishes without RESULT_OK.
				if (!TextUtils.isEmpty(et_quantity.getText().toString())) {
					dishesInfo.setRemark(et_remark.getText().toString());
					dishesInfo.setQuantity(Integer.valueOf(et_quantity
							.getText().toString()));
					// groupPosition and childPosition come from the Intent, so this replaces the
					// entry the caller opened.
					DishesOrder.instance.dOptionsAdapter.setAlreadyDishes(
							dishesInfo, groupPosition, childPosition);
					setResult(RESULT_OK);
				}
			} catch (Exception e) {

			}
			finish();
			break;
		case R.id.id_dishes_details_iv_introduction: // 介绍图标，切换介绍的显示
			// Hiding plays the scale-out animation, kept at its end state by fillAfter, then makes
			// the frame invisible once it ends; showing makes the frame visible first so the
			// scale-in animation can be seen.
			if (isShow) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.dish_anim_scale_hide);
				animation.setFillAfter(true);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						findViewById(R.id.id_frameLayout).setVisibility(
								View.INVISIBLE);
					}
				});
				tv_introduction.startAnimation(animation);
				isShow = false;
			} else {
				findViewById(R.id.id_frameLayout).setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.dish_anim_scale_show);
				animation.setFillAfter(true);
				tv_introduction.startAnimation(animation);
				isShow = true;
			}

			break;
		}

	}

	/**
	 * Replaced in initialized by the Intent's DishesType extra; this default only holds until
	 * then.
	 */
	DishesType dishesType = DishesType.DISHES_UNSELECTED_TYPE;

	/**
	 * 加载计算数量单位
	 */
	public void popupMini() {
		// Fills styles and prices from priceStyle. If the JSON fails, the arrays stay null or keep
		// null entries from the failing index down to 0, since the loop runs from the last index.
		try {
			JSONArray jsonArray = new JSONArray(dishesInfo.getPriceStyle());
			styles = new String[jsonArray.length()];
			prices = new String[jsonArray.length()];
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				styles[i] = jsonObject.getString("style");
				prices[i] = jsonObject.getString("price");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The styles null check keeps a bad priceStyle from throwing here; the list is simply
		// empty.
		for (int i = 0; styles != null && i < styles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", styles[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.list_item_more_dishes_style,
				new String[] { "text" }, new int[] { R.id.list_more_tv });

		View view = LayoutInflater.from(this).inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Choosing a row makes that style and price the dish's sub style, sub price and
				// show price, then refreshes both price views.
				popupWindow.dismiss();
				dishesInfo.setSubStyle(styles[position]);
				dishesInfo.setSubPrice(prices[position]);
				dishesInfo.setShowPrice(prices[position]);
				try {
					if (dishesInfo.getSubPriceType() == 0) {
						if (dishesInfo.getSubPrice().contains("/")) {
							// Unlike getWidget, the parsed Float is concatenated directly, so
							// "28/x" shows as "￥28.0".
							tv_price.setText("￥"
									+ Float.valueOf(dishesInfo.getSubPrice()
											.substring(
													0,
													dishesInfo.getSubPrice()
															.indexOf("/"))));
						} else {
							tv_price.setText("￥" + dishesInfo.getSubPrice());
						}
					} else {
						if (dishesInfo.getPriceTypeDesc().contains("/")) {
							tv_price.setText(""
									+ dishesInfo.getPriceTypeDesc().substring(
											0,
											dishesInfo.getPriceTypeDesc()
													.indexOf("/")));
						} else {
							tv_price.setText(""
									+ dishesInfo.getPriceTypeDesc());
						}
					}

				} catch (Exception e) {
					tv_price.setText("￥" + dishesInfo.getSubPrice());
				}
				// Marks the chosen style on the unit button; the final setStyle lets the next
				// getWidget and the order list show it too.
				btn_unit.setText((dishesInfo.getSubStyle()));
				try {
					if (dishesInfo.getSubPriceType() == 0) {
						if (dishesInfo.getSubPrice().contains("/")) {
							tv_curPrice.setText("￥"
									+ Float.valueOf(dishesInfo.getSubPrice()
											.substring(
													0,
													dishesInfo.getSubPrice()
															.indexOf("/"))));
						} else {
							tv_curPrice.setText("￥" + dishesInfo.getSubPrice());
						}
					} else {
						// Non-regular price types show 0 as the current price, as getWidget does.
						tv_curPrice.setText("0");
					}
				} catch (Exception e) {
					tv_curPrice.setText("￥" + dishesInfo.getSubPrice());
				}
				dishesInfo.setStyle(dishesInfo.getSubStyle());
			}
		});

		// Passing true makes the popup focusable. The empty background and outside-touchable flag,
		// together with the interceptor below, close the list when the user touches outside it.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}

				return false;
			}
		});
	}

	/**
	 * 加载备注信息弹框，实例化
	 */
	public void popupMemoInit() {
		// Tapping a memo item hands its screen location and text to tempPopup, which animates it
		// into the remark field.
		PopupMemoOption popupTable = new PopupMemoOption(this);

		popupTable
				.setOnItemTapClickListener(new OnItemTapClickListener() {

					public void onClick(int MemoId, String MemoName,
							int[] location, String info) {
						tempPopup(location, info);
					}
				});

		// Full-height panel anchored by gravity when shown; being focusable, it takes input until
		// dismissed, and a touch outside closes it.
		window_memo = new PopupWindow(popupTable, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		window_memo.setFocusable(true);
		window_memo.setAnimationStyle(android.R.style.Animation_Dialog);

		ColorDrawable dw = new ColorDrawable(
				getResources().getColor(android.R.color.transparent));
		window_memo.setBackgroundDrawable(dw);
		window_memo
				.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							window_memo.dismiss();
							return false;
						}
						return false;
					}
				});

	}

	/**
	 * 备注项飞到备注输入框的动画，结束后追加到备注中
	 * 
	 * @param location
	 * @param info
	 */
	public void tempPopup(int[] location, String info) {

		// Builds a full-screen, non-touchable overlay holding the memo text so it can be animated
		// across the screen without blocking touches.
		View v = LayoutInflater.from(this).inflate(
				R.layout.z_custom_pop_memo, null);
		TextView tv = (TextView) v.findViewById(R.id.custom_pop_memo);
		tv.setText(info);
		final PopupWindow popupWindow = new PopupWindow(v,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(true);// 设置外部可点击，点击外部后popupWindow自动消失
		popupWindow
				.showAtLocation(
						(View) findViewById(R.id.dishes_details_layout_main),
						Gravity.RIGHT, 0, 0);
		int[] cur = new int[2];
		et_remark.getLocationOnScreen(cur);
		// Moves from the tapped item's coordinates to just right of the remark field's top-left,
		// both shifted up 10 px, over 500 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				location[0], cur[0] + 20, location[1] - 10, cur[1] - 10);
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				// The check is a substring match: if the remark holds "extra spicy", tapping
				// "spicy" only shows a toast. Otherwise " info," is appended, so an empty remark
				// plus "spicy" becomes " spicy,".
				if (et_remark.getText().toString().contains(info)) {
					Util_G.DisplayToast(R.string.have_options, Toast.LENGTH_SHORT);
				} else {
					et_remark.setText(et_remark.getText().toString()
							+ " " + info + ",");
				}
				// Cancels the animation and removes the overlay so no invisible window stays on
				// screen.
				translateAnimation.cancel();
				popupWindow.dismiss();
			}
		});
		tv.startAnimation(translateAnimation);
	}

	/**
	 * 图片下载
	 */
	public void imgDownload() {
		// Loads the picture into img_pic; the options show the default dish image while loading
		// and when the URI is empty or fails.
		ImageLoader.getInstance().displayImage(dishesInfo.getDishesPicture(),
				img_pic, options);
	}

	/**
	 * Created in onCreate after getWidget; onTouch depends on it being set.
	 */
	private android.view.GestureDetector mGesture = null;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's result lets the scroll view handle the event itself whenever no
		// gesture callback consumed it.
		return mGesture.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch-down on the scroll view hides the introduction if it is showing; only the
			// icon can show it again.
			if (isShow) {
				Animation animation = AnimationUtils.loadAnimation(
						DishesDetails.this, R.anim.dish_anim_scale_hide);
				animation.setFillAfter(true);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						findViewById(R.id.id_frameLayout).setVisibility(
								View.INVISIBLE);

					}
				});
				tv_introduction.startAnimation(animation);
				isShow = false;
			}
			// The superclass result is returned, so the down event is not reported as consumed.
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {

			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

	}

	/**
	 * Keeps the quantity field from being empty or starting with 0; the setText calls re-enter
	 * this watcher once, and "1" stops the loop.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ((s != null) && (s.length() > 0)) {
				String str = et_quantity.getText().toString();
				// Any leading zero resets the field, so "05" becomes "1", not "5".
				if (str.equals("0") || (str.startsWith("0"))) {
					et_quantity.setText("1");
				}
			} else {
				// Clearing the field puts "1" back immediately, so other code never reads an empty
				// quantity here.
				et_quantity.setText("1");
			}
		}
	};
}
