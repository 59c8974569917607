/*
 * Wraps android.util.Log in static methods that prefix each message with a fixed marker and gate
 * each level behind a compile-time flag. All the flags are true, so every level prints. The
 * integer constants match Log's priority numbers, for use with isLoggable and println. wtf ignores
 * the caller's tag, logs under LOGTAG and adds no prefix. println, logv, logd, getStackTraceString
 * and isLoggable call Log without checking any flag.
 */
package com.vivo.newfeaturedemo.v9;

import android.util.Log;

public class DemoAppLog {
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    public static final boolean ISDEBUG = true;

    public static final boolean LOGV_ENABLED = true;

    public static final boolean LOGD_ENABLED = true;

    public static final boolean LOGI_ENABLED = true;

    public static final boolean LOGW_ENABLED = true;

    public static final boolean LOGE_ENABLED = true;

    public static final boolean LOGA_ENABLED = true;

    private static final String LOGTAG = "DemoAppLog";

    public static void v(String tag, String msg) {
        // The flags are static final constants, so setting one to false lets the compiler drop the
        // guarded call.
        if (LOGV_ENABLED) {
            Log.v(tag, "===DemoAppHelper==" + msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (LOGV_ENABLED) {
            Log.v(tag, "===DemoAppHelper==" + msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGD_ENABLED) {
            Log.d(tag, "===DemoAppHelper==" + msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LOGD_ENABLED) {
            Log.d(tag, "===DemoAppHelper==" + msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGI_ENABLED) {
            Log.i(tag, "===DemoAppHelper==" + msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LOGI_ENABLED) {
            Log.i(tag, "===DemoAppHelper==" + msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGW_ENABLED) {
            Log.w(tag, "===DemoAppHelper==" + msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (LOGW_ENABLED) {
            Log.w(tag, "===DemoAppHelper==" + msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGE_ENABLED) {
            Log.e(tag, "===DemoAppHelper==" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGE_ENABLED) {
            Log.e(tag, "===DemoAppHelper==" + msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (LOGA_ENABLED) {
            // Depending on system settings, Log.wtf may terminate the process.
            Log.wtf(LOGTAG, msg);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (LOGA_ENABLED) {
            Log.wtf(LOGTAG, msg, tr);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * This checks only Android's per-tag level setting; the ENABLED flags here have no effect on
     * it.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Unlike v, this logs without the prefix and regardless of LOGV_ENABLED.
     */
    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Produces the same output as d but ignores LOGD_ENABLED.
     */
    public static void logd(String tag, String msg) {
        Log.d(tag, "===DemoAppHelper==" + msg);
    }
}
