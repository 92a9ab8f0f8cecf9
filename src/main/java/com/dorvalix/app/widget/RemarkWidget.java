/*
 * Shows one dish row: its quantity, and its remark choices as checkboxes inside a toggleable
 * scroll area. The widget keeps an ordered list of checked remarks and joins it with "/" into a
 * summary text view, restyling that view's background when nothing is picked. A DeleteAndAdd child
 * holds the quantity, and getJsonObject reports it as "num" with the checked remarks as "item". A
 * delete button hands the widget to a DeleteRemark callback. The tuple constructor preselects
 * remarks from its first value and sets the quantity from its second.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.dining.menus.MeunsDishItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkWidget extends LinearLayout {

	private ScrollView sv_remark;
	private FlowLayout flowLayout;
	private TextView tv_remark;
	public DeleteAndAdd deleteAndAdd;
	private Context mContext;
	/**
	 * Checked remarks in the order they were checked, which is the order used in the summary text
	 * and in the JSON array.
	 */
	private List<String> remarkStrList;
	private MeunsDishItem mDishItem;
	private DeleteAndAdd.ValueChange valueChange;
	private DeleteRemark deleteRemark;

	/**
	 * The listener is also forwarded to the DeleteAndAdd child, which is only assigned by the dish
	 * constructors.
	 */
	public void setValueChange(DeleteAndAdd.ValueChange valueChange) {
		this.valueChange = valueChange;
		deleteAndAdd.setValueChange(valueChange);
	}

	/**
	 * 初始化备注
	 */
	public RemarkWidget(MeunsDishItem dishItem, Context context) {
		super(context);
		mContext = context;
		mDishItem = dishItem;
		remarkStrList = new ArrayList<String>();
		String[] remarks = dishItem.getRemark();

		// Passing this as the root attaches remark_item to the widget itself, so the lookups below
		// search the widget's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.remark_item,
				this);
		deleteAndAdd = (DeleteAndAdd) view.findViewById(R.id.delete_and_add);
		view.findViewById(R.id.btn_click).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any state other than GONE, including INVISIBLE, switches the checkbox
						// area to GONE.
						if (sv_remark.getVisibility() == View.GONE) {
							sv_remark.setVisibility(View.VISIBLE);
						} else {
							sv_remark.setVisibility(View.GONE);
						}
					}
				});
		sv_remark = (ScrollView) view.findViewById(R.id.sv_remark);
		flowLayout = (FlowLayout) view
				.findViewById(R.id.popupwindo_remark_content);
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);

		view.findViewById(R.id.btn_delete).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// deleteRemark must be set through setDeleteRemark before this button is
						// pressed.
						deleteRemark.delete(RemarkWidget.this);
					}
				});

		for (int i = 0; i < remarks.length; i++) {
			addRemarkItem(remarks[i]);
		}
		setRemark();
	}

	public RemarkWidget(MeunsDishItem dishItem, Context context,
			MobleTwoTuple<String[], Integer> mobleTwoTuple) {
		super(context);
		mContext = context;
		mDishItem = dishItem;
		remarkStrList = new ArrayList<String>();
		// 初始化的时候选中的items
		String[] currertRemark = mobleTwoTuple.getA();
		// Fills the selection before the checkboxes are built, so addRemarkItem can start matching
		// boxes already checked.
		for (int i = 0; i < currertRemark.length; i++) {
			remarkStrList.add(currertRemark[i]);
		}

		String[] remarks = dishItem.getRemark();

		View view = LayoutInflater.from(context).inflate(R.layout.remark_item,
				this);
		deleteAndAdd = (DeleteAndAdd) view.findViewById(R.id.delete_and_add);
		view.findViewById(R.id.btn_click).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sv_remark.getVisibility() == View.GONE) {
							sv_remark.setVisibility(View.VISIBLE);
						} else {
							sv_remark.setVisibility(View.GONE);
						}
					}
				});
		sv_remark = (ScrollView) view.findViewById(R.id.sv_remark);
		flowLayout = (FlowLayout) view
				.findViewById(R.id.popupwindo_remark_content);
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);

		view.findViewById(R.id.btn_delete).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteRemark.delete(RemarkWidget.this);
					}
				});

		for (int i = 0; i < remarks.length; i++) {
			addRemarkItem(remarks[i]);
		}
		setRemark();

		// Applied after the rows are built so the quantity control already exists.
		deleteAndAdd.setValue(mobleTwoTuple.getB());
	}

	public void addRemarkItem(final String remark) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.remark_item_item, null);
		CheckBox cb_remark = (CheckBox) view.findViewById(R.id.cb_remark);
		cb_remark.setText(remark);

		// The box is checked before its listener is attached, so a preselected remark is not added
		// to the list a second time.
		if (remarkStrList.contains(remark)) {
			cb_remark.setChecked(true);
		}

		cb_remark
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							remarkStrList.add(remark);
						} else {
							// remove(Object) drops only the first equal entry, so two boxes with
							// the same text share one selection entry.
							remarkStrList.remove(remark);
						}
						setRemark();
					}
				});
		flowLayout.addView(view);
	}

	/**
	 * Joins the selection with "/" and puts the result in the summary view; for ["no ice", "less
	 * sugar"] the text becomes "no ice/less sugar".
	 */
	public void setRemark() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < remarkStrList.size(); i++) {
			if (i == 0) {
				sb.append(remarkStrList.get(i));
			} else {
				sb.append("/" + remarkStrList.get(i));
			}
		}
		// An empty selection gives an empty string and switches the summary to the not-selected
		// background.
		if (sb.toString().equals("")) {
			tv_remark.setBackgroundResource(R.drawable.remark_select_no_bg);
		} else {
			tv_remark.setBackgroundResource(R.drawable.remark_select_bg);
		}
		tv_remark.setText(sb.toString());
	}

	public int getValue() {
		return deleteAndAdd.getValue();
	}

	public void setDeleteRemark(DeleteRemark deleteRemark) {
		this.deleteRemark = deleteRemark;
	}

	public RemarkWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * For quantity 2 with "no ice" checked this yields {"num":2,"item":["no ice"]}.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("num", deleteAndAdd.getValue());
		JSONArray array = new JSONArray();
		for (int i = 0; i < remarkStrList.size(); i++) {
			array.put(remarkStrList.get(i));
		}
		obj.put("item", array);
		return obj;
	}

	/**
	 * Returns the displayed summary, which is the "/"-joined selection that setRemark last wrote.
	 */
	public String getRemarkStr() {
		return tv_remark.getText().toString();
	}

	public interface DeleteRemark {
		void delete(RemarkWidget remarkWidget);
	}
}
