/*
 * Callbacks through which a ShareService reports how one share ended: completed with a result map,
 * failed, or cancelled.
 */
package com.cyvorio.base.service.share;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Result of a share. action is ShareService.ACTION_SHARE.
 */
public interface ShareListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
