/*
 * Binds CourseInfo items to rows that each contain a SelectCourseItemView, using BaseQuickAdapter
 * with a custom holder. Only the row layout goes to the superclass, with no initial data list. The
 * owning UIFragment is handed to each row's view at bind time.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course.CourseInfo;
import cn.cyvorio.androidaiclass.selectingCourse.view.SelectCourseItemView;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

public class SelectCourseItemAdapter extends BaseQuickAdapter<CourseInfo, SelectCourseItemAdapter.SelectCourseItemHolder> {

    private UIFragment mFragment;

    public SelectCourseItemAdapter(UIFragment fragment) {
        super(R.layout.select_course_item_view);
        mFragment = fragment;
    }

    public static class SelectCourseItemHolder extends BaseViewHolder {
        /**
         * Found once per holder in the constructor.
         */
        private SelectCourseItemView mSelectCourseItemView;

        public SelectCourseItemHolder(View itemView) {
            super(itemView);
            mSelectCourseItemView = itemView.findViewById(R.id.selectCourseItemView);
        }
    }

    @Override
    protected void convert(SelectCourseItemHolder helper, CourseInfo item) {
        // Both setters run on every bind, so a recycled row gets the current item and fragment.
        helper.mSelectCourseItemView.setCourseInfo(item);
        helper.mSelectCourseItemView.setFragment(mFragment);
    }


}
