/*
 * Displays a drawable through a matrix rebuilt from four values: zoom, rotation, and horizontal
 * and vertical pan. update centres the drawable at the origin, rotates it, scales it by the fit
 * factor times zoom, then moves it to the view centre plus the pan. It runs whenever one of those
 * values, the drawable or the view frame changes. Setting a new drawable resets all four values.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image viewer: the picture is fitted to the view, then zoomed (pinch or zoomIn/zoomOut),
 * dragged with one finger, and rotated in steps.
 */
public class MultiTouchImageView extends ImageView {

	private float scale = 1f, rotation, dx, dy, lastX, lastY;
	private final ScaleGestureDetector scaleDetector;

	public MultiTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor());
				return true;
			}
		});
	}

	public void rotate(int deg) {
		// Java keeps the sign of the remainder, so -90 stays -90; the turned test in update still
		// works for that value.
		rotation = (rotation + deg) % 360;
		update();
	}

	public void zoomIn() {
		zoom(1.25f);
	}

	public void zoomOut() {
		zoom(0.8f);
	}

	private void zoom(float factor) {
		// Zoom stays between 0.25 and 8. Because 1.25 and 0.8 cancel out, zoomIn followed by
		// zoomOut returns to the same scale unless a limit cut in.
		scale = Math.max(0.25f, Math.min(8f, scale * factor));
		update();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		scale = 1f;
		rotation = dx = dy = 0;
		update();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		update();
		return changed;
	}

	private void update() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		// Does nothing until there is a drawable with an intrinsic size and the view has a
		// non-zero size.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		boolean turned = rotation % 180 != 0;
		// At 90 or 270 degrees the drawable's sides swap: a 400x200 image in a 1000x800 view fits
		// at 2.5 upright but at min(1000/200, 800/400) = 2 when turned.
		float fit = Math.min(vw / (float) (turned ? dh : dw), vh / (float) (turned ? dw : dh));
		Matrix m = new Matrix();
		m.postTranslate(-dw / 2f, -dh / 2f);
		m.postRotate(rotation);
		m.postScale(fit * scale, fit * scale);
		m.postTranslate(vw / 2f + dx, vh / 2f + dy);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event so it can recognise a pinch whenever one starts.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only with one finger and no pinch running; the last point is still
			// updated, so the first one-finger move after a pinch starts from the current
			// position.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				dx += event.getX() - lastX;
				dy += event.getY() - lastY;
				update();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// With two fingers down, the finger that stays is the other index, so the next drag is
			// measured from it.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		}
		super.onTouchEvent(event);
		// This always returns true, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
