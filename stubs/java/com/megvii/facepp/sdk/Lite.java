// Stand-in for the closed native face engine's Java entry point (com.megvii.facepp.sdk.Lite).
// Written from the app's callers only. It does no real face recognition: it looks at the luma
// plane of the detect area, treats an area without contrast as "no face", and describes an area by
// a small normalised luma grid that is enrolled, saved, restored and compared.
package com.megvii.facepp.sdk;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Lite {
    private static final String TAG = "Lite";

    public static final int OK = 0;
    /** The frame does not match the enrolled feature. */
    public static final int COMPARE_FAILED = 1;
    /** compare was called with nothing enrolled. */
    public static final int NO_FEATURE = 2;
    /** The model file is missing or the model bytes are empty. */
    public static final int INIT_FAILED = 3;
    /** The detect area has almost no contrast, so it holds no face. */
    public static final int NO_FACE = 5;

    /** The feature is a GRID x GRID grid of mean luma, one signed byte per cell. */
    private static final int GRID = 16;
    /** The enrolment thumbnail is THUMB x THUMB grey bytes. */
    private static final int THUMB = 128;
    /** Standard deviation of luma below which the area counts as blank. */
    private static final double MIN_CONTRAST = 8.0;
    /** A z-score of 1 is stored as this many units in a feature byte. */
    private static final double FEATURE_SCALE = 32.0;
    /** Lowest score (0..100) at which compare succeeds. */
    private static final int MATCH_SCORE = 80;
    private static final String FEATURE_FILE = "feature";

    private static Lite sInstance;

    private String mHandleDir;
    private byte[] mEnrolled;
    private int mLeft, mTop, mRight, mBottom;
    private boolean mHasDetectArea = false;

    public static synchronized Lite getInstance() {
        if (sInstance == null) {
            sInstance = new Lite();
        }
        return sInstance;
    }

    /**
     * Sets the folder where the enrolled feature is kept.
     */
    public void initHandle(String dir) {
        mHandleDir = dir;
    }

    /**
     * Returns 0 when the model file exists and the model bytes are not empty, else INIT_FAILED.
     */
    public int initAll(String modelPath, String unused, byte[] model) {
        if (modelPath != null && new File(modelPath).isFile() && model != null && model.length > 0) {
            return OK;
        }
        Log.w(TAG, "initAll: model " + modelPath + " missing or empty");
        return INIT_FAILED;
    }

    /** Nothing to set up per frame in this stand-in. */
    public void prepare() {
    }

    /** Nothing is kept per frame in this stand-in. */
    public void reset() {
    }

    /**
     * Forgets the enrolled feature held in memory and the handle folder; the saved file stays.
     */
    public void release() {
        mEnrolled = null;
        mHandleDir = null;
    }

    /**
     * Sets the area of the upright frame that is examined. It is clamped to each frame.
     */
    public void setDetectArea(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mHasDetectArea = true;
    }

    /**
     * Loads the feature saved under the handle folder, if any, as the enrolled one.
     */
    public void restoreFeature() {
        if (mHandleDir == null) {
            return;
        }
        File file = new File(mHandleDir, FEATURE_FILE);
        if (!file.isFile()) {
            return;
        }
        byte[] feature = new byte[GRID * GRID];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < feature.length) {
                int n = in.read(feature, read, feature.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read == feature.length) {
                mEnrolled = feature;
            }
        } catch (IOException e) {
            Log.w(TAG, "restoreFeature failed", e);
        }
    }

    /**
     * Enrols the face in the detect area of an NV21 frame: fills feature with its grid and image
     * with a grey thumbnail, keeps the grid as the enrolled feature and saves it under the handle
     * folder. Returns 0, or NO_FACE when the area is blank. The boolean is not used here.
     */
    public int saveFeature(byte[] nv21, int width, int height, int angle, boolean unused,
            byte[] feature, byte[] image) {
        Area area = new Area(nv21, width, height, angle);
        if (area.isBlank()) {
            return NO_FACE;
        }
        byte[] grid = area.grid();
        System.arraycopy(grid, 0, feature, 0, grid.length);
        area.thumbnail(image);
        mEnrolled = grid;
        if (mHandleDir != null) {
            try (FileOutputStream out = new FileOutputStream(new File(mHandleDir, FEATURE_FILE))) {
                out.write(grid);
            } catch (IOException e) {
                Log.w(TAG, "saveFeature: cannot write feature", e);
            }
        }
        Log.d(TAG, "saveFeature: enrolled");
        return OK;
    }

    /**
     * Compares the detect area of an NV21 frame with the enrolled feature. report[2] gets the
     * match score (0..100). Returns 0 on a match, NO_FACE for a blank area, NO_FEATURE when
     * nothing is enrolled and COMPARE_FAILED otherwise. The booleans are not used here.
     */
    public int compare(byte[] nv21, int width, int height, int angle, boolean unused1,
            boolean unused2, int[] report) {
        report[2] = 0;
        if (mEnrolled == null) {
            return NO_FEATURE;
        }
        Area area = new Area(nv21, width, height, angle);
        if (area.isBlank()) {
            return NO_FACE;
        }
        byte[] grid = area.grid();
        // Pearson correlation of the two grids, from their stored z-scores.
        double sum = 0, sumA = 0, sumB = 0;
        for (int i = 0; i < grid.length; i++) {
            sum += grid[i] * mEnrolled[i];
            sumA += grid[i] * grid[i];
            sumB += mEnrolled[i] * mEnrolled[i];
        }
        double correlation = (sumA == 0 || sumB == 0) ? 0 : sum / Math.sqrt(sumA * sumB);
        int score = (int) Math.round(Math.max(0, correlation) * 100);
        report[2] = score;
        Log.d(TAG, "compare: score " + score);
        return score >= MATCH_SCORE ? OK : COMPARE_FAILED;
    }

    /**
     * The detect area of one frame, read through the rotation that makes the frame upright.
     */
    private class Area {
        private final byte[] mFrame;
        private final int mWidth, mHeight, mAngle;
        private final int mAreaLeft, mAreaTop, mAreaWidth, mAreaHeight;

        Area(byte[] nv21, int width, int height, int angle) {
            mFrame = nv21;
            mWidth = width;
            mHeight = height;
            mAngle = ((angle % 360) + 360) % 360;
            boolean swapped = mAngle == 90 || mAngle == 270;
            int uprightWidth = swapped ? height : width;
            int uprightHeight = swapped ? width : height;
            int left = 0, top = 0, right = uprightWidth, bottom = uprightHeight;
            if (mHasDetectArea) {
                left = clamp(mLeft, 0, uprightWidth);
                top = clamp(mTop, 0, uprightHeight);
                right = clamp(mRight, left, uprightWidth);
                bottom = clamp(mBottom, top, uprightHeight);
            }
            mAreaLeft = left;
            mAreaTop = top;
            mAreaWidth = right - left;
            mAreaHeight = bottom - top;
        }

        /** Luma of the upright pixel (x, y), counted from the area's top left corner. */
        int luma(int x, int y) {
            int ux = mAreaLeft + x;
            int uy = mAreaTop + y;
            int fx, fy;
            switch (mAngle) {
                case 90:
                    fx = uy;
                    fy = mHeight - 1 - ux;
                    break;
                case 180:
                    fx = mWidth - 1 - ux;
                    fy = mHeight - 1 - uy;
                    break;
                case 270:
                    fx = mWidth - 1 - uy;
                    fy = ux;
                    break;
                default:
                    fx = ux;
                    fy = uy;
                    break;
            }
            return mFrame[fy * mWidth + fx] & 0xff;
        }

        boolean isBlank() {
            if (mAreaWidth <= 0 || mAreaHeight <= 0) {
                return true;
            }
            double sum = 0, sumSquares = 0;
            for (int y = 0; y < mAreaHeight; y++) {
                for (int x = 0; x < mAreaWidth; x++) {
                    int value = luma(x, y);
                    sum += value;
                    sumSquares += value * value;
                }
            }
            double count = (double) mAreaWidth * mAreaHeight;
            double mean = sum / count;
            double deviation = Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
            return deviation < MIN_CONTRAST;
        }

        /** Mean luma of each grid cell, as z-scores over the grid, scaled and stored as bytes. */
        byte[] grid() {
            double[] cells = new double[GRID * GRID];
            for (int gy = 0; gy < GRID; gy++) {
                int y0 = gy * mAreaHeight / GRID;
                int y1 = Math.max(y0 + 1, (gy + 1) * mAreaHeight / GRID);
                for (int gx = 0; gx < GRID; gx++) {
                    int x0 = gx * mAreaWidth / GRID;
                    int x1 = Math.max(x0 + 1, (gx + 1) * mAreaWidth / GRID);
                    double sum = 0;
                    for (int y = y0; y < y1; y++) {
                        for (int x = x0; x < x1; x++) {
                            sum += luma(x, y);
                        }
                    }
                    cells[gy * GRID + gx] = sum / ((x1 - x0) * (y1 - y0));
                }
            }
            double mean = 0;
            for (double cell : cells) {
                mean += cell;
            }
            mean /= cells.length;
            double variance = 0;
            for (double cell : cells) {
                variance += (cell - mean) * (cell - mean);
            }
            double deviation = Math.sqrt(variance / cells.length);
            byte[] grid = new byte[cells.length];
            for (int i = 0; i < cells.length; i++) {
                double z = deviation == 0 ? 0 : (cells[i] - mean) / deviation;
                grid[i] = (byte) clamp((int) Math.round(z * FEATURE_SCALE), -127, 127);
            }
            return grid;
        }

        /** THUMB x THUMB grey bytes sampled from the area. */
        void thumbnail(byte[] image) {
            for (int ty = 0; ty < THUMB; ty++) {
                int y = ty * mAreaHeight / THUMB;
                for (int tx = 0; tx < THUMB; tx++) {
                    int x = tx * mAreaWidth / THUMB;
                    image[ty * THUMB + tx] = (byte) luma(x, y);
                }
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
