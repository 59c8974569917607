/*
 * Tests the KTV screen against the shadow AudioManager and the app's registered broadcast
 * receivers. Without a headset, try only shows the tip. With one, try creates a recorder and sets
 * vivo_ktv_mode to "1", a second try stops it, and unplugging also stops it. The receiver must be
 * gone whenever the screen is paused. Both tests record whether /sdcard existed beforehand and
 * undo in finally the files and folders the run created.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.view.View;

import com.vivo.newfeaturedemo.v9.activity.MobileKTVActivity;
import com.vivo.newfeaturedemo.v9.util.SilentPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MobileKTVTest {

    /** Mobile KTV: no headset, only the tip; with one, try records and turns KTV on; try again or unplugging turns it off. */
    @Test
    public void tryNeedsHeadsetThenRecordsAndStops() throws Exception {
        // Recorded first, so finally deletes /sdcard only when this run created it.
        boolean hadSdcard = new File("/sdcard").exists();
        try {
            AudioManager manager = (AudioManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            ShadowAudioManager audio = shadowOf(manager);
            ActivityController<MobileKTVActivity> controller =
                    Robolectric.buildActivity(MobileKTVActivity.class).setup();
            MobileKTVActivity ktv = controller.get();
            View tryButton = ktv.findViewById(R.id.button_try);
            String tip = ktv.getString(R.string.v9_mobile_ktv_tip);
            // Setup without a headset already shows the tip once.
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            // Resetting clears that first toast, so the next assertion can only see the toast from
            // the click.
            ShadowToast.reset();
            tryButton.performClick();
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            // Without a headset no recorder is created, and the mode parameter stays "0".
            assertNull(ReflectionHelpers.getField(ktv, "mRecord"));
            assertEquals("0", audio.getParameter("vivo_ktv_mode"));

            manager.setWiredHeadsetOn(true);
            // Waits until the app has registered a receiver after the headset is plugged in.
            awaitReceiver(ktv);
            controller.pause();
            // Pausing must unregister it at once.
            assertEquals(0, shadowOf(ktv.getApplication()).getRegisteredReceivers().size());
            controller.resume().pause();
            Thread.sleep(700);
            // A quick resume followed by pause, and then 700 ms of real time: no receiver may be
            // registered late once the screen is paused.
            assertEquals(0, shadowOf(ktv.getApplication()).getRegisteredReceivers().size());
            controller.resume();
            awaitReceiver(ktv);
            tryButton.performClick();
            // This recorder is kept, and the next click must stop the same object.
            AudioRecord record = ReflectionHelpers.getField(ktv, "mRecord");
            assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
            assertEquals("1", audio.getParameter("vivo_ktv_mode"));
            tryButton.performClick();
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
            assertEquals("0", audio.getParameter("vivo_ktv_mode"));

            // A third click starts a fresh recorder, so mRecord is read again.
            tryButton.performClick();
            record = ReflectionHelpers.getField(ktv, "mRecord");
            ShadowToast.reset();
            // A headset-plug broadcast with state 0 means unplugged; idling the looper runs the
            // receiver, which stops recording and shows the tip again.
            ktv.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            ShadowLooper.idleMainLooper();
            assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            assertEquals("0", audio.getParameter("vivo_ktv_mode"));
            // Fetched before destroy, so afterwards it can be checked for still playing.
            SilentPlayer silence = ReflectionHelpers.getField(ktv, "mSilentPlayer");
            controller.pause().stop().destroy();
            assertFalse(silence.isPlaying());
        } finally {
            // Always deletes the recording file; the folders are removed only when /sdcard was
            // absent at the start.
            new File("/sdcard/KTV/ktvrec.pcm").delete();
            if (!hadSdcard) {
                // The folder goes before /sdcard, since File.delete fails on a directory that is
                // not empty.
                new File("/sdcard/KTV").delete();
                new File("/sdcard").delete();
            }
        }
    }

    /** Mobile KTV's error path: without the KTV folder, recording writes nothing and its thread ends quietly. */
    @Test
    public void recordingWithoutItsFolderEndsQuietly() throws Exception {
        // Saved so finally can restore it for the later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda store a value, because a local captured by a lambda
        // must be effectively final.
        Throwable[] crash = new Throwable[1];
        // Any uncaught exception on any thread, including the recording thread, ends up in
        // crash[0] instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        boolean hadSdcard = new File("/sdcard").exists();
        try {
            ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                    .setWiredHeadsetOn(true);
            ActivityController<MobileKTVActivity> controller =
                    Robolectric.buildActivity(MobileKTVActivity.class).setup();
            MobileKTVActivity ktv = controller.get();
            // The file is deleted before its folder because File.delete cannot remove a folder
            // that still has contents.
            new File("/sdcard/KTV/ktvrec.pcm").delete();
            new File("/sdcard/KTV").delete();
            ktv.findViewById(R.id.button_try).performClick();
            // 300 ms of real time lets the recording thread try to write before the second click
            // stops it.
            Thread.sleep(300);
            ktv.findViewById(R.id.button_try).performClick();
            assertNull(crash[0]);
            assertFalse(new File("/sdcard/KTV/ktvrec.pcm").exists());
            controller.pause().stop().destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            if (!hadSdcard) {
                new File("/sdcard").delete();
            }
        }
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s. On timeout it returns silently, and the caller's
     * following assertions then report the failure.
     */
    private static void awaitReceiver(MobileKTVActivity ktv) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(ktv.getApplication()).getRegisteredReceivers().isEmpty(); i++) {
            Thread.sleep(20);
        }
    }
}
