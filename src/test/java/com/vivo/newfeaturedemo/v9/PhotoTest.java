/*
 * Drives the photo menu and its three photo screens under Robolectric and checks which screen each
 * menu entry starts, what camera intent each screen's try button sends and which labels reach the
 * VivoCollectData log. SCREENS is shared by the tests and indexed in step with each test's own
 * arrays of entries, page counts, modules and labels, so their orders must match. One test
 * registers only a standard still-camera app and turns on activity checking, and expects every
 * screen to fall back to the plain still-camera intent. The open helper builds each screen through
 * a full lifecycle setup.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vivo.newfeaturedemo.v9.activity.AIPhotoActivity;
import com.vivo.newfeaturedemo.v9.activity.ARPhotoActivity;
import com.vivo.newfeaturedemo.v9.activity.Photo2400wActivity;
import com.vivo.newfeaturedemo.v9.activity.PhotoActivity;
import com.vivo.newfeaturedemo.v9.widget.PhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The photo menu and its three photo screens. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static final String STILL_CAMERA = "android.media.action.STILL_IMAGE_CAMERA";
    /**
     * The order pairs with the menu entries and with the per-index arrays in the tests, so
     * reordering breaks those pairings.
     */
    private static final Class<?>[] SCREENS = {Photo2400wActivity.class, AIPhotoActivity.class,
            ARPhotoActivity.class};

    @Test
    public void menuEntriesRecordTheirLabelsAndOpenTheirScreens() {
        PhotoActivity menu = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // entries, labels and SCREENS share an index: at i = 1 the test clicks btn_photo_ai and
        // expects AIPhotoActivity and label 107715.
        int[] entries = {R.id.btn_photo_front, R.id.btn_photo_ai, R.id.btn_photo_ar};
        String[] labels = {"107713", "107715", "107717"};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // checked before the next click records another.
            assertEquals(SCREENS[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            // The trailing space makes the label end there, so "label=10771" cannot match a line
            // holding "label=107713"; the label doubles as the failure message.
            assertTrue(labels[i], Phone.logged("VivoCollectData", "label=" + labels[i] + " "));
        }
    }

    @Test
    public void screensShowTheirPagesAndTryAsksForTheVendorCamera() {
        // The arrays follow SCREENS; a null module means the intent is expected to carry no
        // NFD_cameraModule extra, because getStringExtra returns null for a missing key.
        int[] pages = {2, 1, 2};
        String[] modules = {null, "beautyModule", "arSticker"};
        String[] labels = {"107714", "107716", "107718"};
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = open(SCREENS[i]);
            assertEquals(pages[i], ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
            View indicator = screen.findViewById(R.id.indicator);
            // The indicator is checked only on screens with more than one page; isShown needs the
            // view and every ancestor visible, and a width above 0 means it was laid out.
            if (pages[i] > 1) {
                assertTrue(indicator.isShown() && indicator.getWidth() > 0);
            }

            screen.findViewById(R.id.button_try).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivity();
            assertEquals("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE", camera.getAction());
            assertEquals("front", camera.getStringExtra("NFD_cameraId"));
            assertEquals(modules[i], camera.getStringExtra("NFD_cameraModule"));
            assertTrue(camera.getBooleanExtra("new_function_demonstrate", false));
            assertTrue(labels[i], Phone.logged("VivoCollectData", "label=" + labels[i] + " "));
        }
    }

    @Test
    public void withoutTheVendorCameraTryAsksForTheStillCamera() {
        // The phone has only a standard camera app.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Camera");
        // Implicit activity starts are resolved with the default category added, so the filter
        // needs CATEGORY_DEFAULT to match.
        IntentFilter filter = new IntentFilter(STILL_CAMERA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cameraApp);
        pm.addIntentFilterForActivity(cameraApp, filter);
        // With checking on, Robolectric rejects a start that no registered activity resolves, so
        // the vendor action fails and the still-camera action is expected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        for (Class<?> cls : SCREENS) {
            Activity screen = open(cls);
            screen.findViewById(R.id.button_try).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivity();
            assertEquals(STILL_CAMERA, camera.getAction());
            // The fallback intent is expected to use the key "cameraId", not the "NFD_cameraId"
            // key of the vendor intent.
            assertEquals("front", camera.getStringExtra("cameraId"));
            assertTrue(camera.getBooleanExtra("new_function_demonstrate", false));
        }
    }

    /** The pages' rule: page 6 runs the face animation, page 5 does not. */
    @Test
    public void facePageAnimates() {
        FragmentActivity screen = (FragmentActivity) open(Photo2400wActivity.class);
        for (int index : new int[] {5, 6}) {
            Fragment page = PhotoFragment.newInstance(index);
            // executePendingTransactions runs the commit at once, so page.getView() on the next
            // line is not null.
            screen.getSupportFragmentManager().beginTransaction().add(page, "page" + index).commit();
            screen.getSupportFragmentManager().executePendingTransactions();
            ImageView face = page.getView().findViewById(R.id.face_tip_anim);
            assertEquals(index == 6, face.getDrawable() instanceof AnimationDrawable);
        }
    }

    private static Activity open(Class<?> cls) {
        // asSubclass throws ClassCastException for a class that is not an Activity; setup() runs
        // create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
    }
}
