/*
 * Runs a live karaoke demo: a tap on the try button, while a wired headset is connected, requests
 * music audio focus, starts silent playback, records 44100 Hz stereo 16-bit microphone PCM on a
 * background thread into a file under /sdcard/KTV, and opens the KTV device through
 * mVivoKTVHelper. Another tap, unplugging the headset, onStop or onDestroy calls stopRecord, which
 * clears the flags, releases the recorder under mRecordLock and then runs stopMobileKTV to
 * broadcast state 0, reset the mode parameter and drop focus. Headset state is read on resume and
 * then tracked by a plug receiver that is registered on each resume and unregistered in onPause.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.SilentPlayer;
import com.vivo.newfeaturedemo.v9.util.VivoKTVHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own audio focus listener, so both requestAudioFocus and abandonAudioFocus
 * pass this.
 */
public class MobileKTVActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MobileKTVActivity";
    private static final String ACTION_KTV_STATE_CHANGED = "com.vivo.audio.ktv_state.changed";

    private BroadcastReceiver headsetPlugReceiver;
    private AudioManager mAudioManager;
    private TextView mTryButton;
    //VivoKTVHelper类对象
    private VivoKTVHelper mVivoKTVHelper;


    private String mPackageName;
    private Context mContext;
    private Toast mToast;

    /**
     * Guards mRecord, which the UI thread releases and nulls in stopRecord while the writer thread
     * reads from it.
     */
    private final Object mRecordLock = new Object();
    private final Object mParamLock = new Object();
    private ArrayAdapter<String> mMusicListAdapter;
    private boolean isListGot = false;
    private ArrayAdapter<String> mMusicPathAdapter;

    private int mFrequency = 44100;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Decides whether a button tap starts or stops, and whether onStop and an unplug need to call
     * stopRecord.
     */
    private boolean mIsMobileKTVStarted = false;
    /**
     * startMobileKTV refuses to start while this is false.
     */
    private boolean mIsHeadsetConnected = false;
    /**
     * onCreate creates this directory if absent; the PCM capture is written inside it.
     */
    private static final String WORKPATH = "/sdcard/KTV";
    private static final String AudioPCM = WORKPATH + "/ktvrec.pcm";
    private static final String RecordWAV = WORKPATH + "/ktvrec.wav";
    private MediaPlayer mMediaPlayer = null;
    private SilentPlayer mSilentPlayer = null;
    private AudioRecord mRecord;
    private AudioRecord mAudioRecord;
    //缓冲区字节大小
    private static final int RecBufSize = 2205;
    /**
     * Loop condition for the writer thread; stopRecord clears it first, so the loop ends after its
     * current read.
     */
    private boolean isRecording = false;
    //设置采样 频率
    private static final int SampleRateInHz = 44100;

    /**
     * While true, the headset tip toasts are suppressed; onActivityResult resets it to false after
     * 3 seconds.
     */
    private boolean isMenuOpened = false;
    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "==onCreate==");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_mobile_ktv);
        mPackageName = getPackageName();
        mContext = this;


        mVivoKTVHelper = VivoKTVHelper.getInstance(this);
        // Closes the KTV device on entry; enableKTVMode later opens it with openKTVDevice.
        mVivoKTVHelper.closeKTVDevice();


		// Used only for the isPlaying check in startMobileKTV and released in onDestroy.
		mMediaPlayer = new MediaPlayer();


        //建立存放采样数据的工作目录
        File work_path = new File(WORKPATH);
        // The result of mkdirs is not checked; if the directory is missing later, writeDataTOFile
        // fails to open the file and returns.
        if (!work_path.exists()) {
            Log.v(TAG, "create work path!");
            work_path.mkdirs();
        }


        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggle: start when idle, otherwise stopRecord, which also runs stopMobileKTV.
                if (!mIsMobileKTVStarted) {
                    startMobileKTV();
                } else {
                    stopRecord();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();

        // No receiver is registered while paused, so the headset state is read fresh here.
        mIsHeadsetConnected = mAudioManager.isWiredHeadsetOn();
        if (!mIsHeadsetConnected && !isMenuOpened) {
            showToast(getResources().getString(R.string.v9_mobile_ktv_tip));
        }
        DemoAppLog.d(TAG, "==onResume==mIsHeadsetConnected=" + mIsHeadsetConnected);
        // The receiver is registered 500 ms later on a Timer thread, not right away. onPause
        // cancels the timer and unregisters it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                registerHeadsetPlugReceiver();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        super.onPause();
        // Cancels the delayed registration if it has not run yet.
        mTimer.cancel();
        unregisterHeadsetPlugReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops capture once the screen is no longer visible.
        if (mIsMobileKTVStarted) {
            stopRecord();
        }
    }

    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        super.onDestroy();
        mAudioRecord = null;
        // Runs even when nothing is recording; with mRecord already null it only resets the flags,
        // broadcasts state 0 and sets the parameter again.
        stopRecord();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();

        }
        mMediaPlayer = null;
        if (mSilentPlayer != null) {
            mSilentPlayer.stop();
        }
        mSilentPlayer = null;
        // The raw capture is deleted on destroy, so it does not outlive the screen.
        File file = new File(AudioPCM);
        Log.v("cwx", "=====onDestroy====file" + file);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Switches the platform side off: a broadcast with state 0, this package name and needplay
     * false, then the ktv mode parameter set to 0, then focus is abandoned; stopRecord calls it
     * after the recorder is released.
     */
    private void stopMobileKTV() {
        DemoAppLog.d(TAG, "AudioRecord.stop");
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
        DemoAppLog.d(TAG, "==stopMobileKTV==");

        Intent intent = new Intent(ACTION_KTV_STATE_CHANGED);
        intent.putExtra("state", 0);
        intent.putExtra("pkgname", mPackageName);
        intent.putExtra("needplay", false);
        sendBroadcast(intent);

        mAudioManager.setParameters("vivo_ktv_mode=0;");

        mIsMobileKTVStarted = false;
        mTryButton.setText(R.string.text_try_now);
        releaseAudioFocus();
    }


    /**
     * isRecording is cleared before taking mRecordLock, so the writer exits once it gives up the
     * lock; mRecord is nulled inside the lock so no read can use a released recorder.
     */
    private void stopRecord() {
        Log.v(TAG, "stopRecord");
        isRecording = false;
        mIsMobileKTVStarted = false;
        mTryButton.setText(R.string.text_try_now);
        synchronized (mRecordLock) {
            if (mRecord != null) {
                mRecord.stop();
                mRecord.release();
                mRecord = null;
            }
        }
        stopMobileKTV();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent loss gives up focus; transient loss and gain are just logged, and
        // recording goes on in every case.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            DemoAppLog.d(TAG, "short loss");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            DemoAppLog.d(TAG, "gain");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            releaseAudioFocus();
            DemoAppLog.d(TAG, "loss");
        }
    }

    private boolean getAudioFocus() {
        int code = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        // Requests permanent focus on the music stream; startMobileKTV ignores the returned result
        // and starts either way.
        if ((code = mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            DemoAppLog.d(TAG, "getAudioFocus success!");
            return true;
        } else {
            DemoAppLog.d(TAG, "getAudioFocus failed,code:" + code);
        }
        return false;
    }


    private void releaseAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }


    /**
     * Start order is focus, flag and button text, silent playback, recorder plus writer thread,
     * then KTV mode; without a headset it only shows the tip.
     */
    private void startMobileKTV() {
        DemoAppLog.d(TAG, "==startMobileKTV==mIsHeadsetConnected=" + mIsHeadsetConnected);
        if (mIsHeadsetConnected) {
            getAudioFocus();
            mIsMobileKTVStarted = true;
            mTryButton.setText(R.string.v9_stop_try);
			// Silence is started only when mMediaPlayer is idle. That player is never prepared, so
			// playSilent always runs here.
			if (!mMediaPlayer.isPlaying()) {
				playSilent();
            }
            startRecord();
            enableKTVMode();
        } else {
            showToast(getResources().getString(R.string.v9_mobile_ktv_tip));
            mTryButton.setText(R.string.text_try_now);
        }
    }


    private void playSilent() {
        // Created once on first use and reused; onDestroy stops it and drops the reference.
        if (mSilentPlayer == null) {
            mSilentPlayer = new SilentPlayer();
        }
        if (!mSilentPlayer.isPlaying())
            mSilentPlayer.play();
    }

    private void startRecord() {
        Log.v("cwx", "=====startRecord");
        // Buffer is 2205 * 4 = 8820 bytes; at 4 bytes per stereo 16-bit frame that is 2205 frames,
        // 50 ms at 44100 Hz.
        mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SampleRateInHz,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, RecBufSize * 4);
        if (mRecord != null) {
            mRecord.startRecording();
            isRecording = true;
        }
        // A new writer thread per start; it ends when isRecording goes false.
        Thread recordThread = new Thread(new AudioRecordThread());
        recordThread.start();
    }


    /**
     * Runs on the writer thread: replaces any previous PCM file, then reads up to 8820 bytes per
     * call under mRecordLock and appends what was read, until isRecording is cleared or a write
     * fails, and closes the stream after the loop.
     */
    private void writeDataTOFile() {
        Log.v("cwx", "=====writeDataTOFile");
        // Same size as the recorder buffer. Each read writes only the bytes it returned.
        byte[] recorddata = new byte[RecBufSize * 4];
        int readsize = 0;
        FileOutputStream fos = null;
        try {
            Log.v("cwx", "=====writeDataTOFile====try");
            File file = new File(AudioPCM);
            Log.v("cwx", "=====writeDataTOFile====file" + file);
            // The stream is opened without append, so each session starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
            Log.v("cwx", "=====writeDataTOFile====fos" + fos);
        } catch (Exception e) {
            e.printStackTrace();
            // If the file cannot be opened the thread ends without reading, while mRecord keeps
            // recording until stopRecord.
            return;
        }
        Log.v(TAG, "AudioRecordThread run");
        while (isRecording) {
            synchronized (mRecordLock) {
                Log.v("cwx", "=====writeDataTOFile====while");
                // When stopRecord has already nulled mRecord, nothing is read and nothing written.
                readsize = 0;
                if (mRecord != null) {
                    readsize = mRecord.read(recorddata, 0, RecBufSize * 4);
                }
            }
            // Error codes are negative and skipped, like an empty read.
            if (readsize > 0) {
                Log.v("cwx", "=====writeDataTOFile====if");
                try {
                    Log.v("cwx", "=====writeDataTOFile====try2");
                    fos.write(recorddata, 0, readsize);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write ends the loop even though isRecording may still be true.
                    break;
                }
            }
        }

        try {
            fos.close();// 关闭写入流
            Log.v("cwx", "=====writeDataTOFile====try3");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("cwx", Log.getStackTraceString(e));
        }
    }

    class  AudioRecordThread implements Runnable {
        @Override

        public void run() {
            writeDataTOFile();
        }

    }

    /**
     * Runs after startRecord, so capture is already running when the device opens.
     */
    private void enableKTVMode() {
        Log.v("cwx", "=====enableKTVMode");
        mVivoKTVHelper.setPlayFeedbackParam(1);
        mVivoKTVHelper.setCustomMode(0);
        mVivoKTVHelper.openKTVDevice();
    }

    /**
     * Called on the Timer thread from onResume; each call builds a new receiver and overwrites
     * headsetPlugReceiver, so onPause unregisters only the latest.
     */
    private void registerHeadsetPlugReceiver() {
        DemoAppLog.d(TAG, "==registerHeadsetPlugReceiver==");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetPlugReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without the state extra are ignored; 0 means unplugged, 1 plugged,
                // and other values leave the flag unchanged.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    DemoAppLog.d(TAG, "==onReceive==STATE=" + state);
                    if (state == 0) {
                        if (!isMenuOpened) {
                            showToast(getResources().getString(R.string.v9_mobile_ktv_tip));
                        }
                        mIsHeadsetConnected = false;
                        if (mIsMobileKTVStarted) {
                            stopRecord();
                        }
                    } else if (state == 1) {
                        mIsHeadsetConnected = true;
                    }
                }
            }
        };
        this.registerReceiver(headsetPlugReceiver, intentFilter);
    }

    private void unregisterHeadsetPlugReceiver() {
        DemoAppLog.d(TAG, "==unregisterHeadsetPlugReceiver==");
        try {
            // Exceptions are swallowed, which covers onPause running before the delayed
            // registration did.
            this.unregisterReceiver(headsetPlugReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * One Toast built on the application context is reused, so a new tip replaces the current text
     * instead of queueing another toast.
     */
    private void showToast(String tip) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(tip);
        }
        mToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on a separate Timer thread 3000 ms after any activity result.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
              isMenuOpened = false;
            }
        }, 3000);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
