/*
 * Fades a view in while scaling it from 80% to full size over 500 ms, about the view's own center,
 * and keeps the final frame afterwards. initialize records that center, and applyTransformation
 * scales around it.
 */
package com.dorvalix.app.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Appear animation for a picture preview: fades in while growing from 80% to full size.
 */
public class MyCustomAnimation extends Animation {

	private int halfWidth, halfHeight;

	public MyCustomAnimation() {
		setDuration(500);
		setFillAfter(true);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Scale and alpha rise linearly together. At interpolatedTime 0.5, the scale is 0.9 and
		// alpha is 0.5.
		float scale = 0.8f + 0.2f * interpolatedTime;
		t.setAlpha(interpolatedTime);
		t.getMatrix().setScale(scale, scale, halfWidth, halfHeight);
	}
}
