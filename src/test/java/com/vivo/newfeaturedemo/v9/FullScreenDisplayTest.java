/*
 * Toggles the full-screen demo by tapping the phone picture and checks the try buttons and the
 * four cover views after each step. The covers hide exactly 600 ms after entering. Leaving early
 * with try_normal must cancel that hide, and the next tap must enter again.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.vivo.newfeaturedemo.v9.activity.FullScreenDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Full-screen display: the phone tap swaps the try buttons and takes the covers away, a second tap goes back. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenDisplayTest {

    /**
     * The four covers all share one expected visibility in assertLook.
     */
    private static final int[] COVERS = {R.id.full_screen_cover_top, R.id.full_screen_cover_bottom,
            R.id.full_screen_cover_left, R.id.full_screen_cover_right};

    private FullScreenDisplayActivity activity;

    @Test
    public void phoneTapTogglesTheFullScreenLook() {
        activity = Robolectric.buildActivity(FullScreenDisplayActivity.class).setup().get();
        View phone = activity.findViewById(R.id.full_screen_phone_background);

        // Entering swaps the buttons at once, but the covers stay until the delay runs out.
        phone.performClick();
        assertLook(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
        ShadowLooper.idleMainLooper(599, MILLISECONDS);
        assertLook(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
        // 599 + 1 = 600 ms: the covers are still visible one millisecond before the mark and
        // invisible at it.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertLook(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);

        // A second tap restores both buttons and the covers right away.
        phone.performClick();
        assertLook(View.VISIBLE, View.INVISIBLE, View.VISIBLE);

        // Back within 600 ms: the covers stay and the next phone tap enters again.
        phone.performClick();
        // Back through try_normal before the 600 ms have passed; idling the full 600 ms afterwards
        // leaves the covers visible, so the pending hide was dropped.
        activity.findViewById(R.id.button_try_normal).performClick();
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        assertLook(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
        phone.performClick();
        assertLook(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
    }

    /**
     * Takes the expected visibility of try, of try_normal and of the covers, which all share one
     * value.
     */
    private void assertLook(int tryButton, int tryNormalButton, int covers) {
        assertEquals(tryButton, activity.findViewById(R.id.button_try).getVisibility());
        assertEquals(tryNormalButton, activity.findViewById(R.id.button_try_normal).getVisibility());
        for (int id : COVERS) {
            assertEquals(covers, activity.findViewById(id).getVisibility());
        }
    }
}
