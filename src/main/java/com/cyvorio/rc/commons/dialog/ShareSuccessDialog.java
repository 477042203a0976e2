/*
 * A message dialog whose icon, title, subtitle, description, buttons and listeners are stored by
 * setters and applied once in onViewCreatedImpl. That method hides every part, then shows only
 * those with content, so setter calls made after the view exists do not change the screen.
 * refreshSubTitleViews is the one exception and can be called again. Both the back key and taps on
 * the root view are forwarded to an OnKeyBackListener.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ShareSuccessDialog extends FrameDialog {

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

    private int iconResId;
    private CharSequence titleText;
    private CharSequence subTitleText;
    private CharSequence descText;
    private String okText;
    /**
     * -1 marks title color and size as unset. Opaque white is also -1 as an int, so that color
     * counts as unset.
     */
    private int titleTextColor = -1;
    private int titleTextSize = -1;
    private boolean titleBold = false;
    private boolean closeButtonEnabled = true;

    private int okBackgroundResId;
    private LinearLayout subTitleLayout;
    private String cancelText;
    protected View.OnClickListener okClickListener;
    protected View.OnClickListener cancelClickListener;
    private View[] subTitleViews;
    private OnKeyBackListener keyBackListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_grade_share_success, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The fields are assigned explicitly from the inflated view here, regardless of their
        // annotations.
        iconView = (ImageView) getView().findViewById(R.id.iv_icon);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        subTitleView = (TextView) getView().findViewById(R.id.tv_subTitle);
        descView = (TextView) getView().findViewById(R.id.tv_desc);
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);
        okButton = (Button) getView().findViewById(R.id.btn_ok);
        closeButton = (Button) getView().findViewById(R.id.btn_close);

        subTitleLayout = (LinearLayout) getView().findViewById(R.id.tv_subtitle_layout);

        // Everything starts hidden so that only configured parts appear below.
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A tap on the root view does not dismiss; it only notifies keyBackListener when one is
        // set.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyBackListener != null) {
                    keyBackListener.onKeyBack();
                }
            }
        });
        // A positive resource id means an icon is shown, and the title is pushed down 60dp to
        // clear it. Otherwise the title gets 15dp, for example 120px versus 30px at density 2.
        if (iconResId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.setMargins(0, UIUtils.dip2px(60.0F), 0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.setMargins(0, UIUtils.dip2px(15.0F), 0, 0);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            if (titleTextColor != -1) {
                titleView.setTextColor(titleTextColor);
            }
            if (titleTextSize != -1) {
                // The int is passed to TextView.setTextSize(float), which treats it as scaled
                // pixels.
                titleView.setTextSize(titleTextSize);
            }
            if (titleBold) {
                // Fake bold draws heavier strokes on the existing typeface instead of switching
                // fonts.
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
            // A null listener is allowed; the button then shows but does nothing on tap.
            cancelButton.setOnClickListener(cancelClickListener);
        }
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
            okButton.setVisibility(View.VISIBLE);
            if (okBackgroundResId > 0) {
                okButton.setBackgroundResource(okBackgroundResId);
            }
            okButton.setOnClickListener(okClickListener);
        }
        // Any non-empty cancel text hides the close button even when closeButtonEnabled is true.
        if (!TextUtils.isEmpty(cancelText) || !closeButtonEnabled) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // Custom subtitle views go in last, after the plain subtitle text is set.
        refreshSubTitleViews();
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
    }

    /**
     * Any non-null String is a CharSequence, so it takes the first branch. null takes the second,
     * and both store the value unchanged.
     */
    @Override
    public void setTitle(String title) {
        if (title instanceof CharSequence) {
            setTitleText(title);
        } else {
            this.titleText = title;
        }
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setSubTitle(CharSequence subTitleText) {
        this.subTitleText = subTitleText;
    }




    /**
     * The text and listener only take effect on the next onViewCreatedImpl.
     */
    public void setOkButton(String okText, View.OnClickListener listener) {
        this.okText = okText;
        this.okClickListener = listener;
    }

    public void setCancelButton(String cancelText, View.OnClickListener listener) {
        this.cancelText = cancelText;
        this.cancelClickListener = listener;
    }



    public void setCloseButtonEnabled(boolean closeButtonEnabled) {
        this.closeButtonEnabled = closeButtonEnabled;
    }

    /**
     * removeAllViews detaches the previous copies first, so repeated calls do not fail on views
     * that already have this parent. When the layout or array is missing or empty, existing
     * children are left as they are.
     */
    public void refreshSubTitleViews() {
        if (subTitleLayout != null && subTitleViews != null && subTitleViews.length > 0) {
            subTitleLayout.removeAllViews();
            for (int i = 0; i < subTitleViews.length; i++) {
                subTitleLayout.addView(subTitleViews[i]);
            }
        }
    }


    public static interface OnKeyBackListener{
        void onKeyBack();
    }

    @Override
    public void show(BaseUIFragment fragment) {
        super.show(fragment);
    }

    /**
     * The listener is notified, but the event still goes to the superclass, so default back
     * handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyBackListener != null) {
                keyBackListener.onKeyBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
