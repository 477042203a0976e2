/*
 * Shows learning-plan lessons as expandable rows and keeps, for each lesson, whether its row is
 * expanded and whether its details must be reloaded on the next bind. Row views report expand and
 * collapse back through onExpand, which updates two sets keyed by the lesson's showPosition.
 * convert then replays that state whenever a row is bound or recycled.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.view.LearningPlanItemView;
import cn.cyvorio.androidaiclass.bean.LearningPlanDetailBean;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LearningPlanDetailListAdapter extends BaseQuickAdapter<LearningPlanDetailBean.LessonBean, LearningPlanDetailListAdapter.CourseSectionHolder>
        implements LearningPlanItemView.ViewExpandListener {

    /**
     * One-shot set: a position here gets expandWithDetail on its next bind and is then removed.
     */
    private final Set<Integer> mRefreshSet;
    /**
     * Lasting set of expanded positions, kept until the row reports a collapse.
     */
    private final Set<Integer> mUiSet;
    private BaseUIFragment mFragment;
    private boolean mIsOpenLiveScean;

    public LearningPlanDetailListAdapter(List<LearningPlanDetailBean.LessonBean> list, BaseUIFragment fragment) {
        super(R.layout.learning_plan_detail_new_item, list);
        mFragment = fragment;
        mRefreshSet = new HashSet<>();
        mUiSet = new HashSet<>();
    }

    @Override
    protected void convert(CourseSectionHolder helper, LearningPlanDetailBean.LessonBean item) {
        helper.itemView.setIsOpenLiveScean(mIsOpenLiveScean);
        helper.itemView.setFragment(mFragment);
        helper.itemView.setUnExpandInfo(item);
        helper.itemView.setViewExpandListener(this);

        // Lookups use item.showPosition, so positions given to setPosition and onExpand must use
        // that same numbering rather than the adapter index.
        boolean refreshed = mRefreshSet.contains(item.showPosition);
        if (refreshed) {
            helper.itemView.expandWithDetail();
            mRefreshSet.remove(item.showPosition);
        }

        // Runs after any refresh above and sets the row to expanded or collapsed, except that a row
        // just refreshed with details is not collapsed again.
        if (mUiSet.contains(item.showPosition)) {
            helper.itemView.expand();
        } else if (!refreshed) {
            helper.itemView.collapse();
        }
    }

    /**
     * 标记该位置在下次绑定时刷新详情
     */
    public void setPosition(int position) {
        mRefreshSet.add(position);
    }

    @Override
    public void onExpand(boolean flag, int position) {
        // After onExpand(true, 3), the next bind of lesson 3 calls expandWithDetail and then
        // expand, and later binds call only expand. This lasts until onExpand(false, 3) clears
        // both sets.
        if (flag) {
            mRefreshSet.add(position);
            mUiSet.add(position);
        } else {
            mRefreshSet.remove(position);
            mUiSet.remove(position);
        }
    }

    /**
     * 设置当前列表是否显示线上课的功能
     */
    public void setLiveScean(boolean isOpenLiveScean) {
        mIsOpenLiveScean = isOpenLiveScean;
    }

    public static class CourseSectionHolder extends BaseViewHolder {

        public final LearningPlanItemView itemView;

        public CourseSectionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.learningPlanItemView);
        }
    }
}
