/*
 * Exercises face unlock with two fixed frames: FACE, which is the one enrolled, and OTHER, a
 * different gradient. Helper methods share the unlock field. open builds the screen and adds the
 * raise-up sensor, raise sends one reading and idles the looper, see shows a frame and idles the
 * looper, and text reads a TextView. The timings tested are the 5 s failure, the 10 s fallback
 * when no raise-up arrives, and the three misses that close the unlock page.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.activity.FaceRegisterActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceUnlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class FaceUnlockTest {

    /**
     * Built once and shared by every test; it is the same x/3 gradient that registration accepts.
     */
    private static final byte[] FACE = Phone.frame((x, y) -> x / 3);
    private static final byte[] OTHER = Phone.frame((x, y) -> y / 2);
    /**
     * A sensor with this numeric type is created per test instance and used only to carry raise
     * readings.
     */
    private final Sensor raiseUp = ShadowSensor.newInstance(66538);
    private FaceUnlockActivity unlock;

    private void open(Intent intent) {
        unlock = Robolectric.buildActivity(FaceUnlockActivity.class, intent).setup().get();
        // Adds the sensor to the shadow SensorManager after setup, so raise can address events to
        // it.
        shadowOf(unlock.getSystemService(SensorManager.class)).addSensor(raiseUp);
    }

    /**
     * Sends one event whose single value is the given reading, with timestamp 1, to the sensor's
     * registered listeners; the looper is then idled so posted work runs.
     */
    private void raise(float value) {
        shadowOf(unlock.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(raiseUp).setValues(new float[] {value})
                        .setTimestamp(1).build());
        idleMainLooper();
    }

    private void see(byte[] frame) {
        Phone.show(unlock, frame);
        idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) unlock.findViewById(id)).getText().toString();
    }

    /** Face unlock: a stranger fails after 5 s, the enrolled face unlocks, app access shows its failure icon. */
    @Test
    public void unlocksOnlyTheEnrolledFace() {
        Phone.frontCamera();
        Phone.soundService();
        // Enrols FACE through the real registration screen first, so that unlock has a face to
        // compare against.
        FaceRegisterActivity reg = Robolectric.buildActivity(FaceRegisterActivity.class).setup().get();
        Phone.show(reg, FACE);
        idleMainLooper(1500, MILLISECONDS);
        // Opens unlock with the intent that registration started once its 1500 ms run was
        // complete.
        open(shadowOf(reg).getNextStartedActivity());

        unlock.findViewById(R.id.button_try).performClick();
        raise(1f);
        see(OTHER);
        // 4900 + 100 = 5000 ms: the verify text is still gone at 4900 ms and shows the failure at
        // the 5 s mark.
        idleMainLooper(4900, MILLISECONDS);
        assertEquals(View.GONE, unlock.findViewById(R.id.verify_text).getVisibility());
        idleMainLooper(100, MILLISECONDS);
        assertEquals(unlock.getString(R.string.verify_failed), text(R.id.verify_text));

        // The access logo starts a new check, and the enrolled frame passes it.
        unlock.findViewById(R.id.face_access_logo).performClick();
        see(FACE);
        assertEquals(unlock.getString(R.string.verify_success), text(R.id.verify_text));

        unlock.findViewById(R.id.button_try_app).performClick();
        // The app-access try waits 500 ms before a frame is shown, then 5000 ms lets the same
        // timeout set the failure icon and tip.
        idleMainLooper(500, MILLISECONDS);
        see(OTHER);
        idleMainLooper(5000, MILLISECONDS);
        assertEquals(R.drawable.face_app_failed, shadowOf(
                unlock.findViewById(R.id.face_app_icon).getBackground()).getCreatedFromResId());
        assertEquals(unlock.getString(R.string.verify_failed), text(R.id.face_app_tip_2));
    }

    /** Face unlock's raise-up rules: other readings are ignored, 10 s start detection anyway, 3 misses drop the unlock page. */
    @Test
    public void raiseUpFallbackAndMisses() {
        Phone.frontCamera();
        Phone.soundService();
        // An empty intent with nothing enrolled, so every frame counts as a miss.
        open(new Intent());
        View unlockPage = unlock.findViewById(R.id.unlock_layout);
        unlock.findViewById(R.id.button_try).performClick();
        // 0.5 is not a raise reading, so detection must wait for the fallback.
        raise(0.5f);
        idleMainLooper(9900, MILLISECONDS);
        // At 9900 ms detection has not started, so these three misses do not count and the page
        // stays.
        for (int i = 0; i < 3; i++) {
            see(OTHER);
        }
        assertEquals(View.VISIBLE, unlockPage.getVisibility());
        // The extra 100 ms reaches 10 s and detection starts; after that, two misses keep the page
        // and the third hides it.
        idleMainLooper(100, MILLISECONDS);
        see(OTHER);
        see(OTHER);
        assertEquals(View.VISIBLE, unlockPage.getVisibility());
        see(OTHER);
        assertEquals(View.GONE, unlockPage.getVisibility());
        // Hiding the page after three misses does not show the failure text.
        assertNotEquals(unlock.getString(R.string.verify_failed), text(R.id.verify_text));
    }
}
