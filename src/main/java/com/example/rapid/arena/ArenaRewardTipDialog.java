/*
 * Shows a reward tip dialog whose icon, title, subtitle, description and buttons are configured
 * through setters that only store values in fields. onViewCreatedImpl reads those fields once the
 * layout exists, hides every part first and then reveals only the parts whose values are set. A
 * setter called after the view is built changes nothing on screen until the view is built again.
 * The close button stands in for a missing cancel button, and refreshExtraViews fills the subtitle
 * container with any extra views.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ArenaRewardTipDialog extends FrameDialog {

    @AttachViewStrId("iv_icon")
    private ImageView iconView;

    @AttachViewStrId("tv_title")
    private TextView titleView;

    @AttachViewStrId("tv_subTitle")
    private TextView subTitleView;

    @AttachViewStrId("tv_desc")
    private TextView descView;

    @AttachViewStrId("btn_cancel")
    private Button cancelButton;

    @AttachViewStrId("btn_ok")
    private Button okButton;

    @AttachViewStrId("btn_close")
    private Button closeButton;

    private LinearLayout subTitleLayout;

    private int iconRes;
    private CharSequence titleText;
    /**
     * -1 means no colour override, so the layout's own title colour is kept.
     */
    private int titleColor = -1;
    /**
     * -1 keeps the layout's size; any other value goes to TextView.setTextSize, which reads it as
     * sp.
     */
    private int titleSize = -1;
    private boolean titleBold = false;
    private CharSequence subTitleText;
    private CharSequence descText;
    private String okText;
    protected View.OnClickListener okClickListener;
    private int okBackgroundRes;
    private String cancelText;
    protected View.OnClickListener cancelClickListener;
    /**
     * When true and no cancel text is set, the close button is shown so the dialog still has a way
     * out.
     */
    private boolean showCloseWhenNoCancel = true;
    /**
     * Views placed into subTitleLayout by refreshExtraViews; null or empty leaves that layout's
     * inflated children alone.
     */
    private View[] extraViews;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_arena_reward, null);

    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        iconView = (ImageView) getView().findViewById(R.id.iv_icon);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        subTitleView = (TextView) getView().findViewById(R.id.tv_subTitle);
        descView = (TextView) getView().findViewById(R.id.tv_desc);
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);
        okButton = (Button) getView().findViewById(R.id.btn_ok);
        closeButton = (Button) getView().findViewById(R.id.btn_close);
        subTitleLayout = (LinearLayout) getView().findViewById(R.id.tv_subtitle_layout);

        // Everything starts hidden so that a null or empty value below simply leaves its view
        // gone.
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);

        // The close button only dismisses; no ok or cancel listener runs for it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With an icon the title gets a 60dp top margin so it sits below the icon, without one
        // only 15dp; the cast assumes the title's parent is a RelativeLayout and fails otherwise.
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, UIUtils.dip2px(60.0F), 0, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, UIUtils.dip2px(15.0F), 0, 0);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            // The -1 sentinels mean the setters for colour and size were never used, so the layout
            // defaults stay.
            if (titleColor != -1) {
                titleView.setTextColor(titleColor);
            }
            if (titleSize != -1) {
                titleView.setTextSize(titleSize);
            }
            if (titleBold) {
                // Fake bold is drawn by the paint itself and is never switched back off in this
                // class.
                titleView.getPaint().setFakeBoldText(true);
            }
        }

        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setText(subTitleText);
            subTitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
            descView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            // Nothing here dismisses on a cancel or ok click, so the given listener decides
            // whether the dialog closes; a null listener leaves a visible button that does
            // nothing.
            cancelButton.setOnClickListener(cancelClickListener);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
            okButton.setVisibility(View.VISIBLE);
            // A resource id of 0 or below keeps the layout's button background.
            if (okBackgroundRes > 0) {
                okButton.setBackgroundResource(okBackgroundRes);
            }
            okButton.setOnClickListener(okClickListener);
        }

        // For example, no cancel text with the flag true shows the close button, while cancel text
        // "No" hides it because the cancel button already offers the way out.
        if (TextUtils.isEmpty(cancelText) && showCloseWhenNoCancel) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // Runs last, after subTitleLayout has been found, because refreshExtraViews does nothing
        // while that field is null.
        refreshExtraViews();
    }

    public void setIconRes(int resId) {
        iconRes = resId;
    }

    @Override
    public void setTitle(String value) {
        // A non-null String always passes the instanceof test and goes through setTitleText; null
        // takes the else branch, and both paths only store titleText.
        if(value instanceof CharSequence){
            setTitleText(value);
        } else {
            titleText = value;
        }
    }

    public void setTitleText(CharSequence value) {
        titleText = value;
    }

    public void setSubTitleText(CharSequence value) {
        subTitleText = value;
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        okText = text;
        okClickListener = listener;
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelText = text;
        cancelClickListener = listener;
    }

    public void refreshExtraViews(){
        // Clearing the layout first keeps repeated calls from adding duplicate views, but a call
        // with no extra views leaves the previous children in place.
        if(subTitleLayout!=null&&extraViews!=null&&extraViews.length>0){
            subTitleLayout.removeAllViews();
            for(int i=0;i<extraViews.length;i++){
                subTitleLayout.addView(extraViews[i]);
            }
        }
    }

    @Override
    public void show(BaseUIFragment targetFragment) {
        super.show(targetFragment);
    }


}
