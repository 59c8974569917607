/*
 * Walks the face menu end to end. Its volume and try buttons must start their screens. A
 * registration run must leave a snapshot file whose path is stored in shared preferences, and
 * returning to the menu must delete it. Finally it checks that the menu fragment's private handler
 * keeps a message of what 0 queued while the screen lives and has none after destroy.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.os.Handler;

import com.vivo.newfeaturedemo.v9.activity.FaceActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceRegisterActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceVolumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    /** Face menu: volume and try open their screens; the snapshot saved under "image" is gone after resume; the video page stops with the screen. */
    @Test
    public void menuOpensScreensAndDropsSnapshot() {
        Phone.frontCamera();
        // The controller is kept so the menu can later be paused, restarted and destroyed in a set
        // order.
        ActivityController<FaceActivity> menu = Robolectric.buildActivity(FaceActivity.class).setup();
        FaceActivity face = menu.get();
        face.findViewById(R.id.face_volume).performClick();
        assertEquals(FaceVolumeActivity.class.getName(),
                shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        face.findViewById(R.id.face_try).performClick();
        Intent register = shadowOf(face).getNextStartedActivity();
        assertEquals(FaceRegisterActivity.class.getName(), register.getComponent().getClassName());
        // The menu is stopped before registration opens, as if the user had left it, so that its
        // later restart performs the cleanup.
        menu.pause().stop();

        // Built with the intent the menu actually fired, so any extras it sets reach the
        // registration screen.
        FaceRegisterActivity reg = Robolectric.buildActivity(FaceRegisterActivity.class, register).setup().get();
        Phone.show(reg, Phone.frame((x, y) -> x / 3));
        idleMainLooper();
        // The path is read from key "image" in the "face_unlock" preferences; with no entry the
        // empty default names no file, so isFile fails.
        File snapshot = new File(face.getSharedPreferences("face_unlock", 0).getString("image", ""));
        assertTrue(snapshot.isFile());

        // Restart, start and resume bring the menu back to the front; by then the snapshot must
        // already be deleted.
        menu.restart().start().resume();
        assertFalse(snapshot.exists());

        // The video page's retry loop ends with the screen.
        Handler page = ReflectionHelpers.getField(ReflectionHelpers.getField(face, "mFaceFragment"), "mHandler");
        assertTrue(page.hasMessages(0));
        // After destroy, no message of what 0 may stay queued, so the retry loop cannot outlive
        // the screen.
        menu.pause().stop().destroy();
        assertFalse(page.hasMessages(0));
    }
}
