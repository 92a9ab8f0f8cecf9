/*
 * Shows an editor for one set-meal dish that arrives as a serializable DishesInfo in the launching
 * Intent. The user picks options in each group, sets quantity, remark and price, and the choices
 * go back to the order list. onCreate must run its steps in order: initialized reads the Intent,
 * derives basePrices and builds the memo popup; getWidget binds views and calls setMenuView;
 * imgDownload loads the picture. setMenuView turns the dish's package JSON into one
 * DishesPackageView per group, and every checkbox click reprices and reserialises the selection.
 * On confirm, the edited DishesInfo is written into DishesOrder.instance's adapter at the received
 * group and child positions.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.adapter.PopMemoExpandableListAdapter;
import com.dorvalix.app.DishesOrder.DishesType;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.DishesPackageView;
import com.dorvalix.app.widget.EditTextDecimal;
import com.dorvalix.app.widget.PopupMemoOption;
import com.dorvalix.logic.Consts;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.model.DishesPackageInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_dishes_package;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_G;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 套餐选项界面
 * 
 */
public class DishesPackage extends BaseActivity implements View.OnClickListener {

	/**
	 * One view per option group, built in setMenuView; index i always matches packageInfos index i
	 * and subList index i.
	 */
	private DishesPackageView[] arrViews;

	public DishesInfo dishesInfo;// 从上一个界面带过来的值
	private LinearLayout layout;
	private Button btn_cancel;
	private Button btn_confirm;
	private ImageView img_minus;// 购买数量减号
	private ImageView img_plus;// 购买数量加号
	private TextView tv_title;
	private TextView tv_price;
	private Button tv_curPrice;
	private EditText et_remark;
	private EditText et_quantity;// 购买数量
	private TextView tv_introduction; // 菜品介绍
	private TextView tv_mark;
	private Button btn_memo;
	private FrameLayout layout_container;
	private ImageView iv_introduction;
	private ImageView img_pic;
	private PopupWindow window_memo;
	/**
	 * Sum of getChooseNum over all groups, reset and rebuilt in setMenuView; confirm requires at
	 * least this many selected items.
	 */
	public int chooseNumTotal;
	/** 主列表所属组 */
	private int groupPosition;
	/** 主列表所属子项 */
	private int childPosition;

	/**
	 * Option groups parsed from either the dish's package list or its previous choice list,
	 * depending on dishesType.
	 */
	private ArrayList<DishesPackageInfo> packageInfos;

	/**
	 * Scratch list of each group's sub-items, rebuilt in group order before getJsonArraySubList
	 * serialises it.
	 */
	private ArrayList<ArrayList<DishesPackageInfo>> subList;

	private DisplayImageOptions options;
	/** 基准价格 */
	public float basePrices;
	/** 当前价格 */
	private Float curPrices;
	/**
	 * Sentinel stored in basePrices when the original price string has no digit; price sums then
	 * treat the base as 0.
	 */
	private static int ORIGINALPRICE_NO_DIGIT = -1;
	/**
	 * Tracks whether the introduction panel is currently shown, so the info icon toggles it.
	 */
	private boolean isShow = false;

	/**
	 * DISHES_SELECTED_TYPE means an already ordered dish is being edited; any other value starts
	 * from the dish's default package list.
	 */
	DishesOrder.DishesType dishesType = DishesOrder.DishesType.DISHES_UNSELECTED_TYPE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dishes_package_layout);
		// Image options fall back to the default dish drawable for an empty URI and while loading,
		// and cache results in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default)
				.showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
				.cacheOnDisc().build();

		initialized();
		getWidget();
		imgDownload();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 数据初始化 */
	public void initialized() {
		Intent gIntent = getIntent();
		this.dishesInfo = new DishesInfo();
		// Replaces the instance created just above; every later step reads dishesInfo, so a
		// missing "DishesInfo" extra leaves it null.
		this.dishesInfo = (DishesInfo) gIntent.getSerializableExtra("DishesInfo");
		this.dishesType = (DishesType) gIntent.getSerializableExtra("DishesType");
		this.childPosition = gIntent.getIntExtra("childPosition", 0);
		this.groupPosition = gIntent.getIntExtra("groupPosition", 0);
		// 如果没有数字，则返回默认数字
		if (String_Util.hasDigit(dishesInfo.getOriginalPrice())) {
			basePrices = Float.valueOf(dishesInfo.getOriginalPrice());
		} else {
			basePrices = ORIGINALPRICE_NO_DIGIT;
		}
		// Builds window_memo here, before getWidget wires the memo button that opens it.
		popupMemoInit();
	}

	/**
	 * 查找控件
	 */
	public void getWidget() {
		layout = (LinearLayout) findViewById(R.id.dishes_package_layout_menu);
		layout_container = (FrameLayout) findViewById(R.id.id_layout_container2);
		img_pic = (ImageView) findViewById(R.id.dishes_package_img);
		btn_cancel = (Button) findViewById(R.id.dishes_package_btn_cancel);
		btn_confirm = (Button) findViewById(R.id.dishes_package_btn_confirm);
		btn_memo = (Button) findViewById(R.id.dishes_package_btn_memos);
		img_minus = (ImageView) findViewById(R.id.dishes_package_img_plus);
		iv_introduction = (ImageView) findViewById(R.id.id_dishes_details_iv_introduction);
		img_plus = (ImageView) findViewById(R.id.dishes_package_img_minus);
		tv_introduction = (TextView) findViewById(R.id.id_dishes_details_tv_introduction);
		tv_mark = (TextView) findViewById(R.id.dishes_details_tv_mark);
		iv_introduction.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		img_minus.setOnClickListener(this);
		img_plus.setOnClickListener(this);
		btn_memo.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.dishes_package_tv_title);
		tv_price = (TextView) findViewById(R.id.dishes_package_tv_price);

		// Compares the unboxed value with -1, so the sentinel case shows the original text instead
		// of a "￥" amount.
		curPrices = Float.valueOf(basePrices);
		if (curPrices == ORIGINALPRICE_NO_DIGIT) {
			tv_price.setText(dishesInfo.getOriginalPrice());
		} else {
			tv_price.setText("￥" + curPrices);
		}

		tv_curPrice = (Button) findViewById(R.id.dishes_package_et_curPrice);
		tv_curPrice.setOnClickListener(this);
		et_remark = (EditText) findViewById(R.id.dishes_package_et_remark);
		et_quantity = (EditText) findViewById(R.id.dishes_package_et_quantity);
		tv_title.setText(dishesInfo.getDishesName());
		et_remark.setText(dishesInfo.getRemark());
		// The watcher is attached before the text is set, so the initial quantity is already
		// checked by it.
		et_quantity.addTextChangedListener(textWatcher);// 输入数量进行判断
		// A stored quantity of 0 means none chosen yet, so the field starts at 1.
		if (dishesInfo.getQuantity() == 0) {
			et_quantity.setText("1");
		} else {
			et_quantity.setText(dishesInfo.getQuantity() + "");
		}
		tv_introduction.setText(dishesInfo.getDishesDescription());
		tv_introduction.setMovementMethod(new ScrollingMovementMethod());
		// The introduction container is hidden when the dish has no description, so the info
		// toggle has nothing to show.
		if (TextUtils.isEmpty(dishesInfo.getDishesDescription()))
			layout_container.setVisibility(View.GONE);
		tv_mark.setText(dishesInfo.getDishesCode());
		packageInfos = new ArrayList<DishesPackageInfo>();
		subList = new ArrayList<ArrayList<DishesPackageInfo>>();
		// 调整图片大小
		int packageImg_height = (int) ((UIApplication.getInstance()
				.getScreenWidth() * Consts.ORDER_Calculate_scale) * Consts.ORDER_IMAGE_HEIGHT / Consts.ORDER_IMAGE_WIDTH);
		ViewGroup.LayoutParams layoutParams = img_pic.getLayoutParams();
		layoutParams.width = (int) (UIApplication.getInstance()
				.getScreenWidth() * Consts.ORDER_Calculate_scale);
		layoutParams.height = packageImg_height;
		img_pic.setLayoutParams(layoutParams);
		// Runs last because it needs layout, tv_curPrice, basePrices and the two lists set above.
		setMenuView();
	}

	/**
	 * 把菜品套餐和做法动态添加到界面上
	 */
	public void setMenuView() {
		// Clears old group views and the required count so the method can be rerun without
		// duplicating them.
		layout.removeAllViews();
		chooseNumTotal = 0;
		if (dishesType == DishesType.DISHES_SELECTED_TYPE) {// 已点菜品修改
			// Editing an ordered dish restores its saved choices; otherwise the dish's default
			// package definition is used.
			packageInfos = (ArrayList<DishesPackageInfo>) new JsonListResolver(
					new JsonParse_dishes_package(
							this.dishesInfo.getPackageChoiceList()))
					.getLists();
		} else {
			packageInfos = (ArrayList<DishesPackageInfo>) new JsonListResolver(
					new JsonParse_dishes_package(
							this.dishesInfo.getPackageList())).getLists();
		}
		arrViews = new DishesPackageView[packageInfos.size()];
		for (int i = 0; i < packageInfos.size(); i++) {
			DishesPackageView packageView = new DishesPackageView(this,
					packageInfos.get(i), dishesType);
			layout.addView(packageView);
			arrViews[i] = packageView;
			// Each group adds the number of picks it requires, e.g. groups needing 1 and 2 give
			// chooseNumTotal 3.
			chooseNumTotal += packageInfos.get(i).getChooseNum();
		}

		for (int i = 0; i < arrViews.length; i++) {
			arrViews[i]
					.setOnCheckBoxClickListener(new DishesPackageView.OnCheckBoxClickListener() {

						@Override
						public void onCheckClick() {
							// Every click recomputes from scratch over all groups, so no running
							// total can drift.
							subList.clear();
							float prices = 0;
							for (int i = 0; i < arrViews.length; i++) {
								for (DishesPackageInfo view : arrViews[i]
										.getSubList()) {
									if (view.getIsSelected() == 1)
										prices += Float.valueOf(view.getSprice());
								}
								// subList index i must stay aligned with arrViews and packageInfos
								// index i. getJsonArraySubList depends on this.
								subList.add(arrViews[i].getSubList());
							}

							// Base 28 plus selected items 3 and 5 gives 36.0; with the sentinel
							// base the sum is just 8.0.
							float mPrice = (basePrices == ORIGINALPRICE_NO_DIGIT ? 0 : basePrices) + prices;
							// Keeps dishesInfo's packageItem in step with the on-screen choice,
							// since confirm copies it into packageChoiceList.
							dishesInfo.setPackageItem(getJsonArraySubList(subList));
							curPrices = Float.valueOf(mPrice);
							dishesInfo.setShowPrice(curPrices + "");
							tv_curPrice.setText(""+ String_Util.subZeroAndDot(curPrices + ""));
						}
					});
		}
		// A fresh dish gets its price and packageItem computed once from the default selections;
		// an edited dish keeps its stored show price and packageItem until a checkbox click.
		if (dishesType != DishesType.DISHES_SELECTED_TYPE) {
			float prices = 0;
			subList.clear();
			for (int i = 0; i < arrViews.length; i++) {
				for (DishesPackageInfo view : arrViews[i].getSubList()) {
					if (view.getIsSelected() == 1) {
						prices += Float.valueOf(view.getSprice());
					}
				}
				subList.add(arrViews[i].getSubList());
			}
			dishesInfo.setPackageItem(getJsonArraySubList(subList));
			float mPrice = (basePrices == ORIGINALPRICE_NO_DIGIT ? 0 : basePrices) + prices;
			curPrices = Float.valueOf(mPrice);
			// When options add nothing and the base price is a real 0, the existing show price is
			// used instead, cut to its integer part, e.g. "12.5" gives 12.0.
			if (curPrices == 0 && basePrices != ORIGINALPRICE_NO_DIGIT)
				curPrices = (float) Float.valueOf(dishesInfo.getShowPrice()).intValue();
			dishesInfo.setShowPrice(curPrices + "");
			tv_curPrice.setText(""	+ String_Util.subZeroAndDot(curPrices + ""));
		} else {
			tv_curPrice.setText("" + String_Util.subZeroAndDot(dishesInfo.getShowPrice()));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_dishes_details_iv_introduction:
			// 判断是否已经显示，如果显示则隐藏
			if (isShow) {
				Animation animAlphaScale = AnimationUtils.loadAnimation(this,
						R.anim.dish_anim_scale_hide);
				animAlphaScale.setFillAfter(true);
				animAlphaScale.setAnimationListener(new Animation.AnimationListener() {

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
				tv_introduction.startAnimation(animAlphaScale);
				isShow = false;
			} else {// 如果隐藏则显示
				// The frame is made visible before the show animation starts so the animation can
				// be seen.
				findViewById(R.id.id_frameLayout).setVisibility(View.VISIBLE);
				Animation animAlphaScale = AnimationUtils.loadAnimation(this,
						R.anim.dish_anim_scale_show);
				animAlphaScale.setFillAfter(true);
				tv_introduction.startAnimation(animAlphaScale);
				isShow = true;
			}
			break;
		case R.id.dishes_package_et_curPrice:
			final Dialog dialog = new Dialog(this, R.style.AliDialog);
			final CustomDialog customDialog = new CustomDialog(this);
			View view = LayoutInflater.from(this).inflate(R.layout.edittext_input, null);
			final EditText et_number = (EditText) view.findViewById(R.id.editText1);
			// 设置对话框的大小
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// EditTextDecimal limits the typed text as a decimal input, and the value is parsed
			// with Float.valueOf on confirm.
			et_number.addTextChangedListener(new EditTextDecimal(et_number));
			customDialog.setView(et_number);
			customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String str = et_number.getText().toString();
							if (!TextUtils.isEmpty(str)) {
								// Exactly "0" is rejected with a toast; empty input does nothing,
								// and the dialog stays open in both cases.
								if (str.equals("0")) {
									Util_G.DisplayToast(R.string.alert_24, Toast.LENGTH_SHORT);
								} else {
									try {
										// A manual price overrides both showPrice and curPrice on
										// the dish; if parsing throws, nothing is updated and the
										// dialog stays open.
										curPrices = Float.valueOf(str);
										tv_curPrice.setText(""
												+ String_Util.subZeroAndDot(str));
										dishesInfo.setShowPrice(""
												+ curPrices);
										dishesInfo.setCurPrice(""
												+ curPrices);
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												et_number.getWindowToken(), 0);
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
							}
						}
					});
			customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {// 取消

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
		// Lowers the quantity only while it is above 1, so this button never takes it below 1.
		case R.id.dishes_package_img_minus:// 购买数量减号
			if (et_quantity.getText().length() > 0) {
				int number = Integer.valueOf(et_quantity.getText().toString());
				if (number > 1)
					et_quantity.setText(number - 1 + "");
			}
			break;
		case R.id.dishes_package_img_plus:// 购买数量加号
			// Adds 1 with no upper bound; the watcher has already kept the text from being empty
			// or starting with 0.
			if (et_quantity.getText().length() > 0)
				et_quantity.setText(Integer.valueOf(et_quantity.getText().toString())	+ 1 + "");
			break;
		case R.id.dishes_package_btn_memos:// 弹出清单
			// Shows the memo list only when it is not already showing, anchored to the right edge
			// of the main layout.
			if (!window_memo.isShowing())// 当前不显示
				window_memo.showAtLocation((View) findViewById(R.id.dishes_package_layout_main), Gravity.RIGHT, 0, 0);
			break;
		case R.id.dishes_package_btn_cancel:// 取消
			finish();
			break;
		case R.id.dishes_package_btn_confirm:// 确定
			// Counts selected items only in groups whose chooseNum is nonzero, which are the only
			// groups adding to chooseNumTotal.
			int counts = 0;
			// Only groups with a nonzero chooseNum count toward the total. arrViews[i] relies
			// on the index alignment with packageInfos.
			for (int i = 0; i < packageInfos.size(); i++) {
				DishesPackageInfo info = packageInfos.get(i);
				if (info.getChooseNum() != 0)
					for (DishesPackageInfo info2 : arrViews[i].getSubList()) {
						if (info2.getIsSelected() == 1) {
							counts++;
						}
					}
			}

			// 判断是否信息都选择了
			if (counts < chooseNumTotal) {
				Util_G.DisplayToast(R.string.alert_13, Toast.LENGTH_LONG);
			} else {
				dishesInfo.setRemark(et_remark.getText().toString());// 备注
				dishesInfo.setQuantity(Integer.valueOf(et_quantity.getText()	.toString()));
				dishesInfo.setMultiPrice(true);
				// Saves the serialised selection as the choice list, which is what setMenuView
				// reads when the dish is edited again.
				dishesInfo.setPackageChoiceList(dishesInfo.getPackageItem());
				// Writes the edited dish back into the order screen's adapter at the positions
				// received in the Intent, before returning RESULT_OK.
				DishesOrder.instance.dOptionsAdapter.setAlreadyDishes(dishesInfo, groupPosition, childPosition);
				setResult(Activity.RESULT_OK);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/** 得到从选项中得到的JSONObject对象，格式：{chooseNum:1, title:"", list:[{},{}]} */
	public String getJsonArraySubList(ArrayList<ArrayList<DishesPackageInfo>> mSubList) {
		// Builds one object per group, e.g.
		// [{"chooseNum":1,"isChoose":..,"title":"Drink","pid":..,"list":[{"sid":..,"name":..,"price":..,"isSelected":1}]}];
		// group fields come from packageInfos by the same index as mSubList.
		JSONArray mArray = new JSONArray();
		try {
			for (int i = 0; i < mSubList.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("chooseNum", this.packageInfos.get(i).getChooseNum());
				obj.put("isChoose", this.packageInfos.get(i).getIsChoose());
				obj.put("title", this.packageInfos.get(i).getpName());
				obj.put("pid", this.packageInfos.get(i).getPid());
				JSONArray mSubArray = new JSONArray();
				for (DishesPackageInfo view : mSubList.get(i)) {
					JSONObject subObj = new JSONObject();
					subObj.put("sid", view.getSid());
					subObj.put("name", view.getSname());
					subObj.put("price", view.getSprice());
					subObj.put("isSelected", view.getIsSelected());
					mSubArray.put(subObj);
				}
				obj.put("list", mSubArray);
				mArray.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mArray.toString();
	}

	/**
	 * 做法选项，创建弹出对应的窗体
	 */
	public void popupMemoInit() {
		// Tapping a memo entry calls tempPopup, which flies the text toward the remark field and
		// then appends it there.
		final PopupMemoOption popupTable = new PopupMemoOption(this);
		popupTable.setOnItemTapClickListener(new PopMemoExpandableListAdapter.OnItemTapClickListener() {
			@Override
			public void onClick(int MemoId, String MemoName,
					int[] location, String info) {
				tempPopup(location, info);
			}
		});

		window_memo = new PopupWindow(popupTable, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable with a background set, so outside touches reach the interceptor below and the
		// popup can be dismissed.
		window_memo.setFocusable(true);
		window_memo.setAnimationStyle(android.R.style.Animation_Dialog);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window_memo.setBackgroundDrawable(dw);
		window_memo.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on an outside touch; returning false leaves the event's normal
				// handling to go on.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window_memo.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 弹幕下掉的方法
	 * @param location 开始位置
	 * @param info 弹出文字内容
	 */
	public void tempPopup(int[] location, final String info) {
		// A full-screen popup that is neither focusable nor touchable holds only the flying text,
		// so the screen underneath still receives input.
		View view = LayoutInflater.from(this).inflate(R.layout.z_custom_pop_memo, null);
		TextView tv = (TextView) view.findViewById(R.id.custom_pop_memo);
		tv.setText(info);
		final PopupWindow popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.dishes_package_layout_main), Gravity.RIGHT, 0, 0);
		int[] cur = new int[2];
		// The target is the remark field's screen position, shifted 20 px right and 10 px up; the
		// start point is shifted up 10 px too.
		et_remark.getLocationOnScreen(cur);
		final TranslateAnimation translateAnimation = new TranslateAnimation(location[0], cur[0] + 20, location[1] - 10, cur[1] - 10);
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Appends " info," only if the remark does not already contain that text as a
				// substring, e.g. an empty remark plus "spicy" becomes " spicy,".
				if (et_remark.getText().toString().contains(info))
					Util_G.DisplayToast(R.string.have_options, Toast.LENGTH_SHORT);
				else
					et_remark.setText(et_remark.getText().toString() + " " + info + ",");
				translateAnimation.cancel();
				// The popup is dismissed when the animation ends, so each tap builds and removes
				// its own window.
				popupWindow.dismiss();
			}
		});
		tv.startAnimation(translateAnimation);
	}

	/** 照片下载 */
	public void imgDownload() {
		// Needs img_pic from getWidget and options from onCreate, so it runs after both.
		ImageLoader.getInstance().displayImage(dishesInfo.getDishesPicture(), img_pic, options);
	}

	/**购买数量的监听*/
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
			// Setting the text inside afterTextChanged fires this watcher again; the second pass
			// sees "1" and makes no further change.
			if (s == null || s.length() <= 0) {
				et_quantity.setText("1");
				return;
			}
			String str = et_quantity.getText().toString();
			// Any text starting with 0, such as "0" or "05", is replaced with 1, so the quantity
			// stays a positive number without a leading zero.
			if (str.equals("0") || str.startsWith("0")) {
				et_quantity.setText("1");
				return;
			}
		}
	};
}
