/*
 * Installs a span lookup on a grid-backed RecyclerView so correction records sit side by side
 * while headers and footers span the row; other layout managers are left unchanged.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullSpanUtil {
    public static void applyFullSpan(RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int type = adapter.getItemViewType(i);
                    // 纠错记录条目占一格，其余条目占满整行
                    if (type == 1002) {
                        return 1;
                    }
                    // The span count is read on every call: with a count of 3, a time header or
                    // loading footer takes all 3 cells.
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }
}
