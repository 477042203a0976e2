/*
 * Shows a section's rewards in two independently hidden blocks: a list of completion rewards built
 * from FinishClassRewardItemView rows, and a single additional reward. setMyAwardInfo drives both
 * binders; each hides its block when there is nothing to show and otherwise rebuilds it from the
 * info.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.FinishRewardChildInfo;
import cn.cyvorio.androidaiclass.bean.section.MyAwardInfo;

import com.solsabex.framework.utils.UIUtils;

import java.util.List;

/**
 *
 * 课段 展开后的奖励view
 * */
public class FinishClassRewardView extends LinearLayout {
    private LinearLayout finishLayout;
    private LinearLayout detailLayout;
    private LinearLayout additionalLayout;
    private TextView additionalNameView;
    private TextView bananaView;

    public FinishClassRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FinishClassRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.finish_class_reward_view, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp is converted once and used on all four sides.
        int padding = UIUtils.dipToPx(16.0F);
        setPadding(padding, padding, padding, padding);

        finishLayout = findViewById(R.id.ll_finish);
        detailLayout = findViewById(R.id.ll_detail);

        additionalLayout = findViewById(R.id.ll_additional);
        additionalNameView = findViewById(R.id.tv_additional_name);
        bananaView = findViewById(R.id.tv_banana);
    }

    /**
     * A null info returns early, leaving both blocks as they were last bound.
     */
    public void setMyAwardInfo(MyAwardInfo info) {
        if (info == null) {
            return;
        }
        bindCompletionAward(info);
        bindAdditionalAward(info.additionalAward);
    }

    /**
     * 课段 - 完成奖励 列表
     * */
    private void bindCompletionAward(MyAwardInfo info) {
        // hasCompletionAward decides visibility before the list is read, so completionAward is
        // only touched when that check passes.
        if (!info.hasCompletionAward()) {
            finishLayout.setVisibility(GONE);
            return;
        }

        finishLayout.setVisibility(VISIBLE);
        List<FinishRewardChildInfo> completionList = info.completionAward;
        int count = completionList.size();
        // Clearing first makes a rebind replace the rows rather than add to them; three rewards
        // always give exactly three rows.
        detailLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            FinishClassRewardItemView itemView = createRewardItem(completionList.get(i));
            // These params override the fixed 50dp height each row sets for itself, so the row
            // wraps its content inside the list.
            itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            detailLayout.addView(itemView);
        }
    }

    private FinishClassRewardItemView createRewardItem(FinishRewardChildInfo item) {
        FinishClassRewardItemView view = new FinishClassRewardItemView(getContext());
        view.setFinishRewardChildInfo(item);
        return view;
    }

    /**
     * 课段 - 额外奖励 item的view
     * */
    private void bindAdditionalAward(FinishRewardChildInfo item) {
        // A missing additional award hides its block. Otherwise the status text and banana text
        // are filled in, with no icon, unlike the completion rows.
        if (item == null) {
            additionalLayout.setVisibility(GONE);
            return;
        }

        additionalLayout.setVisibility(VISIBLE);
        additionalNameView.setText(item.getStatusString());
        bananaView.setText(item.getBananaString());
    }
}
