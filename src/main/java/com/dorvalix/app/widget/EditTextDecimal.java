/*
 * Removes a leading dot, and any digits past two decimals, from the edited text.
 */
package com.dorvalix.app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Decimal price input: no leading "." and at most two decimals.
 */
public class EditTextDecimal implements TextWatcher {

	private final EditText et;

	public EditTextDecimal(EditText et) {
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
		String text = s.toString();
		if (text.startsWith(".")) {
			s.delete(0, 1);
			return;
		}
		int dot = text.indexOf('.');
		// Example: for "12.345", dot is 2 and the length is 6; 6 - 2 = 4 > 3, so everything from
		// index 5 is deleted, leaving "12.34".
		if (dot >= 0 && text.length() - dot > 3) {
			s.delete(dot + 3, text.length());
			et.setSelection(s.length());
		}
	}
}
