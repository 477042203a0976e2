/*
 * Builds one inflated view per quick-entry course for a ViewPager, showing the name, the start
 * time and a label chosen by course type. It keeps its own copy of the courses, and each
 * setCourses call rebuilds every page.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.bean.QuickCourseInfo;

import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickEnterCourseAdapter extends PagerAdapter {

    private List<QuickCourseInfo> courses = new ArrayList<>();
    private Context context;

    public QuickEnterCourseAdapter(Context context) {
        this.context = context;
    }

    public void setCourses(List<QuickCourseInfo> courses) {
        this.courses.clear();
        // A null list just clears the pager.
        if(courses!=null) {
            this.courses.addAll(courses);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuickCourseInfo course = courses.get(position);
        // The date line computes startTime * 1000L as a long, so a value like 1,700,000,000
        // becomes 1,700,000,000,000 without int overflow.
        View view = View.inflate(context, R.layout.quick_enter_course_item_, null);
        ((TextView)view.findViewById(R.id.name)).setText(course.courseName);
        ((TextView)view.findViewById(R.id.date)).setText(DateUtil.formatTime(course.startTime*1000L)+"开始");
        TextView subject = view.findViewById(R.id.subject);
        // Only types 0 and 5 get a label and background; other types leave the subject view as
        // inflated.
        switch (course.courseType) {
            case 0:
                subject.setText("直播课");
                subject.setBackgroundResource(R.mipmap.live_bg);
                break;
            case 5:
                subject.setText("轻课");
                subject.setBackgroundResource(R.mipmap.ai_bg);
                break;
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, so new data always shows.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
