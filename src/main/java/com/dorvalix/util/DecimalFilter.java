package com.dorvalix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText holding a plain decimal: a leading dot and any second dot are removed.
 */
public class DecimalFilter implements TextWatcher {

	/** The watched field is the one whose Editable the callbacks receive. */
	public DecimalFilter(EditText et) {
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
		int dot = text.indexOf('.');
		if (dot == 0) {
			s.delete(0, 1);
		} else if (dot > 0 && text.indexOf('.', dot + 1) > 0) {
			int second = text.indexOf('.', dot + 1);
			s.delete(second, second + 1);
		}
	}
}
