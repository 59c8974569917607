package com.vivo.newfeaturedemo.v9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vivo.newfeaturedemo.v9.service.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.IntBinaryOperator;

/**
 * The phone's part in the tests: what the device itself would supply to the app.
 */
final class Phone {

    /**
     * Not instantiable; the class only holds static helpers.
     */
    private Phone() {
    }

    /** Reports the product the app is made for. */
    static void targetProduct() {
        ShadowSystemProperties.override("ro.vivo.product.model", "PD1730");
    }

    /** A front camera as camera 0, the one the face screens open. */
    static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** Starts SoundService as the phone would when a screen binds it, and hands over its binder. */
    static SoundService soundService() {
        Application app = RuntimeEnvironment.getApplication();
        SoundService service = Robolectric.setupService(SoundService.class);
        // Without this, Robolectric's bindService connects no binder, so a screen that binds
        // SoundService must do so after this call to receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent()));
        return service;
    }

    /** The phone's media framework can play this URI (as the app passes it) for the given time. */
    static void media(String uri, int durationMs) {
        // ShadowMediaPlayer looks media up by data source, so the URI string must match the one
        // the app sets. The 0 is the preparation delay, so prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The window system creates the view's drawing surface (Robolectric never does). */
    static void surface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Only callbacks already registered are told, so call this after the screen has set up its
        // view.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** True when a line logged under the tag contains the text. */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // This is a substring match, so callers end the text with a space: "label=107713 "
            // does not match "label=1077130".
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A 640x480 NV21 preview frame with the given luma at (x, y) and neutral colour. */
    static byte[] frame(IntBinaryOperator luma) {
        // NV21 is a luma plane followed by interleaved chroma at half that size: 307200 + 153600 =
        // 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            // Index i gives x = i % 640 and y = i / 640, so 641 is (1, 1). The byte cast wraps
            // values outside 0..255.
            nv21[i] = (byte) luma.applyAsInt(i % 640, i / 640);
        }
        // 128 is zero colour difference in both chroma channels, which gives grey.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        return nv21;
    }

    /** The camera of the screen's camera_view delivers the frame. */
    static void show(Activity screen, byte[] nv21) {
        // The field is read by name, so renaming mCamera in the view breaks every caller. The view
        // must already have opened the camera.
        Camera camera = ReflectionHelpers.getField(screen.findViewById(R.id.camera_view), "mCamera");
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
