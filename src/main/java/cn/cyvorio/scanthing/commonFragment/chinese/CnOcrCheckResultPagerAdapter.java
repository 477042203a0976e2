/*
 * Feeds the popup's pager one page per wrong-result entry and relays the panel's up or down state
 * to the live pages. getItem creates each page with its entry, the shared dialog listener and the
 * icon listener, and records it by index so that onPageChanged and onRefresh can set the TOP or
 * BOTTOM state and update every live page in one pass. Pages report through onPageSelected whether
 * their content is too tall, and the values are kept by index string for canScrollToTop.
 * setListeners has to be called before the pager first asks for pages, or the pages are bound to
 * null listeners.
 */
package cn.cyvorio.scanthing.commonFragment.chinese;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.cyvorio.scanthing.commonFragment.IOcrCheckViewPagerListener;
import cn.cyvorio.scanthing.widget.CnScanCheckView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CnOcrCheckResultPagerAdapter extends FragmentStatePagerAdapter implements IOcrCheckViewPagerListener {

    /**
     * The same list the dialog holds, so an entry marked selected there is the object passed to
     * any page created afterwards.
     */
    private ArrayList<CnScanCheckView.WrongResult> wrongResults;
    private CnOcrQuestionSingleResultFragment.OCRClickIconListener iconClickListener;
    private IOcrCheckViewPagerListener listener;
    /**
     * Pages currently alive, keyed by position; only these receive the state broadcasts.
     */
    private Map<Integer, IOcrCheckViewPagerListener> fragments = new HashMap<>();
    /**
     * Keys are positions as strings, e.g. "2"; true means that page's content is taller than the
     * space it has.
     */
    private Map<String, Boolean> scrollTopStates = new HashMap<>();
    private Statue statue = Statue.BOTTOM;
    private Context context;

    public CnOcrCheckResultPagerAdapter(FragmentManager fm, Context ct, ArrayList<CnScanCheckView.WrongResult> mWrongResults) {
        // Only the current page is resumed; the other pages kept alive stay merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        context = ct;
        wrongResults = mWrongResults;
    }

    public void setListeners(IOcrCheckViewPagerListener ocrCheckViewPagerListener, CnOcrQuestionSingleResultFragment.OCRClickIconListener ocrClickIconListener) {
        this.listener = ocrCheckViewPagerListener;
        this.iconClickListener = ocrClickIconListener;
    }

    @Override
    public Fragment getItem(final int position) {
        CnOcrQuestionSingleResultFragment fragment = BaseUIFragment.newFragment(context, CnOcrQuestionSingleResultFragment.class);
        Bundle arguments = new Bundle();
        // The entry travels in the arguments, and the page reads it back under this key in its
        // onCreateImpl.
        arguments.putSerializable("OCR_QUESTION_POINT_BEAN", wrongResults.get(position));
        fragment.setArguments(arguments);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        // Entries are replaced when a page is recreated and removed in destroyItem.
        fragments.put(position, fragment);
        fragment.bindPager(position, listener);
        fragment.setClickIconListener(iconClickListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return wrongResults == null ? 0 : wrongResults.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the map entry only if it still points to this page object, so a page recreated
        // at the same index is not dropped by a late destroy of the old one.
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void onPageChanged() {
        // Marks the panel as up and switches the icon of every live page; pages outside the map
        // pick up nothing.
        statue = Statue.TOP;
        for (Map.Entry<Integer, IOcrCheckViewPagerListener> entry: fragments.entrySet()) {
            entry.getValue().onPageChanged();
        }
    }

    @Override
    public void onRefresh() {
        statue = Statue.BOTTOM;
        for (Map.Entry<Integer, IOcrCheckViewPagerListener> entry: fragments.entrySet()) {
            entry.getValue().onRefresh();
        }
    }

    @Override
    public void onPageSelected(int position, boolean canScroll) {
        scrollTopStates.put(String.valueOf(position), canScroll);
    }

    public boolean canScrollToTop(String position) {
        if (scrollTopStates.containsKey(position)) {
            // A position that has not reported yet counts as not overflowing.
            return scrollTopStates.get(position);
        } else {
            return false;
        }
    }

    @Override
    public Statue getStatue() {
        return statue;
    }
}
