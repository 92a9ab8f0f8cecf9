/*
 * Undoes overflow by deleting the tail of the latest insertion, so text that was already there
 * survives.
 */
package com.dorvalix.app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText at no more than maxLength characters by removing what was just typed beyond it.
 */
public class EditTextMaxLengthWatcher implements TextWatcher {
	private final int maxLength;
	private final EditText editText;
	private int insertEnd;

	public EditTextMaxLengthWatcher(int maxLength, EditText editText) {
		this.maxLength = maxLength;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This records where the latest insertion ends, which afterTextChanged uses to choose what
		// to remove.
		insertEnd = start + count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int extra = s.length() - maxLength;
		if (extra > 0) {
			// Example: with maxLength 5, typing "XY" at index 2 of "abcde" gives insertEnd 4 and
			// extra 2, so "XY" is removed and the cursor returns to 2. The max keeps the start
			// index from going negative.
			int end = Math.max(insertEnd, extra);
			s.delete(end - extra, end);
			editText.setSelection(Math.min(end - extra, s.length()));
		}
	}
}
