package com.cyvorio.rc.commons.ai.view;

import android.app.Activity;

import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;

/**
 * Chooses what the AI homework's player plays: each video through the video cache, after telling
 * the pupil once per homework that it comes over mobile data.
 */
public class AIVideoPlayerDelegate {

    /**
     * Whether the mobile data tip was shown; the homework screen clears it when it opens.
     */
    private static final String KEY_DOWNLOAD_TIP = "ai_video_download_tip";

    private final Activity activity;
    private final AIVideoPlayerView playerView;

    public AIVideoPlayerDelegate(Activity activity, AIVideoPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    public void play(String url) {
        if (NetworkHelpers.isMobileNetwork(activity) && !AppPreferences.getBoolean(KEY_DOWNLOAD_TIP, false)) {
            AppPreferences.setBoolean(KEY_DOWNLOAD_TIP, true);
            ToastUtils.showShortToast(activity, "您正在使用移动网络");
        }
        playerView.playPath(VideoCacheUtil.getProxyUrl(url));
    }
}
