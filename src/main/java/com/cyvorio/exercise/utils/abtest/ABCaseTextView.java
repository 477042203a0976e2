/*
 * An AppCompat text view that implements IAbText and keeps an IAbText and an IAbClick, each set
 * through its own setter; the shown code only stores them.
 */
package com.cyvorio.exercise.utils.abtest;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ABCaseTextView extends AppCompatTextView implements IAbText {
    public IAbText abText;
    public IAbClick abClick;

    public ABCaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ABCaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIAbText(IAbText abText) {
        this.abText = abText;
    }

    public void setIAbClick(IAbClick abClick) {
        this.abClick = abClick;
    }

}
