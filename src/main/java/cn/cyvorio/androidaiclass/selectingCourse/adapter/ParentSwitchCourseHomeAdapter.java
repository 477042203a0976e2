/*
 * Supplies four tab fragments (recommend, math, chinese, english) to a ViewPager through
 * FragmentPagerAdapter. getItem creates each fragment lazily, caches it in its own field and wires
 * it to the parent with setParent. instantiateItem checks what the FragmentManager actually
 * returns, which can be a restored instance rather than the cached one, and swaps the field and
 * reruns setParent when they differ. dispatchStatus pushes a grade to every tab fragment created
 * so far. The class also acts as a page-change listener, and its only effect is to record the
 * selected position.
 */
package cn.cyvorio.androidaiclass.selectingCourse.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.selectingCourse.ParentChineseSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ParentEnglishSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ParentMathSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ParentRecommendCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ParentSwitchCourseHomeFragment;

import com.solsabex.framework.clientlog.LogUtil;

public class ParentSwitchCourseHomeAdapter extends FragmentPagerAdapter  implements ViewPager.OnPageChangeListener {


    /**
     * Tag for the debug log in getItem.
     */
    public static final String TAG = ParentSwitchCourseHomeAdapter.class.getName();

    private final ParentSwitchCourseHomeFragment parentFragment;

    /**
     * Tab order here must match the cases in getItem and instantiateItem, and getCount returns its
     * length, 4.
     */
    private static final String[] TITLES = {"推荐", "数学", "语文", "英语"};
    /**
     * Written by onPageSelected when this adapter is registered as a ViewPager listener.
     */
    private int currentPosition = 0;

    private ParentRecommendCourseFragment recommendFragment;

    private ParentMathSubjectCourseFragment mathFragment;

    private ParentChineseSubjectCourseFragment chineseFragment;

    private ParentEnglishSubjectCourseFragment englishFragment;

    public ParentSwitchCourseHomeAdapter(FragmentManager fm, ParentSwitchCourseHomeFragment parentFragment) {
        // With this behavior only the visible tab's fragment is resumed, and the others stay
        // started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.parentFragment = parentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the
        // position. A fragment restored by the system therefore bypasses it, which is why
        // instantiateItem resyncs the fields.
        LogUtil.debug(TAG, "getItem = " + position);
        switch (position) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new ParentRecommendCourseFragment();
                    recommendFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                return recommendFragment;
            case 1:
                if (mathFragment == null) {
                    mathFragment = new ParentMathSubjectCourseFragment();
                    mathFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                return mathFragment;
            case 2:
                if (chineseFragment == null) {
                    chineseFragment = new ParentChineseSubjectCourseFragment();
                    chineseFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                return chineseFragment;
            case 3:
                if (englishFragment == null) {
                    englishFragment = new ParentEnglishSubjectCourseFragment();
                    englishFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                return englishFragment;
            // Not reached for positions 0 to 3, the full range that getCount allows.
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment already in the FragmentManager instead of calling
        // getItem.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                // An identity mismatch means a restored instance came back. The field now points
                // to it, and setParent is rerun because that instance never passed through
                // getItem.
                if (item != recommendFragment) {
                    recommendFragment = (ParentRecommendCourseFragment) item;
                    recommendFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                break;
            case 1:
                if (item != mathFragment) {
                    mathFragment = (ParentMathSubjectCourseFragment) item;
                    mathFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                break;
            case 2:
                if (item != chineseFragment) {
                    chineseFragment = (ParentChineseSubjectCourseFragment) item;
                    chineseFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                break;
            case 3:
                if (item != englishFragment) {
                    englishFragment = (ParentEnglishSubjectCourseFragment) item;
                    englishFragment.setParent(parentFragment.getActivity(), parentFragment);
                }
                break;
            default:
                break;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the four titles.
        return TITLES[position % TITLES.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Tabs not yet created are skipped, so a fragment built after this call does not receive the
     * grade from here.
     */
    public void dispatchStatus(int grade) {
        if (recommendFragment != null) {
            recommendFragment.setGrade(grade);
        }
        if (chineseFragment != null) {
            chineseFragment.setGrade(grade);
        }
        if (mathFragment != null) {
            mathFragment.setGrade(grade);
        }
        if (englishFragment != null) {
            englishFragment.setGrade(grade);
        }

    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
    }

    /**
     * Required by OnPageChangeListener; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
