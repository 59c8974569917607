/*
 * Checks the spec list screen and the ProductUtils rules behind it by overriding system
 * properties, registering StatFs totals and, in one test, shadowing FtCpuInfo with Cpu. Without
 * that shadow, FtCpuInfo reads the host's /sys and /proc, so listShowsTheDeviceFigures derives its
 * expected CPU and RAM text from the same sources instead of fixed numbers. A property must be
 * overridden before open builds the activity, since the expected text depends on values present
 * during setup. The rom, text and picture helpers read results back for the assertions.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.FtCpuInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.activity.StrongConfigurationActivity;
import com.vivo.newfeaturedemo.v9.util.ProductUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;

/** The spec list and the ProductUtils rules behind it. */
@RunWith(RobolectricTestRunner.class)
public class StrongConfigurationTest {

    /**
     * Blocks that make up one GiB, so n * GIB_BLOCKS registers a volume of n GiB.
     */
    private static final long GIB_BLOCKS = (1L << 30) / ShadowStatFs.BLOCK_SIZE;

    private final Context context = RuntimeEnvironment.getApplication();

    /** A phone whose CPU reports the cores and top rate the test sets. */
    @Implements(FtCpuInfo.class)
    public static class Cpu {
        /**
         * These static fields persist across calls, so the test sets them before each ProductUtils
         * call; rate is in kHz, as in FtCpuInfo.
         */
        static int cores;
        static long rate;

        @Implementation
        protected static int getCPUCoreNumber() {
            return cores;
        }

        @Implementation
        protected static long getMaxCpuRate() {
            return rate;
        }
    }

    @Test
    public void listShowsTheDeviceFigures() throws Exception {
        ShadowSystemProperties.override("ro.build.version.release", "9");
        // The arguments are the path, total blocks, free blocks and available blocks; a 100 GiB
        // total is expected to be reported as the 128.00 GB step.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (100 * GIB_BLOCKS), 0, 0);
        // The area code is used exactly as written; any value other than ID is expected to give
        // the default camera text and picture.
        Activity list = open("unkown");

        assertEquals("9", text(list, R.id.android_version_content));
        int cores = FtCpuInfo.getCPUCoreNumber();
        // The thresholds match the rule checked in cpuLabelFollowsCoreCountSolutionAndArea: 7 or
        // more cores is octa, 3 to 6 is quad and 0 to 2 is dual.
        String label = context.getString(cores >= 7 ? R.string.cpu_info_octa_core
                : cores >= 3 ? R.string.cpu_info_quad_core : R.string.cpu_info_dual_core);
        // The rate is in kHz, so 1800000 / 1e6 = 1.8, which DecimalFormat "##0.0" prints as "1.8".
        assertEquals(new DecimalFormat("##0.0").format(FtCpuInfo.getMaxCpuRate() / 1e6) + "GHz " + label,
                text(list, R.id.processor_content));
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The second whitespace field of the first meminfo line is the total in kB; for
            // example 7800000 kB / 1048576 ≈ 7.44, rounded up to "8.00 GB".
            long kb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
            assertEquals((int) Math.ceil(kb / 1048576.0) + ".00 GB", text(list, R.id.ram_content));
        }
        assertEquals("128.00 GB", text(list, R.id.rom_content));
        assertEquals("Front 24MP / Rear 16MP + 5MP", text(list, R.id.photo_content));
        assertEquals(R.drawable.image_strong_configuration, picture(list));
    }

    @Test
    public void idAreaGetsItsOwnLayoutAndCameraText() {
        Activity list = open("ID");
        assertEquals("Front 24MP / Rear 13MP + 2MP", text(list, R.id.photo_content));
        assertEquals(R.drawable.image_strong_configuration_id, picture(list));
    }

    @Test
    @Config(shadows = Cpu.class)
    public void cpuLabelFollowsCoreCountSolutionAndArea() {
        Cpu.rate = 1_800_000;
        // Each count sits on a boundary of the dual, quad and octa bands; the loop ends with 8
        // cores, which the calls after it rely on.
        int[] cores = {0, 1, 2, 3, 6, 7, 8};
        int[] labels = {R.string.cpu_info_dual_core, R.string.cpu_info_dual_core, R.string.cpu_info_dual_core,
                R.string.cpu_info_quad_core, R.string.cpu_info_quad_core, R.string.cpu_info_octa_core,
                R.string.cpu_info_octa_core};
        for (int i = 0; i < cores.length; i++) {
            Cpu.cores = cores[i];
            assertEquals("1.8GHz " + context.getString(labels[i]), ProductUtils.getCpuInfo(context));
        }
        String octa = context.getString(R.string.cpu_info_octa_core);
        // The properties persist within the test, so each override builds on the previous one:
        // QCOM with IN adds "Snapdragon MSM8953 Pro", QCOM with ID adds only "Snapdragon".
        ShadowSystemProperties.override("ro.vivo.product.solution", "MTK6771");
        assertEquals("1.8GHz " + octa, ProductUtils.getCpuInfo(context));
        ShadowSystemProperties.override("ro.vivo.product.solution", "QCOM");
        ShadowSystemProperties.override("ro.product.customize.bbk", "IN");
        assertEquals("1.8GHz Snapdragon MSM8953 Pro " + octa, ProductUtils.getCpuInfo(context));
        ShadowSystemProperties.override("ro.product.customize.bbk", "ID");
        assertEquals("1.8GHz Snapdragon " + octa, ProductUtils.getCpuInfo(context));
    }

    @Test
    public void romRoundsUpToTheNextStep() {
        assertEquals("4.00 GB", rom(0));
        int[] steps = {4, 8, 16, 32, 64, 128, 256};
        for (int i = 0; i < steps.length; i++) {
            // One block below n GiB reports n, and exactly n GiB reports the next step, capped at
            // 256: at i = 1, 8 GiB less one block gives "8.00 GB" and 8 GiB gives "16.00 GB".
            String next = steps[Math.min(i + 1, steps.length - 1)] + ".00 GB";
            assertEquals(steps[i] + ".00 GB", rom(steps[i] * GIB_BLOCKS - 1));
            assertEquals(next, rom(steps[i] * GIB_BLOCKS));
        }
        assertEquals("256.00 GB", rom(1024 * GIB_BLOCKS));
    }

    @Test
    public void featureIsOnOnlyForOneOrTrue() {
        String feature = ProductUtils.FEATURE_MULTIWINDOW;
        // The property is unset here, which is expected to read as off.
        assertFalse(ProductUtils.isFeatured(feature));
        for (String value : new String[] {"0", "false", "1", "true"}) {
            ShadowSystemProperties.override(feature, value);
            assertEquals(value, value.equals("1") || value.equals("true"), ProductUtils.isFeatured(feature));
        }
    }

    private static String rom(long blocks) {
        // The block count is cast to int, so totals must stay within int range, which 1024 GiB in
        // blocks does.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, 0, 0);
        return ProductUtils.getProjectRomSize();
    }

    private static Activity open(String area) {
        ShadowSystemProperties.override("ro.product.customize.bbk", area);
        return Robolectric.buildActivity(StrongConfigurationActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable of the picture at the top of the list. */
    private static int picture(Activity activity) {
        // The path runs from the content root through its first child and that child's first child
        // to the first image, so it depends on the layout's nesting.
        ViewGroup root = activity.findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // getCreatedFromResId gives the resource id the drawable was loaded from, which is
        // compared with the expected drawable id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
