// Stand-in for the phone framework's telephony factory (android.telephony.FtTelephonyAdapter).
// Written from the app's callers only.
package android.telephony;

import android.content.Context;

public class FtTelephonyAdapter {

    public static FtTelephony getFtTelephony(Context context) {
        return new FtTelephony(context);
    }
}
