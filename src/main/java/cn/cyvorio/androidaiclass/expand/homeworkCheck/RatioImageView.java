/*
 * ImageView that keeps a width-to-height ratio read from its XML attribute, deriving its height
 * from an exact width at measure time.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;

public class RatioImageView extends ImageView {

    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // 取得自定义属性的TypedArray
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Reads the first attribute of the RatioImageView styleable; a missing value gives 0,
        // which turns the ratio logic off.
        ratio = a.getFloat(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            if (ratio > 0) {
                // Height is width divided by ratio, rounded to nearest by adding 0.5 before
                // truncation: width 600 and ratio 1.5 give 400.5, so 400. Non-exact widths such as
                // wrap_content keep the height spec unchanged.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(wSize / ratio + 0.5f), View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
