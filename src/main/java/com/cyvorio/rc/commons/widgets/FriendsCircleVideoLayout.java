/*
 * Shows video items as tiles in a three-column GridLayout, each a CustomVideoView with the item's
 * title and a duration string built from its fileSize. The grid is built in a posted runnable so
 * getWidth() is measured. An item list with the same hashCode as the last one is skipped. A tile
 * click reports the whole list and the tile's index.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.ImageItem;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsCircleVideoLayout extends FrameLayout {

    private int columnCount = 3;//列数
    private int rowCount;//行数
    private int lastUrlsHash;
    private OnVideoClicklistener videoListener;

    public FriendsCircleVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsCircleVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVideoUrls(final ArrayList<ImageItem> items) {
        // A null or empty list clears the tiles and resets the stored hash.
        if (items == null || items.size() == 0) {
            removeAllViews();
            lastUrlsHash = 0;
            return;
        }
        if (lastUrlsHash == items.hashCode()) {
            return;
        }

        lastUrlsHash = items.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                //设置行数（只能是1行）
                rowCount = 1;
                GridLayout gridLayout = new GridLayout(getContext());
                final int newLength = items.size();
                for (int i = 0; i < newLength; i++) {
                    CustomVideoView videoView = new CustomVideoView(getContext());
                    // The tile's duration text comes from fileSize through formatDuration.
                    videoView.setVideoInfo(items.get(i).title, formatDuration(items.get(i).fileSize));
                    final int position = i;
                    videoView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (videoListener != null) {
                                videoListener.onVideoClick(items, position);
                            }
                        }
                    });
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);//计算出行坐标
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);//计算出列坐标
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // Square tiles sized so three fit in the width minus 24 dp with two 8 dp gaps.
                    // For example, a 720 px view at density 2 gives (720 − 48) / 3 = 224 px.
                    layoutParams.width = (getWidth() - UIUtils.dip2px(24.0F)) / 3;
                    layoutParams.height = layoutParams.width;
                    //首行没有上marin,首列没有左margin
                    int currentRow = i / columnCount;
                    // The first column has no left margin and the first row no top margin. i = 3
                    // starts row 1 in column 0, so it gets only the top margin.
                    if (i % columnCount != 0) {
                        layoutParams.leftMargin = UIUtils.dip2px(8.0F);
                    }
                    if (currentRow != 0) {
                        layoutParams.topMargin = UIUtils.dip2px(8.0F);
                    }
                    videoView.setLayoutParams(layoutParams);
                    gridLayout.addView(videoView);
                }

                // Previous tiles are removed only once the new grid is complete.
                removeAllViews();
                addView(gridLayout);
            }
        });

    }

    private String formatDuration(long duration) {
        // The long is narrowed to int before formatting, so values beyond the int range wrap.
        return DateUtil.formatSeconds((int) duration);
    }

    public void setOnVideoClicklistener(OnVideoClicklistener pictureListener) {
        this.videoListener = pictureListener;
    }
    public interface OnVideoClicklistener {
        void onVideoClick(List<ImageItem> items, int position);
    }
}
