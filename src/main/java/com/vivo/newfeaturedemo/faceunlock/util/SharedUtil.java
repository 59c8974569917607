package com.vivo.newfeaturedemo.faceunlock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the face screens, all kept in one private SharedPreferences file.
 */
public class SharedUtil {
    private static final String FILE_NAME = "face_unlock";

    private SharedPreferences mSharedPreferences;

    public SharedUtil(Context context) {
        // Every instance opens the same named file, so a value saved through one instance is read
        // by any other.
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Returns "" when the key was never saved.
     */
    public String getStringValueByKey(String key) {
        // A saved empty string also reads as "", so use contains() to tell the two apart.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Returns false when the key was never saved.
     */
    public boolean getBooleanValueByKey(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveStringValue(String key, String value) {
        // apply() writes to disk in the background, but reads see the new value at once.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void saveBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
