/*
 * A TextView whose text is painted with a diagonal two-color gradient and whose background dims
 * while pressed. The gradient shader is rebuilt in onSizeChanged from the measured size, so it
 * spans the current bounds. Touch handling only changes the background alpha and then defers to
 * TextView.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class GradientTextButtonView extends TextView{
    private Paint mPaint;
    private String mTipText;
    private Rect mTextBound = new Rect();
    /**
     * Refers to this view itself and is set in every constructor.
     */
    public TextView mButton;

    public GradientTextButtonView(Context context) {
        super(context);
        mButton = this;
    }

    public GradientTextButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mButton = this;
    }

    public GradientTextButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mButton = this;
    }

    public GradientTextButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mButton = this;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mPaint = getPaint();
        mTipText = getText().toString();
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // The gradient runs from the top-left corner to the bottom-right corner, and CLAMP repeats
        // the end colors beyond it. For example, on a 200x50 view the first color sits at (0,0)
        // and the second at (200,50).
        LinearGradient linearGradient = new LinearGradient(0, 0, viewWidth, viewHeight, new int[] {0xFF37BEFF,0xFFDE3FFA}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down or move sets the background alpha to 175 of 255; up or cancel restores 255.
                // The result of super decides whether later events arrive.
                mButton.getBackground().setAlpha(175);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mButton.getBackground().setAlpha(255);
                break;
        }
        return super.onTouchEvent(event);
    }
}
