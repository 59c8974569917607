/*
 * Robolectric tests of the start-up APK copy and of ApkInstallUtil's checkOrInstallApks and
 * installSilent. Results are read from the install helper's log lines through Phone.logged and
 * from files laid out as .Demo App/<versionName>/<package>.apk under the app's files dir.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.vivo.newfeaturedemo.v9.util.ApkInstallUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The APK copy and install at app start, and ApkInstallUtil's rules. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The demo APK that the rules below install: no screen of these tests installs it. */
    private static final String VIDEO = "com.android.newfeaturedemo";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits up to 10 s for a line from a background thread. */
    static boolean awaitLog(String tag, String text) throws InterruptedException {
        // Polls every 100 ms up to 100 times, then checks once more, so a line logged during the
        // last sleep still counts.
        for (int i = 0; i < 100 && !Phone.logged(tag, text); i++) {
            Thread.sleep(100);
        }
        return Phone.logged(tag, text);
    }

    @Test
    public void startCopiesThePipDemoAndHandsItToPm() throws Exception {
        // Only the tail of the path is fixed; the folder is this app's versionName, and what comes
        // before it is taken from the log.
        String apk = "/.Demo App/" + version() + "/com.android.pipdemo.apk";
        String done = " successMsg:Success";
        assertTrue(awaitLog("ApkInstallUtil", apk + done));
        // The install helper keeps the first Application it was given, so the path is read from
        // its log line ("install <path> successMsg:...").
        String path = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApkInstallUtil")) {
            if (item.msg.contains(apk + done)) {
                // The path runs from just after "install " (8 characters) to the start of the
                // success text; when several lines match, the last one wins.
                path = item.msg.substring(item.msg.indexOf("install ") + 8, item.msg.indexOf(done));
            }
        }
        try (InputStream raw = app.getResources().openRawResource(R.raw.picture_in_picture_demo)) {
            // The copied file must match the raw resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void unequalArraysDoNothing() throws Exception {
        // Two package names against one raw id: the mismatch must leave no copied file and no log
        // line for the video package.
        new ApkInstallUtil(app).checkOrInstallApks(new String[] {VIDEO, "com.vivo.smartmultiwindowdemo"},
                new int[] {R.raw.smart_split_video});
        assertFalse(new File(videoApk(version())).exists());
        assertFalse(Phone.logged("ApkInstallUtil", VIDEO + ".apk"));
    }

    @Test
    public void installsOnlyOverAnOlderVersion() {
        // The placeholder APK's versionCode is 1.
        for (int installed : new int[] {2, 1, 0}) {
            PackageInfo info = new PackageInfo();
            info.packageName = VIDEO;
            info.versionCode = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
            new ApkInstallUtil(app).checkOrInstallApks(new String[] {VIDEO}, new int[] {R.raw.smart_split_video});
            assertEquals("installed version " + installed, installed < 1,
                    Phone.logged("ApkInstallUtil", VIDEO + ".apk successMsg:Success"));
        }
    }

    @Test
    public void installSilentOnAMissingFileReturnsOne() {
        // The path points into a folder that is never created, and the result must be 1.
        assertEquals(1, ApkInstallUtil.installSilent(app, videoApk("missing")));
    }

    private String version() throws Exception {
        // This app's versionName names the folder the APKs are copied into.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    private String videoApk(String folder) {
        return app.getFilesDir() + "/.Demo App/" + folder + "/" + VIDEO + ".apk";
    }
}
