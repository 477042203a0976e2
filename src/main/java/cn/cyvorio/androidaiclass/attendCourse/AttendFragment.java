/*
 * Hosts a two-page ViewPager with a custom pair of tabs. The first page is a MainCourseFragment
 * and the second an AllCourseFragment, and both get this fragment as parent. A tab click only
 * moves the pager. The pager's onPageSelected then calls selectTab, which restyles both tabs, so
 * the styling follows the page whether the user tapped or swiped. The adapter's instantiateItem
 * keeps mainCourseFragment on the instance the FragmentManager actually shows, and
 * getMainCourseFragment hands that instance out.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;

import com.solsabex.framework.app.fragment.BaseSubFragment;

import java.util.ArrayList;
import java.util.List;

public class AttendFragment extends UIFragment {

    private ViewPager pager;
    /**
     * Pages in pager order: index 0 is the main course page and index 1 the all-courses page. The
     * adapter reads this list for getItem and getCount.
     */
    private List<BaseSubFragment> fragments;

    private View firstTab, secondTab;
    private TextView firstTabText, secondTabText;

    private MainFragmentAdapter pagerAdapter;

    private MainCourseFragment mainCourseFragment;
    private AllCourseFragment allCourseFragment;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_attend_course, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.main_pagers);

        fragments = new ArrayList<>();

        firstTab = view.findViewById(R.id.main_tab_first);
        firstTabText = (TextView) view.findViewById(R.id.main_tab_first_txt);
        firstTab.setOnClickListener(tabClickListener);

        secondTab = view.findViewById(R.id.main_tab_second);
        secondTabText = (TextView) view.findViewById(R.id.main_tab_second_txt);
        secondTab.setOnClickListener(tabClickListener);


        // Reuses an instance that getMainCourseFragment may have made before the view existed, so
        // callers holding that reference and the pager share one object.
        if (mainCourseFragment == null) {
            mainCourseFragment = new MainCourseFragment();
        }
        fragments.add(mainCourseFragment.setParent(getActivity(), this));

        // Unlike the main page, this one is rebuilt every time the view is created.
        allCourseFragment = new AllCourseFragment();
        fragments.add(allCourseFragment.setParent(getActivity(), this));


        pager = (ViewPager) view.findViewById(R.id.main_pagers);
        // With two pages, a limit of 2 keeps both alive off screen, so switching tabs does not
        // recreate either fragment.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new MainFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // onPageSelected does not fire for the initial page 0, so the selected look for the first
        // tab is applied here by hand.
        firstTab.setSelected(true);
        firstTabText.setTextSize(17);
        firstTabText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Lazily creates the main page, so callers get a non-null instance even before
     * onViewCreatedImpl. After a restore it returns the instance set in instantiateItem.
     */
    public MainCourseFragment getMainCourseFragment() {
        if (mainCourseFragment == null) {
            mainCourseFragment = new MainCourseFragment();
        }
        return mainCourseFragment;
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.main_tab_first) {
                // Passing false skips the scroll animation. The onPageSelected call that follows
                // does the restyling.
                pager.setCurrentItem(0, false);
            } else if (id == R.id.main_tab_second) {
                pager.setCurrentItem(1, false);
            }
        }
    };


    /**
     * The selected tab gets 17 bold text and the other tab 15 normal text. Positions other than 0
     * and 1 change nothing. The setCurrentItem call is a no-op when the pager already shows that
     * page, as it does when reached from onPageSelected.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                firstTab.setSelected(true);
                secondTab.setSelected(false);
                pager.setCurrentItem(0, false);
                firstTabText.setTextSize(17);
                firstTabText.setTypeface(Typeface.DEFAULT_BOLD);
                secondTabText.setTextSize(15);
                secondTabText.setTypeface(Typeface.DEFAULT);
                break;
            case 1:
                secondTab.setSelected(true);
                firstTab.setSelected(false);
                pager.setCurrentItem(1, false);
                secondTabText.setTextSize(17);
                secondTabText.setTypeface(Typeface.DEFAULT_BOLD);
                firstTabText.setTextSize(15);
                firstTabText.setTypeface(Typeface.DEFAULT);
                break;
            default:
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            selectTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    private class MainFragmentAdapter extends FragmentPagerAdapter {

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The FragmentManager calls this only when it holds no fragment for the slot yet.
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored page is not the prebuilt one, so keep the field on the shown instance.
            if (item instanceof MainCourseFragment && item != mainCourseFragment) {
                mainCourseFragment = (MainCourseFragment) item;
                mainCourseFragment.setParent(getActivity(), AttendFragment.this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
