/*
 * Runs face enrollment: preview frames from the camera view go one at a time to the Lite engine's
 * saveFeature, and the handler turns each result into a tip or into progress. The isDetect flag
 * gates frames: onResume opens it, each accepted frame closes it, and only an error message
 * reopens it. A single successful save stores the feature flag and a snapshot path through
 * SharedUtil. It then starts a timed chain of progress messages that climbs to 100% and opens
 * FaceUnlockActivity.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.faceunlock.util.ConUtil;
import com.vivo.newfeaturedemo.faceunlock.util.SharedUtil;
import com.vivo.newfeaturedemo.faceunlock.widget.CameraView;
import com.vivo.newfeaturedemo.faceunlock.widget.CircleProgressBar;
import com.vivo.newfeaturedemo.faceunlock.widget.MaskView;
import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class FaceRegisterActivity extends BaseActivity {
    private static final String TAG = "FaceRegisterActivity";
    /**
     * Each progress step adds 20%, so reaching this count means 100%.
     */
    private static final int MAX_SUCCESS_TIME = 5;
    private static final int MSG_SHOW_HINT1_TV = 1;
    private static final int MSG_SHOW_HINT2_TV = 2;
    private static final int MSG_SHOW_HINT3_TV = 3;
    private static final int MSG_SHOW_HINT4_TV = 4;
    private static final int MSG_SHOW_HINT5_TV = 5;
    private static final int MSG_HIDE_HINT_TV = 6;
    /**
     * The handler treats any other what value as a saveFeature error code, so this value must not
     * equal one.
     */
    private static final int MSG_UPDATE_PROGRESS = 4099 + 4;

    /**
     * Output buffers filled by saveFeature and reused on every attempt.
     */
    byte[] savedFeature = new byte[10000];
    byte[] image = new byte[40000];
    private MaskView mMaskView;
    private CameraView mCameraView;
    private CircleProgressBar mCircleProgressBar;
    private TextView mTipView;
    private TextView percentTv;
    /**
     * Drives the percentage. It is bumped once per successful save and again on each chained
     * progress step.
     */
    private int successTimes;

    /**
     * Starts closed so that no frame is processed before onResume sets the detect area.
     */
    private boolean isDetect = true;

    protected Lite lite;
    protected SharedUtil mSharedUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.WHITE);
        setContentView(R.layout.activity_face_register);
        lite = Lite.getInstance();
        mSharedUtil = new SharedUtil(this);

        initView();
    }

    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mMaskView = (MaskView) findViewById(R.id.mask_view);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress_bar);
        percentTv = (TextView) findViewById(R.id.textview_progress);
        mTipView = (TextView) findViewById(R.id.textview_tip);
        TextView tryButton = (TextView) findViewById(R.id.button_try);
        mCameraView.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] bytes, Camera camera) {
                DemoAppLog.e(TAG, "onpreview");
                // Runs on every frame, including those skipped by the gate below.
                mCameraView.addCallbackBuffer();
                if (isDetect) {
                    return;
                }

                // Closed before posting, so later frames are dropped until the handler reopens the
                // gate after an error.
                isDetect = true;

                // The handler is built on the main looper, so saveFeature and the result handling
                // run in order on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = mCameraView.mPreviewWidth, height = mCameraView.mPreviewHeight;
                        int angle = mCameraView.mDegrees;

                        // Each saveFeature call sits between prepare and reset, so no engine state
                        // carries over to the next frame.
                        lite.prepare();

                        int ret = lite.saveFeature(bytes, width, height, angle, true, savedFeature, image);
                        lite.reset();
                        if (ret == 0) {
                            if (successTimes >= 0) {
                                mSharedUtil.saveBooleanValue("featureSaved", true);
                                Bitmap bitmap = mCameraView.getBitMap(bytes, new Rect(0, 0, width, height), angle, false);
                                String path = ConUtil.saveBitmap(FaceRegisterActivity.this, bitmap, "camera", "savedBMP");
                                mSharedUtil.saveStringValue("image", path);
                            }

                            // The message is handled only after this runnable returns, so the
                            // increment below lands first. The first update therefore shows 1 × 20
                            // = 20%.
                            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                            successTimes++;

                        } else {
                            mHandler.sendEmptyMessage(ret);
                            DemoAppLog.d(TAG, "saveFeature:" + ret);
                        }

                    }
                });

            }
        });
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceRegisterActivity.this, FaceActivity.class);
                startActivity(intent);
            }
        });
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DemoAppLog.d(TAG, "handleMessage = " + msg.what);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // With successTimes at 1, 2, 3, 4 and 5, this yields 20, 40, 60, 80 and 100.
                int percent = 20 * successTimes;
                mMaskView.setProgress(percent);
                mCircleProgressBar.setProgress(percent);
                percentTv.setText(percent + "%");
                mTipView.setText("");
                if (successTimes >= MAX_SUCCESS_TIME) {
                    startActivity(new Intent(FaceRegisterActivity.this, FaceUnlockActivity.class));
                    finish();
                } else {
                    // Each step schedules the next one 300 ms later, so one successful save fills
                    // the bar in about 1.2 s without another frame.
                    successTimes++;
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 300);
                }
                // Detection stays paused once enrollment has succeeded
                return false;

            } else {
                // Any other message is an error code returned by saveFeature
                int tip;
                // Several engine codes share one tip. Code 19 leaves the current tip unchanged,
                // and unknown codes fall back to the quality tip.
                switch (msg.what) {
                    case 4:
                        tip = R.string.enroll_tip_off_quality;
                        mTipView.setText(tip);
                        break;
                    case 5:
                        tip = R.string.enroll_tip_no_face;
                        mTipView.setText(tip);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                        tip = R.string.enroll_tip_normal;
                        mTipView.setText(tip);
                        break;
                    case 19:
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 26:
                    case 28:
                        tip = R.string.enroll_tip_off_quality;
                        mTipView.setText(tip);
                        break;
                    case 27:
                        tip = R.string.enroll_tip_muilti;
                        mTipView.setText(tip);
                        break;
                    case 29:
                        tip = R.string.enroll_tip_half;
                        mTipView.setText(tip);
                        break;
                    default:
                        tip = R.string.enroll_tip_off_quality;
                        mTipView.setText(tip);
                        break;
                }
            }

            // Reopens the gate only after an error, so the next preview frame is tried.
            isDetect = false;
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Height sets the horizontal margins and width sets the vertical ones. For example, a
        // 640×480 preview gives left 96, top 128, right 384 and bottom 512, which is the central
        // 60% on each axis.
        float left = mCameraView.mPreviewHeight * 0.2f;
        float top = mCameraView.mPreviewWidth * 0.2f;
        lite.setDetectArea((int) left, (int) top, mCameraView.mPreviewHeight - (int) left,
                mCameraView.mPreviewWidth - (int) top);
        // Opens the gate once the area is set, so frames start being processed.
        isDetect = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the progress run drops its steps, so unlock does not open afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

}
