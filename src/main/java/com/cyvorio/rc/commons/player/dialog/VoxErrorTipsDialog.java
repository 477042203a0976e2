/*
 * Shows a tips message with an OK button that dismisses the dialog. onCreateView inflates the
 * layout and keeps the text view, so setTipsText works only after the view has been created.
 */
package com.cyvorio.rc.commons.player.dialog;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 纠错提示
 */
public class VoxErrorTipsDialog extends FrameDialog {

    private View contentView;
    private TextView tipsTextView;

    @Override
    public View onCreateView() {
        contentView = View.inflate(getActivityIn(), R.layout.dialog_vox_error_tips, null);
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tipsTextView = (TextView) contentView.findViewById(R.id.tips_text);
        return contentView;
    }

    /**
     * tipsTextView is null until onCreateView has run, so calling this earlier throws.
     */
    public void setTipsText(String text) {
        tipsTextView.setText(text);
    }
}
