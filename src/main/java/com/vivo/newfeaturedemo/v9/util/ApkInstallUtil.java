/*
 * Copies APKs bundled as raw resources into a per-version folder under the app's private files
 * directory. It then installs each one through the pm shell command when the device lacks that
 * package or has an older version code. checkOrInstallApks drives the flow: for each package name
 * it calls saveApkToSDCard to copy the resource if the file is absent, then checkPackageVersion to
 * compare version codes, then installSilent to run the install. One instance is shared through
 * getInstance, and its busy flag is set when checkOrInstallApks starts and cleared when its loop
 * ends.
 */
package com.vivo.newfeaturedemo.v9.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.newfeaturedemo.v9.DemoAppLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ApkInstallUtil {

    private static final String TAG = "ApkInstallUtil";
    /**
     * Created on the first getInstance call; the Context passed then is kept, and contexts given
     * on later calls are ignored.
     */
    private static ApkInstallUtil mInstance = null;
    private Context mContext = null;
    private boolean isApkInstalling = false;

    public ApkInstallUtil(Context context) {
        mContext = context;
    }

    public static ApkInstallUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApkInstallUtil(context);
        }
        return mInstance;
    }

    /**
     * packageNames[i] pairs with raw resource id ids[i], and the copy for it is stored as the
     * package name plus ".apk".
     */
    public void checkOrInstallApks(String[] packageNames, int[] ids) {
        // Missing or mismatched arrays return at once and leave the busy flag untouched; empty
        // arrays pass and the loop runs zero times.
        if (packageNames == null || ids == null || packageNames.length != ids.length ) {
            return;
        }

        isApkInstalling = true;
        String apkPathRelative;
        PackageManager pm = mContext.getPackageManager();
        // Stays "0" if this app's own package info can't be read, so its APKs then go under a
        // folder named 0.
        String currentVersion = "0";
        try {
            currentVersion = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DemoAppLog.d(TAG, "the current package Not found");
        }
        char separator = File.separatorChar;
        // Example: files dir /data/x/files and version 1.2 give /data/x/files/.Demo App/1.2/, and
        // package com.example.a then maps to that folder plus com.example.a.apk; a new app version
        // therefore gets a fresh folder and fresh copies.
        apkPathRelative = mContext.getFilesDir().getPath() + separator + ".Demo App" + separator + currentVersion + separator;
        File file = new File(apkPathRelative);
        if(!file.exists()) {
            file.mkdirs();
        }
        for (int i = 0; i < packageNames.length; i++) {
            String apkPath = apkPathRelative + packageNames[i] + ".apk";
            File apkFile = new File(apkPath);
            // An existing file is never rewritten; a copy that failed part way was deleted, so it
            // is made again here.
            if (!apkFile.exists()) {
                saveApkToSDCard(ids[i], apkPath);
            }

            // Installs when the package is missing, the archive can't be parsed, or the installed
            // code is lower; the exists check skips the install when no copy could be made.
            if(!checkPackageVersion(packageNames[i], apkPath)) {
                if(apkFile.exists()) {
                    installSilent(mContext, apkPath);
                }
            }
        }
        isApkInstalling = false;
    }

    public boolean getIsApkInstalling() {
        return isApkInstalling;
    }

    public boolean packageExists(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                DemoAppLog.d(TAG, "the package : " + packageName + " Not found");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True only when both the installed package and the archive are readable and the installed
     * versionCode is at least the archive's; for example installed 5 against archive 6 gives
     * false, and 6 against 6 gives true.
     */
    public boolean checkPackageVersion(String packageName, String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        PackageInfo apkInfo = null;
        if (pm != null) {
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                // Returns null rather than throwing when the file can't be parsed, which falls
                // through to the final return false.
                apkInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if(packageInfo != null && apkInfo != null) {
                    DemoAppLog.d(TAG, "the package : " + packageName
                            + " currentCode " + packageInfo.versionCode + " apkCode " + apkInfo.versionCode);
                    return (packageInfo.versionCode >= apkInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                DemoAppLog.d(TAG, "the package : " + packageName + " Not found");
                return false;
            }
        }
        return false;
    }

    /**
     * Returns 1 when the file is absent, empty or not a regular file, 0 when pm's standard output
     * mentions success, and 2 otherwise, including when the process could not be started.
     */
    public static int installSilent(Context context, String filePath) {
        File file = new File(filePath);
        if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
            return 1;
        }

        // -r lets pm replace an already installed package, and -i records this app's package as
        // the installer.
        String[] args = { "pm", "install", "-r","-i", context.getPackageName(), file.getAbsolutePath() };
        ProcessBuilder processBuilder = new ProcessBuilder(args);

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        int result;
        try {
            process = processBuilder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            // Standard output is read to its end before standard error is read, and the loops
            // block until pm closes its streams, so this call waits for the install to finish.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is worked out after this block from whatever text was gathered before the
            // process was destroyed.
            if (process != null) {
                process.destroy();
            }
        }

        result = 2;
        // Matched case-sensitively on either spelling; lines are appended without separators, so
        // the check runs over pm's whole output joined together.
        if ((successMsg.toString().contains("Success")) || (successMsg.toString().contains("success"))) {
            result = 0;
        }
        DemoAppLog.d(TAG, "install "+ filePath +" successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        return result;
    }

    /**
     * Overwrites any file at fileUrl; its parent folder must already exist, which
     * checkOrInstallApks ensures before calling.
     */
    public void saveApkToSDCard(int id, String fileUrl) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            is = mContext.getResources().openRawResource(id);
            File file = new File(fileUrl);
            fos = new FileOutputStream(file);
            // The whole resource is gathered in memory through 800-byte reads and then written to
            // the file in a single write.
            byte buffer[] = new byte[800];
            int read = -1;
            bos = new ByteArrayOutputStream();

            while((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            byte[] bt = bos.toByteArray();
            fos.write(bt);
            DemoAppLog.d(TAG, fileUrl + " save file success");

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first; here
            // the output file could not be opened and nothing is deleted.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so that an existing file always stands for a
            // complete copy.
            new File(fileUrl).delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
