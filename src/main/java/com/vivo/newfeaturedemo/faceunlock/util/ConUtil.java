package com.vivo.newfeaturedemo.faceunlock.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.newfeaturedemo.v9.DemoAppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the face engine: raw resources are copied or read out for the engine, and
 * snapshots are written next to them under the app's external files dir.
 */
public class ConUtil {
    private static final String TAG = "ConUtil";

    /**
     * Copies a raw resource to getExternalFilesDir(dirName)/fileName, replacing any earlier copy.
     * Returns the file's absolute path, or null when the copy failed.
     */
    public static String saveRaw(Context context, int rawId, String dirName, String fileName) {
        // The whole resource is read before the target file is opened, so a failed read leaves any
        // earlier copy in place.
        byte[] content = getFileContent(context, rawId);
        File file = file(context, dirName, fileName);
        if (content == null || file == null) {
            return null;
        }
        // FileOutputStream truncates an existing file, so a second call replaces the copy instead
        // of appending to it.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(content);
        } catch (IOException e) {
            DemoAppLog.e(TAG, "saveRaw " + fileName + " failed", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns all bytes of a raw resource, or null when it cannot be read.
     */
    public static byte[] getFileContent(Context context, int rawId) {
        // try-with-resources closes the raw stream also when a read throws.
        try (InputStream is = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            DemoAppLog.e(TAG, "getFileContent failed", e);
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG file getExternalFilesDir(dirName)/fileName and returns its
     * absolute path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dirName, String fileName) {
        File file = file(context, dirName, fileName);
        if (file == null) {
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 90 is on the 0 to 100 JPEG quality scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            DemoAppLog.e(TAG, "saveBitmap " + fileName + " failed", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * getExternalFilesDir(dirName)/fileName, or null when that dir is unavailable.
     */
    private static File file(Context context, String dirName, String fileName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            return null;
        }
        // The mkdirs() result is ignored because it is also false when the dir already exists; a
        // dir that cannot be made shows up as an IOException when the file is opened.
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
