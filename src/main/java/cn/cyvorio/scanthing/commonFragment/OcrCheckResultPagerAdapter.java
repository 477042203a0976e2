/*
 * Supplies one OcrQuestionSingleResultFragment per OcrCheckResultPointInfo to a ViewPager and
 * passes panel-state events on to the live pages. getItem builds each page, hands it its point
 * through the fragment arguments along with the listeners stored by setListeners, and records the
 * page in pageListeners until destroyItem drops it. onPageChanged and onRefresh set statue to TOP
 * or BOTTOM and forward the call to every recorded page. onPageSelected stores a per-position flag
 * that isItemFlagged reads back.
 */
package cn.cyvorio.scanthing.commonFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OcrCheckResultPagerAdapter extends FragmentStatePagerAdapter implements IOcrCheckViewPagerListener {

    private ArrayList<OcrCheckResultPointInfo> pointInfos;
    private Context context;
    private IOcrCheckViewPagerListener viewPagerListener;
    private OcrQuestionSingleResultFragment.OCRClickIconListener clickIconListener;
    private Map<Integer, IOcrCheckViewPagerListener> pageListeners = new HashMap<>();
    private Map<String, Boolean> itemFlags = new HashMap<>();

    private IOcrCheckViewPagerListener.Statue statue = IOcrCheckViewPagerListener.Statue.BOTTOM;

    public OcrCheckResultPagerAdapter(FragmentManager fm, Context context, ArrayList<OcrCheckResultPointInfo> pointInfos) {
        // Only the visible page is resumed; neighbouring pages are created but held at a lower
        // lifecycle state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pointInfos = pointInfos;
    }

    /**
     * Must run before pages are created, because each page keeps the listeners it was given in
     * getItem and later calls don't reach existing pages.
     */
    public void setListeners(IOcrCheckViewPagerListener viewPagerListener, OcrQuestionSingleResultFragment.OCRClickIconListener clickIconListener) {
        this.viewPagerListener = viewPagerListener;
        this.clickIconListener = clickIconListener;
    }

    @Override
    public Fragment getItem(int i) {
        OcrQuestionSingleResultFragment fragment = BaseUIFragment.newFragment(this.context, OcrQuestionSingleResultFragment.class);
        Bundle args = new Bundle();
        // The fragment reads this key back in onCreateImpl to get its point.
        args.putSerializable("OCR_QUESTION_POINT_BEAN", pointInfos.get(i));
        fragment.setArguments(args);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        // Keyed by position: a page recreated for the same position replaces the earlier entry.
        // Entries are removed in destroyItem, so destroyed pages are no longer notified.
        pageListeners.put(i, fragment);
        fragment.setPagerInfo(i, viewPagerListener);
        fragment.setClickIconListener(clickIconListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return pointInfos == null ? 0 : pointInfos.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only when it still refers to this fragment, so a newer page already
        // stored for the same position is not dropped.
        if (pageListeners.get(position) == object) {
            pageListeners.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void onPageChanged() {
        statue = IOcrCheckViewPagerListener.Statue.TOP;
        for (Map.Entry<Integer, IOcrCheckViewPagerListener> entry : pageListeners.entrySet()) {
            entry.getValue().onPageChanged();
        }
    }

    @Override
    public void onRefresh() {
        statue = IOcrCheckViewPagerListener.Statue.BOTTOM;
        for (Map.Entry<Integer, IOcrCheckViewPagerListener> entry : pageListeners.entrySet()) {
            entry.getValue().onRefresh();
        }
    }

    @Override
    public void onPageSelected(int atPager, boolean isBottom) {
        itemFlags.put(String.valueOf(atPager), isBottom);
    }

    /**
     * Returns false for a position that has never reported a flag; the key is the position as a
     * decimal string, e.g. "3".
     */
    public boolean isItemFlagged(String atPager) {
        boolean flag = false;
        if (itemFlags.containsKey(atPager)) {
            flag = itemFlags.get(atPager);
        }
        return flag;
    }

    @Override
    public Statue getStatue() {
        return statue;
    }
}
