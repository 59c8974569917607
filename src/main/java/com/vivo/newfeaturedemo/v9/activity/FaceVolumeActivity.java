/*
 * Runs a demo that rings through SoundService and then steers media volume from camera frames:
 * after the try button, each frame the face SDK processes schedules one volume step 300 ms later.
 * The isDetecting flag gates this loop: it starts true so nothing runs before the tap, the preview
 * callback sets it when it takes a frame, and the handler clears it after the volume step. That
 * keeps one frame in progress at a time. A save result of 5 raises the volume and any other result
 * lowers it. Back on the volume page stops the loop, the ring and every pending step.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.faceunlock.util.SharedUtil;
import com.vivo.newfeaturedemo.faceunlock.widget.CameraView;
import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.service.SoundService;

public class FaceVolumeActivity extends BaseActivity {

    private static final String TAG = "FaceVolumeActivity";

    protected Lite lite;
    protected SharedUtil mSharedUtil;

    /**
     * Output buffers reused by every saveFeature call; nothing else here reads them.
     */
    byte[] savedFeature = new byte[10000];
    byte[] image = new byte[40000];

    private static final int MSG_GET_FACE = 1;
    private static final int MSG_GET_NO_FACE = 2;

    private CameraView mCameraView;

    /**
     * Starts true, so no frame is processed before the try button clears it.
     */
    private boolean isDetecting = true;

    private RelativeLayout mVolumeLayout;

    private SoundService.MyBinder mBinder;
    private int mCurrentVolume;

    private AudioManager mAudioManager;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (SoundService.MyBinder) service;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_face_volume);

        // Starts the demo at full media volume and clears isDetecting, so the next preview frame
        // starts the first detection.
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVolumeLayout.setVisibility(View.VISIBLE);
                // mBinder is null until the service connects; a tap before that plays no ring.
                if (mBinder != null) {
                    mBinder.playCallSound();
                }
                // 设置音量调节默认最大
                isDetecting = false;
                setMediaVolume(getMediaMaxVolume());
                mCurrentVolume = getMediaMaxVolume();
            }
        });

        mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);

        //创建一个检测类的实例
        lite = Lite.getInstance();

        mSharedUtil = new SharedUtil(this);
        initView();

        bindService(new Intent(this, SoundService.class), mConnection, BIND_AUTO_CREATE);
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }

    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mCameraView.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] bytes, final Camera camera) {
                //这里加isDetecting的标记是用来判断：如果当前正在检测视频帧的话，那么就不需要再添加检测任务了
                mCameraView.addCallbackBuffer();
                // Frames arriving while a detection or its pending volume step is outstanding are
                // dropped after their buffer is returned.
                if (isDetecting) {
                    return;
                }
                isDetecting = true;
                //将检测任务添加到handler中去
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = mCameraView.mPreviewWidth;
                        int height = mCameraView.mPreviewHeight;
                        int angle = mCameraView.mDegrees;
                        lite.prepare();
                        int ret = lite.saveFeature(bytes, width, height, angle, true, savedFeature, image);
                        lite.reset();
                        DemoAppLog.d(TAG, "ret=" + ret);

                        // 5 raises the volume and every other value lowers it; isDetecting stays
                        // set until the step lands, so at most one step per 300 ms plus compare
                        // time.
                        if (ret != 5) {
                           // 减小音量
                            mHandler.sendEmptyMessageDelayed(MSG_GET_FACE, 300);
                        } else {
                            // 增加音量
                            mHandler.sendEmptyMessageDelayed(MSG_GET_NO_FACE, 300);
                            DemoAppLog.d(TAG, "saveFeature:" + ret);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        float percent = 0.2f;

        // Same 20% margin as the unlock demo: for height 480 and width 640, top = 96, left = 128,
        // right = 384 and bottom = 512.
        int top = (int) (mCameraView.mPreviewHeight * percent);
        int left = (int) (mCameraView.mPreviewWidth * percent);
        int right = mCameraView.mPreviewHeight - top;
        int bottom = mCameraView.mPreviewWidth - left;
        lite.setDetectArea(top, left, right, bottom);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the ring while the page is hidden with the volume demo open; onRestart starts it
        // again under the same check.
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mBinder.stopPlayCallSound();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mBinder.playCallSound();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            DemoAppLog.d(TAG, "handleMessage = " + (msg.what));
            // Both cases step the volume and clear isDetecting, which lets the preview callback
            // take the next frame.
            switch (msg.what) {
                case MSG_GET_FACE:
                    // 减小音量
                    downMediaVolume();
                    isDetecting = false;

                    break;
                case MSG_GET_NO_FACE:
                    // 增加音量
                    upMediaVolume();
                    isDetecting = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        if (mVolumeLayout.getVisibility() == View.VISIBLE) {
            mVolumeLayout.setVisibility(View.GONE);
            // Setting isDetecting stops the preview callback from queuing more frames.
            isDetecting = true;
            mBinder.stopPlayCallSound();
            // Pending detections and volume steps are dropped so that no adjustment lands after
            // the demo is closed.
            mHandler.removeCallbacksAndMessages(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取媒体最大音量
     */
    public int getMediaMaxVolume(){
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取媒体当前音量
     */
    public int getMediaVolume(){
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置媒体音量
     * @param volume 音量值
     */
    public void setMediaVolume(int volume){
        DemoAppLog.e(TAG, "setMediaVolume = " + volume);
        // FLAG_PLAY_SOUND makes the system play its volume tone on each change.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 增加媒体音量
     */
    public void upMediaVolume(){
        // Moves the music stream one step up its volume index range.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 减小媒体音量
     */
    public void downMediaVolume(){
        // Moves the music stream one step down its volume index range.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
    }
}
