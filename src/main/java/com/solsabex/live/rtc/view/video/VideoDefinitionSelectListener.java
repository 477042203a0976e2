/*
 * Applies a definition choice to the VideoActionBarView in its view field. When the item has a URL
 * and the bar has a player, it updates the label and type, stops the tick, loads the URL, starts
 * it, seeks to lastPosition and notifies the change listener. Both callbacks end by dismissing the
 * pop-up.
 */
package com.solsabex.live.rtc.view.video;

import android.text.TextUtils;

import com.solsabex.live.bean.DefinitionItemData;
import com.solsabex.live.rtc.adapter.video.VideoChangeDefinitionAdapter;

class VideoDefinitionSelectListener implements VideoChangeDefinitionAdapter.DefinitionSelectListener {

    /**
     * Must be set before either callback runs, since both dereference it.
     */
    VideoActionBarView view;

    @Override
    public void onDefinitionSelected(DefinitionItemData item) {
        if (item != null && !TextUtils.isEmpty(item.url) && view.videoView != null) {
            view.definitionText.setText(item.getDefinitionText());
            view.definitionType = item.type;
            view.removeProgressMessage();
            view.videoView.pause();
            view.videoView.setVideoPath(item.url);
            view.videoView.start();
            view.videoView.seekTo(view.lastPosition);
            if (view.changeDefinitionListener != null) {
                view.changeDefinitionListener.onDefinitionChanged(item);
            }
        }
        view.dismissDefinitionPopWindow();
    }

    @Override
    public void onSameDefinitionSelected() {
        view.dismissDefinitionPopWindow();
    }
}
