/*
 * Routes an image tap to the feed item's media listener when one is set. Otherwise, if a fragment
 * is set, it opens the picture preview with only the tapped image's path; with neither, the tap is
 * ignored.
 */
package com.cyvorio.rc.commons.widgets;

import android.os.Bundle;

import com.cyvorio.fs.FSPicPreviewFragment;

import java.util.List;

class PictureClickListener implements FriendsCircleImageLayout.OnPictureClicklistener {
    CustomDetailFeedItemView feedItem;

    @Override
    public void onPictureClick(List<String> images, int index) {
        if (feedItem.mediaListener != null) {
            feedItem.mediaListener.onPictureClick(images, index);
        } else if (feedItem.fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("path", images.get(index));
            feedItem.fragment.showFragment(FSPicPreviewFragment.class, bundle);
        }
    }
}
