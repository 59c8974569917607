/*
 * Covers the main screen: the welcome delay, the product check, and each entry's target screen and
 * statistics label. The three arrays are index-aligned, so entry i must open SCREENS[i] and log
 * LABELS[i]. A shadow with collection switched off checks that clicks still reach the app's own
 * utility log while the statistics service records nothing.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.vivo.common.VivoCollectData;
import com.vivo.newfeaturedemo.v9.activity.AIGameActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceActivity;
import com.vivo.newfeaturedemo.v9.activity.FullScreenDisplayActivity;
import com.vivo.newfeaturedemo.v9.activity.MoreSurpriseActivity;
import com.vivo.newfeaturedemo.v9.activity.PhotoActivity;
import com.vivo.newfeaturedemo.v9.activity.StrongConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final int[] ENTRIES = {R.id.button_surface_big, R.id.button_photo,
            R.id.button_face_unlock, R.id.button_ai, R.id.button_configuration, R.id.button_video};
    /**
     * Same order as ENTRIES; reordering one array without the other breaks the index match.
     */
    private static final Class<?>[] SCREENS = {FullScreenDisplayActivity.class, PhotoActivity.class,
            FaceActivity.class, AIGameActivity.class, MoreSurpriseActivity.class,
            StrongConfigurationActivity.class};
    /**
     * Labels used as given, also aligned with ENTRIES by index.
     */
    private static final String[] LABELS = {"107711", "107712", "107728", "107733", "107736", "107740"};

    @Test
    public void welcomeGivesWayToTheMenuAndTheEngineStarts() throws Exception {
        Phone.targetProduct();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // Right after setup the welcome layout is shown and the main layout is not.
        assertTrue(activity.findViewById(R.id.welcome_layout).isShown());
        assertFalse(activity.findViewById(R.id.main_layout).isShown());

        // The same 2500 ms delay that DemoAppStart waits for.
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);
        assertFalse(activity.findViewById(R.id.welcome_layout).isShown());
        for (int id : ENTRIES) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // result=0 must be in the activity's log once the welcome has gone; the success message is
        // waited for through AppStartTest's helper.
        assertTrue(Phone.logged("DemoAppActivity", "result=0"));
        assertTrue(AppStartTest.awaitLog("DemoAppActivity", "successMsg:Success"));
    }

    @Test
    public void anotherProductGetsOnlyTheToast() {
        // A model other than the target one; only the product toast may appear, the menu stays
        // hidden and no result line is logged.
        ShadowSystemProperties.override("ro.vivo.product.model", "PD1800");
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);

        assertEquals(activity.getString(R.string.product_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.main_layout).isShown());
        // Matching the prefix "result=" rules out any result value, not only 0.
        assertFalse(Phone.logged("DemoAppActivity", "result="));
    }

    @Test
    public void eachEntryRecordsItsLabelAndOpensItsScreen() {
        Phone.targetProduct();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);

        for (int i = 0; i < ENTRIES.length; i++) {
            View entry = activity.findViewById(ENTRIES[i]);
            // performClick returns true only when a click listener ran.
            assertTrue(entry.performClick());
            assertEquals(SCREENS[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The trailing space keeps a label from matching a longer one that starts with the
            // same digits.
            assertTrue(LABELS[i], Phone.logged("VivoCollectData", "label=" + LABELS[i] + " "));
        }
    }

    /** The phone's statistics service with collection switched off. */
    @Implements(VivoCollectData.class)
    public static class CollectionOff {
        /**
         * Every event id reports collection off.
         */
        @Implementation
        protected boolean getControlInfo(String eventId) {
            return false;
        }
    }

    @Test
    @Config(shadows = CollectionOff.class, instrumentedPackages = "com.vivo.common")
    public void entriesRecordNothingWhileCollectionIsOff() throws Exception {
        Phone.targetProduct();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);
        Thread.sleep(100);

        activity.findViewById(ENTRIES[0]).performClick();
        // The app's utility still logs the label, but nothing reaches the statistics service.
        assertTrue(Phone.logged("DemoAppDataCollectionUtils", "event_label:" + LABELS[0]));
        assertFalse(Phone.logged("VivoCollectData", "label=" + LABELS[0]));
    }
}
