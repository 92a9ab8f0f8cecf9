/*
 * Places visible children in rows with a 6 dp gap between neighbours and between rows. onMeasure
 * and onLayout apply the same wrapping rule, so the reported size matches where the children are
 * placed; a change to one needs the same change in the other.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
	private final int mSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit, every child stays on one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, rowHeight = 0, maxX = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 test stops a child wider than the row from leaving an empty row before it;
			// such a child gets a row of its own instead.
			if (bounded && x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			// Example: at width 300 with a 12 px gap, children 100 wide end at x 112 and 224; the
			// third would need 324, so it wraps.
			x += child.getMeasuredWidth() + mSpacing;
			// This is the row width without the trailing gap.
			maxX = Math.max(maxX, x - mSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(maxX + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This is the right-hand limit, in the same coordinates as x, which starts at the left
		// padding.
		int width = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > width) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
