package com.dorvalix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitMapUnit {

	/** The image as JPEG at quality 40, in Base64. */
	public static String compress40Image(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** The file's size in bytes. */
	public static int getBitmapsizeByPath(String path) {
		return (int) new File(path).length();
	}
}
