/*
 * Builds the dialogs for the step-by-step question solver and a reading tip. The two solver
 * dialogs are centred ExerciseDialogs that report the user's choice to a
 * SolveDialogOnClickListener and then dismiss themselves. showReadTipDialog inflates its own
 * layout and centres it by hand inside a translucent full-screen Dialog from createDialog. It
 * returns that Dialog without showing it.
 */
package com.cyvorio.exercise.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.dialog.ExerciseDialog;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class DialogUtils extends CommonDialogUtils {

    public static void showErrorDialog(Activity activity, int showIndex, int totalIndex, final SolveQuestionView.SolveDialogOnClickListener listener) {
        final ExerciseDialog dialog = FrameDialog.createCenterDialog(activity, ExerciseDialog.class, 0);
        // The button label depends on position: on the last question (showIndex == totalIndex - 1,
        // for example index 4 of 5) it reads "完成提交", and otherwise it reads "继续下一道题".
        dialog.setContent(R.drawable.hw_problem_solve_error_icon, "很遗憾，此问回答错误", "这道大题已经无法继续作答", "", showIndex == totalIndex - 1 ? "完成提交" : "继续下一道题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the ok button is handled, so clicks on any other view id do nothing.
                if (id == R.id.btn_ok) {
                    listener.onDialogNext();
                    dialog.dismiss();
                }
            }
        });

        dialog.getTitleView().setTextColor(activity.getResources().getColor(R.color.color_fd733d));
        dialog.getOkButton().setBackgroundResource(R.drawable.problem_solve_dialog_confirm_bg);
        dialog.disableRootClick();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(null);
    }

    /**
     * The title is formatted from the string resource with multiAnswer. The listener must be
     * non-null, because both buttons call it before the dialog is dismissed.
     */
    public static void showMultiAnswerDialog(final SolveQuestionView.StepQuestionInfo info, Activity activity, int showIndex, int totolIndex, final SolveQuestionView.SolveDialogOnClickListener listener, int multiAnswer) {
        final ExerciseDialog dialog = FrameDialog.createCenterDialog(activity, ExerciseDialog.class, 0);
        dialog.setContent(R.drawable.hw_problem_solve_right_icon, activity.getString(R.string.problem_solve_multi_answer_title, multiAnswer), "作答其它解法期间,不计入时间和正确率", showIndex == totolIndex - 1 ? "完成提交" : "继续下一道题", "探索新解法", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Cancel reports onDialogCancel, and ok passes the step info to
                // onDialogStepSelected.
                if (id == R.id.btn_cancel) {
                    listener.onDialogCancel();
                    dialog.dismiss();
                } else if (id == R.id.btn_ok) {
                    listener.onDialogStepSelected(info);
                    dialog.dismiss();
                }
            }
        });

        dialog.getTitleView().setTextColor(activity.getResources().getColor(R.color.color_8cd442));
        dialog.disableRootClick();
        dialog.show(null);
    }

    public static Dialog showReadTipDialog(Activity activity) {
        View view= View.inflate(activity,R.layout.dialog_read_tip,null);
        TextView checkButton=(TextView)view.findViewById(R.id.read_confirm);
        View layout=view.findViewById(R.id.dialog_read_layout);
        TextView descView=(TextView)view.findViewById(R.id.read_tip_desc);
        SpannableString spannableString=new SpannableString("对于沙漠中的旅行者，最可怕的不是眼前无尽的荒漠，而是心中没有绿洲！");
        // The offsets 0–9 and 24–32 are character positions in the fixed sentence above, so any
        // change to the sentence means these ranges must be updated too.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_149dfd)), 0,9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_fd5464)), 24,32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(spannableString);
        // The cast assumes that the layout's parent in dialog_read_tip is a RelativeLayout.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)layout.getLayoutParams();
        // 使 295dp 宽的布局水平居中
        int free=(UIUtils.getScreenWidth(activity)- UIUtils.dip2px(295.0F))/2;
        params.leftMargin=free;
        params.rightMargin=free;
        layout.setLayoutParams(params);
        // The translucent full-screen dialog leaves the positioning to the margins set above.
        final Dialog dialog= DialogUtils.createDialog(activity);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        // The caller must call show(); the confirm button only dismisses the dialog if it is
        // showing.
        return dialog;
    }

    /**
     * A dialog over the whole screen with no title and a see-through window, for a content view
     * that lays itself out.
     */
    public static Dialog createDialog(Activity activity) {
        return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
