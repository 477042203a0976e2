/*
 * Passes a click on the link row to the feed item's link listener with the stored url and name,
 * and does nothing when no listener is set.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

class LinkClickListener implements View.OnClickListener {
    String name;
    String url;
    CustomDetailFeedItemView feedItem;

    @Override
    public void onClick(View v) {
        if (feedItem.linkListener != null) {
            feedItem.linkListener.onLinkClick(url, name);
        }
    }
}
