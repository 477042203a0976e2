/*
 * Draws one 50dp-high row of a completion reward list. setFinishRewardChildInfo puts the cup text
 * with its icon on the left and fills in the banana text, and it ignores a null info.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.FinishRewardChildInfo;

import com.solsabex.framework.utils.UIUtils;

/**
 * 课段的完成奖励单项view
 */
public class FinishClassRewardItemView extends FrameLayout {
    private TextView nameView;
    private TextView bananaView;

    public FinishClassRewardItemView(Context context) {
        super(context);
        initView(context);
    }

    public FinishClassRewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FinishClassRewardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the row layout, so the two lookups below
        // resolve.
        LayoutInflater.from(context).inflate(R.layout.finish_class_reward_item, this);

        // This 50dp height is replaced when FinishClassRewardView gives each row wrap-content
        // params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(50.0F)));

        bananaView = findViewById(R.id.tv_banana);
        nameView = findViewById(R.id.tv_name);
    }

    public void setFinishRewardChildInfo(FinishRewardChildInfo info) {
        if (info == null) {
            return;
        }
        nameView.setText(info.getCupString());
        bananaView.setText(info.getBananaString());

        // getCupId supplies a drawable resource id for the left side; the zeros leave the other
        // three sides without drawables.
        nameView.setCompoundDrawablesWithIntrinsicBounds(info.getCupId(), 0, 0, 0);
    }
}
