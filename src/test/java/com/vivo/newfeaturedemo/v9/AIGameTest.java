/*
 * Robolectric tests of the gaming screens that step the main looper by hand through idle, so the
 * timed call panel and the sound service's player can be checked at exact moments. The first test
 * follows the menu's launches and the PiP install-or-open path; the second drives the
 * incoming-call flow of game mode through refuse, answer, swipe and a direct binder call.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.newfeaturedemo.v9.activity.AIGameActivity;
import com.vivo.newfeaturedemo.v9.activity.AIGameModeActivity;
import com.vivo.newfeaturedemo.v9.activity.GameKeyboardActivity;
import com.vivo.newfeaturedemo.v9.service.SoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AIGameTest {

    /**
     * Pops the next started intent and throws NullPointerException when nothing was started, so a
     * click expected to launch nothing is checked with getNextStartedActivity directly, as the
     * first PiP click is.
     */
    static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Advances the main looper clock by ms, running every task due in that window; this is how the
     * delayed ring and the later waits are stepped.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** Gaming menu: game mode and keyboard open; PiP opens the demo when installed, else installs it. */
    @Test
    public void menuOpensScreensOrInstallsPip() throws Exception {
        AIGameActivity menu = Robolectric.buildActivity(AIGameActivity.class).setup().get();
        menu.findViewById(R.id.button_game_mode).performClick();
        assertEquals(AIGameModeActivity.class.getName(), opened(menu));
        menu.findViewById(R.id.button_game_keyboard).performClick();
        assertEquals(GameKeyboardActivity.class.getName(), opened(menu));

        // The start-up install thread is joined, then the installing flag is polled for up to 500
        // × 20 ms = 10 s, so the PiP click below meets an idle installer.
        Thread start = ReflectionHelpers.getStaticField(DemoAppApplication.class, "mInstallThread");
        start.join(10000);
        for (int i = 0; i < 500 && DemoAppApplication.mApkInstallUtil.getIsApkInstalling(); i++) {
            Thread.sleep(20);
        }
        // Clearing the log means the success line asserted next can only come from the install
        // that this click starts.
        ShadowLog.clear();
        menu.findViewById(R.id.button_game_pip).performClick();
        // With the PiP package absent, the click starts no activity and puts a new thread in
        // mInstallThread, which is read again and joined.
        assertNull(shadowOf(menu).getNextStartedActivity());
        Thread install = ReflectionHelpers.getStaticField(DemoAppApplication.class, "mInstallThread");
        install.join(10000);
        assertTrue(Phone.logged("ApkInstallUtil", "com.android.pipdemo.apk successMsg:Success"));

        // Once the package manager knows the PiP package, the same button opens its
        // GamePipActivity by explicit component.
        PackageInfo pip = new PackageInfo();
        pip.packageName = "com.android.pipdemo";
        shadowOf(menu.getPackageManager()).installPackage(pip);
        menu.findViewById(R.id.button_game_pip).performClick();
        assertEquals(new ComponentName(pip.packageName, "com.android.pipdemo.GamePipActivity"),
                shadowOf(menu).getNextStartedActivity().getComponent());
    }

    /** Game mode and the sound service: the call rings 3 s in; refuse stops it, even while preparing; answer tips, a swipe over 20 px hides it. */
    @Test
    public void gameModeCallRingsThenRefuseOrAnswer() {
        // The system ringtone is pointed at this media URI, so the ring is expected to play from
        // it rather than from a raw sound.
        String ring = "content://media/internal/audio/media/7";
        String raw = "android.resource://com.vivo.newfeaturedemo.v9/";
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.RINGTONE, ring);
        // Every source the test later checks is passed to Phone.media before the service and the
        // activity are built.
        Phone.media(ring, 30000);
        Phone.media(raw + R.raw.game, 10000);
        Phone.media(raw + R.raw.phone_call, 2000);
        SoundService service = Phone.soundService();
        AIGameModeActivity game = Robolectric.buildActivity(AIGameModeActivity.class).setup().get();
        Phone.surface(game.findViewById(R.id.game_mode_surface));
        View panel = game.findViewById(R.id.game_mode_phone_layout);
        // One player is read from the service's private field, and the checks below expect it to
        // be reused, switching its data source from the ringtone to phone_call.
        ShadowMediaPlayer sound = shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mMediaPlayer"));

        // 2900 ms and then 200 ms more straddle the 3000 ms delay: the panel is still gone at 2.9
        // s and is shown, with the ringtone started, at 3.1 s.
        idle(2900);
        assertEquals(View.GONE, panel.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(State.STARTED, sound.getState());
        assertEquals(DataSource.toDataSource(ring), sound.getDataSource());
        game.findViewById(R.id.game_mode_phone_refuse).performClick();
        idle(700);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(State.IDLE, sound.getState());

        // Try again restarts the countdown, hence the 3100 ms wait before the panel is expected
        // again.
        game.findViewById(R.id.button_try_again).performClick();
        idle(3100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Answering shows the tip toast at once; 700 ms later the panel is gone and the same
        // player has moved on to phone_call and is started.
        game.findViewById(R.id.game_mode_phone_apply).performClick();
        assertEquals(game.getString(R.string.text_game_mode_tip), ShadowToast.getTextOfLatestToast());
        idle(700);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(DataSource.toDataSource(raw + R.raw.phone_call), sound.getDataSource());
        assertEquals(State.STARTED, sound.getState());

        game.findViewById(R.id.button_try_again).performClick();
        idle(3100);
        // Down at y 500, then moves to 490 and 470: each step travels 10 and then 20 px up,
        // neither over 20, so the panel stays.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 490}, {MotionEvent.ACTION_MOVE, 470}};
        for (int[] e : swipe) {
            panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        idle(700);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The move from 470 to 449 is 21 px, over 20, so the panel hides.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 449, 0));
        idle(700);
        assertEquals(View.GONE, panel.getVisibility());

        // A ring stopped while it is still preparing never starts.
        SoundService.MyBinder binder = (SoundService.MyBinder) service.onBind(null);
        // The binder from onBind drives the service directly; stop follows play with no looper run
        // between them.
        binder.playCallSound();
        binder.stopPlayCallSound();
        idle(700);
        assertEquals(State.IDLE, sound.getState());
    }
}
