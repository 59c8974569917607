/*
 * Holds process-wide static state (key and secret strings that stay null until assigned, and a
 * shared map from string keys to byte arrays) plus a helper that logs memory use.
 */
package com.vivo.newfeaturedemo.faceunlock.util;

import android.os.Debug;
import android.util.Log;

import java.util.HashMap;

public class Util {
    public static String API_KEY;
    public static String API_SECRET;



    public static HashMap<String, byte[]> featureMap = new HashMap<String, byte[]>();

    public static void printMemoryInfo(String tag) {
        Debug.MemoryInfo systemMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(systemMemoryInfo);
        // Logs at error level. nativePss is the native heap's proportional set size, in kilobytes.
        Log.e(tag, "printMemoryInfo: " + systemMemoryInfo.nativePss);
    }
}
