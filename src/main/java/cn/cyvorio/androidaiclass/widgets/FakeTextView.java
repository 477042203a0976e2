/*
 * A TextView that turns on the paint's fake-bold flag in both constructors, so its text is drawn
 * thicker by stroke emulation rather than with a bold typeface.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FakeTextView extends TextView {
    public FakeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFakeBold();
    }

    public FakeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFakeBold();
    }

    /**
     * 启用模拟粗体
     */
    private void applyFakeBold() {
        Paint paint = getPaint();
        paint.setFakeBoldText(true);
    }
}
