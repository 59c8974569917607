/*
 * Plays a bundled video full screen in landscape and, three seconds after playback starts, stages
 * a simulated incoming call over it with a slide-in panel, repeating vibration and sounds from a
 * bound SoundService. Nearly every UI change goes through GameModeHandler on the main looper. Each
 * show or hide message cancels its opposite, runs the matching method, and that method starts an
 * animation and posts a follow-up message that changes visibility. Shared state ties the paths
 * together: whether the current call was already handled, whether the cover is showing, and the
 * playback position saved on pause. Playback begins only after the surface exists, because
 * surfaceCreated calls play and onPrepared starts the video and schedules the call.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.StaticHandler;
import com.vivo.newfeaturedemo.v9.service.SoundService;

public class AIGameModeActivity extends BaseActivity {

    private static final String TAG = "AIGameModeActivity";
    /**
     * Message codes for GameModeHandler. Handlers clear each SHOW/HIDE pair together, so only the
     * most recent request of a pair stays pending.
     */
    private static final int MESSAGE_SHOW_SYSTEM_UI = 1;
    private static final int MESSAGE_HIDE_SYSTEM_UI = 2;
    private static final int MESSAGE_SHOW_COVER_VIEW = 3;
    private static final int MESSAGE_HIDE_COVER_VIEW = 4;
    private static final int MESSAGE_SHOW_PHONE = 5;
    private static final int MESSAGE_HIDE_PHONE = 6;
    private static final int MESSAGE_SHOW_PHONE_VIEW = 7;
    private static final int MESSAGE_HIDE_PHONE_VIEW = 8;
    private static final int MESSAGE_KEEP_PHONE_VIBRATE = 9;
    private static final int MESSAGE_PLAY_PHONE_CALL = 16;

    private GameModeHandler mHandler;
    private Animation mAnimationShow = null;
    private Animation mAnimationHide = null;
    private Animation mAnimationPhoneShow = null;
    private Animation mAnimationPhoneHide = null;

    private SurfaceView mSurfaceView;
    private Context mContext;
    private View mDecorView;
    private RelativeLayout mCoverLayout;
    private RelativeLayout mPhoneLayout;
    private TextView mRefuseButton;
    private TextView mApplyButton;
    private MediaPlayer mMediaPlayer;
    private Toast mToast;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume resumes playback only while it is
     * true, since the player needs a live display surface.
     */
    private boolean isSurfaceViewCreated = false;
    private Vibrator mVibrator;
    /**
     * Playback offset in milliseconds saved by onPause. Zero means nothing to resume, and
     * completion resets it to zero so a finished video is not resumed.
     */
    private int position = 0;
    /**
     * Set when the call panel is swiped up, refused or answered, and cleared each time a new call
     * is shown. It lets answering run once per call and keeps completion from hiding an already
     * handled panel.
     */
    private boolean isPhoneButtonClicked = false;
    /**
     * Tracks whether the cover and system bars are shown, so a tap on the video can toggle them.
     */
    private boolean isSystemUiShowing = false;
    private PowerManager.WakeLock mWakeLock;

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    /**
     * Null until the service connects and again after onDestroy; every use checks it, so call
     * sounds are skipped while it is unavailable.
     */
    private SoundService.MyBinder mBinder;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (SoundService.MyBinder) service;
        }
    };

    /**
     * Reference point of the current touch on the call panel; 0,0 means no gesture is being
     * tracked.
     */
    private float mLastX = 0;
    private float mLastY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once here, acquired in every onResume and released in every onPause, so each
        // acquire is paired with a release.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");
        // 屏幕常亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setNavigationBarColor(Color.BLACK);
        setContentView(R.layout.activity_ai_game_mode);
        mDecorView = getWindow().getDecorView();
        mContext = getApplicationContext();
        // The handler runs on the main looper, so every view change it makes happens on the UI
        // thread.
        mHandler = new GameModeHandler(this, getMainLooper());

        mCoverLayout = (RelativeLayout) findViewById(R.id.game_mode_cover);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.game_mode_phone_layout);
        // Swipe-up dismissal. Example: down at y=500, move to y=470 gives 500-470=30 > 20, so the
        // call is hidden after 300 ms. A move to y=490 differs by only 10, so the reference moves
        // to 490 and the swipe must cover another 20 px from there. Repeated moves past the
        // threshold queue several hide messages, but the first one handled removes the rest.
        // Returning true consumes every event, so touches do not reach the video beneath.
        mPhoneLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mLastX != 0 && mLastY != 0) {
                        if (mLastY - event.getY() > 20) {
                            isPhoneButtonClicked = true;
                            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE, 300);
                        } else {
                            mLastX = event.getX();
                            mLastY = event.getY();
                        }
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    mLastX = 0;
                    mLastY = 0;
                }
                return true;
            }
        });
        mRefuseButton = (TextView) findViewById(R.id.game_mode_phone_refuse);
        mRefuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoneButtonClicked = true;
                // The refused drawable stays visible for the 300 ms before the panel starts
                // sliding out.
                mRefuseButton.setBackground(mContext.getDrawable(R.drawable.game_mode_refused));
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE, 300);
            }
        });
        mApplyButton = (TextView) findViewById(R.id.game_mode_phone_apply);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag guard makes answering act once per call. An answer also shows a tip
                // toast and plays a tip sound at 350 ms, just after the 300 ms hide message has
                // stopped the ringing.
                if (!isPhoneButtonClicked) {
                    isPhoneButtonClicked = true;
                    mApplyButton.setBackground(mContext.getDrawable(R.drawable.game_mode_applied));
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE, 300);
                    showToast(mContext.getString(R.string.text_game_mode_tip));
                    mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_PHONE_CALL, 350);
                }
            }
        });

        findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the video from the beginning; play resets the player, and the next
                // onPrepared schedules a fresh call.
                play();
            }
        });

        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initMediaPlayer();

        findViewById(R.id.game_mode_surface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the video alternate between showing and hiding the cover and system bars
                // through the handler.
                if(isSystemUiShowing) {
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_SYSTEM_UI);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_SYSTEM_UI);
                }
            }
        });

        // Keeps the screen on while this surface is displayed, in addition to the window flag and
        // wake lock.
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceViewCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Playback waits for this callback because play binds the player to the surface
                // holder. Any exception thrown by play is ignored here.
                isSurfaceViewCreated = true;
                try {
                    play();
                } catch (Exception e) {

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + width + "=height" + height);
            }
        });

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
                    // A transient loss pauses playback, a permanent loss stops it and gives up
                    // focus, and NONE also stops it. Exceptions from the player are only printed,
                    // so a focus change never crashes the activity.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        //短暂性丢失焦点，如来电
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        //完全丢失焦点
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //第一个参数：AudioManager.OnAudioFocusChangeListener监听封装
        //第二个参数：Stream type，这里永远要使用AudioManager.STREAM_MUSIC
        //第三个参数：希望获得的焦点样式
        int result =  mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);

        mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        Intent intent = new Intent(this, SoundService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is undone in
        // onDestroy.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must run before the surface callback is registered in onCreate, because it assigns
     * mSurfaceView.
     */
    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mSurfaceView = (SurfaceView) findViewById(R.id.game_mode_surface);
    }

    /**
     * Loads the video from the raw resource through an android.resource URI built from the package
     * name and resource id. reset returns the player to its idle state, so the same player can be
     * set up again whether it is new, playing or finished. Preparation is asynchronous, and
     * playback only starts in mOnPreparedListener.
     */
    private void play() {
        DemoAppLog.d(TAG, "play");
        Uri videoUri = Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.game);
        if (videoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), videoUri);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the saved position is cleared, an unhandled call panel is
                        // hidden, and the cover and bars return 300 ms later.
                        position = 0;
                        if(!isPhoneButtonClicked) {
                            mHandler.sendEmptyMessage(MESSAGE_HIDE_PHONE);
                        }
                        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_SYSTEM_UI, 300);
                    }
                });
                showToast(getString(R.string.v9_game_mode_tip));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.d(TAG, "onResume");
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
        // Resumes only when a position was saved, the player is idle and the surface exists.
        // Playback starts first and then jumps to the saved millisecond offset.
        if(position != 0 && mMediaPlayer != null && !mMediaPlayer.isPlaying() && isSurfaceViewCreated) {
            mMediaPlayer.start();
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        if (null != mWakeLock) {
            mWakeLock.release();
        }
        // The position is read before pausing so onResume can continue from the same point. Hiding
        // the call panel also stops the vibration loop and the call sound.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            position = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_HIDE_PHONE);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoAppLog.d(TAG, "onStop");
        // Finishing on stop means leaving the screen ends the demo, and a later visit starts from
        // a fresh activity.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        // Focus is abandoned and the player released first. Then every message code is removed so
        // no delayed message touches released views or the player, and finally the handler is
        // dropped and the service unbound.
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_SHOW_PHONE);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE);
            mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
            mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
            mHandler.removeMessages(MESSAGE_PLAY_PHONE_CALL);
            mHandler = null;
        }
        unbindService(mConnection);
        mBinder = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(mMediaPlayer != null) {
            // Playback is stopped before the default back handling finishes the activity.
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }

    /**
     * Enters immersive full screen and slides the cover out. The cover is set to GONE only 300 ms
     * later, so the hide animation can play first.
     */
    public void hideSystemUI() {
        DemoAppLog.d(TAG, "hideSystemUI");
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                /*隐藏状态栏*/
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Each animation is loaded once on first use and reused afterwards.
        if (null == mAnimationHide) {
            mAnimationHide = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_cover_hide);
            mAnimationHide.setInterpolator(new PathInterpolator(0.25f, 0.1f,0.25f,1f));
        }
        if (null != mAnimationHide) {
            mCoverLayout.startAnimation(mAnimationHide);
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_COVER_VIEW, 300);
        isSystemUiShowing = false;
    }

    /**
     * Clears the hide flags, so the bars return while the layout stays full screen. The cover is
     * made visible at once, with no delay, so its slide-in animation can be seen.
     */
    public void showSystemUI() {
        DemoAppLog.d(TAG, "showSystemUI");
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                /*显示状态栏*/
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        if (null == mAnimationShow) {
            mAnimationShow = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_cover_show);
            mAnimationShow.setInterpolator(new PathInterpolator(0.28f, 0.85f,0.36f,1f));
        }
        if (null != mAnimationShow) {
            mCoverLayout.startAnimation(mAnimationShow);
        }
        mHandler.sendEmptyMessage(MESSAGE_SHOW_COVER_VIEW);
        isSystemUiShowing = true;
    }

    public void showPhoneLayout() {
        DemoAppLog.d(TAG, "showPhoneLayout");
        if (null == mAnimationPhoneShow) {
            mAnimationPhoneShow = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_phone_show);
            mAnimationPhoneShow.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.36f,1f));
        }
        if (null != mAnimationPhoneShow) {
            mPhoneLayout.startAnimation(mAnimationPhoneShow);
        }

        // Restores the selector backgrounds, replacing the refused or applied drawable left by the
        // previous call.
        mRefuseButton.setBackground(mContext.getDrawable(R.drawable.game_mode_refuse_selector));
        mApplyButton.setBackground(mContext.getDrawable(R.drawable.game_mode_apply_selector));
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PHONE_VIEW);
    }

    public void hidePhoneLayout() {
        DemoAppLog.d(TAG, "hidePhoneLayout");
        if (null == mAnimationPhoneHide) {
            mAnimationPhoneHide = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_phone_hide);
            mAnimationPhoneHide.setInterpolator(new PathInterpolator(0.25f, 0.1f,0.25f,1f));
        }
        if (null != mAnimationPhoneHide) {
            mPhoneLayout.startAnimation(mAnimationPhoneHide);
        }
        // As with the cover, the panel is set to GONE 300 ms after its hide animation starts.
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE_VIEW, 300);
    }

    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Landscape is requested only when it is not already set, to avoid redundant
            // orientation requests each time the video is prepared.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mMediaPlayer.start();
            mHandler.sendEmptyMessage(MESSAGE_HIDE_SYSTEM_UI);
            // Pending call messages are cleared before the call is scheduled 3000 ms after
            // playback starts, so a restart through try again leaves exactly one call timer.
            mHandler.removeMessages(MESSAGE_SHOW_PHONE);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE);
            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PHONE, 3000);
            DemoAppLog.d(TAG, "mediaPlayer.start();");
        }
    };

    /**
     * The handler reaches the activity's fields and methods directly, and works through mHandler,
     * which refers to this same handler until onDestroy clears it.
     */
    private class GameModeHandler extends StaticHandler<AIGameModeActivity> {

        public GameModeHandler(AIGameModeActivity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DemoAppLog.d(TAG, "handleMessage");
            switch (msg.what) {
                case MESSAGE_SHOW_SYSTEM_UI:
                    // Each case first removes both codes of its pair, so an older opposite request
                    // still queued cannot undo this one.
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    showSystemUI();
                    break;
                case MESSAGE_HIDE_SYSTEM_UI:
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    hideSystemUI();
                    break;
                case MESSAGE_SHOW_COVER_VIEW:
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HIDE_COVER_VIEW:
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.GONE);
                    break;
                case MESSAGE_SHOW_PHONE:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE);
                    //延迟显示图层，接听或关闭
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE);
                    // Showing a call starts the vibration loop and the ringing and clears the
                    // handled flag, so the new call can be answered.
                    showPhoneLayout();
                    mHandler.sendEmptyMessage(MESSAGE_KEEP_PHONE_VIBRATE);
                    if (mBinder != null) {
                        mBinder.playCallSound();
                    }
                    isPhoneButtonClicked = false;
                    break;
                case MESSAGE_HIDE_PHONE:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE);
                    hidePhoneLayout();
                    // Removing the pending vibrate message ends the loop; together with stopping
                    // the call sound, this ends the ringing.
                    mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
                    if (mBinder != null) {
                        mBinder.stopPlayCallSound();
                    }
                    break;
                case MESSAGE_SHOW_PHONE_VIEW:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
                    //显示图层，接听或关闭
                    mPhoneLayout.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HIDE_PHONE_VIEW:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
                    //隐藏图层，接听或关闭
                    mPhoneLayout.setVisibility(View.GONE);
                    break;
                case MESSAGE_KEEP_PHONE_VIBRATE:
                    mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
                    // Vibrates for 1000 ms and reposts itself every 2500 ms. For example, it
                    // vibrates at 0–1 s, 2.5–3.5 s and 5–6 s until HIDE_PHONE or onDestroy removes
                    // the message.
                    mVibrator.vibrate(1000);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_KEEP_PHONE_VIBRATE, 2500);
                    break;
                case MESSAGE_PLAY_PHONE_CALL:
                    if (mBinder != null) {
                        // Posted 350 ms after an answer and plays the tip sound, skipped if the
                        // service is not bound.
                        mBinder.playPhoneTipSound();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
