package com.dorvalix.app.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Opens and closes the circle menu above the "+" tab. The arrays are screen locations
 * ({x, y}) of the circle icons, the "+" button and the circle; the circle grows out of and
 * shrinks back into the "+" button. The circle is VISIBLE while open and GONE when closed.
 */
public class MyAnimation {

	public static void startAnimationBegging(RelativeLayout circle, int durationMillis, int[] queue, int[] more,
			int[] menus, int[] add, int[] circleLocation) {
		startAnimationBegging(-1, circle, durationMillis, queue, more, menus, add, circleLocation);
	}

	public static void startAnimationBegging(int callServicePosition, RelativeLayout circle, int durationMillis,
			int[] queue, int[] more, int[] menus, int[] add, int[] circleLocation) {
		circle.setVisibility(View.VISIBLE);
		circle.startAnimation(scale(0f, 1f, durationMillis, add, circleLocation));
	}

	public static void startAnimationend(final RelativeLayout circle, int durationMillis, int[] queue, int[] more,
			int[] menus, int[] add, int offset, int[] circleLocation) {
		Animation animation = scale(1f, 0f, durationMillis, add, circleLocation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				circle.setVisibility(View.GONE);
			}
		});
		circle.startAnimation(animation);
	}

	/** Scales around the "+" button, given relative to the circle's own location. */
	private static Animation scale(float from, float to, int durationMillis, int[] add, int[] circleLocation) {
		Animation animation = new ScaleAnimation(from, to, from, to, Animation.ABSOLUTE, add[0] - circleLocation[0],
				Animation.ABSOLUTE, add[1] - circleLocation[1]);
		animation.setDuration(durationMillis);
		return animation;
	}
}
