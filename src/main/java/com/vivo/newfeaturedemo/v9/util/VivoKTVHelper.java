package com.vivo.newfeaturedemo.v9.util;

import android.content.Context;
import android.media.AudioManager;

import com.vivo.newfeaturedemo.v9.DemoAppLog;

/**
 * Drives the phone's KTV audio device through AudioManager parameters, one "key=value;" pair per
 * call, the same way MobileKTVActivity switches KTV off with "vivo_ktv_mode=0;".
 */
public class VivoKTVHelper {

    private static final String TAG = "VivoKTVHelper";
    private static final String KEY_KTV_MODE = "vivo_ktv_mode";
    private static final String KEY_PLAY_FEEDBACK = "vivo_ktv_play_feedback";
    private static final String KEY_CUSTOM_MODE = "vivo_ktv_custom_mode";
    private static VivoKTVHelper mInstance = null;
    private AudioManager mAudioManager;

    private VivoKTVHelper(Context context) {
        // The application context is kept so the singleton does not hold on to the activity that
        // first asked for it.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Lazy and unsynchronized, like the other helpers; the application context is kept.
     */
    public static VivoKTVHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VivoKTVHelper(context);
        }
        return mInstance;
    }

    public void openKTVDevice() {
        // 1 switches KTV mode on and 0 switches it off, as closeKTVDevice() does.
        setParameter(KEY_KTV_MODE, 1);
    }

    public void closeKTVDevice() {
        setParameter(KEY_KTV_MODE, 0);
    }

    public void setPlayFeedbackParam(int value) {
        setParameter(KEY_PLAY_FEEDBACK, value);
    }

    public void setCustomMode(int mode) {
        setParameter(KEY_CUSTOM_MODE, mode);
    }

    private void setParameter(String key, int value) {
        // Example: setPlayFeedbackParam(1) sends "vivo_ktv_play_feedback=1;". The value is passed
        // on unchecked.
        String parameter = key + "=" + value + ";";
        DemoAppLog.d(TAG, "setParameters " + parameter);
        mAudioManager.setParameters(parameter);
    }
}
