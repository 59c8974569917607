/*
 * A TextView with a bright band that sweeps across its text. onSizeChanged builds a horizontal
 * gradient one view-width wide, placed just left of the view, and installs it as the paint's
 * shader. Each onDraw shifts the gradient right by a thirtieth of the width and schedules the next
 * draw 20 ms later, so the redraw loop keeps itself going.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;

/**
 * 自定义TextView类。
 * onSizeChanged中为文字段落TextView创建带渐变色LinearGradient，
 * 重写onDraw方法，为文字添加渐变色效果。
 */

public class GradientTextView  extends TextView {
    private static final String TAG = "GradientTextView";
    private Matrix mGradientMatrix;//渐变色线性渐变矩阵
    private TextPaint mTextPaint;//文字画笔，用于设置渐变着色器
    private LinearGradient mLinearGradient;//线性渐变效果，可以设定颜色值和渐变类型
    private int mWidth = 0;    //自定义控件宽度

    private int mTranslate = 0;//渐变效果的移动参考距离

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DemoAppLog.i(TAG, "GradientTextView(Context,AttributeSet)");

        mGradientMatrix = new Matrix();
        mTextPaint = getPaint();
    }
    /**
     * 控件尺寸变化时调用，得到控件宽度后创建线性渐变效果，设定颜色值和渐变类型
     *
     * @param w 当前控件的宽度
     * @param h 当前控件的高度
     * @param oldw 改变之前的宽度
     * @param oldh 改变之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DemoAppLog.i(TAG, "onSizeChanged()");
        DemoAppLog.i(TAG, "width = " + getWidth());
        DemoAppLog.i(TAG, "height = " + getHeight());
        mWidth = getWidth();
        // The first and last stops share a color, and CLAMP extends it past both ends. Only the
        // peak at 0.90 of the span therefore shows as a moving highlight.
        mLinearGradient = new LinearGradient(-mWidth, 0, 0, 0,
                new int[]{0x55ffffff, 0xffffffff, 0x55ffffff},
                new float[]{0, 0.90f, 1.0f}, Shader.TileMode.CLAMP);
        mTextPaint.setShader(mLinearGradient);
    }
    /**
     * 每隔20ms循环显示，设置好后调用 {@link #postInvalidateDelayed(long)}来通过收到delay DRAW信息刷新view，再次显示，从而达到渐变效果
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DemoAppLog.i(TAG, "onDraw(Canvas)");
        // The step uses integer division. A width of 300 gives 10 px per frame, so the offset
        // climbs to 600 and resets to 0 once it passes 2*width. Widths under 30 give a step of 0,
        // and the band does not move.
        mTranslate += mWidth / 30;
        if (mTranslate > 2 * mWidth) {
            mTranslate = 0;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        postInvalidateDelayed(20);
    }
}
