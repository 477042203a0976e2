/*
 * Overlays a video player with one of three states, switched by the show methods. One state warns
 * about mobile data and offers continue or cancel. One reports no network and offers retry. One
 * plays a looping Lottie loading animation. Each show method sets the visibility of the relevant
 * children together, hiding the pieces of the other states. Taps on cancel, continue, refresh and
 * the play icon are forwarded to the CallBackListener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网络异常  Lottie动画
 */
public class VideoStateView extends FrameLayout {

    private View cancelView;//取消
    private View goPlayView;//继续播放
    private TextView contentText;
    private View rootView;
    private View notWifiLayout;
    private View refreshView;
    private BoxLottieAnimationView loadingView;
    private ImageView playIcon;
    /**
     * Every click handler calls this listener directly, so setCallBackListener must be called
     * before the user can tap any of the buttons.
     */
    public CallBackListener callBackListener;

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public void initView() {
        // Inflated with no parent, so the XML root's layout attributes are not applied; addView at
        // the end gives it FrameLayout's default layout parameters.
        View  view =  View.inflate(getContext(), com.cyvorio.rc.commons.R.layout.layout_video_state,null);
        goPlayView = view.findViewById(com.cyvorio.rc.commons.R.id.tv_go_play);
        cancelView = view.findViewById(com.cyvorio.rc.commons.R.id.tv_cancel);
        rootView = view.findViewById(com.cyvorio.rc.commons.R.id.ll_root);
        notWifiLayout = view.findViewById(com.cyvorio.rc.commons.R.id.ll_is_not_wifi_bt);
        contentText = view.findViewById(com.cyvorio.rc.commons.R.id.tv_content);
        refreshView = view.findViewById(com.cyvorio.rc.commons.R.id.iv_refresh);
        loadingView = view.findViewById(com.cyvorio.rc.commons.R.id.lav_loading);
        playIcon = view.findViewById(com.cyvorio.rc.commons.R.id.iv_play);
        // Auto-play with looping makes the loading animation run on its own whenever it is shown,
        // without an explicit play call.
        loadingView.setAutoPlay(true);
        loadingView.setLooping(true);
        loadingView.setAnimation("lottie/poem_read/jiazai.json");
        loadingView.setImageAssetsFolder("lottie/poem_read/images");

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.onCancel();
            }
        });
        goPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.onGoPlay();
            }
        });
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.onRetry();
            }
        });

        // The play icon reports the same onRetry as the refresh view, so the callback cannot tell
        // which of the two was tapped.
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackListener.onRetry();
            }
        });
        addView(view);
    }

    /**
     * Shows the mobile-data prompt with its continue and cancel buttons, hiding the refresh, play
     * and loading views.
     */
    public void showWifiWarning(){
        notWifiLayout.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText("当前网络为 2/3/4G，播放视频会耗费流量，\n是否继续?");
        playIcon.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Shows the no-network text with the refresh view and hides the mobile-data buttons, the play
     * icon and the loading animation.
     */
    public void showNetworkError(){
        contentText.setVisibility(View.VISIBLE);
        contentText.setText("网络未连接，请检查网络设置");
        refreshView.setVisibility(View.VISIBLE);
        notWifiLayout.setVisibility(View.GONE);
        playIcon.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Shows only the loading animation; the text, buttons, refresh and play views are all hidden.
     */
    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        notWifiLayout.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        playIcon.setVisibility(GONE);
    }

    public void setCallBackListener(CallBackListener listener){
        callBackListener = listener;
    }

    public interface CallBackListener {
        void onRetry();
        void onCancel();
        void onGoPlay();
    }
}
