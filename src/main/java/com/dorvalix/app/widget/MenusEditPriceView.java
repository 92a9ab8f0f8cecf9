/*
 * A LinearLayout row for editing one menu price entry, with a style-name field, a price field, a
 * delete icon and an add icon. Clicks on the two icons go to replaceable callbacks whose defaults
 * do nothing, and the add click also hides the soft keyboard. setFormatChagange installs a
 * validator that runs when style input finishes composing or loses focus; a rejected name is put
 * back to the last accepted style held in priceInfo. getInfo and setStyle both write the field
 * texts into that single priceInfo and wrap it in a MenusInfo for the caller.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MenusInfo;
import com.dorvalix.model.MenusPriceInfo;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.MyLengthFilter;
import com.dorvalix.util.MyTextWatcher;

import java.util.ArrayList;

/**
 * 菜单编辑页面套餐项目的布局
 */
public class MenusEditPriceView extends LinearLayout implements View.OnClickListener {

	private Context context;

	public ImageView iw_plus;

	public ImageView iw_add;

	private View view_divider;

	private TextView tv_title;

	private TextView tv_unit;

	public MyEditText et_style;

	public EditText et_price;

	public OnFormatChagange formatChagange;

	/**
	 * Row index passed to the OnFormatChagange validator as its second argument; it is set by the
	 * owner and never changed in this class.
	 */
	public int position;

	public MenusInfo info;

	/**
	 * Holds the last accepted style and price; it is the value restored on a rejected name, and
	 * the object getInfo hands out.
	 */
	private MenusPriceInfo priceInfo;

	private ArrayList<MenusPriceInfo> priceList;

	// 删除按钮的点击事件
	private OnDeleteClickLinstener deleteClickLinstener = new OnDeleteClickLinstener() {

		// The default does nothing, so onClick can call the delete callback before
		// setOnDeleteClickLinstener has been used, without a null check.
		@Override
		public void onDelete() {
		}
	};

	// 添加按钮的点击事件
	private OnAddClickLinstener addClickLinstener = new OnAddClickLinstener() {

		@Override
		public void onAdd() {
		}
	};

	public MenusEditPriceView(Context context) {
		super(context);
		init(context);
	}

	public MenusEditPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		info = new MenusInfo();
		priceList = new ArrayList<MenusPriceInfo>();
		priceInfo = new MenusPriceInfo();

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.menus_edit_price_layout, this);

		tv_title = (TextView) findViewById(R.id.menus_edit_price_title_tw);
		tv_unit = (TextView) findViewById(R.id.menus_edit_price_unit);
		tv_title.getPaint().setFakeBoldText(true);
		tv_unit.getPaint().setFakeBoldText(true);

		et_style = (MyEditText) findViewById(R.id.menus_edit_price_style_et);
		et_price = (EditText) findViewById(R.id.menus_edit_price_price_et);

		// Style names are cut off at 7 characters.
		et_style.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		et_price.addTextChangedListener(new MyTextWatcher(et_price));
		// The price edit gets two filters in order: the plain 8-character limit, then
		// MyLengthFilter bound to the same field.
		et_price.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), new MyLengthFilter(et_price) });

		UIApplication.getInstance().setEditTextHint(et_style);
		UIApplication.getInstance().setEditTextHint(et_price);

		iw_plus = (ImageView) findViewById(R.id.iw_plus);
		iw_add = (ImageView) findViewById(R.id.iw_add);

		iw_add.setOnClickListener(this);
		iw_plus.setOnClickListener(this);

		view_divider = findViewById(R.id.nemus_edit_view_divider);

	}

	public void setFormatChagange(OnFormatChagange mformatChagange) {
		formatChagange = mformatChagange;
		// The same check is wired to two events, the end of IME composition and focus loss, so a
		// name is validated whichever happens first.
		et_style.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {

			@Override
			public void finishComposing() {
				if (formatChagange != null) {
					// The validator sees the current text and this row's position; true saves the
					// text into priceInfo.
					boolean flag = formatChagange.formatChange(et_style.getText().toString(), position);
					if (flag) {
						priceInfo.setStyle(et_style.getText().toString());
					} else {
						// On rejection the field reverts to priceInfo's style; before any accepted
						// name or setStyle call, that is whatever a fresh MenusPriceInfo holds.
						et_style.setText(priceInfo.getStyle());
					}
				}
			}
		});
		et_style.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && formatChagange != null) {
					boolean flag = formatChagange.formatChange(et_style.getText().toString(), position);
					if (flag) {
						priceInfo.setStyle(et_style.getText().toString());
					} else {
						et_style.setText(priceInfo.getStyle());
					}
				}
			}
		});

	}

	/**
	 * 默认样式表现
	 */
	public void setDefaultView() {
		iw_plus.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得编辑后的信息
	 * 
	 * @return MenusInfo info
	 */
	public MenusInfo getInfo() {
		// Each call copies the current field texts into the shared priceInfo and returns a new
		// MenusInfo with a one-element list. Because that list holds priceInfo itself, later
		// writes to priceInfo also show through results returned earlier.
		info = new MenusInfo();
		priceList = new ArrayList<MenusPriceInfo>();
		priceInfo.setStyle(et_style.getText().toString());
		priceInfo.setPrice(et_price.getText().toString());
		priceList.add(priceInfo);
		info.setPriceListInfo(priceList);
		return info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iw_plus:
			deleteClickLinstener.onDelete();
			break;
		case R.id.iw_add:
			addClickLinstener.onAdd();
			// Hides the keyboard after the add callback has run, using et_price's window token.
			Hidden(et_price);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置项目删除按钮事件
	 * 
	 * @param clickLinstener
	 */
	public void setOnDeleteClickLinstener(OnDeleteClickLinstener clickLinstener) {
		deleteClickLinstener = clickLinstener;
	}

	/**
	 * 设置添加按钮点击事件
	 * 
	 * @param clickLinstener
	 */
	public void setOnAddClickLinstener(OnAddClickLinstener clickLinstener) {
		addClickLinstener = clickLinstener;
	}

	/**
	 * 提示文字的显示隐藏切换
	 * 
	 * @param visibility
	 */
	public void setTextVisibility(int visibility) {
		tv_title.setVisibility(visibility);
	}

	/**
	 * 删除按钮的显示隐藏切换
	 * 
	 * @param iw_plusVisibility
	 */
	public void setImagePlusVisibility(int iw_plusVisibility) {
		iw_plus.setVisibility(iw_plusVisibility);
	}

	/**
	 * 添加按钮的显示隐藏切换
	 * 
	 * @param iw_addVisibility
	 */
	public void setImageAddVisibility(int iw_addVisibility) {
		iw_add.setVisibility(iw_addVisibility);
	}

	/**
	 * 分割线的显示隐藏切换
	 * 
	 * @param visibility
	 */
	public void setViewVisibility(int visibility) {
		view_divider.setVisibility(visibility);
	}

	/**
	 * 设置样式和价格
	 * 
	 * @param style
	 * @param price
	 */
	public void setStyle(String style, String price) {
		et_style.setText(style);
		priceInfo.setStyle(style);
		et_price.setText(price);
		priceInfo.setPrice(price);
		// The list built here is replaced by a fresh one-element list at the next getInfo call.
		priceList.add(priceInfo);
		info.setPriceListInfo(priceList);
	}

	/**
	 * 输入框抖动
	 * 
	 * @param et
	 */
	public void setShake(EditText et) {
		Animation shakeAnim;
		shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		et.startAnimation(shakeAnim);
	}
	
	/**
	 * 隐藏键盘
	 * @param et
	 */
	private void Hidden(EditText et) {
		// Sets the current activity's window to keep the keyboard hidden, then also dismisses any
		// keyboard already showing for et's window.
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Validator for style names; returning false makes this view restore the last accepted style.
	 */
	public interface OnFormatChagange {
		/**
		 * false不通过
		 */
		public boolean formatChange(String formatName, int dirty);
	}

	/**
	 * 删除按钮的点击事件
	 */
	public interface OnDeleteClickLinstener {
		public void onDelete();
	}

	/**
	 * 添加按钮的点击事件
	 */
	public interface OnAddClickLinstener {
		public void onAdd();
	}
}
