/*
 * Plays short lock and unlock sounds through a SoundPool, and a ringtone or a bundled tip sound
 * through one shared MediaPlayer. onCreate loads both pool sounds from global settings, computes
 * one linear gain, resolves the ringtone and tip URIs and creates the player. Clients reach all
 * playback through the MyBinder that onBind returns. The call and tip methods share the single
 * MediaPlayer, so starting or stopping either one resets whatever the other was doing. onDestroy
 * releases the pool and the player, after which binder calls would use released objects.
 */
package com.vivo.newfeaturedemo.v9.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class SoundService extends Service {
    private static final String TAG = "SoundService";
    private int unlockSoundID;
    private int lockSoundID;
    /**
     * Linear gain used for both channels of the lock and unlock sounds. It is set once in
     * onCreate.
     */
    private float SoundVolume;
    private SoundPool mSoundPool;

    private Uri mRingtoneUri;
    private Uri mTipUri;

    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        DemoAppLog.i(TAG, "onCreate()");
        super.onCreate();
        mContext = getApplicationContext();
        // At most two streams play at once, so a lock sound and an unlock sound can overlap.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        String unlockSound = Settings.Global.getString(getContentResolver(), "unlock_sound");
        // Loading is asynchronous. The returned ID is what play() takes later, and a play issued
        // before the load finishes makes no sound.
        unlockSoundID = mSoundPool.load(unlockSound, 1);
        String lockSound = Settings.Global.getString(getContentResolver(), "lock_sound");
        lockSoundID = mSoundPool.load(lockSound, 1);
        // convert the configured lock sound level in dB to a linear volume
        final float vol = getResources().getInteger(
                com.android.internal.R.integer.config_lockSoundVolumeDb) / 20.0f;
        // For example, a configured level of -6 dB gives vol = -0.3 and a gain of 10^-0.3 ≈ 0.50.
        SoundVolume = (float) Math.pow(10, vol);

        // The ringtone is read only once here, so a ringtone changed later in settings is not
        // picked up until the service is created again.
        mRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);
        // Builds an android.resource URI from the package name and the raw resource ID, which
        // MediaPlayer can open as a data source.
        mTipUri = Uri.parse("android.resource://" + getPackageName()+ "/" + R.raw.phone_call);

        // Each play method resets this one player first, so a call ring and a tip sound never
        // sound together.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        DemoAppLog.i(TAG, "onBind()");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DemoAppLog.i(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        DemoAppLog.i(TAG, "onDestroy()");
        super.onDestroy();
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * Returned from onBind. A client in the same process casts the IBinder to this class and calls
     * these methods, which act directly on the service's fields.
     */
    public class MyBinder extends Binder {

        public void playLockSound() {
            // Plays once (loop 0) at normal rate 1.0 with priority 1, using the same gain on both
            // channels.
            mSoundPool.play(lockSoundID, SoundVolume, SoundVolume, 1, 0, 1.0f);
        }

        public void playUnlockSound() {
            mSoundPool.play(unlockSoundID, SoundVolume, SoundVolume, 1, 0, 1.0f);
        }

        public void playCallSound() {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mContext, mRingtoneUri);
                // Preparation runs in the background and the listener set below starts playback
                // when it completes, so this method returns before any sound plays.
                mMediaPlayer.prepareAsync();

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });

                // restart the ringtone when it finishes so it keeps looping
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each pass resets and re-prepares the player from the start. Once
                        // stopPlayCallSound resets the player, no completion arrives, so the cycle
                        // ends.
                        playCallSound();
                    }
                });
            } catch (Exception e) {
                // A failure, such as a data source that cannot be opened, is only logged, and no
                // sound plays.
                DemoAppLog.e(TAG, "playCallSound failed", e);
            }
        }

        public void stopPlayCallSound() {
            // reset() stops a playing ring and also cancels one still preparing, whose onPrepared
            // would start it.
            if(mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        }

        public void playPhoneTipSound() {
            try {
                // Rebuilds the same URI as onCreate, but only when the field is null.
                if (mTipUri == null) {
                    mTipUri = Uri.parse("android.resource://" + getPackageName()+ "/" + R.raw.phone_call);
                }
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(mContext, mTipUri);
                mMediaPlayer.prepareAsync();

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });

                // The empty listener replaces the looping one that playCallSound may have set, so
                // the tip plays once instead of restarting.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                    }
                });
            } catch (Exception e) {
                DemoAppLog.e(TAG, "playPhoneTipSound failed", e);
            }
        }

        public void stopPhoneTipSound() {
            if(mMediaPlayer != null) {
                // Resets the shared player, so this also stops a ringing call sound.
                mMediaPlayer.reset();
            }
        }
    }
}
