/*
 * A tappable feature tile made of an icon, an optional caption and a backdrop image that starts
 * hidden, inflated from view_function and styled from the FunctionView attributes. Callers reveal
 * the tile with one of four entrance animations. The top, left and right entrances share one
 * listener; when any of them ends, it starts the second animation on the whole tile, starts the
 * backdrop animation and shows the backdrop. The video entrance ends by bringing in the backdrop
 * only. Touching the tile dims the icon's background while the finger is down.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.AnimUtils;

public class FunctionView extends RelativeLayout {

    /**
     * Same object as this; the shared end listener starts the second animation on the whole tile
     * through it.
     */
    private FunctionView mThis;

    private AnimationSet mTopFunctionAnim;
    private AnimationSet mLeftFunctionAnim;
    private AnimationSet mRightFunctionAnim;
    private AnimationSet mVideoFunctionAnim;
    private AnimationSet mSecondFunctionAnim;
    private AnimationSet mBackgroundAnim;
    /**
     * One instance serves the top, left and right entrances, so all three end in the same second
     * stage.
     */
    private Animation.AnimationListener mAnimationListener;

    private ImageView mFunctionImage;
    private TextView mFunctionText;
    private ImageView mFunctionBackground;

    public FunctionView(Context context) {
        this(context, null);
    }

    public FunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs, defStyleAttr, 0);
    }


    /**
     * Every attribute has a fallback: black text, 17/16/16 px padding, the app_name caption,
     * ic_launcher for both images, and a visible caption. The TypedArray is recycled before any
     * view work, so each value is copied to a local first.
     */
    public FunctionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FunctionView);
        int textColor =typedArray.getColor(R.styleable.FunctionView_textColor, Color.BLACK);
        // getDimension converts an attribute value to pixels, but a fallback such as 17 is
        // returned unchanged, so it is already in pixels, not dp.
        float paddingLeft = typedArray.getDimension(R.styleable.FunctionView_paddingStart, 17);
        float paddingTop = typedArray.getDimension(R.styleable.FunctionView_paddingTop, 16);
        float paddingRight = typedArray.getDimension(R.styleable.FunctionView_paddingEnd,16);
        // The caption size is read as an integer and applied as dip below. So with the fallback of
        // 15, the text is 15dp.
        int textSizeDp = typedArray.getInteger(R.styleable.FunctionView_textSizeDp, 15);
        int text = typedArray.getResourceId(R.styleable.FunctionView_text, R.string.app_name);
        int foreground = typedArray.getResourceId(R.styleable.FunctionView_function_image, R.drawable.ic_launcher);
        int background = typedArray.getResourceId(R.styleable.FunctionView_function_background, R.drawable.ic_launcher);
        boolean showText = typedArray.getBoolean(R.styleable.FunctionView_show_text, true);
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_function, this);
        mFunctionBackground = (ImageView)findViewById(R.id.function_background);
        mFunctionImage = (ImageView)findViewById(R.id.function_image);
        mFunctionText = (TextView) findViewById(R.id.function_text);
        mFunctionImage.setBackground(context.getDrawable(foreground));
        mFunctionBackground.setBackground(context.getDrawable(background));
        mThis = FunctionView.this;
        // GONE also removes the caption from the layout; its text, color and size are still set
        // below.
        if (!showText) mFunctionText.setVisibility(View.GONE);
        mFunctionText.setText(text);
        mFunctionText.setTextColor(textColor);
        mFunctionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeDp);
        // The float paddings are truncated to whole pixels, so 16.7 becomes 16. Bottom padding is
        // always 0.
        mFunctionText.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, 0);
        // The backdrop stays hidden until an entrance's end callback makes it visible.
        mFunctionBackground.setVisibility(View.GONE);

        mBackgroundAnim = AnimUtils.getMainFunctionBackgroundAnim();
        mAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // mSecondFunctionAnim is assigned at the end of the constructor, after this listener
                // is created. It is non-null by the time any animation ends, because the
                // constructor has finished before then.
                mThis.startAnimation(mSecondFunctionAnim);
                mFunctionBackground.startAnimation(mBackgroundAnim);
                mFunctionBackground.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        // The listener must be attached here, before any start method runs, or the entrance would
        // end without chaining the second stage.
        mTopFunctionAnim = AnimUtils.getMainFirstFunctionTopAnim();
        mTopFunctionAnim.setAnimationListener(mAnimationListener);
        mLeftFunctionAnim = AnimUtils.getMainFirstFunctionLeftAnim();
        mLeftFunctionAnim.setAnimationListener(mAnimationListener);
        mRightFunctionAnim = AnimUtils.getMainFirstFunctionRightAnim();
        mRightFunctionAnim.setAnimationListener(mAnimationListener);
        mVideoFunctionAnim = AnimUtils.getMainVideoAnim();
        // The video entrance skips the second stage: its end only starts the backdrop animation
        // and shows the backdrop.
        mVideoFunctionAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mFunctionBackground.startAnimation(mBackgroundAnim);
                mFunctionBackground.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSecondFunctionAnim = AnimUtils.getMainSecondFunctionAnim();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pressing or dragging dims the icon background to alpha 175 of 255. Lifting the finger or
        // cancelling restores full opacity. The drawable is mutated so other views showing the
        // same resource are not dimmed with it.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mFunctionImage.getBackground().mutate().setAlpha(175);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mFunctionImage.getBackground().mutate().setAlpha(255);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The animation is started and then the view is made visible, so a tile that begins hidden
     * appears as its entrance starts. The same AnimationSet instance is reused on each call.
     */
    public void startTopAnimation(){
        this.startAnimation(mTopFunctionAnim);
        this.setVisibility(VISIBLE);
    }

    public void startLeftAnimation(){
        this.startAnimation(mLeftFunctionAnim);
        this.setVisibility(VISIBLE);
    }

    public void startRightAnimation(){
        this.startAnimation(mRightFunctionAnim);
        this.setVisibility(VISIBLE);
    }

    public void startVideoAnimation(){
        this.startAnimation(mVideoFunctionAnim);
        this.setVisibility(VISIBLE);
    }

    /**
     * Exposes the caption so callers can change its text or style after construction.
     */
    public TextView getFunctionTextView(){
        return mFunctionText;
    }

    /**
     * Swaps the icon's background for a fixed drawable. The touch dimming then acts on this new
     * drawable.
     */
    public void setFunctionImage(Context context){
        mFunctionImage.setBackground(context.getDrawable(R.drawable.main_surface_big_id));
    }

}
