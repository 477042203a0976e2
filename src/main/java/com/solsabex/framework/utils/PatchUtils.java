/*
 * Sets up hot patching through Bugly. init starts Bugly, turns on automatic patch download,
 * automatic patch merging and the restart prompt, and installs the given listener. installPatch
 * installs Tinker as a separate call.
 */
package com.solsabex.framework.utils;

import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class PatchUtils {

    public static void init(Context context, String appId, boolean isDebug,
            BetaPatchListener betaPatchListener) {
        Bugly.init(context, appId, isDebug);

        // 自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 自动合成补丁
        Beta.canAutoPatch = true;
        // 提示用户重启
        Beta.canNotifyUserRestart = true;
        Beta.betaPatchListener = betaPatchListener;
    }

    public static void installPatch() {
        Beta.installTinker();
    }
}
