/*
 * Shows a questionnaire prompt that greets the student by name and offers an activate button and a
 * close button. The name comes from the STUDENT_NAME argument, or else from the current user's
 * userName, and is coloured within the greeting. Activate queues a notification to the listener
 * and then a finish. Close queues only a finish. Touches outside the dialog do not close it.
 */
package cn.cyvorio.androidaiclass.attendCourse.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

public class QuestionnaireDialog extends FrameDialog implements View.OnClickListener {

    private OnDialogBtnClickListener listener;

    public void setListener(OnDialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 点击dialog外部不退出
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_learning_plan_questionnaire, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.btn_activate).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        // Stays empty if there are no arguments, which triggers the fallback to the current user
        // below.
        String name = "";
        if (getArguments() != null) {
            name = getArguments().getString("STUDENT_NAME");
        }
        TextView tvTip = view.findViewById(R.id.tv_tip);
        if (tvTip != null && getContext() != null) {
            if (TextUtils.isEmpty(name)) {
                if (Utils.getCurrentUser() != null) {
                    name = Utils.getCurrentUser().userName;
                }
            }
            // If no name is found from either source, the tip keeps its layout text.
            if (!TextUtils.isEmpty(name)) {
                int length = name.length();
                String tempStr = "Hi，" + name + " 同学";
                SpannableString spannableStr = new SpannableString(tempStr);
                // "Hi，" is 3 characters, so the name starts at index 3, and the exclusive end
                // length+4 also covers the following space. For example, "Li" (length 2) colours
                // indices 3 to 5, which is "Li ".
                spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1b2a42)),3,length + 4,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTip.setText(spannableStr);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_activate) {
            // Two separate posts, with the listener call queued ahead of the finish, so the
            // callback runs before the dialog goes away.
            UiThreadHandler.post(() -> notifyActivate());
            UiThreadHandler.post(() -> dismissAfterActivate());
        } else if (id == R.id.close) {
            UiThreadHandler.post(() -> dismissWithoutAction());
        }
    }

    /**
     * With no listener set, activate just closes the dialog.
     */
    private void notifyActivate() {
        if (listener != null) {
            listener.onActivate();
        }
    }

    private void dismissAfterActivate() {
        finish();
    }

    private void dismissWithoutAction() {
        finish();
    }

    public interface OnDialogBtnClickListener {
        void onActivate();
    }
}
