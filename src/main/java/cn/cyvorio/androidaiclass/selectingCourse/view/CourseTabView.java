/*
 * Styles a text view as a pill-shaped tab, with 16sp centered text and horizontal padding larger
 * than the vertical. Both constructors run init, which loads two text colors and two background
 * drawable ids and then applies the normal look. Only applyNormalStyle is exposed, and it resets a
 * tab to that look.
 */
package cn.cyvorio.androidaiclass.selectingCourse.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.utils.UIUtils;

public class CourseTabView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * The two text colors are resolved to color ints in init, while the two backgrounds hold
     * drawable resource ids that are passed to setBackgroundResource.
     */
    private int selectedTextColor;
    private int normalTextColor;
    private int selectedBackground;
    private int normalBackground;

    public CourseTabView(final Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context);
    }

    public CourseTabView(final Context context, AttributeSet attributeSet,int i){
        super(context, attributeSet,i);
        init(context);
    }

    private void init(final Context context) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
        setGravity(Gravity.CENTER);
        // Sets 20 horizontal and 5 vertical padding, each passed through UIUtils.dip2px.
        setPadding(UIUtils.dip2px(20f),UIUtils.dip2px(5f),UIUtils.dip2px(20f),UIUtils.dip2px(5f));

        Resources resources = context.getResources();
        selectedTextColor = resources.getColor(R.color.color_3899fe);
        normalTextColor = resources.getColor(R.color.color_aeb2b2);
        selectedBackground = R.drawable.bg_trans_border_3899fe_180dp;
        normalBackground = R.drawable.bg_trans_border_aeb2ba_180dp;

        // This call comes last because the fields are still 0 until the lines above assign them.
        applyNormalStyle();
    }

    public void applyNormalStyle(){
        setBackgroundResource(normalBackground);
        setTextColor(normalTextColor);
    }
}
