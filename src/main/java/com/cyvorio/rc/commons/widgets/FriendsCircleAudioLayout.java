/*
 * Shows audio items as one column of CustomAudioView rows inside a GridLayout that replaces the
 * previous content. The grid is built in a posted runnable so getWidth() returns the measured
 * width. A list whose hashCode matches the last one shown is skipped.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.ImageItem;

import java.util.ArrayList;

public class FriendsCircleAudioLayout extends FrameLayout{

    private int columnCount = 1;//列数
    private int rowCount;//行数
    private int lastUrlsHash;
    private OnAudioListener audioListener;

    public FriendsCircleAudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsCircleAudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAudioUrls(final ArrayList<ImageItem> list) {
        // A null or empty list clears the rows and resets the stored hash.
        if (list == null || list.size() == 0) {
            removeAllViews();
            lastUrlsHash = 0;
            return;
        }
        if (lastUrlsHash == list.hashCode()) {
            return;
        }

        lastUrlsHash = list.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                //设置行数（只能是1行）
                rowCount = 1;
                GridLayout gridLayout = new GridLayout(getContext());
                final int newLength = list.size();
                for (int i = 0; i < newLength; i++) {
                    CustomAudioView audioView = new CustomAudioView(getContext());
                    // The item's fileSize is multiplied by 1000 in long arithmetic before it is
                    // handed to the view.
                    audioView.showAudio(list.get(i).getFilePath(),list.get(i).fileSize * 1000L);
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);//计算出行坐标
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);//计算出列坐标
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // Each row is the container width minus 24 dp, and 40 dp tall. With one
                    // column, i % columnCount is always 0, so rows get only the 8 dp top margin,
                    // from the second row on.
                    layoutParams.width = getWidth() - UIUtils.dip2px(24.0F);
                    layoutParams.height = UIUtils.dip2px(40.0F);
                    //首行没有上marin,首列没有左margin
                    int currentRow = i / columnCount;
                    if (i % columnCount != 0) {
                        layoutParams.leftMargin = UIUtils.dip2px(8.0F);
                    }
                    if (currentRow != 0) {
                        layoutParams.topMargin = UIUtils.dip2px(8.0F);
                    }
                    audioView.setLayoutParams(layoutParams);
                    gridLayout.addView(audioView);
                }

                // Old rows are removed only after the new grid is fully built, so the previous
                // content stays until the replacement is ready.
                removeAllViews();
                addView(gridLayout);
            }
        });

    }

    public void setOnAudioClicklistener(OnAudioListener pictureListener) {
        this.audioListener = pictureListener;
    }
    public interface OnAudioListener {
    }
}
