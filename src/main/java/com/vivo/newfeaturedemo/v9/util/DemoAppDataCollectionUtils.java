/*
 * Sends usage events for the demo app to a data-collection client, but only once a background
 * check has allowed it. The private constructor creates the client and starts a thread that asks
 * it whether collection is enabled for one fixed event id, and the answer sets a flag that every
 * write checks. Callers go through getInstance and then collectDemoAppData with a label, which
 * passes the fixed event id and that label to writeVivoCollectData. Events sent before the check
 * finishes, or when it fails, are logged but not written.
 */
package com.vivo.newfeaturedemo.v9.util;

import android.content.Context;

import com.vivo.common.VivoCollectData;
import com.vivo.newfeaturedemo.v9.DemoAppLog;

import java.util.HashMap;

public class DemoAppDataCollectionUtils {

    private static String TAG = "DemoAppDataCollectionUtils";
    private static DemoAppDataCollectionUtils mInstance = null;
    /**
     * Null when the instance was built with a null context, which turns every write into a no-op.
     */
    private VivoCollectData mVivoCollectData = null;
    /**
     * Serves both as the id for the control query and as the event id of every write made through
     * collectDemoAppData.
     */
    private static String DEMO_APP_DATA_COLLECTION_EVENT_ID ="1077";
    /**
     * Each label is the event id followed by a two-digit suffix, so "1077" + "11" gives "107711";
     * these static fields are set in textual order, so they must stay below the event id or they
     * would start with "null".
     */
    public static String DEMO_APP_DATA_COLLECTION_LABEL_1 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "11";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_2 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "12";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_3 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "13";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_4 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "14";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_5 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "15";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_6 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "16";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_7 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "17";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_8 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "18";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_9 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "19";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_10 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "20";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_11 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "21";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_12 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "22";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_13 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "23";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_14 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "24";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_15 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "25";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_16 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "26";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_17 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "27";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_18 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "28";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_19 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "29";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_20 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "30";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_21 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "31";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_22 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "32";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_23 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "33";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_24 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "34";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_25 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "35";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_26 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "36";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_27 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "37";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_28 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "38";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_29 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "39";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_30 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "40";
    public static String DEMO_APP_DATA_COLLECTION_LABEL_31 = DEMO_APP_DATA_COLLECTION_EVENT_ID + "41";

    /**
     * Set by the background thread once the control query allows collection; until then, and when
     * it does not, nothing is written.
     */
    private volatile boolean isCollectDataOpen = false;
    private Thread mDataInitThread = null;

    private DemoAppDataCollectionUtils(Context context) {
        // A null context leaves both the client and the thread unset, so the flag never becomes
        // true.
        if (context == null) {
            return;
        }

        mVivoCollectData = new VivoCollectData(context.getApplicationContext());
        // The control query runs on its own thread, so getInstance returns without waiting for it.
        mDataInitThread = new Thread() {
            @Override
            public void run() {
                // The thread was created without a Runnable, so super.run() does nothing here.
                super.run();
                try {
                    // A false answer or any exception leaves the flag false for the life of the
                    // instance, since the query is never repeated.
                    if (mVivoCollectData != null && mVivoCollectData.getControlInfo(DEMO_APP_DATA_COLLECTION_EVENT_ID)) {
                        isCollectDataOpen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mDataInitThread.start();
    }

    /**
     * The first caller's context decides everything; if it was null, the single instance never
     * collects.
     */
    public static DemoAppDataCollectionUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DemoAppDataCollectionUtils(context);
        }
        return mInstance;
    }

    //数据采集,捕获所有Throwable
    private void writeVivoCollectData(String event_id, String event_label, HashMap<String, String> params) {
        // Start and end time are both the current time, read twice; the log line below is written
        // whether or not the client was called.
        try {
            if (mVivoCollectData != null && isCollectDataOpen) {
                mVivoCollectData.writeData(event_id, event_label, System.currentTimeMillis(), System.currentTimeMillis(),
                        0, 1, params);
            }
            DemoAppLog.d(TAG, "writeVivoCollectData = event_label:"+event_label);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //数据采集,捕获所有Throwable
    private void writeVivoCollectData(String event_id, String event_label) {
        // Same as the overload above but without a parameter map, passing null to the client.
        try {
            if (mVivoCollectData != null && isCollectDataOpen) {
                mVivoCollectData.writeData(event_id, event_label, System.currentTimeMillis(), System.currentTimeMillis(),
                        0, 1, null);
            }
            DemoAppLog.d(TAG, "writeVivoCollectData = event_label:"+event_label);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Always uses the fixed event id; for example,
     * collectDemoAppData(DEMO_APP_DATA_COLLECTION_LABEL_1) sends label "107711".
     */
    public void collectDemoAppData(String event_label) {
        writeVivoCollectData(DEMO_APP_DATA_COLLECTION_EVENT_ID, event_label);
    }

}
