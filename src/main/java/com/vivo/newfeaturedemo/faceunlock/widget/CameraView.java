package com.vivo.newfeaturedemo.faceunlock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview of the face screens. The camera named by cameraFacing is opened when the view is
 * built, so mPreviewWidth, mPreviewHeight and mDegrees are known before the activity's onResume
 * reads them. The preview is shown once the surface exists, and the camera is released when the
 * view leaves its window.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    /**
     * Preview size picked from the camera's supported sizes, in the camera's own (unrotated)
     * orientation.
     */
    public int mPreviewWidth;
    public int mPreviewHeight;
    /**
     * Clockwise rotation that turns a preview frame upright for the current display rotation.
     */
    public int mDegrees;

    private int mCameraFacing;
    private int mResolution;
    private Camera mCamera;
    private boolean mIsFrontCamera;
    private boolean mIsSurfaceCreated = false;
    private Camera.PreviewCallback mPreviewCallback;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // cameraFacing takes the Camera.CameraInfo facing values; resolution is the wanted short
        // side of the preview in pixels, as in "480p".
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CameraView);
        // Without attributes this is the front camera at a 480-pixel short side.
        mCameraFacing = arr.getInt(R.styleable.CameraView_cameraFacing, Camera.CameraInfo.CAMERA_FACING_FRONT);
        mResolution = arr.getInt(R.styleable.CameraView_resolution, 480);
        arr.recycle();
        getHolder().addCallback(this);
        openCamera();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays -1 when no camera has the wanted facing; mCamera then stays null and the preview
        // fields stay 0.
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            DemoAppLog.e(TAG, "no camera facing " + mCameraFacing);
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            DemoAppLog.e(TAG, "open camera " + cameraId + " failed", e);
            return;
        }
        // info still holds the matched camera, because the loop breaks on the match.
        mIsFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Keeps the size whose short side is nearest mResolution, the earlier one on a
                // tie. With 480 wanted, 640x480 (off by 0) beats 1280x720 (off by 240).
                if (best == null || Math.abs(Math.min(size.width, size.height) - mResolution)
                        < Math.abs(Math.min(best.width, best.height) - mResolution)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        // Reads back the size the camera took, which also covers best being null.
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;

        int displayDegrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                break;
        }
        // The front camera is mirrored, so the display rotation adds to the sensor orientation
        // for it and is subtracted for the back camera. The shown preview is mirrored again by the
        // camera, hence the reversed display orientation for the front camera.
        if (mIsFrontCamera) {
            // Front sensor at 270 with display at 0: mDegrees 270, display orientation 90. Back
            // sensor at 90 with display at 90: mDegrees 0.
            mDegrees = (info.orientation + displayDegrees) % 360;
            mCamera.setDisplayOrientation((360 - mDegrees) % 360);
        } else {
            mDegrees = (info.orientation - displayDegrees + 360) % 360;
            mCamera.setDisplayOrientation(mDegrees);
        }
        DemoAppLog.d(TAG, "camera " + cameraId + " preview " + mPreviewWidth + "x" + mPreviewHeight
                + " degrees " + mDegrees);

        // A callback set while the camera was closed, as after a detach, is registered here.
        if (mPreviewCallback != null) {
            registerPreviewCallback();
        }
        // When reopening after a detach, the surface may already exist and surfaceCreated will not
        // fire again.
        if (mIsSurfaceCreated) {
            startPreview(getHolder());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before release so no more frames are handed out.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Callers make sure mCamera is not null.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            DemoAppLog.e(TAG, "start preview failed", e);
        }
    }

    /**
     * Frames are delivered into callback buffers; the callback hands each one back with
     * addCallbackBuffer().
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        if (mCamera != null) {
            registerPreviewCallback();
        }
    }

    private void registerPreviewCallback() {
        // The buffer goes in before the callback is set so the first frame has somewhere to land.
        addCallbackBuffer();
        mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
    }

    /**
     * Gives the camera a new buffer for the next frame. A fresh array is used each time because
     * the callbacks keep the frame they were given and work on it later on the main thread.
     */
    public void addCallbackBuffer() {
        if (mCamera != null) {
            // NV21 has 12 bits per pixel: 640x480 needs 640*480*12/8 = 460800 bytes.
            mCamera.addCallbackBuffer(new byte[mPreviewWidth * mPreviewHeight
                    * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        }
    }

    /**
     * Converts the rect of an NV21 preview frame to a Bitmap, rotated clockwise by angle and then
     * mirrored horizontally when mirror is set.
     */
    public Bitmap getBitMap(byte[] nv21, Rect rect, int angle, boolean mirror) {
        // rect must lie inside the frame, in the unrotated preview orientation.
        int width = rect.width();
        int height = rect.height();
        int[] pixels = new int[width * height];
        int frameSize = mPreviewWidth * mPreviewHeight;
        for (int y = 0; y < height; y++) {
            int fy = rect.top + y;
            for (int x = 0; x < width; x++) {
                int fx = rect.left + x;
                int luma = nv21[fy * mPreviewWidth + fx] & 0xff;
                // V and U are interleaved, one pair for each 2x2 block of pixels.
                int uvIndex = frameSize + (fy >> 1) * mPreviewWidth + (fx & ~1);
                // NV21 puts V before U in each pair.
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // Full-range BT.601 YUV to RGB. Results can leave 0..255, so they are clamped.
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // Rotating first means the mirror flips the upright image. At 90 or 270 degrees, width and
        // height swap in the result.
        matrix.postRotate(angle);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsSurfaceCreated = true;
        if (mCamera != null) {
            // mCamera is null when no camera could be opened.
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceCreated = false;
        if (mCamera != null) {
            // Only the preview stops; the camera stays open until the view is detached.
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The camera is opened in the constructor; it is opened again only when the view comes
        // back after having been detached.
        if (mCamera == null) {
            openCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera is freed before the view leaves its window.
        releaseCamera();
        super.onDetachedFromWindow();
    }
}
