/*
 * Html.ImageGetter that reads an img src as a drawable resource id and loads it from fragment's
 * resources, widening the bounds by 10 px and shifting the top 5 px up; for example, a 40×40
 * drawable gets bounds 0,-5 to 50,45.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.graphics.drawable.Drawable;
import android.text.Html;

    class WrongQuestionImageGetter implements Html.ImageGetter {
        HomeworkSingleCheckResultFragment fragment;

        public WrongQuestionImageGetter() {
        }

        @Override
        public Drawable getDrawable(String s) {
            int id = Integer.parseInt(s);
            Drawable wrongQuestionTipImageDrawable = fragment.getResources().getDrawable(id);
            wrongQuestionTipImageDrawable.setBounds(0, -5, wrongQuestionTipImageDrawable.getIntrinsicWidth() + 5 + 5,
                    wrongQuestionTipImageDrawable.getIntrinsicHeight() + 5);
            return wrongQuestionTipImageDrawable;
        }
    }
