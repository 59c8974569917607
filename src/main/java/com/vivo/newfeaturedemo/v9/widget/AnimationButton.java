/*
 * Custom view that draws a text button whose 1px rounded outline opens from a centred circle to
 * the full view width while the outline and the text fade in. onSizeChanged derives the circle
 * inset from the view size and builds or updates the animators; start() runs them as one
 * AnimatorSet, whose update listeners change paint alpha and the inset and redraw. onDraw reads
 * that shared state, so start() only animates after a size change has added the animators to the
 * set. Clicks and the end of the set are both reported through the optional
 * AnimationButtonListener.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class AnimationButton extends View {
    private static final String LOGTAG = "AnimationButton";

    private int mBackgroundColor = 0;// 背景颜色
    private String mButtonString = "确认完成";// 按钮中的文字
    private int mScaleDuration = 300;// 圆角转为长方形的时间，单位毫秒
    private int mButtonAlphaDuration = 133;// 背景透明度动画时间（0-255）
    private int mTextAlphaDuration = 217;// 文字透明度
    private Rect mTextRect = new Rect();
    private int mTextColor = 0;
    private int mTextSize = 40;

    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private ValueAnimator mAnimatorScale;
    private ValueAnimator mTextAnimatorAlpha;
    private ValueAnimator mButtonAnimatorAlpha;
    private Paint mButtonPaint;
    private Paint mTextPaint;
    private RectF mButtonRectF = new RectF();
    private Rect mViewRect = new Rect();
    private AnimationButtonListener mAnimationButtonListener;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Current inset of each side of the outline, moved by mAnimatorScale from
     * mDefaultTwoCircleDistance down to 0; it stays 0 until the animation starts.
     */
    private int mTwoCircleDistance;
    private int mDefaultTwoCircleDistance;
    public AnimationButton(Context context) {
        this(context, null);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.AnimationButton, defStyleAttr, 0);
        // Missing colors default to 0, and the text size defaults to 40 px.
        String buttonString = typedArray.getString(R.styleable.AnimationButton_mText);
        if (buttonString != null) {
            mButtonString = buttonString;
        }
        // The same defaults are used when no attributes are given, because the two-argument
        // constructor passes null.
        mTextColor = typedArray.getColor(R.styleable.AnimationButton_mTextColor, 0);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.AnimationButton_mTextSize, 40);
        mBackgroundColor = typedArray.getColor(R.styleable.AnimationButton_mBoundColor, 0);
        typedArray.recycle();
        initPaint();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=mAnimationButtonListener) {
                    mAnimationButtonListener.onClickListener();
                }
            }
        });
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null!=mAnimationButtonListener){
                    mAnimationButtonListener.animationFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
    }

    /**
     * Both callbacks check for null, so a listener may be set at any time or never.
     */
    public void setAnimationButtonListener(AnimationButtonListener animationButtonListener){
        this.mAnimationButtonListener = animationButtonListener;
    }

  

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int realWidth;
        int realHeight;
        if (widthMode == MeasureSpec.EXACTLY) {
            realWidth = widthSize;
        } else {
            // mTextRect was filled by initPaint in the constructor, so the text bounds are ready
            // before the first measure pass.
            float textWidth = mTextRect.width();
            realWidth = (int)(getPaddingLeft() + textWidth + getPaddingRight());
            DemoAppLog.v(LOGTAG,"文本的宽度:" + textWidth + "控件的宽度：" + realWidth);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = heightSize;
        } else {
            float textHeight = mTextRect.height();
            realHeight = (int)(getPaddingTop() + textHeight + getPaddingBottom());
            DemoAppLog.v(LOGTAG,"文本的高度:" + textHeight + "控件的高度：" + realHeight);
        }
        setMeasuredDimension(realWidth, realHeight);
    }

    private void initAnimation() {
        // The animators are added to the set once; a later size change only moves the shrink's
        // start value.
        if (mAnimatorScale != null) {
            mAnimatorScale.setIntValues(mDefaultTwoCircleDistance, 0);
            return;
        }
        setCircleToRectAnimation();

        setTextAlphaAnimation();
        // The text fade starts 116 ms after the set starts and lasts 217 ms, ending at 333 ms; the
        // 300 ms shrink starts at once, so animationFinish fires at about 333 ms.
        mAnimatorSet.play(mTextAnimatorAlpha).after(116);
        mAnimatorSet.play(mAnimatorScale);
    }

    private void setTextAlphaAnimation() {
        mTextAnimatorAlpha = ValueAnimator.ofInt(0, 255);
        mTextAnimatorAlpha.setDuration(mTextAlphaDuration);
        //文字显示缓动，使用曲线缓动
        mTextAnimatorAlpha.setInterpolator(new PathInterpolator(0.6f, 0, 0.76f, 1f));
        mTextAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentAlpha = (int)valueAnimator.getAnimatedValue();
                mTextPaint.setAlpha(currentAlpha);
                invalidate();
            }
        });
    }

    private void setCircleToRectAnimation() {
        // With a 300x100 view the inset starts at 100, giving an outline from x=101 to x=199,
        // about the height wide, so the round rect is drawn as a circle.
        mAnimatorScale = ValueAnimator.ofInt(mDefaultTwoCircleDistance, 0);
        mAnimatorScale.setDuration(mScaleDuration);
        //矩形收起缓动，使用最快加速
        mAnimatorScale.setInterpolator(new PathInterpolator(0.2f, 0, 0.2f, 1f));
        mAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mTwoCircleDistance = (int)valueAnimator.getAnimatedValue();
                DemoAppLog.d("demouser","mTwoCircleDistance="+mTwoCircleDistance);
                // The outline fades in faster than the shrink by the ratio 300/133. With a
                // starting inset of 100 and a current inset of 80, alpha is 0.2 * 300 / 133 * 255,
                // which is 115; alpha passes 255 once the shrink is about 44% done and is clamped
                // below. For a square view the starting inset is 0, the float division gives NaN
                // and the cast gives alpha 0.
                int alpha = (int) ((float) (mDefaultTwoCircleDistance - mTwoCircleDistance) / mDefaultTwoCircleDistance * mScaleDuration / mButtonAlphaDuration * 255);
                if (alpha>255) {
                    alpha=255;
                }
                mButtonPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    private void initPaint() {
        mButtonPaint = new Paint();
        // setColor also sets the paint's alpha from the colour, so the setAlpha(0) calls must come
        // after setColor to keep both paints hidden until the animation runs.
        mButtonPaint.setColor(mBackgroundColor);
        mButtonPaint.setStrokeWidth(1);
        // A 1px stroke is centred on the rect edge; the 1px insets in drawCircleToOval keep it
        // inside the view.
        mButtonPaint.setStyle(Paint.Style.STROKE);
        mButtonPaint.setAntiAlias(true);
        mButtonPaint.setAlpha(0);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setAlpha(0);

        // Bounds are taken with the final text size, since onMeasure sizes wrap_content from them.
        mTextPaint.getTextBounds(mButtonString, 0, mButtonString.length(), mTextRect);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // A 300x100 view gives 100, the inset at which the outline width equals the height; a view
        // taller than it is wide gives a negative value.
        mDefaultTwoCircleDistance = (w-h)/2;
        // Runs on every size change, so the shrink's start value follows the latest width.
        initAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircleToOval(canvas);
        drawText(canvas);
    }

    private void drawCircleToOval(Canvas canvas) {
        mButtonRectF.left = mTwoCircleDistance+1;
        mButtonRectF.top = 1;
        mButtonRectF.right = mViewWidth - mTwoCircleDistance-1;
        mButtonRectF.bottom = mViewHeight-1;
        // A corner radius of half the height makes the ends semicircles at every step of the
        // shrink.
        canvas.drawRoundRect(mButtonRectF, mViewHeight / 2-1, mViewHeight / 2-1, mButtonPaint);
    }

    private void drawText(Canvas canvas) {
        // The view bounds go into their own rect, so mTextRect keeps the measured text bounds
        // that onMeasure sizes from.
        mViewRect.left = 0;
        mViewRect.top = 0;
        mViewRect.right = mViewWidth;
        mViewRect.bottom = mViewHeight;

        //计算文字的高度，下面算法能够保证文字的垂直居中
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centring the font's top-to-bottom span in the view: with height 100, top -38 and bottom
        // 10, the baseline is (100 - 10 + 38) / 2 = 64.
        int baseline = (mViewRect.bottom + mViewRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(mButtonString, mViewRect.centerX(), baseline, mTextPaint);

    }


    /**
     * Each call restarts the set from the current animator values; the paint alphas stay at their
     * last values until the updates reset them.
     */
    public void start(){
        mAnimatorSet.start();
    }

    /**
     * 控件点击的回调监听接口，以及动画结束回调
     */
    public interface AnimationButtonListener {
        public void animationFinish();
        public void onClickListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel bring the background, when there is one, back to full
                // opacity.
                if (getBackground() != null) {
                    // mutate keeps the alpha change on this view's drawable instead of the
                    // constant state it may share with other views.
                    getBackground().mutate().setAlpha(255);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getBackground() != null) {
                    getBackground().mutate().setAlpha(175);
                }
                break;
            default:
                break;
        }
        // Passing the event on lets View run its press and click handling, which calls the
        // OnClickListener set in the constructor.
        return super.onTouchEvent(event);
    }
}
