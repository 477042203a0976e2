/*
 * Declares sharing a ShareContent to four platforms, each shareTo call reporting its outcome to
 * the given ShareListener.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;
import android.content.Context;

import com.solsabex.framework.service.BaseService;

public interface ShareService extends BaseService {

    /**
     * The action code that ShareListener callbacks carry for a share.
     */
    int ACTION_SHARE = 9;

    void init(Activity activity);

    /**
     * Whether the app of the platform with this name (for example Wechat.NAME) is installed.
     */
    boolean isPlatformInstalled(Context context, String platformName);

    void shareToQQ(Activity activity, ShareContent content, ShareListener listener);

    void shareToQZone(Activity activity, ShareContent content, ShareListener listener);

    void shareToWechat(Activity activity, ShareContent content, ShareListener listener);

    void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener);
}
