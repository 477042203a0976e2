package com.solsabex.live.utils.audio.file;

/**
 * Errors arrive as text only. A missing path or config produces no call at open, only onError at
 * finish.
 */
public interface AudioFileListener {
    /**
     * 当文件保存成功时回调
     *
     * @param savePath 文件保存路径
     */
    void onFileSaved(String savePath);

    /**
     * 当存储文件出现异常时调用
     *
     * @param msg 异常描述信息
     */
    void onError(String msg);
}
