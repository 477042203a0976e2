package com.example.rapid.arena;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * The arena's message dialog: an icon, a title, a description, a confirm and a cancel button and
 * a close button. A button shows once it has a listener, with its own word when given no text.
 * Values set before the dialog is shown are applied when it shows.
 */
public class ArenaDialog extends FrameDialog {

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private TextView mConfirmButton;
    private TextView mCancelButton;
    private View mCloseButton;

    private int mIcon;
    private String mTitle;
    private String mDescription;
    private String mConfirmText;
    private View.OnClickListener mConfirmListener;
    private String mCancelText;
    private View.OnClickListener mCancelListener;
    private boolean mCloseable = true;
    private boolean mGoldMode;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.arena_dialog_arena, null);
        mIconView = (ImageView) view.findViewById(R.id.iv_arena_dialog_icon);
        mTitleView = (TextView) view.findViewById(R.id.tv_arena_dialog_title);
        mDescriptionView = (TextView) view.findViewById(R.id.tv_arena_dialog_desc);
        mConfirmButton = (TextView) view.findViewById(R.id.btn_arena_dialog_confirm);
        mCancelButton = (TextView) view.findViewById(R.id.btn_arena_dialog_cancel);
        mCloseButton = view.findViewById(R.id.btn_arena_dialog_close);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (mIcon > 0) {
            mIconView.setImageResource(mIcon);
        }
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mDescriptionView.setText(mDescription);
        mDescriptionView.setVisibility(TextUtils.isEmpty(mDescription) ? View.GONE : View.VISIBLE);
        showButton(mConfirmButton, mConfirmText, mConfirmListener);
        showButton(mCancelButton, mCancelText, mCancelListener);
        mCloseButton.setVisibility(mCloseable ? View.VISIBLE : View.GONE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mGoldMode) {
            mTitleView.setTextColor(getResources().getColor(R.color.arena_gold));
            mConfirmButton.setBackgroundResource(R.drawable.arena_dialog_btn_gold);
        }
    }

    private void showButton(TextView button, String text, View.OnClickListener listener) {
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(listener);
    }

    /**
     * With false the dialog has no close button and stays on back and outside taps, so that the
     * pupil must choose one of its buttons.
     */
    public void setCloseable(boolean closeable) {
        mCloseable = closeable;
        setEnableCancelOnBackPressed(closeable);
        setCanceledOnTouchOutside(closeable);
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        mConfirmText = text;
        mConfirmListener = listener;
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        mCancelText = text;
        mCancelListener = listener;
    }

    /**
     * The gold look of the dialogs about coins.
     */
    public void setGoldMode(boolean goldMode) {
        mGoldMode = goldMode;
    }
}
