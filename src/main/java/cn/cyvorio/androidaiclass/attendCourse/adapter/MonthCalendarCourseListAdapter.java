/*
 * Binds MonthCalendarCourseInfo items into rows that each hold one course item view. On every bind
 * it passes that view the fragment given at construction and then the course info.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.view.View;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.view.MonthCalendarCourseItemView;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

import java.util.List;

public class MonthCalendarCourseListAdapter extends BaseQuickAdapter<MonthCalendarCourseInfo, MonthCalendarCourseListAdapter.MonthCalendarCourseItemHolder> {

    private BaseUIFragment mFragment;

    public MonthCalendarCourseListAdapter(BaseUIFragment fragment, List<MonthCalendarCourseInfo> list) {
        super(R.layout.month_calendar_course_item, list);
        this.mFragment = fragment;
    }

    @Override
    protected void convert(MonthCalendarCourseItemHolder helper, MonthCalendarCourseInfo item) {
        // The fragment is set before the course info on each bind, so the view already holds it
        // when its data arrives.
        helper.mMonthCalendarCourseItemView.setFragment(mFragment);
        helper.mMonthCalendarCourseItemView.setMonthCalendarCourseInfo(item);
    }

    public static class MonthCalendarCourseItemHolder extends BaseViewHolder {

        private final MonthCalendarCourseItemView mMonthCalendarCourseItemView;

        public MonthCalendarCourseItemHolder(View itemView) {
            super(itemView);
            // The item view is looked up once per holder and reused across all later binds.
            this.mMonthCalendarCourseItemView = itemView.findViewById(R.id.month_calendar_course_view);
        }
    }
}
