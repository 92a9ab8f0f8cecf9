/*
 * Lets the user pick one shop cart from a list of (id, name) pairs. showShopCar shows the first
 * pair, keeping its name as the label text and its id as the label's tag. Tapping the row opens a
 * list popup of all names and flips the arrow icon down. Picking an entry copies that pair into
 * the label, resets the icon, dismisses the popup and notifies OnItemChange. getShopCarName reads
 * the id back from the tag.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.MobleTwoTuple;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择购物车widget
 * 
 */
public class SearchShopCarWidget extends LinearLayout {

	public interface OnItemChange {
		void shopCarChange();
	}

	private Context context;
	private TextView tv_shopcar_name;
	private RelativeLayout linear_shopcar;
	private ImageView iv_search_icon;
	private PopupWindow shopCarPopupWindow;
	private OnItemChange chanage;

	public SearchShopCarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_shop_car, this);
		linear_shopcar = (RelativeLayout) view
				.findViewById(R.id.linear_shopcar);
		tv_shopcar_name = (TextView) view.findViewById(R.id.tv_shopcar_name);
		iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
	}

	public void showShopCar(final List<MobleTwoTuple<Integer, String>> list) {
		linear_shopcar.setVisibility(View.VISIBLE);
		// The list must be non-empty, since get(0) throws on an empty list.
		final MobleTwoTuple<Integer, String> tempMobleTwoTuple = list.get(0);
		tv_shopcar_name.setText(tempMobleTwoTuple.getB());
		tv_shopcar_name.setTag(tempMobleTwoTuple.getA());

		linear_shopcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The names are rebuilt from the same list on every tap, so a popup position is
				// also an index into that list.
				List<String> strList = new ArrayList<String>();

				for (int i = 0; i < list.size(); i++) {
					MobleTwoTuple<Integer, String> mobleTwoTuple = list.get(i);
					strList.add(mobleTwoTuple.getB());
				}
				ListViewPopupWindow listViewPopupWindow = new ListViewPopupWindow(
						context, strList.toArray(new String[strList.size()]));
				listViewPopupWindow
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								MobleTwoTuple<Integer, String> tempMobleTwoTuple = list
										.get(position);
								tv_shopcar_name.setText(tempMobleTwoTuple
										.getB());
								tv_shopcar_name.setTag(tempMobleTwoTuple
										.getA());
								iv_search_icon.setImageResource(R.drawable.search_up);
								shopCarPopupWindow.dismiss();
								// The popup reference is cleared after each dismissal, and the
								// next tap builds a fresh popup.
								shopCarPopupWindow = null;

								if (chanage!=null) {
									chanage.shopCarChange();
								}
							}

						});
				shopCarPopupWindow = listViewPopupWindow.bottomViewWithCount(
						linear_shopcar, strList.size());
				shopCarPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								iv_search_icon.setImageResource(R.drawable.search_up);
							}
						});
				shopCarPopupWindow.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch outside closes the popup; returning false leaves the event
						// unconsumed.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							shopCarPopupWindow.dismiss();
							shopCarPopupWindow = null;
						}
						return false;
					}
				});

				iv_search_icon.setImageResource(R.drawable.search_down);
			}
		});
	}

	public void setChanage(OnItemChange chanage) {
		this.chanage = chanage;
	}
	/**
	 * 返回选择的购物车ID
	 */
	public int getShopCarName() {
		// The tag holds the selected pair's id, so id 7 returns 7; before showShopCar the tag is
		// null and 0 is returned.
		return tv_shopcar_name.getTag() == null ? 0 : (Integer) tv_shopcar_name.getTag();
	}
}
