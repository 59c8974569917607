// Stand-in for the phone framework's dual-SIM telephony class (android.telephony.FtTelephony).
// Written from the app's callers only; it hands on to TelephonyManager.
package android.telephony;

import android.content.Context;

public class FtTelephony {
    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;

    private final TelephonyManager mTelephonyManager;

    FtTelephony(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * True when the slot holds a SIM, i.e. its state is neither absent nor unknown.
     */
    public boolean isSimInserted(int slot) {
        int state = mTelephonyManager.getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
