/*
 * Input filter that rejects a decimal point typed into an empty field and keeps at most two digits
 * after the point.
 */
package com.dorvalix.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class MyLengthFilter implements InputFilter {

	EditText et;
	
	public MyLengthFilter(EditText et) {
		this.et = et;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		if (!TextUtils.isEmpty(source)) {
			String destStr = dest.toString();
			if (TextUtils.isEmpty(dest) && source.equals(".")) {
				return "";
			}
			String[] splitArray = destStr.split("\\.");
			if (splitArray.length > 1) {
				String dotValue = splitArray[1];
				// diff is how far the fractional part would pass two digits after one more
				// character. With dest "1.23", diff = 2 + 1 - 2 = 1, so a character typed after
				// the dot is trimmed to nothing; with "1.2" diff is 0 and it is accepted.
				int diff = dotValue.length() + 1 - 2;
				if (diff > 0) {
					if (dstart > splitArray[0].length()) {
						return source.subSequence(start, Math.max(start, end-diff));
					} 
				}
			}
		} else {
			return null;
		}
		return null;
	}

	
}
