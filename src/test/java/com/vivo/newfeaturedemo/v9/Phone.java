package com.vivo.newfeaturedemo.v9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;

import com.vivo.newfeaturedemo.v9.service.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The phone's part in the tests: what the device itself would supply to the app.
 */
final class Phone {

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
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent()));
        return service;
    }

    /** True when a line logged under the tag contains the text. */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
