/*
 * Voice playback states: loading, animating, stopped.
 */
package cn.cyvorio.androidaiclass.widgets;

/**
 * 作业语音播放动画接口
 */

public interface IHomeWorkVoiceAnim {

    void showLoading();
    void startAnimation();
    void stopAnimation();

}
