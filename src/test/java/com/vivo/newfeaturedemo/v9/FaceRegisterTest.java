/*
 * Drives the face registration screen with synthetic camera frames from Phone and then checks the
 * tip text, the percent label and the progress ring. A second test skips the camera and sends
 * engine codes straight into the activity's private handler. Each test builds its own activity
 * through open, which registers the front camera first.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.activity.FaceRegisterActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceUnlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FaceRegisterTest {

    /**
     * The front camera must exist before the activity is built, since its setup opens the camera
     * for preview.
     */
    private FaceRegisterActivity open() {
        Phone.frontCamera();
        return Robolectric.buildActivity(FaceRegisterActivity.class).setup().get();
    }

    /** Face registration: a blank frame shows the no-face tip; a framed picture fills the ring and opens unlock. */
    @Test
    public void framedPictureEnrols() {
        FaceRegisterActivity reg = open();
        TextView tip = reg.findViewById(R.id.textview_tip);
        TextView percent = reg.findViewById(R.id.textview_progress);
        // A uniform grey frame, every value 128, counts as no face and so only changes the tip.
        Phone.show(reg, Phone.frame((x, y) -> 128));
        idleMainLooper();
        assertEquals(reg.getString(R.string.enroll_tip_no_face), tip.getText().toString());

        // The x/3 gradient frame is accepted as a face: progress shows 20% at once, then reaches
        // 100% after 1500 ms of looper time.
        Phone.show(reg, Phone.frame((x, y) -> x / 3));
        idleMainLooper();
        assertEquals("20%", percent.getText().toString());
        // No activity may start while enrolment is still in progress; the unlock screen opens only
        // once the ring is full.
        assertNull(shadowOf(reg).getNextStartedActivity());
        idleMainLooper(1500, MILLISECONDS);
        assertEquals("100%", percent.getText().toString());
        // Reads the ring's private mProgress by reflection, so renaming that field breaks the
        // test; its value must be exactly 100.
        assertEquals(100f, (float) ReflectionHelpers.getField(
                reg.findViewById(R.id.circle_progress_bar), "mProgress"), 0f);
        assertEquals(FaceUnlockActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }

    /** Face registration's rule: each engine error code shows its enrolment tip; 19 keeps the last one. */
    @Test
    public void errorCodesShowTheirTips() {
        FaceRegisterActivity reg = open();
        TextView tip = reg.findViewById(R.id.textview_tip);
        // The activity's private mHandler is fetched by name, so the codes below skip the camera
        // and the looper.
        Handler handler = ReflectionHelpers.getField(reg, "mHandler");
        // The pairs are checked in order, and the order matters. Code 19 appears right after 29,
        // so it must leave the half-face tip in place. Codes 4, 26 and 7 all map to the
        // off-quality tip.
        int[][] codeTip = {{4, R.string.enroll_tip_off_quality}, {11, R.string.enroll_tip_normal},
                {27, R.string.enroll_tip_muilti}, {29, R.string.enroll_tip_half},
                {19, R.string.enroll_tip_half}, {26, R.string.enroll_tip_off_quality},
                {29, R.string.enroll_tip_half}, {7, R.string.enroll_tip_off_quality}};
        for (int[] c : codeTip) {
            // Message.obtain sets the message's what to the code, and dispatchMessage runs the
            // handler synchronously, so the tip can be read without idling the looper.
            handler.dispatchMessage(Message.obtain(handler, c[0]));
            assertEquals("code " + c[0], reg.getString(c[1]), tip.getText().toString());
        }
    }
}
