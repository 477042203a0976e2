/*
 * Single-choice list of feedback reasons. Each row shows an item's text and a check icon. Tapping
 * a row stores that item's own index field as the selection, rebinds all rows, and calls the
 * optional change listener. A row is drawn as checked when selectedIndex minus one equals its
 * position. For example, an item with index 1 shows checked at position 0. A selection of 0
 * therefore checks no row.
 */
package cn.cyvorio.scanthing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.bean.FeedbackInfos;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;

public class EnFeedbackAdapter extends SingleRecycleViewAdapter {
    /**
     * Holds the tapped item's index value, not its list position. 0 means nothing is chosen,
     * because 0 - 1 = -1 matches no position.
     */
    private int selectedIndex = 0;
    private OnChangeListener changeListener;

    public EnFeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((HashViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createHolder(group, i);
    }

    /**
     * Registers the three view ids so that bindHolder can look the views up through findView.
     */
    public HashViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_en_ocr_feedback_layout, null);
        HashViewHolder holder = new HashViewHolder(view);
        holder.registerView(R.id.id_root_view);
        holder.registerView(R.id.id_check_iv);
        holder.registerView(R.id.id_feedback_content);
        return holder;
    }

    public void bindHolder(HashViewHolder holder, int i) {
        final FeedbackInfos.FeedbackInfo info = (FeedbackInfos.FeedbackInfo) getItem(i);
        View rootView = holder.findView(Integer.valueOf(R.id.id_root_view));
        final ImageView checkIv = (ImageView) holder.findView(Integer.valueOf(R.id.id_check_iv));
        TextView contentTv = (TextView) holder.findView(Integer.valueOf(R.id.id_feedback_content));
        if (info != null) {
            contentTv.setText(info.text);
            // The click listener is only attached when the item is non-null.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = info.index;
                    // Rebinding every row is needed so the previously checked row switches back to
                    // the unselected icon.
                    notifyDataSetChanged();
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                }
            });
        }
        // Example: after tapping the item with index 3, only the row at position 2 gets the
        // selected icon.
        if (selectedIndex - 1 == i) {
            checkIv.setImageResource(R.drawable.ic_ocr_en_selected);
        } else {
            checkIv.setImageResource(R.drawable.ic_ocr_en_unselected);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
