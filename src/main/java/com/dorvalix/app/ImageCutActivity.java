/*
 * Lets the user choose a 640x470 part of a picture and returns it both as JPEG bytes and as a
 * saved file. CropView fits the decoded bitmap into the view and keeps a frame of the output
 * aspect ratio inside the picture while it is dragged. On confirm, that frame is mapped back to
 * bitmap pixels and drawn into a new 640x470 bitmap. Cancelling, or a picture that cannot be
 * decoded, ends the screen without a result.
 */
package com.dorvalix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.util.Bitmap_Util;
import com.dorvalix.util.Util_File;

import java.io.ByteArrayOutputStream;

/**
 * Crops the picture at extra "imageUrl" to a movable 640x470 frame. Returns "bitmap" (JPEG bytes)
 * and "path" (the saved crop_img.jpg).
 */
public class ImageCutActivity extends BaseActivity implements View.OnClickListener {

	private static final int OUT_W = 640, OUT_H = 470;
	private CropView cropView;
	private Button btnCancel, btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The picture is requested at twice the output size, 1280x940, leaving detail for the
		// scaled crop.
		Bitmap bmp = decode(getIntent().getStringExtra("imageUrl"));
		// With no picture there is nothing to crop; finishing before setResult leaves the caller
		// with RESULT_CANCELED.
		if (bmp == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		cropView = new CropView(this, bmp);
		// A height of 0 with weight 1 gives the crop view all the height left over after the
		// button bar.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		btnCancel = new Button(this);
		btnCancel.setText(R.string.cancel);
		btnOk = new Button(this);
		btnOk.setText(R.string.confirm);
		for (Button b : new Button[] { btnCancel, btnOk }) {
			b.setOnClickListener(this);
			bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar);
		setContentView(root);
	}

	private static Bitmap decode(String path) {
		return path == null ? null : Bitmap_Util.convertToBitmap(path, OUT_W * 2, OUT_H * 2);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The crop is compressed to JPEG at quality 90, and the same bytes are both written to
			// crop_img.jpg and put in the result.
			cropView.crop().compress(Bitmap.CompressFormat.JPEG, 90, baos);
			byte[] datas = baos.toByteArray();
			Util_File.writeFile(datas, "crop_img.jpg", 0);
			Intent data = new Intent();
			data.putExtra("path", Util_File.getFileSavePath());
			data.putExtra("bitmap", datas);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** Shows the picture fitted to the view and a frame of the output ratio that follows the finger. */
	static class CropView extends View {
		private final Bitmap bmp;
		/**
		 * img is where the picture is drawn and frame is the crop area, both in view coordinates;
		 * crop converts them to bitmap pixels.
		 */
		private final RectF img = new RectF(), frame = new RectF();
		private final Paint shade = new Paint(), border = new Paint();
		private float lastX, lastY;

		CropView(Context context, Bitmap bmp) {
			super(context);
			this.bmp = bmp;
			shade.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fit scale example: a 1080x1600 view with a 1280x960 bitmap gives s = min(0.84375,
			// 1.667) = 0.84375, so the picture is drawn 1080x810 and centred with its top at 395.
			float s = Math.min(w / (float) bmp.getWidth(), h / (float) bmp.getHeight());
			float iw = bmp.getWidth() * s, ih = bmp.getHeight() * s;
			img.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			// The frame is the largest 640:470 rectangle inside the picture. For 1080x810,
			// 810*640/470 is about 1103, so fw = 1080 and fh = 793.1, centred on the picture.
			float fw = Math.min(iw, ih * OUT_W / OUT_H), fh = fw * OUT_H / OUT_W;
			frame.set(img.centerX() - fw / 2, img.centerY() - fh / 2, img.centerX() + fw / 2, img.centerY() + fh / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bmp, null, img, null);
			// Four bands shade everything outside the frame, letterbox included, and leave the
			// frame itself clear.
			canvas.drawRect(0, 0, getWidth(), frame.top, shade);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
			canvas.drawRect(frame, border);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// The drag delta is clamped so the frame stays inside the picture. With frame.left
				// 5 px right of img.left, a move of -20 becomes max(-5, -20) = -5.
				float dx = Math.max(img.left - frame.left, Math.min(img.right - frame.right, e.getX() - lastX));
				float dy = Math.max(img.top - frame.top, Math.min(img.bottom - frame.bottom, e.getY() - lastY));
				frame.offset(dx, dy);
				invalidate();
			}
			// The last point is stored on every event, including the down event, so the first move
			// is measured from where the finger landed.
			lastX = e.getX();
			lastY = e.getY();
			// Returning true claims the gesture, so the following move events arrive.
			return true;
		}

		Bitmap crop() {
			// This is bitmap pixels per view pixel and needs img to have been set by
			// onSizeChanged. For a 1280-wide bitmap drawn 1080 wide, s is about 1.185, so a frame
			// edge 100 px into the picture maps to bitmap pixel 118.
			float s = bmp.getWidth() / img.width();
			Rect src = new Rect((int) ((frame.left - img.left) * s), (int) ((frame.top - img.top) * s),
					(int) ((frame.right - img.left) * s), (int) ((frame.bottom - img.top) * s));
			Bitmap out = Bitmap.createBitmap(OUT_W, OUT_H, Bitmap.Config.ARGB_8888);
			// The source rectangle is scaled to exactly 640x470, whatever its size in the bitmap.
			new Canvas(out).drawBitmap(bmp, src, new Rect(0, 0, OUT_W, OUT_H), null);
			return out;
		}
	}
}
