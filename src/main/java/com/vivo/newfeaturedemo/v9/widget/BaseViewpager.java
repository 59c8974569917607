/*
 * ViewPager that, after each draw pass, reports its horizontal scroll and page width to an
 * optional PageIndicator so the indicator can follow paging.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BaseViewpager extends ViewPager {

	private PageIndicator mIndicator = null;
	public BaseViewpager(Context context) {
		super(context);
	}

	public BaseViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicator(PageIndicator indicator) {
		mIndicator = indicator;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIndicator != null) {
			int scroll = 0;
			// A zero scroll on a page other than the first is reported as one page width further.
			if (getScrollX() == 0 && getCurrentItem() != 0) {
				scroll = getScrollX() + getMeasuredWidth();
			} else {
				scroll = getScrollX();
			}
			mIndicator.updateIndicator(scroll, getMeasuredWidth());
		}
	}
}
