/*
 * Shows a notice with a title, a scrollable body and an image that overlaps the top of the content
 * box, plus a button whose click calls finish(). createContentView must run first to bind the
 * views. showNotice then sets the text and, after the next layout pass, positions the image and
 * resizes the outer container. The container's new height covers the content plus the part of the
 * image that sits above it.
 */
package com.solsabex.live.rtc.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;
import com.cyvorio.base.utils.UIUtils;

public class PublicNoticeDialog extends FrameDialog {

    private ImageView elephantView;
    private TextView titleView, contentView;
    private View parentView;
    private View contentLayout;

    /**
     * Height in pixels of the part of the image that sits above the content box;
     * updateElephantLayout sets it and showNotice reads it.
     */
    private int contentOffset = 0;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivityIn(), R.layout.layout_public_notice_dialog, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = contentView.findViewById(R.id.tv_title);
        this.contentView = contentView.findViewById(R.id.tv_content);
        // Makes the body text scroll inside its own bounds when it is longer than the view.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        View ivButton = contentView.findViewById(R.id.tv_iknow);
        ivButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        elephantView = contentView.findViewById(R.id.iv_elephant);
        parentView = contentView.findViewById(R.id.parent);
        contentLayout = contentView.findViewById(R.id.ll_content);

        return contentView;
    }

    public void showNotice(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        // Posting defers the work until the new text has been laid out, so
        // contentLayout.getHeight() reflects it rather than a stale or zero height.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // This call must come before the height sum below because it is what sets
                // contentOffset.
                updateElephantLayout();
                ViewGroup.LayoutParams lp = parentView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // For example, a 168 px offset and a 400 px content box give a 568 px container.
                lp.height = contentOffset + contentLayout.getHeight();
                parentView.setLayoutParams(lp);
            }
        });
    }

    private void updateElephantLayout() {

        int elephantWidth = UIUtils.dip2px(178);
        int elephantHeight = UIUtils.dip2px(80);
        RelativeLayout.LayoutParams lp = elephantView.getLayoutParams() == null ? new RelativeLayout.LayoutParams(elephantWidth, elephantHeight)
                : (RelativeLayout.LayoutParams) elephantView.getLayoutParams();
        lp.width = elephantWidth;
        lp.height = elephantHeight;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ABOVE, R.id.ll_content);
        // The negative bottom margin pulls the image 48/160 (30%) of its height down over the
        // content, leaving 112/160 (70%) above it; with a 240 px image that is a -72 px margin and
        // a 168 px offset, and integer division truncates any fraction.
        lp.setMargins(0, 0, 0, -48 * elephantHeight / 160);
        contentOffset = 112 * elephantHeight / 160;
        elephantView.setLayoutParams(lp);
    }
}
