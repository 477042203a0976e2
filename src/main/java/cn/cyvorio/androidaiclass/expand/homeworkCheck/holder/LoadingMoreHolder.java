/*
 * Footer row for the paged records list. It starts in the loading state with its divider visible,
 * and setLoadingState switches the label between the loading text and the all-loaded text.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;

public class LoadingMoreHolder extends RecyclerView.ViewHolder {
    private TextView loadMoreText;
    private View divider;

    public LoadingMoreHolder(View itemView) {
        super(itemView);
        loadMoreText = (TextView) itemView.findViewById(R.id.correct_record_loadmore_tv);
        divider = itemView.findViewById(R.id.id_divider);
        divider.setVisibility(View.VISIBLE);
        loadMoreText.setText("正在加载 ...");
    }

    /**
     * Pass false once no more pages remain; true switches the label back to the loading text.
     */
    public void setLoadingState(boolean isLoading) {
        if (!isLoading) {
            loadMoreText.setText("已全部加载");
        } else {
            loadMoreText.setText("正在加载 ...");
        }
    }
}
