/*
 * TextView that loads a font from the app's assets and applies it in both constructors.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义字体
 */

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        if (context != null) {
            // Each new view loads the font file again. createFromAsset throws if the asset cannot
            // be found.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    "Bebas_Neue_Bold.ttf");
            setTypeface(typeface);
        }
    }

}
