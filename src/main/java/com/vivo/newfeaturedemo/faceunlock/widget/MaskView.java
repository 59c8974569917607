/*
 * Punches a transparent circular hole in whatever is drawn beneath the view, with a progress ring
 * traced around it. After each layout change, the hole's bounding square is set to the middle
 * four-sixths of the width. onDraw clears that circle with a CLEAR transfer mode and then, on API
 * 21 and above, strokes a grey track and a blue arc for the progress. getMaskRect converts the
 * square into another coordinate space, adds padding and caches the result.
 */
package com.vivo.newfeaturedemo.faceunlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.newfeaturedemo.v9.DemoAppLog;

public class MaskView extends View {
    private static final String TAG = "MaskView";
    private int progress;
    private Rect mMaskRect;
    private Paint mClearPaint, mCirclePaint;
    private int left, top, right, bottom;
    /**
     * Makes getMaskRect compute the rectangle only on its first call; later calls return the
     * cached value whatever scales are passed.
     */
    private boolean isFirstScale = true;

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearPaint = new Paint();
        mClearPaint.setAntiAlias(true);
        // CLEAR erases the covered pixels to transparent instead of painting over them.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(10);
        mMaskRect = new Rect();
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // The arc overload used in onDraw needs API 21, so below that level a progress change does
        // not trigger a redraw.
        if (Build.VERSION.SDK_INT >= 21) {
            invalidate();
        }
    }

    public Rect getMaskRect(float scaleX, float scaleY) {
        if (isFirstScale) {
            int left = (int) (this.left / scaleX);
            int top = (int) (this.top / scaleY);
            int right = (int) (this.right / scaleX);
            int bottom = (int) (this.bottom / scaleY);

            // Both axes are padded by half the scaled left inset. For example, left 180 at scale 1
            // gives an offset of 90, turning 180..900 into 90..990.
            int offsetY = left / 2;
            int offsetX = left / 2;
            mMaskRect.set(left - offsetX, top - offsetY, right + offsetX, bottom + offsetY);
            isFirstScale = false;

            DemoAppLog.d(TAG, "scaleX : " + scaleX);
            DemoAppLog.d(TAG, "scaleY : " + scaleY);
            DemoAppLog.d(TAG, "mMaskRect : " + mMaskRect.toShortString());
        }
        return mMaskRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initMaskArea();
        }
    }

    /**
     * 初始化遮罩范围
     */
    private void initMaskArea() {
        int width = getWidth();
        // Integer division: width 1080 gives s=180 and a square from 180 to 900. Because both axes
        // use the width, the square sits near the top.
        int s = width / 6;
        this.left = s;
        this.top = s;
        this.right = s * 5;
        this.bottom = s * 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shift halves the int sums before conversion to float; for example, 180+900 gives
        // 540.
        float cx = (left + right) >> 1;
        float cy = (top + bottom) >> 1;
        float radius = (right - left) >> 1;
        canvas.drawCircle(cx, cy, radius, mClearPaint);

        if (Build.VERSION.SDK_INT >= 21) {
            mCirclePaint.setColor(0xffe3e3e3);
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            mCirclePaint.setColor(0xff2899f7);
            // Percent becomes degrees; for example, 50 gives 180.
            float sweepAngle = progress * 360 / 100.0f;
            DemoAppLog.d(TAG, "sweepAngle: " + sweepAngle);
            canvas.drawArc(left, top, right, bottom, -90, sweepAngle, false, mCirclePaint);
        }
    }
}
