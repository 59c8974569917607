package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.newfeaturedemo.v9.R;

/**
 * Row of page marks under a BaseViewpager: one mark per page, the current page drawn with the
 * active drawable. The pager reports its scroll on every draw, and the current page follows from
 * it.
 */
public class AnimIndicator extends View implements PageIndicator {

    private Drawable mActiveDrawable;
    private Drawable mNormalDrawable;
    private int mTotalLevel = 0;
    private int mCurrentLevel = 0;
    /**
     * Changed only by updateIndicator().
     */
    private boolean mIsScrolling = false;

    public AnimIndicator(Context context) {
        this(context, null);
    }

    public AnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActiveDrawable = context.getDrawable(R.drawable.launcher_count_indicator_active);
        mNormalDrawable = context.getDrawable(R.drawable.launcher_count_indicator_normal);
    }

    @Override
    public void setTotalLevel(int level) {
        if (mTotalLevel != level) {
            mTotalLevel = level;
            // The measured width depends on the page count, so a new layout is needed as well as a
            // redraw.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setLevel(int level) {
        if (mCurrentLevel != level) {
            mCurrentLevel = level;
            invalidate();
        }
    }

    /**
     * Sets the page count (level) and the current page (offset); returns true when either
     * changed.
     */
    @Override
    public boolean setLevel(int level, int offset) {
        // Worked out before the setters, which overwrite both fields.
        boolean changed = mTotalLevel != level || mCurrentLevel != offset;
        setTotalLevel(level);
        setLevel(offset);
        return changed;
    }

    @Override
    public boolean isIndicatorScrolling() {
        return mIsScrolling;
    }

    /**
     * BaseViewpager passes its scroll position and its page width: the current page is the one
     * that covers most of the view, and the pager is between pages while the scroll is not a whole
     * number of pages.
     */
    @Override
    public void updateIndicator(int scrollX, int pageWidth) {
        if (pageWidth <= 0) {
            return;
        }
        // Example with pageWidth 1000: scrollX 1500 is between pages and gives level
        // (1500+500)/1000 = 2, while scrollX 1499 gives 1. A page exactly half in view counts as
        // current.
        mIsScrolling = scrollX % pageWidth != 0;
        int level = (scrollX + pageWidth / 2) / pageWidth;
        // With no pages this gives -1, which the next check turns into 0, so keep these two checks
        // in this order.
        if (level >= mTotalLevel) {
            level = mTotalLevel - 1;
        }
        // A scroll left of the first page, such as -1600, gives -1 here.
        if (level < 0) {
            level = 0;
        }
        setLevel(level);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Marks are laid out one mark width apart.
        int markWidth = mNormalDrawable.getIntrinsicWidth();
        int markHeight = Math.max(mNormalDrawable.getIntrinsicHeight(), mActiveDrawable.getIntrinsicHeight());
        // Example: 3 pages with 10 px marks give (2*3-1)*10 = 50 px, mark and gap alternating.
        int width = mTotalLevel > 0 ? (2 * mTotalLevel - 1) * markWidth : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(markHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotalLevel <= 0) {
            return;
        }
        int markWidth = mNormalDrawable.getIntrinsicWidth();
        int rowWidth = (2 * mTotalLevel - 1) * markWidth;
        // The row is centered; in a view narrower than the row, left is negative and the outer
        // marks are cut.
        int left = (getWidth() - rowWidth) / 2;
        int centerY = getHeight() / 2;
        for (int i = 0; i < mTotalLevel; i++) {
            // The active mark may differ in size from the others; it is centered on the same slot.
            Drawable mark = i == mCurrentLevel ? mActiveDrawable : mNormalDrawable;
            int w = mark.getIntrinsicWidth();
            int h = mark.getIntrinsicHeight();
            // Slot i starts 2*i mark widths into the row, leaving one mark width of gap between
            // marks.
            int centerX = left + 2 * i * markWidth + markWidth / 2;
            mark.setBounds(centerX - w / 2, centerY - h / 2, centerX - w / 2 + w, centerY - h / 2 + h);
            mark.draw(canvas);
        }
    }
}
