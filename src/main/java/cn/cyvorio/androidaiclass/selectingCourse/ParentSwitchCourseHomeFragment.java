/*
 * Shows a set of course pages in a swipeable pager with a tab strip above it. Its adapter is built
 * on the child fragment manager, and it also listens for page changes. Selecting a tab bolds its
 * title, unbolds the previous one and logs an event for that position. When the view is created it
 * reads the stored grade only to attach it to an analytics event. Later grade changes reach the
 * pages through refreshChildData, which hands them to the adapter.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.ParentSwitchCourseHomeAdapter;

import com.google.android.material.tabs.TabLayout;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;

@Scene("HomeCourseFragment")
public class ParentSwitchCourseHomeFragment extends UIFragment {

    private ParentSwitchCourseHomeAdapter mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.parent_fragment_switch_course_home, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Falls back to 1 when no grade has been stored yet; here the value only feeds the event
        // payload below.
        int grade = AppPreferences.getIntValue("sp_user_grade", 1);
        initView(view);
        HashMap<String, String> map = new HashMap<>();
        // The grade is sent as a string, e.g. a stored 3 becomes {"grade": "3"}.
        map.put("grade", String.valueOf(grade));
        BoxLogUtils.logEvent("hzxx1016", map, true);
        BoxLogUtils.logEvent("hzxx1534");
    }

    private void initView(View view) {
        mAdapter = new ParentSwitchCourseHomeAdapter(getChildFragmentManager(), ParentSwitchCourseHomeFragment.this);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Using the page count as the offscreen limit keeps every page alive on both sides of the
        // current one, so swiping never destroys and recreates a course page.
        viewPager.setOffscreenPageLimit(mAdapter.getCount());
        viewPager.setAdapter(mAdapter);
        TabLayout indicator = (TabLayout) view.findViewById(R.id.indicator);
        // Registered before setupWithViewPager, so the tab selections it makes, and the explicit
        // select at the end, reach the bold and logging handlers.
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ParentSwitchCourseHomeFragment.this.tabSelectedLog(tab);
                changeTabSelectedUI(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabUnSelectedUI(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        indicator.setupWithViewPager(viewPager);
        // setOnPageChangeListener fills ViewPager's single legacy listener slot, which is separate
        // from the listener list TabLayout uses. The adapter gets page callbacks without breaking
        // tab syncing.
        viewPager.setOnPageChangeListener(mAdapter);
        viewPager.setCurrentItem(0);
        // If tab 0 is already selected, TabLayout reports a reselect, and that callback does
        // nothing here.
        indicator.getTabAt(0).select();
    }

    private void tabSelectedLog(TabLayout.Tab tab) {
        // Positions 0 to 4 each map to their own event id; any other position logs nothing.
        switch (tab.getPosition()) {
            case 0:
                BoxLogUtils.logEvent("hzxx1028", null, true);
                break;
            case 1:
                BoxLogUtils.logEvent("hzxx1029", null, true);
                break;
            case 2:
                BoxLogUtils.logEvent("hzxx1030", null, true);
                break;
            case 3:
                BoxLogUtils.logEvent("hzxx1031", null, true);
                break;
            case 4:
                BoxLogUtils.logEvent("hzxx1267", null, true);
                break;
        }
    }

    /** 切换后选中的标签 */
    private void changeTabSelectedUI(TabLayout.Tab tab) {
        // A tab with no text is left as it is, since there is nothing to restyle.
        if (tab.getText() == null) {
            return;
        }
        String title = tab.getText().toString();
        // Building the span from the plain string drops any earlier style span, so bold and normal
        // never stack on the same title.
        SpannableString spanText = new SpannableString(title);
        //将Tab的文本样式改为加粗
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(spanText);
    }

    /** 切换后取消选中的标签 */
    private void changeTabUnSelectedUI(TabLayout.Tab tab) {
        if (tab.getText() == null) {
            return;
        }
        String title = tab.getText().toString();
        SpannableString spanText = new SpannableString(title);
        //将Tab的文本样式恢复为普通
        spanText.setSpan(new StyleSpan(Typeface.NORMAL), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(spanText);
    }

    public void refreshChildData(int grade) {
        // Before the view is created the adapter does not exist yet, and a grade change arriving
        // then is dropped.
        if (mAdapter != null) {
            mAdapter.dispatchStatus(grade);
        }
    }
}
