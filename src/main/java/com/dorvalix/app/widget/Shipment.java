/*
 * Manages one delivery-fee row with lower cost, upper cost and carry fee inputs, and appends it to
 * a given container. Shipment is not itself a view: it inflates the row, wires the inputs, and
 * reports them through the emptiness checks and getJsonObject. Each input gets a watcher and a
 * length filter. Both post a handler message that strips a leading dot, and the filter also limits
 * typing after the dot to two digits. The delete icon removes the row, notifies DeleteWidget and
 * hides the container once it is empty.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvalix.app.R;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.util.MathUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Shipment {
	private Context mContext;
	private EditText et_lowerCost, et_upperCost, et_carryfee;
	private View view;
	private DeleteWidget deleteWidget;

	/**
	 * 初始化可配送界面
	 * 
	 * @param context
	 *            上下文
	 * @param linear
	 *            容器
	 */
	public Shipment(Context context, final LinearLayout linear) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.shipment_item,
				null);
		et_lowerCost = (EditText) view.findViewById(R.id.et_lowerCost);
		et_upperCost = (EditText) view.findViewById(R.id.et_upperCost);
		et_carryfee = (EditText) view.findViewById(R.id.et_carryfee);

		et_lowerCost.addTextChangedListener(new MyTextWatcher(et_lowerCost));
		et_upperCost.addTextChangedListener(new MyTextWatcher(et_upperCost));
		et_carryfee.addTextChangedListener(new MyTextWatcher(et_carryfee));

		et_lowerCost.setFilters(new InputFilter[] { new MyLengthFilter(
				et_lowerCost) });
		et_upperCost.setFilters(new InputFilter[] { new MyLengthFilter(
				et_upperCost) });
		et_carryfee.setFilters(new InputFilter[] { new MyLengthFilter(
				et_carryfee) });

		view.findViewById(R.id.iv_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the icon's parent view from the container; the row root itself
						// is removed again below only when a DeleteWidget is set.
						linear.removeView((View) v.getParent());
						if (deleteWidget != null) {
							deleteWidget.delete(Shipment.this);
							linear.removeView(view);
						}
						// Hides the container once its last row is gone.
						if (linear.getChildCount() == 0) {
							linear.setVisibility(View.GONE);
						}
					}
				});
		linear.addView(view);
	}

	/**
	 * 设置值
	 * 
	 * @param value
	 */
	public void setValue(MobleThreeTuple<Double, Double, Double> value) {
		// A null value leaves all three fields unchanged.
		if (value != null) {
			et_lowerCost.setText(MathUnit.dealZero(value.getA(), 2));
			et_upperCost.setText(MathUnit.dealZero(value.getB(), 2));
			et_carryfee.setText(MathUnit.dealZero(value.getC(), 2));
		}
	}

	/** 三个必须同时写数值 */
	public boolean myIsEmpty() {
		String lowerCost = et_lowerCost.getText().toString();
		String upperCost = et_upperCost.getText().toString();
		String carryfee = et_carryfee.getText().toString();
		return TextUtils.isEmpty(lowerCost) || TextUtils.isEmpty(upperCost)
				|| TextUtils.isEmpty(carryfee);
	}

	/** 三个必须同时为空或者同时有值 */
	public boolean isALLEmpty() {
		String lowerCost = et_lowerCost.getText().toString();
		String upperCost = et_upperCost.getText().toString();
		String carryfee = et_carryfee.getText().toString();
		return (!TextUtils.isEmpty(lowerCost) && !TextUtils.isEmpty(upperCost) && !TextUtils
				.isEmpty(carryfee))
				|| (TextUtils.isEmpty(lowerCost)
						&& TextUtils.isEmpty(upperCost) && TextUtils
							.isEmpty(carryfee));
	}

	public DeleteWidget getDeleteWidget() {
		return deleteWidget;
	}

	public void setDeleteWidget(DeleteWidget deleteWidget) {
		this.deleteWidget = deleteWidget;
	}

	/**
	 * 返回改变项的用户可以修改的内容
	 */
	public JSONObject getJsonObject() throws JSONException {
		// The values are the raw field text, put as strings without parsing, and an empty field
		// gives "".
		String lowerCost = et_lowerCost.getText().toString();
		String upperCost = et_upperCost.getText().toString();
		String carryfee = et_carryfee.getText().toString();
		JSONObject closeObj = new JSONObject();
		closeObj.put("lowerCost", lowerCost);
		closeObj.put("upperCost", upperCost);
		closeObj.put("carryfee", carryfee);
		return closeObj;
	}

	public interface DeleteWidget {
		void delete(Shipment shipment);
	}

	class MyTextWatcher implements TextWatcher {

		EditText et;

		public MyTextWatcher(EditText et) {
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Posting a message defers the leading-dot check until after the current edit
			// finishes.
			handler.sendEmptyMessage(0);
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StringBuffer buffer = new StringBuffer(et.getText().toString()
						.trim());
				// Text such as ".5" becomes "5"; setText fires the watcher again, but the text no
				// longer starts with a dot, so the check stops there.
				int pos = buffer.indexOf(".");
				// 如果小数点在第一个位置
				if (pos == 0) {
					// 去除第一个位置的文本
					buffer = buffer.delete(0, 1);
					// 重新为输入框赋值
					et.setText(buffer.toString());
				}
			}
		};
	}

	class MyLengthFilter implements InputFilter {
		EditText et;

		private MyLengthFilter(EditText et) {
			this.et = et;
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StringBuffer buffer = new StringBuffer(et.getText().toString()
						.trim());
				int pos = buffer.indexOf(".");
				// 如果小数点在第一个位置
				if (pos == 0) {
					// 去除第一个位置的文本
					buffer = buffer.delete(0, 1);
					// 重新为输入框赋值
					et.setText(buffer.toString());
				}
			}
		};

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null tells the framework to accept the typed source unchanged.
			CharSequence sequence = null;
			if (!TextUtils.isEmpty(source)) {

				handler.sendEmptyMessage(0);

				// 验证是否超过2位小数点
				String pointValue = dest.toString();
				// Uses the current text and the cursor position, so the limit applies only to
				// input typed after the dot.
				String[] splitArray = pointValue.split("\\.");
				// The limit applies only when the existing text has a dot with digits after it;
				// text like "12." splits into one part and is skipped.
				if (splitArray.length > 1 && dstart > pointValue.indexOf(".")) {
					// 得到小数点后面的字符串
					String dotValue = splitArray[1];
					// For existing text "12.34" and "5" typed at the end: dotValue is "34", diff
					// is 1, the kept range is empty, and the keystroke is dropped. For "12.3",
					// diff is 0 and the digit is accepted.
					int diff = (dotValue.length() + 1) - 2;
					if (diff > 0) {
						sequence = source.subSequence(start, Math.max(start, end - diff));
					}
				}
			}
			return sequence;
		}
	}
}
