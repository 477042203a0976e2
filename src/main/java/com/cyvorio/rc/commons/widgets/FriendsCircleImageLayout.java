/*
 * Lays out up to maxImageCount image URLs as a three-column GridLayout of square, rounded
 * thumbnails, optionally with a label over each. The grid is built in a posted runnable so the
 * container's width is known. A URL list with the same hashCode as the last one is skipped. A
 * click on any cell reports the full URL list and that cell's index to the registered listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.ImageUtil;

import java.util.List;

public class FriendsCircleImageLayout extends FrameLayout {
    private int columnCount = 3;//列数
    private int maxImageCount = 9;//图片最大数
    private int lastUrlsHash;
    private boolean showCorrect;
    private OnPictureClicklistener pictureListener;

    public FriendsCircleImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsCircleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read inside the posted runnable, so the new limit applies to the next rebuild.
     */
    public void setMaxImageCount(int count) {
        this.maxImageCount = count;
    }

    public void setImageUrls(final List<String> urls) {
        if (urls == null || urls.size() == 0) {
            removeAllViews();
            lastUrlsHash = 0;
            return;
        }
        // Only the URL list's hash is compared, so changing showCorrect or the limit alone does
        // not rebuild the grid.
        if (lastUrlsHash == urls.hashCode()) {
            return;
        }
        // Unlike the audio and video layouts, the old grid is removed before posting, so the area
        // stays empty until the runnable runs.
        removeAllViews();
        lastUrlsHash = urls.hashCode();
        post(new Runnable() {
            @Override
            public void run() {
                columnCount = 3;
                GridLayout gridLayout = new GridLayout(getContext());
                //获取显示的图片
                final int newLength = Math.min(urls.size(), maxImageCount);
                for (int i = 0; i < newLength; i++) {
                    ImageView imageView = new ImageView(getContext());
                    final int position = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pictureListener != null) {
                                pictureListener.onPictureClick(urls, position);
                            }
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount);//计算出行坐标
                    GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount);//计算出列坐标
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // Sized so three cells plus two 8 dp gaps fit within the width minus 24 dp.
                    // For example, at density 3 on a 1080 px view, (1080 − 72) / 3 = 336 px cells,
                    // and 3 × 336 + 2 × 24 = 1056 px.
                    layoutParams.width = (getWidth() - UIUtils.dip2px(24.0F)) / 3;
                    layoutParams.height = layoutParams.width;
                    //首行没有上marin,首列没有左margin
                    int currentRow = i / columnCount;
                    if (i % columnCount != 0) {
                        layoutParams.leftMargin = UIUtils.dip2px(8.0F);
                    }
                    if (currentRow != 0) {
                        layoutParams.topMargin = UIUtils.dip2px(8.0F);
                    }
                    imageView.setLayoutParams(layoutParams);

                    // The image is loaded with corner radius 10 before any wrapping, so the same
                    // ImageView is used in both branches below.
                    ImageUtil.displayRoundedImage(urls.get(i), 10, imageView, 0);

                    // The wrapper takes over the grid cell params and the image is reset to fill
                    // it. The label sits at the top right, 10 dp down, and the wrapper gets its
                    // own click handler with the same position.
                    if (showCorrect) {
                        FrameLayout frameLayout = new FrameLayout(getContext());
                        frameLayout.setLayoutParams(layoutParams);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        frameLayout.addView(imageView);
                        TextView tv = new TextView(getContext());
                        tv.setBackgroundResource(R.drawable.bg_corner_left_11_ff6c6c);
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(12);
                        tv.setText("点击批改");
                        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(UIUtils.dip2px(58.0F), UIUtils.dip2px(21.0F));
                        ll.setMargins(0, UIUtils.dip2px(10.0F), 0, 0);
                        ll.gravity = Gravity.RIGHT;
                        tv.setLayoutParams(ll);
                        tv.setGravity(Gravity.CENTER);
                        frameLayout.addView(tv);
                        frameLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pictureListener != null) {
                                    pictureListener.onPictureClick(urls, position);
                                }
                            }
                        });
                        gridLayout.addView(frameLayout);
                    } else {
                        gridLayout.addView(imageView);
                    }
                }

                addView(gridLayout);
            }
        });

    }

    public void setIsShowCorrect(boolean showCorrect) {
        this.showCorrect = showCorrect;
    }

    public void setOnPictureClicklistener(OnPictureClicklistener pictureListener) {
        this.pictureListener = pictureListener;
    }

    public interface OnPictureClicklistener {
        void onPictureClick(List<String> urls, int position);
    }
}
