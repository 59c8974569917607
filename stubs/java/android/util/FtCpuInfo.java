// Stand-in for the phone framework's CPU information class (android.util.FtCpuInfo).
// Written from the app's callers only; it reads the CPU of the machine it runs on.
package android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FtCpuInfo {
    private static final String TAG = "FtCpuInfo";
    private static final String CPU_DIR = "/sys/devices/system/cpu";
    private static final String MAX_FREQ_FILE = CPU_DIR + "/cpu0/cpufreq/cpuinfo_max_freq";
    /** /proc/cpuinfo keys that name the CPU, tried in this order. */
    private static final String[] MODEL_KEYS = {"model name", "Hardware", "Processor", "CPU part"};

    /**
     * The CPU's name from /proc/cpuinfo, or "" when it names none.
     */
    public static String getCpuModel(Context context) {
        String[] values = new String[MODEL_KEYS.length];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                for (int i = 0; i < MODEL_KEYS.length; i++) {
                    if (values[i] == null && MODEL_KEYS[i].equals(key)) {
                        values[i] = line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read /proc/cpuinfo", e);
        }
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * The highest frequency of cpu0 in kHz, or 0 when it cannot be read.
     */
    public static long getMaxCpuRate() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ_FILE))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The number of cpuN folders under /sys/devices/system/cpu.
     */
    public static int getCPUCoreNumber() {
        File[] files = new File(CPU_DIR).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        return count;
    }
}
