/*
 * Shows a video thumbnail with a length label, inflated once in the constructors; setVideoInfo
 * fills both.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.ImageUtil;

public class CustomVideoView extends FrameLayout {
    private ImageView coverImage;
    private TextView timeText;

    public CustomVideoView(Context context) {
        super(context);
        initViews();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated with a null root and then added, so the layout root gets the default parameters
        // from addView.
        final View contentView = inflate(getContext(), R.layout.layout_custom_video_view, null);
        coverImage = contentView.findViewById(R.id.iv_video_cover);
        timeText = contentView.findViewById(R.id.tv_video_time);
        addView(contentView);
    }

    public void setVideoInfo(String url, String length) {
        // url is the source of the cover image, drawn by ImageUtil with a stroked border; length
        // is shown as passed, so any formatting is up to the caller.
        ImageUtil.displayStrokedImage(url, coverImage, 10, 0xfff5f5f5, 1, R.color.black);
        timeText.setText(length);
    }

}
