// Stand-in for the Umeng common SDK (a vendor cloud service, not to be had here). The Umeng device
// id comes from that service, so there is none: getUMIDString gives an empty string.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static String getUMIDString(Context context) {
        return "";
    }
}
