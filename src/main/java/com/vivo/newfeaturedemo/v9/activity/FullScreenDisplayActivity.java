/*
 * Demonstrates a full-screen phone view by animating four cover images and a background image
 * between a normal look and a full-screen look. Three controls drive it: the try button enters,
 * the try-normal button goes back, and the phone image toggles according to mStatus.
 * startAnimation plays the enter animations, swaps backgrounds and text colours, and posts a
 * delayed message whose handler hides the covers and sets mStatus. startBackAnimation plays the
 * reverse set, clears mStatus and cancels that message. Both methods read animations from a map
 * that onResume rebuilds, so they rely on onResume having run first.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.util.ProductUtils;

import java.util.HashMap;

public class FullScreenDisplayActivity extends BaseActivity {
    private Vibrator mVibrator;

    private static final String TAG = "FullScreenDisplayActivity";
    private Context mContext;

    private TextView mTitle;
    private TextView mText;

    private ImageView mPhoneCoverTop;
    private ImageView mPhoneCoverBottom;
    private ImageView mPhoneCoverLeft;
    private ImageView mPhoneCoverRight;

    private ImageView mPhoneBackground;
    private ImageView mNormalBackground;
    private RelativeLayout layout;

    //记录是简全屏还是普通
    private boolean mFull = false;
    /**
     * Stays false until the delayed handler message runs after entering. The phone image click
     * reads it to choose between entering and going back, and startBackAnimation resets it.
     */
    private boolean mStatus = false;

    /**
     * Natural widths of the two buttons, measured in initButton. Zero means not yet measured.
     */
    private int mTryButtonWidth_1 = 0;
    private int mTryButtonWidth_2 = 0;

    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    private TextView mTryButton;
    private TextView mTryNormalButton;

    /**
     * Runs 600 ms after startAnimation. Going back before it fires removes the message, so the
     * covers stay shown and mStatus false in the normal view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPhoneCoverTop.setVisibility(View.INVISIBLE);
            mPhoneCoverBottom.setVisibility(View.INVISIBLE);
            mPhoneCoverLeft.setVisibility(View.INVISIBLE);
            mPhoneCoverRight.setVisibility(View.INVISIBLE);
            mStatus = true;
        }
    };

    private ImageView mPhoneButton;

    /**
     * Filled by initAnimationHashMap and read by startAnimation and startBackAnimation. The keys
     * must match exactly in both places, or get returns null.
     */
    private HashMap<String, Animation> mAnimationHashMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_display);

        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status bar colour set below to take
        // effect.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        mContext = getApplicationContext();
        mTitle = (TextView) findViewById(R.id.title_full_screen);
        mText = (TextView) findViewById(R.id.content_text);
        // When the area string lacks "IN", the " 2.0" text is stripped from the content string.
        // Otherwise the text from the layout is kept.
        if(!ProductUtils.getCurrentArea().contains("IN")) {
            String text = getString(R.string.v9_fullview_content).replace(" 2.0","");
            mText.setText(text);
        }

        mNormalBackground = (ImageView) findViewById(R.id.normal_phone_background);
        layout = (RelativeLayout) findViewById(R.id.full_screen_view_activity);

        //cover
        mPhoneCoverTop = (ImageView) findViewById(R.id.full_screen_cover_top);
        mPhoneCoverBottom = (ImageView) findViewById(R.id.full_screen_cover_bottom);
        mPhoneCoverLeft = (ImageView) findViewById(R.id.full_screen_cover_left);
        mPhoneCoverRight = (ImageView) findViewById(R.id.full_screen_cover_right);

        mPhoneBackground = (ImageView) findViewById(R.id.content_image);


        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        mPhoneButton = (ImageView) findViewById(R.id.full_screen_phone_background);
        // When the area string contains "ID", the phone image gets an alternate drawable.
        if (ProductUtils.getCurrentArea().contains("ID")) {
            mPhoneButton.setBackground(
                    mContext.getDrawable(R.drawable.full_screen_phone_id));
        }
        // Both ifs are checked on each click, but startAnimation leaves mStatus false until the
        // delayed message runs, so one click runs at most one branch. A second click within 600 ms
        // still sees false, so it restarts the enter animation and queues another message.
        mPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mStatus){
                    Log.v("cwx", "全面屏界面" + mStatus);
                    // mVibrator is assigned near the end of onCreate. This works because clicks
                    // arrive only after onCreate returns.
                    mVibrator.vibrate(200);
                    mTryButton.setVisibility(View.INVISIBLE);
                    mTryNormalButton.setVisibility(View.VISIBLE);
                    startAnimation();
                    mFull = true;
                }
                if(mStatus){
                    Log.v("cwx", "普通屏界面" + mStatus);
                    mTryNormalButton.setVisibility(View.INVISIBLE);
                    mTryButton.setVisibility(View.VISIBLE);
                    startBackAnimation();
                    mFull = false;
                }
            }
        });

        mTryNormalButton = (TextView) findViewById(R.id.button_try_normal);
        // Goes back whatever mStatus is, so it also cancels a pending enter message.
        mTryNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTryNormalButton.setVisibility(View.INVISIBLE);
                mTryButton.setVisibility(View.VISIBLE);
                startBackAnimation();
                mFull = false;
            }
        });


        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.vibrate(200);
                mTryButton.setVisibility(View.INVISIBLE);
                mTryNormalButton.setVisibility(View.VISIBLE);
                startAnimation();
                mFull = true;
            }
        });

        // The spans are applied before initButton, so the measured width of mTryButton includes
        // the smaller superscript text.
        createSuperscriptSpan((TextView) findViewById(R.id.title_full_screen));
        createSuperscriptSpan(mTryButton);

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        initButton();
    }

    /**
     * Marks the two characters after "FullView" in the first "FullViewTM" as a half-size
     * superscript. For "FullViewTM display", indexOf gives 0, so the span runs from 8 to 10 and
     * covers the "TM". Text without the marker is left unchanged.
     */
    private void createSuperscriptSpan(TextView description) {
        String desText = description.getText().toString();
        if (desText.contains("FullViewTM")) {
            int startIndex = desText.indexOf("FullViewTM") + 8;
            int endIndex = startIndex + 2;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desText);
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
            spannableStringBuilder.setSpan(superscriptSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(relativeSizeSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            description.setText(spannableStringBuilder);
        }
    }

    /**
     * Gives both buttons the larger of their natural widths, so swapping their visibility keeps
     * the button size steady. The UNSPECIFIED specs let each button measure to its content. For
     * example, widths of 200 and 260 set both buttons to 260.
     */
    private void initButton() {

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        // The zero checks keep any earlier measurement. onCreate is the only caller, so each
        // button is measured once.
        if (mTryButtonWidth_1 == 0) {
            mTryButton.measure(w, h);
            mTryButtonWidth_1 = mTryButton.getMeasuredWidth();
        }
        if (mTryButtonWidth_2 == 0) {
            mTryNormalButton.measure(w, h);
            mTryButtonWidth_2 = mTryNormalButton.getMeasuredWidth();
        }

        mTryButton.setWidth(Math.max(mTryButtonWidth_1, mTryButtonWidth_2));
        mTryNormalButton.setWidth(Math.max(mTryButtonWidth_1, mTryButtonWidth_2));

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the map with newly loaded Animation objects on every resume. This runs before
        // the user can click anything.
        initAnimationHashMap();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.v("cwx","onStop");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("cwx","onDestroy");
    }

    /**
     * Loads the five enter animations and the five back animations, each with its own
     * interpolator.
     */
    private void initAnimationHashMap() {
        //进入简全面屏
        mAnimationHashMap = new HashMap<>();
        Animation fullScreen_top = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_top);
        // The control points (0.7,0) and (1,1) make an ease-in curve: a slow start, then a fast
        // finish.
        fullScreen_top.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1f));
        mAnimationHashMap.put("full_screen_top", fullScreen_top);

        Animation fullScreen_bottom = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_bottom);
        fullScreen_bottom.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1f));
        mAnimationHashMap.put("full_screen_bottom", fullScreen_bottom);

        Animation fullScreen_left = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_left);
        fullScreen_left.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1f));
        mAnimationHashMap.put("full_screen_left", fullScreen_left);

        Animation fullScreen_right = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_right);
        fullScreen_right.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1f));
        mAnimationHashMap.put("full_screen_right", fullScreen_right);

        Animation fullScreen_background = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_background);
        // The background's first x is 0.5 rather than 0.7, so it speeds up earlier than the
        // covers.
        fullScreen_background.setInterpolator(new PathInterpolator(0.5f, 0f, 1f, 1f));
        mAnimationHashMap.put("full_screen_background", fullScreen_background);

        //回到普通界面中
        Animation fullScreen_top_back = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_top_back);
        // The control points (0,0) and (0.27,1) make an ease-out curve: a fast start that slows to
        // a stop.
        fullScreen_top_back.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1f));
        mAnimationHashMap.put("full_screen_top_back", fullScreen_top_back);

        Animation fullScreen_bottom_back = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_bottom_back);
        fullScreen_bottom_back.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1f));
        mAnimationHashMap.put("full_screen_bottom_back", fullScreen_bottom_back);

        Animation fullScreen_left_back = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_left_back);
        fullScreen_left_back.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1f));
        mAnimationHashMap.put("full_screen_left_back", fullScreen_left_back);

        Animation fullScreen_right_back = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_right_back);
        fullScreen_right_back.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1f));
        mAnimationHashMap.put("full_screen_right_back", fullScreen_right_back);

        Animation fullScreen_background_back = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_background_back);
        fullScreen_background_back.setInterpolator(new PathInterpolator(0f, 0f, 0.5f, 1f));
        mAnimationHashMap.put("full_screen_background_back", fullScreen_background_back);

    }

    /**
     * Starts all five enter animations together, shows the full background in place of the normal
     * one, and turns the text black. The covers stay visible while they animate, and the delayed
     * message hides them later.
     */
    private void startAnimation(){
        //进入简全面屏
        Animation fullScreen_top = mAnimationHashMap.get("full_screen_top");
        mPhoneCoverTop.startAnimation(fullScreen_top);

        Animation fullScreen_bottom = mAnimationHashMap.get("full_screen_bottom");
        mPhoneCoverBottom.startAnimation(fullScreen_bottom);

        Animation fullScreen_left = mAnimationHashMap.get("full_screen_left");
        mPhoneCoverLeft.startAnimation(fullScreen_left);

        Animation fullScreen_right = mAnimationHashMap.get("full_screen_right");
        mPhoneCoverRight.startAnimation(fullScreen_right);

        Animation fullScreen_background = mAnimationHashMap.get("full_screen_background");
        mPhoneBackground.startAnimation(fullScreen_background);

        mPhoneBackground.setVisibility(View.VISIBLE);
        mNormalBackground.setVisibility(View.GONE);

        mTitle.setTextColor(Color.BLACK);
        mText.setTextColor(Color.BLACK);

        Log.v("cwx", "start");
        // The message uses what value 0. startBackAnimation removes messages by that same value.
        mHandler.sendEmptyMessageDelayed(0,600);
    }

    /**
     * Plays the five back animations and restores the normal look at once: white text, a dark
     * layout background and the normal background image.
     */
    private void startBackAnimation(){

        Animation fullScreen_top_back = mAnimationHashMap.get("full_screen_top_back");
        mPhoneCoverTop.startAnimation(fullScreen_top_back);

        Animation fullScreen_bottom_back = mAnimationHashMap.get("full_screen_bottom_back");
        mPhoneCoverBottom.startAnimation(fullScreen_bottom_back);

        Animation fullScreen_left_back = mAnimationHashMap.get("full_screen_left_back");
        mPhoneCoverLeft.startAnimation(fullScreen_left_back);

        Animation fullScreen_right_back = mAnimationHashMap.get("full_screen_right_back");
        mPhoneCoverRight.startAnimation(fullScreen_right_back);

        Animation fullScreen_background_back = mAnimationHashMap.get("full_screen_background_back");
        mPhoneBackground.startAnimation(fullScreen_background_back);

        mTitle.setTextColor(Color.WHITE);
        mText.setTextColor(Color.WHITE);
        layout.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        // The next phone click needs mStatus to be false so it enters again. Removing the message
        // stops a pending handler from hiding the covers after the return.
        mStatus = false;
        mHandler.removeMessages(0);
        Log.v("cwx", "back");

        mPhoneBackground.setVisibility(View.GONE);
        mNormalBackground.setVisibility(View.VISIBLE);

        // The handler may have hidden the covers, so they are shown again here so their back
        // animations can be seen.
        mPhoneCoverTop.setVisibility(View.VISIBLE);
        mPhoneCoverBottom.setVisibility(View.VISIBLE);
        mPhoneCoverLeft.setVisibility(View.VISIBLE);
        mPhoneCoverRight.setVisibility(View.VISIBLE);
    }

}
