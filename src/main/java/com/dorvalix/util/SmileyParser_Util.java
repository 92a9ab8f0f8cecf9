package com.dorvalix.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * Shows a table's call: its text, and a mark while the call is not handled (status 2).
 */
public class SmileyParser_Util {

	public SmileyParser_Util(Context context) {
	}

	public void showTempTextContent(Context context, ImageView icon, TextView msg, String content, int status) {
		msg.setText(content);
		icon.setImageResource(R.drawable.call_new);
		icon.setVisibility(status == 2 ? View.INVISIBLE : View.VISIBLE);
	}
}
