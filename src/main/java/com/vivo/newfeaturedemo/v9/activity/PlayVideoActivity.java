/*
 * Plays a video bundled as a raw resource, full screen, and resizes the SurfaceView so the video
 * keeps its aspect ratio inside the surrounding layout. Creating the surface calls play(), which
 * prepares the player asynchronously. onPrepared records the video size, locks the orientation,
 * starts playback and posts a refresh message. Layout changes and the first usable surface change
 * record the container size and post the same message. The handler then runs refreshSurfaceView,
 * which acts only once both sizes are known. Playback completion, pausing or pressing back all
 * finish the activity, and onDestroy releases the player and audio focus.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class PlayVideoActivity extends Activity {

    private static final String TAG = "PlayVideoActivity";
    /**
     * Only message the handler handles; every size update goes through it, so resizing always runs
     * in handleMessage.
     */
    private static final int MESSAGE_REFRESH_SURFACE = 1;
    /**
     * Container whose bounds give layoutWidthPixel and layoutHeightPixel, the box the video is
     * fitted into.
     */
    public RelativeLayout mSurfaceLayout;
    public SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    /**
     * Container size in pixels; 0 until a layout change or surface change reports it.
     */
    private int layoutWidthPixel;
    private int layoutHeightPixel;
    /**
     * Video size in pixels from the prepared player; 0 until onPrepared runs.
     */
    private int widthPixel;
    private int heightPixel;
    private WakeLock mWakeLock;
    /**
     * Lets only the first surfaceChanged that arrives after the video size is known update the
     * container size; later ones are ignored.
     */
    private boolean isSurfaceChanged = true;
    private AudioManager mAudioManager;
    private Uri mVideoUri;
    private OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * Created without a Looper, so it uses the looper of the thread building the activity, and
     * refreshSurfaceView runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH_SURFACE:
                    refreshSurfaceView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The video size is read here because the player only knows it after preparation.
            widthPixel = mMediaPlayer.getVideoWidth();
            heightPixel = mMediaPlayer.getVideoHeight();
            // A square video counts as portrait; otherwise landscape is requested, and the
            // orientation is set only if it differs from the current request.
            if (widthPixel <= heightPixel) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            mMediaPlayer.start();
            DemoAppLog.d(TAG, "mediaPlayer.start();");
            // A refresh is posted here because layout events may already have stored the container
            // size before the video size was known.
            mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // keep the screen alive
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(Color.BLACK);
        // The immersive flags hide the status and navigation bars, and the LAYOUT flags let
        // content extend under them, so the container measures the full screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        setContentView(R.layout.activity_demo_video);

        // The player is created before the surface callback is registered, because surfaceCreated
        // calls play(), which uses it at once.
        mMediaPlayer = new MediaPlayer();
        mSurfaceLayout = (RelativeLayout)findViewById(R.id.demo_video_layout);

        mSurfaceView = (SurfaceView)findViewById(R.id.surface);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        // play() is started from surfaceCreated because setDisplay needs a surface that already
        // exists.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    play();
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int VideoShowWidth,
                    int VideoShowHeight) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + VideoShowWidth + "=height"
                        + VideoShowHeight);
                // If the video size is still 0 this call does nothing and isSurfaceChanged stays
                // true, so a later surfaceChanged can still record the size.
                if (isSurfaceChanged && widthPixel != 0 && heightPixel != 0 && VideoShowHeight != 0
                        && VideoShowWidth != 0) {

                    layoutHeightPixel = VideoShowHeight;
                    layoutWidthPixel = VideoShowWidth;

                    mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);
                    isSurfaceChanged = false;
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new OnAudioFocusChangeListener() {

            // Transient loss only pauses. Permanent loss stops the player and gives up focus.
            // Exceptions from player calls in an unsuitable state are printed rather than thrown.
            public void onAudioFocusChange(int focusChange) {
                try {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The result is only logged; setup continues whether or not focus was granted.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);

        mSurfaceLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int VideoShowLeft, int VideoShowTop,
                    int VideoShowRight, int VideoShowBottom, int VideoShowOldLeft,
                    int VideoShowOldTop, int VideoShowOldRight, int VideoShowOldBottom) {
                // Size is recomputed only when the bounds actually moved, so layout passes with
                // unchanged bounds post no message.
                if (VideoShowLeft != VideoShowOldLeft || VideoShowTop != VideoShowOldTop
                        || VideoShowRight != VideoShowOldRight
                        || VideoShowBottom != VideoShowOldBottom) {
                    int VideoShowWidth = VideoShowRight - VideoShowLeft;
                    int VideoShowHeight = VideoShowBottom - VideoShowTop;
                    DemoAppLog.d(TAG, "onVideoSizeChanged width:" + VideoShowWidth + "=height:"
                            + VideoShowHeight);

                    layoutHeightPixel = VideoShowHeight;
                    layoutWidthPixel = VideoShowWidth;
                    mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);
                }
            }
        });
    }

    /**
     * Fits the video inside the container. If the height ratio (video/layout) is at least the
     * width ratio, the height fills the container and the width follows the aspect ratio;
     * otherwise the width fills it. Example: a 1920x1080 video in a 2340x1080 layout gives 1.0
     * against about 0.82, so the result is 1920x1080. The same video in a 1080x1920 layout gives
     * 0.5625 against about 1.78, so the result is 1080x607.
     */
    private void refreshSurfaceView() {
        // Skips the work until both the video size and the container size are nonzero, which also
        // prevents division by zero.
        if (widthPixel != 0 && heightPixel != 0 && layoutHeightPixel != 0 && layoutWidthPixel != 0) {
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();

            if (widthPixel <= heightPixel) {
                if (((float)heightPixel / layoutHeightPixel) >= ((float)widthPixel / layoutWidthPixel)) {
                    layoutParams.width = (int)(((float)widthPixel / heightPixel) * layoutHeightPixel);
                    layoutParams.height = layoutHeightPixel;
                } else {
                    layoutParams.width = layoutWidthPixel;
                    layoutParams.height = (int)(((float)heightPixel / widthPixel) * layoutWidthPixel);
                }
            } else {
                if (((float)heightPixel / layoutHeightPixel) >= ((float)widthPixel / layoutWidthPixel)) {
                    layoutParams.width = (int)(((float)widthPixel / heightPixel) * layoutHeightPixel);
                    layoutParams.height = layoutHeightPixel;
                } else {
                    layoutParams.width = layoutWidthPixel;
                    layoutParams.height = (int)(((float)heightPixel / widthPixel) * layoutWidthPixel);
                }
            }

            DemoAppLog.d(TAG, "onVideoSizeChanged new width:" + layoutParams.width
                    + "=new height:" + layoutParams.height);

            mSurfaceView.setLayoutParams(layoutParams);
            mSurfaceView.invalidate();
        }
    }

    private void play() {
        DemoAppLog.d(TAG, "play");
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // player reads the video from the app's own resources.
        mVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.app_clone);
        if (mVideoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                // reset returns the player to its idle state, so setDataSource is legal even if
                // the player was used before.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoUri);
                // Sends video frames to the SurfaceView's holder; audio goes to the music stream
                // set just above.
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // Returns at once; onPrepared starts playback when preparation completes.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The activity closes when the video reaches its end.
                        finish();
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        if (mWakeLock != null) {
            // Acquired here and released in onPause, so each acquire is matched by one release
            // across resume and pause.
            mWakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Leaving the foreground ends the activity instead of keeping it paused.
        finish();
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoAppLog.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * The fade animation is applied right after super.finish, which is when a pending transition
     * takes effect, so every path that finishes uses it.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            // Focus is abandoned here as well as on permanent loss, so focus is released whatever
            // way the activity ends.
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if (mMediaPlayer != null) {
            // After release the player must not be used again; onDestroy is the last place it is
            // touched.
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    public void onBackPressed() {
        // Playback is stopped before the default back handling finishes the activity.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }
}
