/*
 * A RelativeLayout that ties a toggle button, a rotating icon and an optional title row to one
 * expanded flag, finding all three by resource name after inflation. A click on any of them flips
 * the flag, updates the icon angle and label, and reports the new state to the listener. The
 * button and icon start hidden, and callers reveal them with showCollapsedState or
 * showExpandedState. The layout changes no child's visibility or height itself, so showing or
 * hiding the content is left to the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.view.ViewHelper;

public class ExpandLayout extends RelativeLayout {

    /**
     * 可展开的内容View
     */
    private View contentView;

    /**
     * 展开按钮
     */
    private TextView expandButton;

    /**
     * 展开图标
     */
    private ImageView expandIcon;

    /**
     * 头布局
     */
    private View titleLayout;

    /**
     * 是否可以展开
     */
    private boolean enableExpand = false;

    /**
     * Starts false, is flipped by every click and is overwritten by setIsExpand.
     */
    private boolean expanded;

    private OnExpandListener expandListener;

    /**
     * 切换展开状态的点击监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped before the visuals update, so the label and the listener both
            // see the new state: a click from collapsed gives 180 degrees, 收起 and
            // onExpandChanged(true).
            expanded = !expanded;
            updateExpandState(expanded);
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }
        }
    };

    private boolean enabled = true;

    private int defaultHeight = UIUtils.dip2px(50.0F);

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Ids are looked up by name at runtime, so the hosting layout must declare these exact
        // names; the title row is optional, while the other three throw if they are absent.
        int contentId = ResourceUtils.getId(getContext(), "view_content");
        int expandBtnId = ResourceUtils.getId(getContext(), "tv_expand_btn");
        int expandIconId = ResourceUtils.getId(getContext(), "iv_expand_btn");
        int titlelayoutId = ResourceUtils.getId(getContext(), "ll_expand_title");
        contentView = findViewById(contentId);
        expandButton = (TextView) findViewById(expandBtnId);
        expandIcon = (ImageView) findViewById(expandIconId);
        titleLayout = findViewById(titlelayoutId);
        if (contentView == null) {
            throw new RuntimeException("请在layout中添加id=view_content的View");
        }
        if (expandButton == null) {
            throw new RuntimeException("请在layout中添加id=tv_expand_btn的TextView");
        }
        if (expandIcon == null) {
            throw new RuntimeException("请在layout中添加id=iv_expand_btn的ImageView");
        }
        // These stay hidden until a show method runs, so a screen that never calls one shows no
        // toggle.
        expandButton.setVisibility(GONE);
        expandIcon.setVisibility(GONE);
        expandButton.setOnClickListener(clickListener);
        expandIcon.setOnClickListener(clickListener);
        if (titleLayout != null) {
            titleLayout.setOnClickListener(clickListener);
        }
    }

    public void showCollapsedState() {
        expandButton.setVisibility(VISIBLE);
        expandIcon.setVisibility(VISIBLE);
        ViewHelper.setRotation(expandIcon, 0.0F);
        expandButton.setText("展开");
    }

    public void showExpandedState() {
        expandButton.setVisibility(VISIBLE);
        expandIcon.setVisibility(VISIBLE);
        ViewHelper.setRotation(expandIcon, 180.0F);
        expandButton.setText("收起");
    }

    /**
     * Unlike the show methods, this leaves visibility alone and only sets the icon angle and the
     * label.
     */
    public void updateExpandState(boolean isExpand) {
        if (isExpand) {
            ViewHelper.setRotation(expandIcon, 180.0F);
            expandButton.setText("收起");
            return;
        } else {
            ViewHelper.setRotation(expandIcon, 0.0F);
            expandButton.setText("展开");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isEnableExpand() {
        return enableExpand;
    }

    public void setEnableExpand(boolean enableExpand) {
        this.enableExpand = enableExpand;
    }

    public interface OnExpandListener {

        public void onExpandChanged(boolean isExpanded);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * Changes only the flag the next click starts from; the icon and label keep their look until
     * updateExpandState or a show method runs.
     */
    public void setIsExpand(boolean isExpand){
        this.expanded = isExpand;
    }
}
