/*
 * Shows a title, a message and two buttons from a common layout. onCreateView looks up the four
 * text views, and setup fills them and wires the clicks. setup uses those fields, so it works only
 * after the view has been created.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * A dialog of a title, a message and up to two buttons: confirm reports button 0 and cancel
 * button 1 to the listener. An empty title or button text hides that view.
 */
public class CommonDialog extends FrameDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_common, null);
        titleView = (TextView) view.findViewById(R.id.dialog_common_title);
        contentView = (TextView) view.findViewById(R.id.dialog_common_content);
        confirmView = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_common_cancel);
        return view;
    }

    public void setup(String title, String confirm, String cancel, String message,
                      final CommonDialogUtils.OnDialogButtonClickListener listener) {
        setText(titleView, title);
        setText(contentView, message);
        setText(confirmView, confirm);
        setText(cancelView, cancel);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // One listener serves both buttons, so any click that is not on confirm
                    // reports 1.
                    listener.onButtonClick(CommonDialog.this, v == confirmView ? 0 : 1);
                }
            }
        };
        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view and frees its space; a null cancel text gives a
        // one-button dialog.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
