/*
 * Dialog button handler. On the first button it dismisses the dialog if it is shown, then toasts
 * an HTML message that embeds a drawable by resource id and reports fragment's wrongQuestionCount.
 * Other buttons do nothing. The inline ImageGetter sizes the image exactly like
 * WrongQuestionImageGetter: 10 px wider, and the top raised 5 px.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import cn.cyvorio.scanthing.utils.OcrToastUtils;

import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

    class WrongQuestionTipListener implements CommonDialogUtils.OnDialogButtonClickListener {
        HomeworkSingleCheckResultFragment fragment;

        public WrongQuestionTipListener() {
        }

        @Override
        public void onDialogButtonClick(FrameDialog frameDialog, int positon) {
            if (positon == 0) {
                if (frameDialog.isShown()) {
                    frameDialog.dismiss();
                }
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        int id = Integer.parseInt(s);
                        Drawable wrongQuestionTipImageDrawable = fragment.getResources().getDrawable(id);
                        wrongQuestionTipImageDrawable.setBounds(0, -5, wrongQuestionTipImageDrawable.getIntrinsicWidth() + 5 + 5,
                                wrongQuestionTipImageDrawable.getIntrinsicHeight() + 5);
                        return wrongQuestionTipImageDrawable;
                    }
                };
                // The number in the img src is read as a resource id by the getter above; with 3
                // wrong questions, the text ends in "的3道题".
                Spanned text = Html.fromHtml("请仔细检查带<img src='2131233012'/>的" + fragment.wrongQuestionCount + "道题", imageGetter, null);
                OcrToastUtils.showText(fragment.getContext(), text);
            }
        }
    }
