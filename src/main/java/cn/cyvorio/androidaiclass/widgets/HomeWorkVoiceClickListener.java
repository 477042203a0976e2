/*
 * Voice tap callback: the view to animate and its audio string.
 */
package cn.cyvorio.androidaiclass.widgets;

/**
 *   语音播放回调
 */

public interface HomeWorkVoiceClickListener {

    void onVoiceClick(IHomeWorkVoiceAnim view,String url);

}
