/*
 * Shows a full-screen pager of quick-entry courses with a row of dot indicators, and launches the
 * Unity player for whichever course is showing. Courses arrive through setCourses, which copies
 * them and marks the first one as selected. onViewCreatedImpl hands that list to the adapter once
 * and builds one dot per course. Swiping updates both the lit dot and selectedCourse, and the go
 * button puts selectedCourse into a UnityMessage sent as the "data" extra.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.QuickEnterCourseAdapter;
import cn.cyvorio.androidaiclass.attendCourse.bean.QuickCourseInfo;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.utils.UnityUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.utils.UIUtils;
import com.xiaoheketang.u3d.UnityMessage;
import com.xiaoheketang.u3d.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class QuickEnterClassFragment extends UIFragment{
    private ViewPager coursePager;
    private QuickEnterCourseAdapter courseAdapter;
    /**
     * This list is a copy of the caller's list, and the adapter keeps its own further copy, so
     * later edits to the caller's list do not reach the pager.
     */
    private List<QuickCourseInfo> courses = new ArrayList<>();
    private LinearLayout indicatorLayout;

    private QuickCourseInfo selectedCourse;

    /**
     * Call this before the view is built, because the list reaches the adapter and the dots only
     * in onViewCreatedImpl. An empty list leaves selectedCourse as it was.
     */
    public void setCourses(List<QuickCourseInfo> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        if(!this.courses.isEmpty()) {
            selectedCourse = this.courses.get(0);
        }

    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setStatusTintBarColor(getResources().getColor(R.color.color_black_333333_50));
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_quick_class, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickEnterClassFragment.this.finish();
            }
        });

        // Sends the course selected at tap time. The message returned by
        // UnityUtils.fillUnityMessage, not the local one, is what goes into the intent.
        view.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityMessage message = new UnityMessage();
                message.params = UnityUtils.quickCourseToJson(selectedCourse);
                message.mMsgType = 0;
                message = UnityUtils.fillUnityMessage(message);
                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                intent.putExtra("data", message);
                startActivity(intent);
            }
        });

        coursePager = view.findViewById(R.id.course_pager);
        coursePager.addOnPageChangeListener(pageChangeListener);
        indicatorLayout = view.findViewById(R.id.indicator);
        courseAdapter = new QuickEnterCourseAdapter(getActivity());
        coursePager.setAdapter(courseAdapter);
        courseAdapter.setCourses(courses);
        buildIndicatorDots(courses.size());

        // Repeats the choice made in setCourses, so the first page is the launch target until a
        // swipe happens.
        if(!courses.isEmpty()) {
            selectedCourse = courses.get(0);
        }
    }

    /**
     * One course or none gets no dots. Each dot has 3dp on both sides, so neighbours sit 6dp
     * apart. Dot 0 starts selected to match the pager's first page.
     */
    private void buildIndicatorDots(int size) {
        indicatorLayout.removeAllViews();
        if(size>1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin= UIUtils.dip2px(3f);
            layoutParams.rightMargin = layoutParams.leftMargin;
            for (int i=0;i< size;i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.pager_quick_hint_dot);
                indicatorLayout.addView(imageView, layoutParams);
                if (i == 0) {
                    imageView.setSelected(true);
                }
            }
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Exactly one dot ends up selected. With 4 courses and page 2 shown, 2 % 4 = 2, so dot
            // 2 is lit and the rest are cleared. With no dots the loop is skipped.
            for (int j=0;j<indicatorLayout.getChildCount();j++) {
                View child = indicatorLayout.getChildAt(j);
                if(j==i%indicatorLayout.getChildCount()) {
                    child.setSelected(true);
                }else{
                    child.setSelected(false);
                }
            }
            LogUtil.debug("jdoe", "position: " + i);
            // Keeps the launch target in step with the visible page. The page index equals the
            // list index because the adapter holds the same courses in the same order.
            selectedCourse = courses.get(i);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


}
