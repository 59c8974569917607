/*
 * Reads device facts from system properties, the CPU info helper, /proc/meminfo and the data
 * partition, and turns them into display strings and yes/no checks, plus SIM-slot checks and dp/px
 * conversion. getCpuInfo combines the CPU rate and core count with isMTKSolution and
 * getCurrentArea to pick a label. The two RAM methods parse /proc/meminfo in the same way. Every
 * member is static and keeps no mutable state, so calls may come in any order.
 */
package com.vivo.newfeaturedemo.v9.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.FtTelephony;
import android.telephony.FtTelephonyAdapter;
import android.text.format.Formatter;
import android.util.FtCpuInfo;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class ProductUtils {
	public static final String FINGER_PROJECT= "persist.vivo.fingerprint.front";
	public static final String FEATURE_MULTIWINDOW = "persist.vivo.multiwindow";
	public static final String PROP_PROJECT_VERSION = "ro.vivo.product.version";
	public static final String PROP_PROJECT_FPTYPE = "persist.sys.fptype";
    public static final String PROP_PROJECT_SOLUTION = "ro.vivo.product.solution";
	public static final String PROP_PROJECT_MODEL = "ro.product.model";
    public static final String PROP_PROJECT_ANDROID_VERSION = "ro.build.version.release";
    public static final String PROP_PROJECT_PLATFORM = "ro.vivo.product.platform";
	public static final String PROP_PROJECT_NAME = "ro.vivo.product.model";

	/**
	 * Model names matched as substrings by isTargetProject; a property value such as "PD1730xx"
	 * also matches.
	 */
	private static final String[] products={"PD1730"};
	private static final String LOGTAG = "ProductUtils";

	/**
	 * An unset property gives "", which contains no entry, so the result is false.
	 */
	public static  boolean isTargetProject() {
		String projectName=SystemProperties.get(PROP_PROJECT_NAME, "");
		for(String pd:products){
			if(projectName!=null && projectName.contains(pd))return true;
		}
		return false;
	}

	/**
	 * 判断该特性是否已经开启
	 * @return 返回true 已经开启
	 */
	public static boolean isFeatured(String feature){
		String result = SystemProperties.get(feature, "");
		// Only "1" or "true" counts as enabled; an unset property (empty string) does not.
		if("1".equals(result) || "true".equals(result))return true;
		return false;
	}
	/**
	 * 获取当前所在的区域
	 * ro.product.customize.bbk
	 */
	public static String getCurrentArea(){
		// Falls back to "unkown" when the property is unset; getCpuInfo only checks whether this
		// contains "ID".
		return SystemProperties.get("ro.product.customize.bbk", "unkown");
	}

	public static String getProjectName(){
		return SystemProperties.get(PROP_PROJECT_NAME, "");
	}
    public static String getProjectVersion(){
        return SystemProperties.get(PROP_PROJECT_VERSION, "");
    }
    public static String getProjectFptype(){
		return SystemProperties.get(PROP_PROJECT_FPTYPE, "");
	}
    public static String getProjectSolution(){
        return SystemProperties.get(PROP_PROJECT_SOLUTION, "");
    }
    public static String getProjectModel(){
        return SystemProperties.get(PROP_PROJECT_MODEL, "");
    }
    public static String getProjectAndroidVersion(){
        return SystemProperties.get(PROP_PROJECT_ANDROID_VERSION, "");
    }

	public static String getCpuModel(Context context) {
		return FtCpuInfo.getCpuModel(context);
	}

	public static long getMaxCpuRate() {
		return FtCpuInfo.getMaxCpuRate();
	}

	public static int getCPUCoreNumber() {
		return FtCpuInfo.getCPUCoreNumber();
	}

	public static String getPlatformName(){
		return SystemProperties.get(PROP_PROJECT_PLATFORM, "");
	}

	/**
	 * Any solution not starting with "QCOM" counts as true, including an unset (empty) property.
	 */
	public static boolean isMTKSolution() {
		String solution= SystemProperties.get(PROP_PROJECT_SOLUTION, "");
		DemoAppLog.d(LOGTAG,"getSolution = "  + solution);
		if (!solution.startsWith("QCOM")){
			return true;
		}else{
			return false;
		}
	}

	public static String getCpuInfo(Context context) {
		String model = getCpuModel(context);
		Long rate = getMaxCpuRate();
		int coreNum = getCPUCoreNumber();
		// The raw rate is divided by 1,000,000 and shown with a GHz suffix; a rate of 2,000,000
		// gives 2.0, formatted as "2.0GHz".
		double dRate = rate.longValue() / 1000000.0;
		String cpuCoreInfo = context.getResources().getString(R.string.cpu_info_dual_core);
		// Seven or more cores give octa, 3 to 6 give quad, and 1 or 2 give dual; 0 or a negative
		// count keeps the dual default set just above.
		if (coreNum >= 7) {
			cpuCoreInfo =
					context.getResources().getString(R.string.cpu_info_octa_core);
		}else if (coreNum >= 3){
			cpuCoreInfo = context.getResources().getString(R.string.cpu_info_quad_core);
		}else if (coreNum >= 1){
			cpuCoreInfo = context.getResources().getString(R.string.cpu_info_dual_core);
		}

        String platformName = getPlatformName();

        // "##0.0" keeps exactly one decimal, so 1.95 prints as "2.0" under DecimalFormat's default
        // half-even rounding.
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
		String cpuInfo = "";
		if (isMTKSolution()){
			cpuInfo = decimalFormat.format(dRate)+"GHz "+cpuCoreInfo;
        }else {
			// On the non-MTK path, the label carries only a generic chipset name when the area
			// contains "ID", and a fixed full chipset name otherwise.
			if (getCurrentArea().contains("ID")){
				cpuInfo = decimalFormat.format(dRate)+"GHz Snapdragon "+cpuCoreInfo;
			}else {
				cpuInfo = decimalFormat.format(dRate)+"GHz Snapdragon MSM8953 Pro "+cpuCoreInfo;
			}
		}

		DemoAppLog.i(LOGTAG, "getCpuInfo model:"+model +" dRate:"+ dRate +" coreNum:" + coreNum);
        DemoAppLog.d(LOGTAG, "getCpuInfo====cpuInfo==" + cpuInfo);
        return cpuInfo;
	}



	/** dataPath */
	public static String getProjectRomSize() {
		File dataDir= Environment.getDataDirectory();
		StatFs statFs=new StatFs(dataDir.getPath());
		long blockSize=statFs.getBlockSize();
	    long blockCount=statFs.getBlockCount();

		//ROM size
		long memorySize = blockSize*blockCount/1024/1024/1024;
		String finalMemorySize = "4.00 GB";
		// Rounds up to the next listed size: 52 maps to "64.00 GB", below 4 gives "4.00 GB", and
		// 256 or more stays "256.00 GB".
		if (memorySize<4){
			finalMemorySize = "4.00 GB";
		}else if (memorySize<8){
			finalMemorySize = "8.00 GB";
		}else if (memorySize<16){
			finalMemorySize = "16.00 GB";
		}else if (memorySize<32){
			finalMemorySize = "32.00 GB";
		}else if (memorySize<64){
			finalMemorySize = "64.00 GB";
		}else if (memorySize<128){
			finalMemorySize = "128.00 GB";
		}else if (memorySize<256){
			finalMemorySize = "256.00 GB";
		}else {
			finalMemorySize = "256.00 GB";
		}
		return finalMemorySize;
	}



	public static String getProjectRamSize(Context context) {

		String totalRam = "";
		String availableRam;
		long totalFree = 0;
		int totalRamValue = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 4096);
			// The first meminfo line looks like "MemTotal:   3809000 kB"; splitting on whitespace
			// puts the kB figure at index 1.
			String[] AvailableMemoryStringArray = br.readLine().split("\\s+");
			// kB divided by 1024*1024 gives GiB, rounded up: 3809000 / 1048576 = 3.63, which
			// becomes 4 and the string "4.00 GB".
			totalRamValue = (int)Math.ceil(new Long(AvailableMemoryStringArray[1]) / (1024 * 1024.0));
			totalRam = (int)Math.ceil(new Long(AvailableMemoryStringArray[1]) / (1024 * 1024.0))+".00 GB";

			// Adds the kB values of the next three meminfo lines, whatever they are, and uses the
			// total only for the logged available size.
			for (int i=0; i<3; i++) {
				AvailableMemoryStringArray = br.readLine().split("\\s+");
				 totalFree += Long.valueOf(AvailableMemoryStringArray[1]);
				DemoAppLog.i("memBuffer", " memBuffer is : " + AvailableMemoryStringArray[1]);
				DemoAppLog.i("memBuffer", " totalFree is : " + totalFree);
			}

			br.close();
			fr.close();
			availableRam = Formatter.formatFileSize(context,totalFree*1024);
			DemoAppLog.d(LOGTAG, "==totalRamValue==" + totalRamValue + "==totalRam==" + totalRam+ "==availableRam==" + availableRam);
		} catch (IOException e) {
      		DemoAppLog.d(LOGTAG, "==e.printStackTrace()==" + e.toString());
			e.printStackTrace();
		}
        return totalRam;
	}

	public static Boolean isProductHighConfiguration(Context context) {

		String totalRam = "";
		String availableRam;
		long totalFree = 0;
		int totalRamValue = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 4096);
			String[] AvailableMemoryStringArray = br.readLine().split("\\s+");
			// Uses the same rounding as getProjectRamSize, so 3.63 GiB of reported memory counts
			// as 4.
			totalRamValue = (int)Math.ceil(new Long(AvailableMemoryStringArray[1]) / (1024 * 1024.0));
			totalRam = (int)Math.ceil(new Long(AvailableMemoryStringArray[1]) / (1024 * 1024.0))+".00 GB";

			for (int i=0; i<3; i++) {
				AvailableMemoryStringArray = br.readLine().split("\\s+");
				totalFree += Long.valueOf(AvailableMemoryStringArray[1]);
				DemoAppLog.i("memBuffer", " memBuffer is : " + AvailableMemoryStringArray[1]);
				DemoAppLog.i("memBuffer", " totalFree is : " + totalFree);
			}

			br.close();
			fr.close();
			availableRam = Formatter.formatFileSize(context,totalFree*1024);
			DemoAppLog.d(LOGTAG, "==totalRamValue==" + totalRamValue + "==totalRam==" + totalRam+ "==availableRam==" + availableRam);
		} catch (IOException e) {
			DemoAppLog.d(LOGTAG, "==e.printStackTrace()==" + e.toString());
			e.printStackTrace();

		}
		// Four or more rounded-up GiB counts as high; after an IOException the value stays 0, so
		// the result is false.
		if (totalRamValue >= 4){
			return true;
		}else {
			return false;
		}

	}

	/**
	 * A null telephony handle counts as no SIM in this slot.
	 */
	private static boolean isSim1Insert(FtTelephony ftTelephony) {
		if (ftTelephony != null) {
			return ftTelephony.isSimInserted(FtTelephony.SIM_SLOT_1);
		}
		return false;
	}

	private static boolean isSim2Insert(FtTelephony ftTelephony) {
		if (ftTelephony != null) {
			return ftTelephony.isSimInserted(FtTelephony.SIM_SLOT_2);
		}
		return false;
	}
	/**
	 * 检测是否插入SIM卡
	 * @param context
	 * @return 有卡 true  无卡 false
	 */
	public static boolean isSimInserted(Context context) {
		try {
			// If the handle is null, both slot checks give false, so the method returns false.
			FtTelephony ftTelephony = FtTelephonyAdapter.getFtTelephony(context);
			boolean isSim1 = isSim1Insert(ftTelephony);
			boolean isSim2 =  isSim2Insert(ftTelephony);

			// Returns true when either slot has a card; slot 2 is checked only when slot 1 is
			// empty.
			if(isSim1) {
				return isSim1;
			} else {
				return isSim2;
			}
		} catch (Exception e) {
			// Any failure while querying is treated as having a card.
			return true;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which
		// truncates to 10.
		return (int) (pxValue / scale + 0.5f);
	}



}
