/*
 * Binds course-section rows into a list, each drawn by the CourseSectionItemView found in its
 * holder, and remembers the expanded state of each row by adapter position so that recycled views
 * show the right state. The adapter registers itself as each row's expand listener, so rows report
 * their toggles through onExpand, which updates two position sets that convert reads on the next
 * bind. The fragment and the CourseSectionInfo are handed to every row, so setCourseSectionInfo
 * should be called before rows are bound.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter.section;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.view.section.CourseSectionItemView;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionUnExpandInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseSectionAdapter extends BaseQuickAdapter<CourseSectionUnExpandInfo, CourseSectionAdapter.CourseSectionHolder> implements CourseSectionItemView.ViewExpandListener {
    /**
     * Positions whose row should get a one-time expandItem() on the next bind; convert removes a
     * position once it has used it.
     */
    private final Set<Integer> mRefreshSet;
    /**
     * Positions that are currently expanded; every bind reads this to choose expand() or
     * collapse(), so a recycled view never keeps the previous row's state.
     */
    private final Set<Integer> mUiSet;
    private BaseUIFragment mFragment;
    private CourseSectionInfo mCourseSectionInfo;
    /**
     * Only marks the position; it does not notify the adapter, so the expandItem() happens when
     * that row is next bound.
     */
    public void setPosition(int position) {
        //保存未展开列表中，需要刷新的收起展开项的标志
        mRefreshSet.add(position);
    }

    /**
     * Rows bound before this call receive null, since the field is not set in the constructor.
     */
    public void setCourseSectionInfo(CourseSectionInfo courseSectionInfo) {
        mCourseSectionInfo = courseSectionInfo;
    }

    public CourseSectionAdapter(List<CourseSectionUnExpandInfo> data, BaseUIFragment fragment) {
        super(R.layout.course_section_item, data);
        mFragment = fragment;
        mRefreshSet = new HashSet<>();
        mUiSet = new HashSet<>();
    }

    @Override
    protected void convert(CourseSectionHolder helper, CourseSectionUnExpandInfo item) {
        helper.itemView.setFragment(mFragment);
        helper.itemView.setCourseSectionInfo(mCourseSectionInfo);
        helper.itemView.bindData(item, helper.getAdapterPosition());
        //设置收起展开监听、获取position
        helper.itemView.setViewExpandListener(this);
        // Read after bindData, and used as the key for both sets and for onExpand callbacks from
        // this row.
        int position = helper.getAdapterPosition();
        helper.itemView.setPosition(position);
        // Example: setPosition(2) and then a bind of row 2 calls expandItem() and removes 2, so a
        // later rebind skips it unless onExpand(true, 2) adds it back.
        if (mRefreshSet.contains(position)) {
            //如果是需要刷新的项，刷新后从刷新集合中移除
            helper.itemView.expandItem();
            mRefreshSet.remove(position);
        }
        //根据之前记录的position判断该项的展开收起状态
        if (mUiSet.contains(position)) {
            helper.itemView.expand();
        } else {
            helper.itemView.collapse();
        }
    }

    @Override
    public void onExpand(boolean isExpand, int position) {
        if (isExpand) {
            //记录当前展开的item的position，在刷新及UI层同时记录
            mRefreshSet.add(position);
            mUiSet.add(position);
        } else {
            mRefreshSet.remove(position);
            mUiSet.remove(position);
        }
    }

    public static class CourseSectionHolder extends BaseViewHolder {

        public final CourseSectionItemView itemView;

        public CourseSectionHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.courseSectionItemView);
        }
    }
}
