/*
 * Boots the main activity under Robolectric on a faked target product with one front camera, and
 * lets the welcome delay run out. It then prints the label of every main-screen entry that is
 * actually shown. Finally it draws the window's decor view into an ARGB bitmap and writes it out
 * as a PNG. Nothing is asserted, so a run succeeds as long as start-up, lookup and drawing throw
 * nothing.
 */
package com.vivo.newfeaturedemo.v9;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import com.vivo.newfeaturedemo.v9.widget.FunctionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone would: the phone reports the target product and has a front camera.
 * Run it with the README's start command; it prints the main screen's visible entries and saves a
 * screenshot to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppStart {

    /**
     * Entry view ids in the order they are printed; each id must resolve to a FunctionView,
     * because the loop assigns findViewById's generic result to that type.
     */
    private static final int[] ENTRIES = {R.id.button_surface_big, R.id.button_photo,
            R.id.button_face_unlock, R.id.button_ai, R.id.button_configuration, R.id.button_video};

    @Test
    public void start() throws Exception {
        // The model override and the camera info are both set before the activity is built, so its
        // start-up already sees the target product and a front camera.
        ShadowSystemProperties.override("ro.vivo.product.model", "PD1730");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers the front-facing camera as camera index 0, the only camera this run provides.
        ShadowCamera.addCameraInfo(0, front);

        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // 2500 ms of main-looper time takes the welcome screen away, as MainScreenTest checks; any
        // sooner and no entry would count as shown.
        ShadowLooper.idleMainLooper(2500, MILLISECONDS);

        System.out.println("Main screen entries:");
        for (int id : ENTRIES) {
            FunctionView entry = activity.findViewById(id);
            // isShown is true only when the entry and all of its ancestors are visible, so entries
            // the product hides are left out of the list.
            if (entry.isShown()) {
                System.out.println("  " + entry.getFunctionTextView().getText());
            }
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels rather than an empty image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        // mkdirs returns false when the folder already exists; that result is ignored, so a second
        // run simply overwrites main.png.
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(screens, "main.png").getAbsolutePath());
    }
}
