/*
 * Strips a leading dot from a price field: each edit posts an empty message, and the handler later
 * reads the trimmed text and drops its first character if that is a dot.
 */
package com.dorvalix.util;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Price input watcher: removes a leading "." (posted, so the text is not changed inside the callback).
 */
public class MyTextWatcher implements TextWatcher {

	private final EditText et;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = et.getText().toString().trim();
			if (text.startsWith(".")) {
				// setText fires afterTextChanged again, so "..5" loses one dot per pass, first to
				// ".5" and then to "5"; the trim also drops surrounding spaces.
				et.setText(text.substring(1));
			}
		}
	};

	public MyTextWatcher(EditText et) {
		this.et = et;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		handler.sendEmptyMessage(0);
	}
}
