// Stand-in for the phone's usage-statistics service client (com.vivo.common.VivoCollectData).
// Written from the app's callers only: collection is always allowed, and each event is written to
// the log instead of being sent to the phone's service.
package com.vivo.common;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class VivoCollectData {
    private static final String TAG = "VivoCollectData";

    public VivoCollectData(Context context) {
    }

    /**
     * Whether events under eventId may be collected; always allowed here.
     */
    public boolean getControlInfo(String eventId) {
        return true;
    }

    /**
     * Records one event: its id and label, start and end times, duration, count and extra
     * parameters.
     */
    public void writeData(String eventId, String label, long startTime, long endTime, long duration,
            int count, HashMap<String, String> params) {
        Log.i(TAG, "writeData eventId=" + eventId + " label=" + label + " start=" + startTime
                + " end=" + endTime + " duration=" + duration + " count=" + count
                + " params=" + params);
    }
}
