/*
 * Covers the more-features menu, app clone video playback and smart split installation. The app
 * clone check sets the shadow player's video size and then expects the orientation that size asks
 * for. Smart split is timed by counting the install success lines under the activity's log tag.
 * The test turns on activity checking, so try may only start a component that resolves.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;

import com.vivo.newfeaturedemo.v9.activity.AppCloneActivity;
import com.vivo.newfeaturedemo.v9.activity.MobileKTVActivity;
import com.vivo.newfeaturedemo.v9.activity.MoreSurpriseActivity;
import com.vivo.newfeaturedemo.v9.activity.PlayVideoActivity;
import com.vivo.newfeaturedemo.v9.activity.SmartSplitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreSurpriseTest {

    /** More features and app clone: the menu opens its screens; app clone's try plays the clip in the orientation its size asks. */
    @Test
    public void menuAndAppCloneVideo() {
        MoreSurpriseActivity menu = Robolectric.buildActivity(MoreSurpriseActivity.class).setup().get();
        menu.findViewById(R.id.smart_split).performClick();
        // AIGameTest.opened returns a class name that must equal the screen the click started.
        assertEquals(SmartSplitActivity.class.getName(), AIGameTest.opened(menu));
        menu.findViewById(R.id.mobile_ktv).performClick();
        assertEquals(MobileKTVActivity.class.getName(), AIGameTest.opened(menu));
        menu.findViewById(R.id.app_clone).performClick();
        assertEquals(AppCloneActivity.class.getName(), AIGameTest.opened(menu));

        AppCloneActivity clone = Robolectric.buildActivity(AppCloneActivity.class).setup().get();
        clone.findViewById(R.id.button_try).performClick();
        Intent play = shadowOf(clone).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Set up for the clip's resource URI before the video screen is built.
        Phone.media("android.resource://com.vivo.newfeaturedemo.v9/" + R.raw.app_clone, 2000);
        PlayVideoActivity video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        // Kept as Object because its size fields are only written by reflection.
        Object player = shadowOf((MediaPlayer) ReflectionHelpers.getField(video, "mMediaPlayer"));
        // Width and height pairs: 90×160 is taller than wide and must ask for portrait, 160×90 for
        // landscape.
        int[][] sizes = {{90, 160}, {160, 90}};
        int[] wanted = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.setField(player, "videoWidth", sizes[i][0]);
            ReflectionHelpers.setField(player, "videoHeight", sizes[i][1]);
            // Each pass sets the new size before calling Phone.surface on the surface view, then
            // idles for 100 ms before the requested orientation is read.
            Phone.surface(video.findViewById(R.id.surface));
            AIGameTest.idle(100);
            assertEquals(wanted[i], video.getRequestedOrientation());
        }
    }

    /** Smart split installs both demo APKs through pm; try opens the video demo once both are there. */
    @Test
    public void smartSplitInstallsThenOpensVideoDemo() throws Exception {
        SmartSplitActivity split = Robolectric.buildActivity(SmartSplitActivity.class).setup().get();
        // The screen starts installing two APKs as soon as it opens; this waits until both have
        // succeeded.
        awaitInstalls(split, 2);
        // With checkActivities on, startActivity throws when nothing resolves the intent, so the
        // video demo's activity has to be added before try can open it.
        shadowOf(split.getApplication()).checkActivities(true);

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.vivo.smartmultiwindowdemo";
        shadowOf(split.getPackageManager()).installPackage(messenger);
        split.findViewById(R.id.button_try).performClick();
        // With only the messenger package present, try starts nothing and begins a third install
        // instead.
        assertNull(shadowOf(split).getNextStartedActivity());
        awaitInstalls(split, 3);

        ComponentName video = new ComponentName("com.android.newfeaturedemo",
                "com.android.newfeaturedemo.DemoVideoActivity");
        shadowOf(split.getPackageManager()).addActivityIfNotPresent(video);
        split.findViewById(R.id.button_try).performClick();
        Intent demo = shadowOf(split).getNextStartedActivity();
        assertEquals(video, demo.getComponent());
        // The extras carry this app's package and the calling activity's class name.
        assertEquals("com.vivo.newfeaturedemo.v9", demo.getStringExtra("packageName"));
        assertEquals(SmartSplitActivity.class.getName(), demo.getStringExtra("activityName"));
    }

    private static void awaitInstalls(SmartSplitActivity split, int count) throws InterruptedException {
        // Waits while fewer successes than count are logged or mIsApkInstalling is still true, for
        // up to 500 × 20 ms.
        for (int i = 0; i < 500 && (installs() < count
                || ReflectionHelpers.<Boolean>getField(split, "mIsApkInstalling")); i++) {
            Thread.sleep(20);
        }
        // An exact count, so an extra install fails the test just as a missing one does.
        assertEquals(count, installs());
    }

    private static int installs() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmartSplitActivity")) {
            // Each log item adds at most one, so a line mentioning the success message twice still
            // counts once.
            n += item.msg.contains("successMsg:Success") ? 1 : 0;
        }
        return n;
    }
}
