/*
 * Draws a ring-shaped progress indicator: a full circle in the background colour as the track,
 * then an arc in the progress colour that starts at twelve o'clock and sweeps in proportion to a
 * 0–100 percentage. Colours, ring radius, stroke width and the starting progress come from styled
 * XML attributes, with density-scaled defaults when they are absent. onMeasure sizes the view to
 * fit the ring unless the parent demands an exact size. setProgress clamps the value and redraws
 * only when it actually changes.
 */
package com.vivo.newfeaturedemo.faceunlock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vivo.newfeaturedemo.v9.R;

public class CircleProgressBar extends View {
    private static final String TAG = "CircleProgressBar";
    private Paint mPaint;
    private int mProgressBackgroundColor;
    private int mProgressColor;
    private float mRadius;
    private float mProgressWidth;
    private float mProgress;
    private static final int COLOR_PROGRESS_BACKGROUND = 0xffe3e3e3;
    private static final int COLOR_PROGRESS = 0xff2899f7;


    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The theme lookup receives defStyleAttr but 0 as its style resource, so defStyleRes reaches
     * only the View superclass.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        mProgressBackgroundColor = arr.getColor(R.styleable.CircleProgressBar_process_background_color, COLOR_PROGRESS_BACKGROUND);
        mProgressColor = arr.getColor(R.styleable.CircleProgressBar_process_color, COLOR_PROGRESS);
        // The default radius is 115.33dp converted to pixels; for example, density 3 gives about
        // 346px.
        mRadius = arr.getDimension(R.styleable.CircleProgressBar_radius, (float) (115.33 * density));
        mProgressWidth = arr.getDimension(R.styleable.CircleProgressBar_progress_width, 2 * density);
        // With no attribute set, the ring starts half filled.
        mProgress = arr.getFloat(R.styleable.CircleProgressBar_progress, 50);
        // The TypedArray must be recycled once every value has been read from it.
        arr.recycle();
        mPaint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        super.onDraw(canvas);
        // The centre uses half the measured width for both x and y, so the ring is centred only
        // when width equals height. The radius drawn is mRadius, not this half-width.
        int radius = getMeasuredWidth() / 2;
        mPaint.setColor(mProgressBackgroundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(radius, radius, mRadius, mPaint);
        mPaint.setColor(mProgressColor);
        RectF oval = new RectF(radius - mRadius, radius - mRadius, radius + mRadius, radius + mRadius);
        // An angle of -90 is twelve o'clock, and the sweep turns a percentage into degrees; for
        // example, 25 gives a 90-degree clockwise arc.
        canvas.drawArc(oval, -90, mProgress * 360 / 100, false, mPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            width = size;
        } else {
            // The natural size is the diameter plus one stroke width, so half the stroke on each
            // side stays inside the view. For example, radius 346 and stroke 6 give 698. A larger
            // AT_MOST or UNSPECIFIED size overrides it.
            width = (int) (mRadius * 2 + mProgressWidth);
            if (size > width) width = size;
        }
        size = MeasureSpec.getSize(heightMeasureSpec);
        mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            height = (int) (mRadius * 2 + mProgressWidth);
            if (size > height) height = size;
        }
        Log.d(TAG, "width = " + width + ", height = " + height);
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        // Negative values throw, while values above 100 are clamped to 100.
        if (progress < 0) throw new IllegalArgumentException("progress should not be less than 0");
        if (progress > 100) progress = 100;
        // The int is compared with the float field, and invalidate runs only on a real change.
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }
}
