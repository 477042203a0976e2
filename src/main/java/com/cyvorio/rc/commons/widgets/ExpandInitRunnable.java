/*
 * Sets up expand and collapse behaviour for a CustomDetailFeedItemView once its ExpandLayout
 * reports that expanding is enabled. It installs a listener that, on each change, rewrites the bar
 * label and either shows the content text and the media sections whose show flag is set or hides
 * them all, then forwards the change to the item's own expand listener. It then applies the
 * starting state from defaultExpanded. feedItem must be assigned before run, and the flags and
 * label should be set by then, because they are read when it runs and again on each toggle.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

class ExpandInitRunnable implements Runnable {
    CustomDetailFeedItemView feedItem;

    @Override
    public void run() {
        // When expanding is not enabled, nothing is wired and the views keep whatever visibility
        // they already had.
        if (!feedItem.expandLayout.isEnableExpand()) {
            return;
        }
        feedItem.expandLayout.setOnExpandListener(new ExpandLayout.OnExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpanded) {
                if (isExpanded) {
                    feedItem.expandText.setText(feedItem.expandLabel + "收起");
                    if (feedItem.showAudios) {
                        feedItem.audiosLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedItem.audiosLayout.setVisibility(View.GONE);
                    }
                    if (feedItem.showVideos) {
                        feedItem.videosLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedItem.videosLayout.setVisibility(View.GONE);
                    }
                    if (feedItem.showImages) {
                        feedItem.imagesLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedItem.imagesLayout.setVisibility(View.GONE);
                    }
                    feedItem.contentText.setVisibility(View.VISIBLE);
                    feedItem.contentText.setText("" + feedItem.contentInfo.content);
                } else {
                    feedItem.expandText.setText(feedItem.expandLabel + "展开");
                    feedItem.audiosLayout.setVisibility(View.GONE);
                    feedItem.videosLayout.setVisibility(View.GONE);
                    feedItem.imagesLayout.setVisibility(View.GONE);
                    feedItem.contentText.setVisibility(View.GONE);
                }
                // The item's own listener is told last, after the label and visibility already
                // match the new state.
                if (feedItem.expandListener != null) {
                    feedItem.expandListener.onExpandChanged(isExpanded);
                }
            }
        });

        // A collapsed start matches the collapse branch of the listener, hiding the text and every
        // media section.
        if (!feedItem.defaultExpanded) {
            feedItem.expandLayout.showCollapsedState();
            feedItem.audiosLayout.setVisibility(View.GONE);
            feedItem.videosLayout.setVisibility(View.GONE);
            feedItem.imagesLayout.setVisibility(View.GONE);
            feedItem.contentText.setVisibility(View.GONE);
        } else {
            feedItem.expandLayout.setIsExpand(true);
            feedItem.expandText.setText(feedItem.expandLabel + "收起");
            feedItem.expandLayout.showExpandedState();
            feedItem.contentText.setVisibility(View.VISIBLE);
            if (feedItem.showAudios) {
                feedItem.audiosLayout.setVisibility(View.VISIBLE);
            } else {
                feedItem.audiosLayout.setVisibility(View.GONE);
            }
            if (feedItem.showVideos) {
                feedItem.videosLayout.setVisibility(View.VISIBLE);
            } else {
                feedItem.videosLayout.setVisibility(View.GONE);
            }
            if (feedItem.showImages) {
                feedItem.imagesLayout.setVisibility(View.VISIBLE);
            } else {
                feedItem.imagesLayout.setVisibility(View.GONE);
            }
        }
    }
}
