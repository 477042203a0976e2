/*
 * Lays out one feed entry with collapsible text, image, video and audio sections, an expand bar
 * and a link row, all inflated once in initViews. Most state is package-private, so helpers in
 * this package such as ExpandInitRunnable and the click listener classes read the flags, content
 * and listeners directly and set the visibility. Callers choose how clicks are handled by setting
 * a media or link listener, or a fragment that opens preview screens when no media listener is
 * set.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.CustomHomeworkContentInfo;

import java.util.List;

public class CustomDetailFeedItemView extends FrameLayout {
    public enum ExpandMode {
        MODE_TOP, MODE_MID
    }

    public enum DisplayMode {
        MATCH_PARENT, FRIEND_CIRCLE
    }

    ExpandLayout expandLayout;
    TextView contentText;
    FriendsCircleImageLayout imagesLayout;
    FriendsCircleVideoLayout videosLayout;
    FriendsCircleAudioLayout audiosLayout;
    BaseUIFragment fragment;
    /**
     * Decide which media sections become visible when the item is expanded; collapsing hides all
     * of them regardless.
     */
    boolean showImages;
    boolean showAudios;
    boolean showVideos;
    CustomHomeworkContentInfo contentInfo;
    private int defaultHeight = 100;
    private View expandTitleLayout;
    TextView expandText;
    /**
     * Prefix shown before the collapse or expand word on the expand bar.
     */
    String expandLabel;
    private View expandTitleTop;
    private View expandTitleMiddle;
    private TextView expandTopText;
    /**
     * Chooses the starting state that ExpandInitRunnable applies; false gives the collapsed bar
     * with every section hidden.
     */
    boolean defaultExpanded;
    /**
     * When set, receives picture and video clicks instead of the fragment-based previews.
     */
    OnMediaEventListener mediaListener;
    private View linkLayout;
    private View linkContentLayout;
    private TextView linkNameText;
    OnLinkClickListener linkListener;
    ExpandLayout.OnExpandListener expandListener;

    public CustomDetailFeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CustomDetailFeedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    private void initViews() {
        showAudios = false;
        showImages = false;
        showVideos = false;
        // Inflated without a parent and then added, so the layout root gets the default parameters
        // from addView rather than its own layout_ attributes.
        View contentView = View.inflate(getContext(), R.layout.layout_custom_feed_item, null);
        expandLayout = contentView.findViewById(R.id.expandLayout);
        contentText = contentView.findViewById(R.id.tv_content);
        // Every content section starts hidden, and ExpandInitRunnable later shows them according
        // to the show flags.
        contentText.setVisibility(GONE);
        imagesLayout = contentView.findViewById(R.id.images);
        imagesLayout.setVisibility(GONE);
        videosLayout = contentView.findViewById(R.id.videos);
        videosLayout.setVisibility(GONE);
        audiosLayout = contentView.findViewById(R.id.audios);
        audiosLayout.setVisibility(GONE);

        // 展开/收起条
        expandTitleLayout = contentView.findViewById(R.id.ll_expand_title);
        expandTitleLayout.setVisibility(GONE);
        expandText = contentView.findViewById(R.id.tv_expand_text);
        expandTitleMiddle = contentView.findViewById(R.id.ll_expand_title_middle);
        expandTitleTop = contentView.findViewById(R.id.rl_expand_title_top);
        expandTopText = contentView.findViewById(R.id.tv_expand_top_text);

        linkLayout = contentView.findViewById(R.id.rl_link);
        linkContentLayout = contentView.findViewById(R.id.rl_link_content);
        linkNameText = contentView.findViewById(R.id.tv_link_name);
        addView(contentView);
    }

    public void setOnMediaEventListener(OnMediaEventListener listener) {
        mediaListener = listener;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkListener = listener;
    }

    /**
     * 用于点击时自定义事件回调用
     */
    public interface OnMediaEventListener {
        void onVideoClick(String url, String name);

        void onPictureClick(List<String> images, int index);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url, String name);
    }

}
