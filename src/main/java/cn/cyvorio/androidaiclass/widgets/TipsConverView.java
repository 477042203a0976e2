/*
 * Inflates a fixed tips-card layout into a LinearLayout; it has no state or behavior of its own.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.R;

/**
 * @Package: cn.cyvorio.androidaiclass.widgets
 * @ClassName: TipsConverView
 * @Description: 学习宫重难点提示卡view
 */
public class TipsConverView extends LinearLayout {
    public TipsConverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TipsConverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // With a non-null root and no attach flag, the layout's content is attached as children of
        // this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_header_tips,this);
    }
}
