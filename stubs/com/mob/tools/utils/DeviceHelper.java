// Stand-in for the MobTech SDK's device helper (a vendor SDK, not to be had here), under the short
// member names its callers use: a(context) gives the helper, i() the device model, j() its brand and
// k() the Android id, all read from the platform.
package com.mob.tools.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceHelper {
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DeviceHelper a(Context context) {
        return new DeviceHelper(context);
    }

    public String i() {
        return Build.MODEL;
    }

    public String j() {
        return Build.BRAND;
    }

    public String k() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
