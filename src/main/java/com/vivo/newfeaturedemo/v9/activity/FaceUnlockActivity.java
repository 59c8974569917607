/*
 * Runs two face-check demos: a darkened, full-screen lock page and an in-app face check, both
 * driven through one Handler on the main thread. The try button registers a raise-up sensor
 * listener and queues a 10-second fallback. Either a raise-up reading of 1.0 or the fallback posts
 * MSG_RAISE_UP, which starts detection with a 5-second failure timeout. Camera preview frames are
 * compared by the face SDK only while isTrigger is set and no other frame is in progress, and a
 * zero result posts the success message. The success and failure paths restore screen and tips and
 * clear isFaceUnlock and isFaceApp, which choose the views they update.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.faceunlock.util.SharedUtil;
import com.vivo.newfeaturedemo.faceunlock.widget.CameraView;
import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.service.SoundService;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;

public class FaceUnlockActivity extends BaseActivity {

    private static final String TAG = "FaceUnlockActivity";

    /**
     * Message codes handled by mHandler; the success and failure cases each remove both pending
     * codes, so only the first outcome of a detection round is shown.
     */
    private static final int MSG_UNLOCK_SUCCESS = 0x1000;
    private static final int MSG_UNLOCK_FAILED = 0x1001;
    private static final int MSG_RAISE_UP = 0x1002;
    private static final int MSG_LIGHT_UP_SCREEN = 0x1003;
    private static final int MSG_SHOW_LOCK_PAGE = 0x1004;

    /**
     * Sensor type passed to getDefaultSensor and matched in onSensorChanged.
     */
    private static final int RAISEUP_TYPE = 66538;

    protected Lite lite;
    protected SharedUtil mSharedUtil;
    private boolean isTrigger;      // true->trigger detect ,false->no
    private boolean isSuccess;      // true->success,false->failed
    private boolean isDetecting; // true->a frame is being detected,false->no
    private boolean isUnlock;
    private Context mContext;
    private View mDecorView;

    // 锁屏界面控件
    private CameraView mCameraView;
    private RelativeLayout mLockLayout;
    private RelativeLayout mUnlockLayout;
    private TextView mTipTextView;
    private RelativeLayout mTipLayout;
    private TextView mTryButton;
    private ImageView mLogoView;
    private ImageView mFaceAppIcon;
    private TextView mFaceAppTip;
    private RelativeLayout mFaceAppLayout;
    private RelativeLayout mWhatsAppLayout;
    private TextView mTryFaceAppButton;

    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    private SensorManager mSensorManager;

    /**
     * raiseupRegistered keeps the listener from being registered twice and tells MSG_RAISE_UP
     * whether it must unregister; isActivityStarted stops a second MSG_RAISE_UP (sensor plus
     * fallback) from starting a second round, and only unlockSuccess clears it.
     */
    private boolean raiseupRegistered = false;
    private boolean isActivityStarted = false;
    /**
     * isFaceUnlock and isFaceApp choose which demo's views the success and failure paths update;
     * both are cleared when either path finishes a round.
     */
    private boolean isFaceUnlock = false;
    private boolean isFaceApp = false;

    private MotionSensorEventListener mRaiseupListener = new MotionSensorEventListener();

    /**
     * Forwards raise-up readings to mHandler rather than acting directly, so the sensor path and
     * the 10-second fallback share one start routine.
     */
    private class MotionSensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.v("cwx", "sensor change");
            switch (event.sensor.getType()) {
                case RAISEUP_TYPE:
                    DemoAppLog.d(TAG, "raiseup value " + event.values[0]);

                    Log.v("cwx", "here we send message to raise up");
                    // Only an exact 1.0 reading triggers; other values from this sensor are only
                    // logged.
                    if (event.values[0] == 1.0f) {
                        mHandler.sendEmptyMessage(MSG_RAISE_UP);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


    }

    private SoundService.MyBinder mBinder;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Used for the lock, unlock and sound calls; it stays null until the bind completes,
            // which the try button checks for.
            mBinder = (SoundService.MyBinder) service;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Lets the window's content extend under the system bars for the full-screen lock page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mDecorView = getWindow().getDecorView();

        setContentView(R.layout.activity_face_unlock);

        mContext = getApplicationContext();
        mLockLayout = (RelativeLayout) findViewById(R.id.lock_layout);
        mUnlockLayout = (RelativeLayout) findViewById(R.id.unlock_layout);
        mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);

        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

        mTipTextView = (TextView) findViewById(R.id.verify_text);
        mLogoView = (ImageView) findViewById(R.id.face_access_logo);
        // Retry path shown after a failure: resets state, starts a new round in face-unlock mode
        // and arms a new 5-second failure timeout.
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFaceUnlock = true;
                refresh();
                startDetect();
                mTipTextView.setVisibility(View.GONE);
                mLogoView.setVisibility(View.GONE);

                // If no frame matches within 5 seconds, MSG_UNLOCK_FAILED ends the round;
                // unlockSuccess removes this message first.
                mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FAILED, 5000);
            }
        });
        // The retry logo and tip stay hidden until unlockFailed or unlockSuccess shows them.
        mTipTextView.setVisibility(View.GONE);
        mLogoView.setVisibility(View.GONE);
        mFaceAppIcon = (ImageView) findViewById(R.id.face_app_icon);
        // Retries the in-app check: restores the normal icon and tip, then runs the same reset,
        // start and 5-second timeout as the logo.
        mFaceAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFaceApp = true;
                mFaceAppIcon.setBackgroundResource(R.drawable.face_app_icon);
                mFaceAppTip.setText(R.string.v9_face_app_access_tip_2);

                refresh();
                startDetect();

                mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FAILED, 5000);
            }
        });
        mFaceAppTip = (TextView) findViewById(R.id.face_app_tip_2);
        mFaceAppLayout = (RelativeLayout) findViewById(R.id.face_app_layout);
        mWhatsAppLayout = (RelativeLayout) findViewById(R.id.whatsapp_layout);

        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_20);
                }

                // Registers once with a sampling period of 500000 microseconds (half a second);
                // MSG_RAISE_UP unregisters it.
                if (mSensorManager != null && !raiseupRegistered) {
                    mSensorManager.registerListener(mRaiseupListener, mSensorManager.getDefaultSensor(RAISEUP_TYPE),
                            500000);
                    Log.v("cwx", "register");
                    raiseupRegistered = true;
                }

                if (mBinder != null) {
                    mBinder.playLockSound();
                }

                Log.v("cwx", "10秒");
                // Fallback: if no raise-up arrives within 10 seconds this starts detection anyway;
                // MSG_RAISE_UP removes the other pending copy, so only one fires.
                mHandler.sendEmptyMessageDelayed(MSG_RAISE_UP, 10000);

                // Hides status and navigation bars and sets brightness to 0, so the page looks
                // like a switched-off locked screen until the round ends.
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                setScreenBrightness(0);
                mTipLayout.setVisibility(View.GONE);
                mUnlockLayout.setVisibility(View.VISIBLE);
                isFaceUnlock = true;
            }
        });
        mTryFaceAppButton = (TextView) findViewById(R.id.button_try_app);
        mTryFaceAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_21);
                }

                mFaceAppIcon.setBackgroundResource(R.drawable.face_app_icon);
                mFaceAppTip.setText(R.string.v9_face_app_access_tip_2);
                mFaceAppLayout.setVisibility(View.VISIBLE);
                mWhatsAppLayout.setVisibility(View.VISIBLE);

                // Starts detection after half a second without the sensor; isFaceApp is set before
                // this message is handled, so the round runs in face-app mode.
                mHandler.sendEmptyMessageDelayed(MSG_RAISE_UP, 500);
                isFaceApp = true;
            }
        });

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        // The binder arrives later through mConnection; onDestroy unbinds.
        bindService(new Intent(this, SoundService.class), mConnection, BIND_AUTO_CREATE);

        //创建一个检测类的实例
        lite = Lite.getInstance();

        mSharedUtil = new SharedUtil(this);
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        // Called for each preview frame; addCallbackBuffer runs before any early return, so it
        // happens for skipped frames too.
        mCameraView.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] bytes, final Camera camera) {
                //这里加isDetecting的标记是用来判断：如果当前正在检测视频帧的话，那么就不需要再添加检测任务了
                DemoAppLog.d(TAG, "isSuccess = " + isSuccess + " isDetecting = " + isDetecting + " isTrigger = "
                            + isTrigger);
                mCameraView.addCallbackBuffer();
                // Frames are skipped after a success, while an earlier frame is still queued or
                // being compared, or when no round is active.
                if (isSuccess || isDetecting || !isTrigger) {
                    return;
                }
                DemoAppLog.e(TAG, "onpreview");
                // Cleared only after a failed compare, so at most one compare is queued at a time;
                // after a success it stays set until startDetect.
                isDetecting = true;
                //将检测任务添加到handler中去
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = mCameraView.mPreviewWidth;
                        int height = mCameraView.mPreviewHeight;
                        int angle = mCameraView.mDegrees;
                        // Each compare is wrapped in prepare and reset and fills report with
                        // per-frame values that are only logged.
                        lite.prepare();
                        int result = lite.compare(bytes, width, height, angle, true, false, report);
                        lite.reset();
                        DemoAppLog.d(TAG, "result：" + result + " run: fake = " + report[0] + ", low = " + report[1] + ", compare score:"
                                + report[2] + " live score:" + report[3] / 100.0);

                        // Splits the low four decimal digits of report[3]: for 12345, 12345 %
                        // 10000 = 2345, so pScore = 45 and mScore = 23; both are only logged.
                        int pScore = report[3] % 10000 % 100;
                        int mScore = report[3] % 10000 / 100;
                        DemoAppLog.d(TAG, "run: pScore" + pScore + "|mScore:" + mScore + "");
                        //判断检测结果
                        if (result == 0) {
                            // 解锁成功
                            mHandler.sendEmptyMessage(MSG_UNLOCK_SUCCESS);
                        } else {
                            // 解锁失败或未解锁
                            if (result != 14 && mCountTime < 3) {
                                // Result 14 is not counted; each other nonzero result raises
                                // mCountTime up to 3, and the third in face-unlock mode hides the
                                // lock layouts and restores brightness while the 5-second timeout
                                // keeps running.
                                ++mCountTime;
                                if (mCountTime >= 3 && isFaceUnlock) {
                                    mHandler.sendEmptyMessage(MSG_SHOW_LOCK_PAGE);
                                    mHandler.sendEmptyMessage(MSG_LIGHT_UP_SCREEN);
                                }
                            }

                            // Lets the next preview frame be compared; mCountTime and this flag
                            // are reset by startDetect.
                            isDetecting = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Called before each startDetect; clearing isTrigger here is what lets startDetect begin a new
     * round, since it does nothing while isTrigger is set.
     */
    public void refresh() {
        isUnlock = false;
        isTrigger = false;
        isSuccess = false;
        lite.reset();
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();

        float percent = 0.2f;

        // Detect area from the preview size with a 20% margin: for height 480 and width 640, top =
        // 96, left = 128, right = 480 - 96 = 384 and bottom = 640 - 128 = 512.
        int top = (int) (mCameraView.mPreviewHeight * percent);
        int left = (int) (mCameraView.mPreviewWidth * percent);
        int right = mCameraView.mPreviewHeight - top;
        int bottom = mCameraView.mPreviewWidth - left;
        lite.setDetectArea(top, left, right, bottom);

    }

    @Override
    protected void onDestroy() {
        // Unbinds the SoundService bound in onCreate.
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Output array for lite.compare; indices 0 to 3 are logged as fake, low, compare score and
     * live score.
     */
    int[] report = new int[20];

    /**
     * Counts failed compares other than result 14 in the current round, from 0 up to 3;
     * startDetect resets it.
     */
    private int mCountTime = 0;

    private void setScreenBrightness(float value) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Values below zero become -1, which makes the window follow the system brightness.
        // Others are read on a 0 to 255 scale, so 255 gives 1.0 and setScreenBrightness(0) darkens
        // the screen.
        params.screenBrightness = value < 0 ? -1 : value / 255;
        window.setAttributes(params);
    }

    /**
     * 开始检测
     */
    private void startDetect() {
        // The guard makes repeat calls within a round do nothing; every caller runs refresh first
        // to clear isTrigger.
        if (!isTrigger) {
            isTrigger = true;
            isSuccess = false;
            isDetecting = false;
            mCountTime = 0;
            DemoAppLog.i(TAG, "start detect");

            // The preview is made visible only when the stored preview_enable setting is true;
            // otherwise its alpha is left unchanged.
            if (mSharedUtil.getBooleanValueByKey("preview_enable")) {
                mCameraView.setAlpha(1f);
            }
            if (isFaceUnlock) {
                mTipLayout.setVisibility(View.GONE);
                mTipTextView.setVisibility(View.GONE);
                mLogoView.setVisibility(View.GONE);
            } else if (isFaceApp) {
            }
        }
    }

    /**
     * 停止检测
     */
    private void stopDetect() {
        // Clearing isTrigger makes the preview callback drop further frames.
        if (isTrigger) {
            isTrigger = false;
            DemoAppLog.i(TAG, "stop detect");
        }
    }

    /**
     * 检测成功
     */
    private void unlockSuccess() {
        isSuccess = true;
        // Drops every pending message and posted compare, including the 5-second timeout, the
        // 10-second fallback and the count-limit messages, so none arrive after success.
        mHandler.removeCallbacksAndMessages(null);
        stopDetect();
        if (isFaceUnlock) {
            // Restores the system bars and system brightness, then shows the success tip in place
            // of the unlock layout.
            mDecorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setScreenBrightness(-1);
            mTipLayout.setVisibility(View.VISIBLE);
            mUnlockLayout.setVisibility(View.GONE);
            isActivityStarted = false;
            mBinder.playUnlockSound();

            mLogoView.setVisibility(View.GONE);
            mTipTextView.setText(R.string.verify_success);
            mTipTextView.setVisibility(View.VISIBLE);
        } else if (isFaceApp) {
            isActivityStarted = false;
            mFaceAppLayout.setVisibility(View.GONE);
        }

        isFaceUnlock = false;
        isFaceApp = false;
    }

    /**
     * 检测失败
     */
    private void unlockFailed() {
        DemoAppLog.i(TAG, "unlockFailed");
        // A failure after success is ignored; clearing isTrigger stops frame comparison but leaves
        // isActivityStarted set.
        if (!isSuccess) {
            isTrigger = false;

            if (isFaceUnlock) {
                mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                mTipLayout.setVisibility(View.GONE);
                mUnlockLayout.setVisibility(View.GONE);
                setScreenBrightness(-1);

                // Shows the logo so a tap can start a new round.
                mLogoView.setVisibility(View.VISIBLE);
                mTipTextView.setText(R.string.verify_failed);
                mTipTextView.setVisibility(View.VISIBLE);
            } else if (isFaceApp) {
                mFaceAppIcon.setBackgroundResource(R.drawable.face_app_failed);
                mFaceAppTip.setText(R.string.verify_failed);
            }

            isFaceUnlock = false;
            isFaceApp = false;
        }
    }

    /**
     * Built during activity construction, so it uses the main thread's looper; returning false
     * falls through to the base Handler, whose handleMessage is empty.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNLOCK_FAILED:
                    mHandler.removeMessages(MSG_UNLOCK_SUCCESS);
                    mHandler.removeMessages(MSG_UNLOCK_FAILED);
                    unlockFailed();
                    break;
                case MSG_UNLOCK_SUCCESS:
                    mHandler.removeMessages(MSG_UNLOCK_SUCCESS);
                    mHandler.removeMessages(MSG_UNLOCK_FAILED);
                    unlockSuccess();
                    break;
                case MSG_LIGHT_UP_SCREEN:
                    setScreenBrightness(-1.0f);
                    break;
                case MSG_RAISE_UP:
                    // Removes the other pending raise-up (fallback or an early sensor reading) so
                    // one try tap starts at most one round.
                    mHandler.removeMessages(MSG_RAISE_UP);
                    if (mSensorManager != null && raiseupRegistered) {
                        mSensorManager.unregisterListener(mRaiseupListener);
                        raiseupRegistered = false;
                    }

                    // isActivityStarted blocks a second start until unlockSuccess clears it.
                    if (!isActivityStarted) {
                        isActivityStarted = true;
                        refresh();
                        startDetect();
                        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FAILED, 5000);
                    }
                    break;
                case MSG_SHOW_LOCK_PAGE:
                    mUnlockLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // While the face-app overlays are shown, back closes them instead of leaving the activity.
        if (mWhatsAppLayout.getVisibility() == View.VISIBLE) {
            mFaceAppLayout.setVisibility(View.GONE);
            mWhatsAppLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
