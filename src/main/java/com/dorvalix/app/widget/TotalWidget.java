/*
 * Inflates the total_widget layout into itself and exposes its total price and copy text views for
 * callers to fill in.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

public class TotalWidget extends LinearLayout {
	public TextView tv_total_price, tv_copy;

	public TotalWidget(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.total_widget, this);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
	}

	public TotalWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflate with a root returns that root, so view.findViewById finds the same children as
		// findViewById does in the other constructor.
		View view = LayoutInflater.from(context).inflate(R.layout.total_widget,
				this);
		tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
		tv_copy = (TextView) view.findViewById(R.id.tv_copy);
	}
}
