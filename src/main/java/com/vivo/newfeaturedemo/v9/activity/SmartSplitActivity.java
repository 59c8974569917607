/*
 * Shows a screen whose button opens a video activity in a separate demo package, passing this
 * app's package name and this activity's class name as extras. Before that can work, two demo
 * packages must be installed. For each missing one, checkOrInstallApk copies a bundled raw APK
 * into the app's files directory with saveApkToSDCard. installAnotherDemo then runs installSilent
 * ("pm install") on a background thread and deletes the copy afterwards. The volatile
 * mIsApkInstalling flag is shared by the UI thread and the install threads; while it is set, the
 * button only shows a toast and onResume skips the check.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SmartSplitActivity extends BaseActivity {
    private static final String TAG = "SmartSplitActivity";
    /**
     * Package installed from the smart_split_messenger raw resource; the video package comes from
     * smart_split_video.
     */
    private static final String ANOTHER_DEMO_NAME = "com.vivo.smartmultiwindowdemo";
    private static final String VIDEO_DEMO_NAME = "com.android.newfeaturedemo";
    private static final String FILE_NAME = "SmartSplitMessenger.apk";
    private static final String VIDEO_FILE_NAME = "SmartSplitVideo.apk";
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/" + FILE_NAME;
    private static final String VIDEO_FILE_PATH = Environment.getExternalStorageDirectory() + "/" + VIDEO_FILE_NAME;

    private Context mContext;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    /**
     * Volatile because install threads clear it while the UI thread reads it in onClick and
     * onResume.
     */
    private volatile boolean mIsApkInstalling = false;
    private Toast mToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_smart_split);

        mContext = getApplicationContext();

        Window window = getWindow();
        // No-limits layout plus drawing the system bar backgrounds lets the content extend under
        // the bars while the navigation bar is painted white.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoAppLog.d(TAG, "onClick");

                if (!mIsApkInstalling) {
                    // The video package (VIDEO_DEMO_NAME) is launched, and the messenger
                    // package shows beside it, so both must be installed.
                    if (demoAppExists(ANOTHER_DEMO_NAME) && demoAppExists(VIDEO_DEMO_NAME)) {
                        playVideo();
                    } else {
                        DemoAppLog.d(TAG, "demoApp not exists!");
                        // Installation is asynchronous, so this click does not open the video; a
                        // later click after the install finishes does.
                        checkOrInstallApk();
                    }
                } else {
                    showToast(mContext.getString(R.string.apk_is_installing));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        DemoAppLog.d(TAG, "onResume");
        // Runs on every return to the foreground, so a missing demo package is re-extracted and
        // reinstalled each time, unless an install is still running.
        if (!mIsApkInstalling) {
            checkOrInstallApk();
        }
    }

    private void checkOrInstallApk() {
        // Each package is handled on its own: extract the APK if no copy exists, then install if a
        // copy now exists. If both are missing, two install threads are started.
        if (!demoAppExists(ANOTHER_DEMO_NAME)) {
            final File file = getApkFile(FILE_NAME);
            if (!file.exists()) {
                DemoAppLog.d(TAG, "apk file do not exist, start to save");

                // Catching Throwable means a failed extraction only logs. The exists check below
                // then decides whether to install.
                try {
                    saveApkToSDCard(R.raw.smart_split_messenger, FILE_NAME);
                } catch (Throwable e) {
                    DemoAppLog.d(TAG, "save message error");
                }
            }

            // File.exists queries the disk on each call, so this sees a file written by the save
            // step just above.
            if (file.exists()) {
                installAnotherDemo(file.getAbsolutePath());
            }
        }

        if (!demoAppExists(VIDEO_DEMO_NAME)) {
            final File file = getApkFile(VIDEO_FILE_NAME);
            if (!file.exists()) {
                DemoAppLog.d(TAG, "apk file do not exist, start to save");

                try {
                    saveApkToSDCard(R.raw.smart_split_video, VIDEO_FILE_NAME);
                } catch (Throwable e) {
                    DemoAppLog.d(TAG, "save message error");
                }
            }

            if (file.exists()) {
                installAnotherDemo(file.getAbsolutePath());
            }
        }
    }

    private File getApkFile(String fileName) {
        // Both extraction and installation use this path in the app's private files directory, so
        // they always agree on the location.
        return new File(getFilesDir(), fileName);
    }

    private void playVideo() {
        Intent toAnotherDemo = new Intent();
        // The class name is the package plus ".DemoVideoActivity", giving
        // com.android.newfeaturedemo.DemoVideoActivity.
        ComponentName componentName = new ComponentName(VIDEO_DEMO_NAME, VIDEO_DEMO_NAME + ".DemoVideoActivity");
        toAnotherDemo.setComponent(componentName);
        toAnotherDemo.putExtra("packageName", getPackageName());
        toAnotherDemo.putExtra("activityName", getPackageName() + ".activity.SmartSplitActivity");
        // NEW_TASK puts the started activity in its own task instead of this activity's task.
        toAnotherDemo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toAnotherDemo);
    }
    private void installAnotherDemo(final String filePath) {
        DemoAppLog.d(TAG, "install another demo app");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the thread starts and cleared only after both install
                // and delete finish, whatever the install result.
                installSilent(filePath);
                // Removing the copy means the next missing-package check extracts a fresh one from
                // the raw resource.
                deleteAnotherDemo(filePath);
                mIsApkInstalling = false;
            }
        });

        mIsApkInstalling = true;
        thread.start();
    }

    private void deleteAnotherDemo(String filePath) {
        File file = new File(filePath);
        // The delete result is ignored. A file that survives is reused on the next check, which
        // skips extraction.
        file.delete();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false. A null PackageManager also gives false.
     */
    private boolean demoAppExists(String packageName) {
        boolean isExist = false;
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                isExist = true;
            } catch (PackageManager.NameNotFoundException e) {
                DemoAppLog.d(TAG, "the package : " + packageName + " Not found");
            }
        }

        return isExist;
    }

    private void showToast(String msg) {
        // One Toast is reused, so repeated clicks replace its text instead of queueing new toasts.
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }

        mToast.show();
    }
    /**
     * Returns 1 when the path is not a non-empty regular file and 0 when stdout contains "Success"
     * or "success". It returns 2 otherwise, including when starting or reading the process throws.
     */
    public static int installSilent(String filePath) {
        File file = new File(filePath);
        if (file.length() <= 0 || !file.exists() || !file.isFile()) {
            return 1;
        }
        // -r replaces an already installed package and -i records this app's package string as the
        // installer.
        String[] args = { "pm", "install", "-r", "-i", "com.vivo.newfeaturedemo.v9", filePath };
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = processBuilder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s = "";
            // stdout is read to end of stream before stderr. Lines are joined without separators
            // and are used only for the result check and the log.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // For example, stdout "Success" gives 0, while empty stdout with a failure message on
        // stderr gives 2.
        int resultCode = 2;
        if (successMsg.toString().contains("Success")
                || successMsg.toString().contains("success")) {
            resultCode = 0;
        }
        DemoAppLog.d(TAG, "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        return resultCode;
    }

    /**
     * Despite the name, this writes to the private files directory via getApkFile. The whole
     * resource is buffered in memory and then written in one call.
     */
    public void saveApkToSDCard(int resid, String fileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        try {
            is = this.getResources().openRawResource(resid);
            File file = getApkFile(fileName);
            fos = new FileOutputStream(file);
            bos = new ByteArrayOutputStream();
            // A 10-byte buffer means one read call per 10 bytes, so a 1,000,000-byte resource
            // takes 100,000 reads.
            byte[] buffer = new byte[10];
            int len = 0;
            while (-1 != (len = is.read(buffer))) {
                bos.write(buffer , 0, len);
            }
            byte[] data = bos.toByteArray();
            fos.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written APK is removed, so the next check extracts it again.
            getApkFile(fileName).delete();
        } finally {
            //releasing resource
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    // The file stream is flushed before closing so all written bytes reach the
                    // file.
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
