/*
 * Shows a centred dialog with the minutes of continuous study that ProtectEyesManager measures.
 * onCreateView inflates the layout, keeps the time, tip and icon views, and wires the close button
 * to dismiss. onViewCreatedImpl then fills those views and picks a green reminder style or a red
 * warning style. setStatusColor must run after the text is set, because it rebuilds a span over
 * whatever text the view holds.
 */
package cn.cyvorio.androidaiclass.protectEye;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ProtectEyesDialog extends FrameDialog {
    private TextView timeView;
    private TextView tipView;
    private ImageView iconView;

    @Override
    public View onCreateView() {
        RelativeLayout layout = (RelativeLayout) View.inflate(getActivityIn(), R.layout.dialog_protect_eyes, null);
        timeView = layout.findViewById(R.id.eye_status_time);
        tipView = layout.findViewById(R.id.eye_status_tip);
        iconView = layout.findViewById(R.id.iv_eye_status);
        layout.findViewById(R.id.close_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Elapsed minutes are whole minutes. At 45 minutes the remainder is 15, so the green style
        // is used with the tip hidden. At 60 minutes the remainder is 0, so the red style is used
        // with the tip shown. Zero elapsed also takes the green branch.
        long minute = ProtectEyesManager.getInstance().getElapsedMinutes() % 30;
        if (ProtectEyesManager.getInstance().getElapsedMinutes() == 0 || minute != 0) {
            timeView.setText("已连续学习 " + ProtectEyesManager.getInstance().getElapsedMinutes() + " 分钟");
            setStatusColor("#b3e758");
            iconView.setImageResource(R.mipmap.dialog_protect_eye_remind_bg);
            tipView.setVisibility(View.GONE);
        } else {
            timeView.setText("已连续学习 " + ProtectEyesManager.getInstance().getElapsedMinutes() + " 分钟");
            setStatusColor("#ff7272");
            iconView.setImageResource(R.mipmap.dialog_protect_eye_warm_bg);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setStatusColor(String color) {
        // Wraps the text currently in timeView, so both branches set the text first and only then
        // call this.
        SpannableString spanString = new SpannableString(timeView.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        // Skips the six-character prefix and stops two characters before the end. For 45 minutes
        // the text has 11 characters, and the span covers indices 6 to 8: the number and the space
        // after it.
        spanString.setSpan(span, 6, spanString.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        timeView.setText(spanString);
    }

}
