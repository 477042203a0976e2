/*
 * Routes a video tap to the feed item's media listener with the chosen item's file path and title.
 * Otherwise, if a fragment is set, it opens the video fragment with that path under play_path;
 * with neither, the tap is ignored.
 */
package com.cyvorio.rc.commons.widgets;

import android.os.Bundle;

import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.rc.commons.bean.ImageItem;

import java.util.List;

class VideoClickListener implements FriendsCircleVideoLayout.OnVideoClicklistener {
    CustomDetailFeedItemView feedItem;
    @Override
    public void onVideoClick(List<ImageItem> videos, int index) {
        if (feedItem.mediaListener != null) {
            feedItem.mediaListener.onVideoClick(videos.get(index).getFilePath(), videos.get(index).title);
        } else if (feedItem.fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("play_path", videos.get(index).getFilePath());
            feedItem.fragment.showFragment(FSGestureVideoFragment.class, bundle);
        }
    }
}
