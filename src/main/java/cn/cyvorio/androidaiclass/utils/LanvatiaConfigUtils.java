package cn.cyvorio.androidaiclass.utils;

import android.content.Context;

import com.lanvatia.AIConfig;
import com.lanvatia.media.AudioFormat;

import java.io.File;

/**
 * The speech engine's settings for this app: the signed-in user, WAV audio, and the engine's
 * resources and downloads under the app's files.
 */
public class LanvatiaConfigUtils {

    public static AIConfig createAIConfig(Context context) {
        AIConfig config = AIConfig.getInstance();
        config.setUserId(Utils.getCurrentUser() == null ? "" : Utils.getCurrentUser().userId);
        config.setAudioFormat(AudioFormat.wav);
        config.setResdirectory(new File(context.getFilesDir(), "Resources").getAbsolutePath());
        config.setDownloadFilePath(new File(context.getFilesDir(), "download").getAbsolutePath());
        return config;
    }
}
