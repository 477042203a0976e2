package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that steps through its lines while a photo is being checked ("uploading...",
 * "recognising..."), one line every CHANGE_MILLIS, and stays on the last one.
 */
public class ChangeContentTextView extends AppCompatTextView {

    static final long CHANGE_MILLIS = 1500;

    private String[] contents = new String[0];
    private int index;

    private final Runnable changeRunnable = new Runnable() {
        @Override
        public void run() {
            if (index < contents.length - 1) {
                index++;
                setText(contents[index]);
                postDelayed(this, CHANGE_MILLIS);
            }
        }
    };

    public ChangeContentTextView(Context context) {
        super(context);
    }

    public ChangeContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String[] contents) {
        this.contents = contents == null ? new String[0] : contents;
    }

    /** Shows the first line and starts stepping. */
    public void startChange() {
        removeCallbacks(changeRunnable);
        index = 0;
        if (contents.length > 0) {
            setText(contents[0]);
            postDelayed(changeRunnable, CHANGE_MILLIS);
        }
    }

    public void stopChange() {
        removeCallbacks(changeRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopChange();
        super.onDetachedFromWindow();
    }
}
