/*
 * Checks that frames turn the music stream's volume up or down only while the demo runs. open
 * builds the screen with a front camera and sound service and keeps its AudioManager. see shows a
 * frame, waits 300 ms and returns the volume.
 */
package com.vivo.newfeaturedemo.v9;

import static android.media.AudioManager.STREAM_MUSIC;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.media.AudioManager;
import android.view.View;

import com.vivo.newfeaturedemo.v9.activity.FaceVolumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceVolumeTest {

    /**
     * The x/3 gradient that counts as a face.
     */
    private static final byte[] FACE = Phone.frame((x, y) -> x / 3);
    private FaceVolumeActivity screen;
    private AudioManager audio;

    private void open() {
        Phone.frontCamera();
        Phone.soundService();
        screen = Robolectric.buildActivity(FaceVolumeActivity.class).setup().get();
        audio = screen.getSystemService(AudioManager.class);
    }

    private int see(byte[] frame) {
        Phone.show(screen, frame);
        // 300 ms of looper time is enough for one detection and one volume step.
        idleMainLooper(300, MILLISECONDS);
        return audio.getStreamVolume(STREAM_MUSIC);
    }

    /** Face volume: try sets full volume; a face lowers it a step, a blank frame raises it. */
    @Test
    public void faceLowersAndBlankRaisesVolume() {
        open();
        // The maximum comes from the shadow AudioManager, so the steps are counted from it and not
        // from a fixed number.
        int max = audio.getStreamMaxVolume(STREAM_MUSIC);
        screen.findViewById(R.id.button_try).performClick();
        assertEquals(max, audio.getStreamVolume(STREAM_MUSIC));
        // Each face frame lowers the volume by one: max, then max-1, then max-2. The blank frame
        // of value 128 raises it back to max-1.
        assertEquals(max - 1, see(FACE));
        assertEquals(max - 2, see(FACE));
        assertEquals(max - 1, see(Phone.frame((x, y) -> 128)));
    }

    /** Face volume's rules: frames before try and after Back change nothing, Back drops a pending detection or step. */
    @Test
    public void framesOutsideTheDemoAreIgnored() {
        open();
        // Starts from volume 5 to show that a frame before try changes nothing.
        audio.setStreamVolume(STREAM_MUSIC, 5, 0);
        assertEquals(5, see(FACE));
        screen.findViewById(R.id.button_try).performClick();
        // Try has set full volume, and that value is kept as the baseline for both halves.
        int max = audio.getStreamVolume(STREAM_MUSIC);
        Phone.show(screen, FACE);
        // The frame is processed before Back; Back must then hide volume_layout, and a later frame
        // may not step the volume.
        idleMainLooper();
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.volume_layout).getVisibility());
        assertEquals(max, see(FACE));

        // Back also drops a detection still queued.
        screen.findViewById(R.id.button_try).performClick();
        // This time the looper is not idled before Back, so the detection is still queued; the 300
        // ms that follow must not apply it.
        Phone.show(screen, FACE);
        screen.onBackPressed();
        idleMainLooper(300, MILLISECONDS);
        assertEquals(max, see(FACE));
    }
}
