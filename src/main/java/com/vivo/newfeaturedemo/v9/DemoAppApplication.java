/*
 * Application entry point. It records the launch time, fetches the ApkInstallUtil singleton and
 * starts a background thread that calls checkOrInstallApks with a list of package names and a list
 * of raw resource ids. onTerminate interrupts that thread if it is still alive. The remaining
 * callbacks only log before delegating to the framework.
 */
package com.vivo.newfeaturedemo.v9;

import android.app.Application;

import com.vivo.newfeaturedemo.v9.util.ApkInstallUtil;

public class DemoAppApplication extends Application {

    private static final String TAG = "DemoAppApplication";
    public static boolean mIsBackground = false;
    public static long mStartTime = 0;
    public static ApkInstallUtil mApkInstallUtil = null;
    private static Thread mInstallThread;
    private static String[] mPackageNames = new String[] {
        "com.android.pipdemo"
    };
    private static int[] mResourceIds = new int[] {
        R.raw.picture_in_picture_demo
    };

    @Override
    public void onCreate() {
        DemoAppLog.d(TAG, "onCreate");
        DemoAppApplication.mIsBackground = false;
        mStartTime = System.currentTimeMillis();
        // This must be assigned before startInstall, because the new thread reads this static
        // field when it runs.
        mApkInstallUtil = ApkInstallUtil.getInstance(this);
        startInstall();
        super.onCreate();
    }

    public static void startInstall() {
        // Each call replaces mInstallThread, so onTerminate can interrupt only the most recently
        // started thread.
        mInstallThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mApkInstallUtil.checkOrInstallApks(mPackageNames, mResourceIds);
            }
        });
        mInstallThread.start();
    }

    @Override
    public void onTerminate() {
        DemoAppLog.d(TAG, "onTerminate");
        if (mInstallThread != null && mInstallThread.isAlive()) {
            mInstallThread.interrupt();
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        DemoAppLog.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        DemoAppLog.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }
}
