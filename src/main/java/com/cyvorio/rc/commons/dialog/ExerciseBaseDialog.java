/*
 * Fills one FrameDialog layout with an icon, title, subtitle and either a cancel/ok pair or a
 * single button, depending on which show method the caller picks after onCreateView has looked the
 * views up. Each show method writes the texts, hides the title or subtitle when its text is empty,
 * and hands one click listener to every button it uses plus the close icon, so the caller tells
 * the buttons apart by view id. Closing through finish also runs the OnClosedListener set by
 * setOnClosedListener.
 */
package com.cyvorio.rc.commons.dialog;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseBaseDialog extends FrameDialog {
    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private TextView tipsText;
    private Button cancelButton;
    private Button okButton;
    private Button singleButton;

    private ImageView closeButton;

    @Override
    public View onCreateView() {
        View dialogView = View.inflate(getActivityIn(), R.layout.exercise_base_dialog_layout, null);
        this.icon = (ImageView) dialogView.findViewById(R.id.icon);
        this.title = (TextView) dialogView.findViewById(R.id.title);
        this.subTitle = (TextView) dialogView.findViewById(R.id.sub_title);
        this.tipsText = (TextView) dialogView.findViewById(R.id.tv_tips);
        this.cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        this.okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        this.singleButton = (Button) dialogView.findViewById(R.id.btn_single);

        closeButton = (ImageView) dialogView.findViewById(R.id.btn_close);
        // Until a show method replaces it, the close icon calls finish, which in turn fires the
        // closed listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return dialogView;
    }

    /**
     * Sets no button visibility, so the pair keeps whatever the layout gives it; the close icon
     * now goes to listener instead of finish, so closing through it reaches finish and the closed
     * listener only if listener calls finish.
     */
    public void showTwoButtons(int iconRes, String titleText, String subTitleText, String
            cancelText, String okText, View.OnClickListener listener) {
        icon.setImageResource(iconRes);
        title.setText(titleText);
        subTitle.setText(subTitleText);
        this.cancelButton.setText(cancelText);
        this.okButton.setText(okText);
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the title.
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the cancel and ok buttons and shows singleButton only when okText is non-empty; a null
     * bg keeps the layout's own button background.
     */
    public void showSingleButton(int iconRes, String titleText, String subTitleText, String
            okText, Drawable bg, View.OnClickListener listener) {
        icon.setImageResource(iconRes);
        title.setText(titleText);
        subTitle.setText(subTitleText);
        singleButton.setText(okText);
        if (bg != null) {
            singleButton.setBackgroundDrawable(bg);
        }
        singleButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(listener);
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(okText)) {
            singleButton.setVisibility(View.GONE);
        } else {
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the same steps as showSingleButton, so either can be used for the same result.
     */
    public void showSingleButtonWithDrawable(int iconRes, String titleText, String subTitleText, String
            okText, Drawable bg, View.OnClickListener listener) {
        icon.setImageResource(iconRes);
        title.setText(titleText);
        subTitle.setText(subTitleText);
        singleButton.setText(okText);
        if (bg != null) {
            singleButton.setBackgroundDrawable(bg);
        }
        singleButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(listener);
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(okText)) {
            singleButton.setVisibility(View.GONE);
        } else {
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    public void showImageSingleButton(String url, String titleText, String subTitleText, String
            okText, int bg, View.OnClickListener listener) {
        // The icon is loaded from url through ImageFetcher instead of a resource, and bg is a
        // resource id applied unconditionally, unlike the Drawable taken by the other
        // single-button methods.
        ImageFetcher.getInstance().display(url, icon,0);
        title.setText(titleText);
        subTitle.setText(subTitleText);
        singleButton.setText(okText);
        singleButton.setBackgroundResource(bg);
        singleButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(okText)) {
            singleButton.setVisibility(View.GONE);
        } else {
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like showTwoButtons, but first sets background resources and text colors on both buttons;
     * the color arguments go to setTextColor and so are color values, not resource ids.
     */
    public void showStyledButtons(int iconRes, int cancelBg, int okBg, int cancelTextColor,
                                    int okTextColor, String titleText, String subTitleText, String
            cancelText, String okText, View.OnClickListener listener) {
        icon.setImageResource(iconRes);
        cancelButton.setBackgroundResource(cancelBg);
        okButton.setBackgroundResource(okBg);
        cancelButton.setTextColor(cancelTextColor);
        okButton.setTextColor(okTextColor);
        title.setText(titleText);
        subTitle.setText(subTitleText);
        this.cancelButton.setText(cancelText);
        this.okButton.setText(okText);
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(subTitleText)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setCloseVisibility(int visible) {
        this.closeButton.setVisibility(visible);
    }

    /**
     * Null until setOnClosedListener is called; finish skips the callback while it is null.
     */
    private OnClosedListener closedListener;

    public interface OnClosedListener{
        public void onClosed();
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    /**
     * Replaces only the cancel button's listener, so call it after a show method, which would
     * otherwise overwrite it.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    /**
     * super.finish runs before the callback, so onClosed sees the dialog already finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.closedListener != null)
            this.closedListener.onClosed();
    }
}
