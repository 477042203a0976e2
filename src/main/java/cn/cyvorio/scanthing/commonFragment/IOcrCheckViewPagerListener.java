/*
 * Callback contract for an OCR check pager. It reports page changes, selection with an upper flag
 * and refreshes, and exposes a TOP or BOTTOM status.
 */
package cn.cyvorio.scanthing.commonFragment;

public interface IOcrCheckViewPagerListener {
    void onPageChanged();
    void onPageSelected(int position, boolean upper);
    void onRefresh();
    Statue getStatue();

    enum Statue {
        TOP, BOTTOM
    }
}
