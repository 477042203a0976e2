/*
 * Shows the tool rewards from a treasure in a grid, along with close and confirm buttons and an
 * optional park entry. onCreateView finds the views, and onViewCreatedImpl sizes the grid and
 * wires the clicks from the data that setData stored. Close and confirm both tell the caller's
 * listener about the dismissal before closing. The entry button only reports its click and leaves
 * the dialog open.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseMapRewardDialog extends FrameDialog {

    private OnlineExerciseMapInfo.TreasureInfo treasureInfo;
    private ImageView closeButton;
    private TextView confirmButton;
    private RecyclerView awardList;
    private MyAdapter adapter;
    private DialogOnclickListener listener;
    private View parkEntry;

    /**
     * Shared by the close and confirm buttons: the optional listener's onDismiss runs first, then
     * the dialog is dismissed.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDismiss();
            }
            dismiss();
        }
    };

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.exercise_map_reward_dialog, null);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        awardList = (RecyclerView) rootView.findViewById(R.id.rlv_award);
        parkEntry = rootView.findViewById(R.id.iv_knowledge_park_entry);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The number of grid columns follows the reward count: 1 reward gives 1 column and 2 give
        // 2. No data, no rewards, or 3 or more rewards give 3 columns, so 5 rewards fill a
        // 3-column grid with two rows.
        awardList.setLayoutManager(new GridLayoutManager(getActivityIn(), treasureInfo != null && treasureInfo.toolRewards.size() < 3 && treasureInfo.toolRewards.size() > 0 ? treasureInfo.toolRewards.size() : 3));
        adapter = new MyAdapter();
        awardList.setAdapter(adapter);

        closeButton.setOnClickListener(dismissListener);
        confirmButton.setOnClickListener(dismissListener);
        // The entry shows only while the "isOpenedUnity" preference is false, and a missing
        // preference reads as false. Tapping the entry does not dismiss the dialog.
        if (!AppPreferences.getBooleanValue("isOpenedUnity", false)) {
            parkEntry.setVisibility(View.VISIBLE);
            parkEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEntryClick();
                    }
                }
            });
        } else {
            parkEntry.setVisibility(View.GONE);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Without treasure data the grid still reports one item; onBindViewHolder then leaves
            // that item's views as inflated.
            return treasureInfo != null ? treasureInfo.toolRewards.size() : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.adventure_award_item, null);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                // Binds only positions inside the reward list. The count is prefixed with "x", so
                // a toolCount of 2 shows "x2". The mysterious-box drawable is passed to
                // ImageFetcher along with the icon address.
                if (treasureInfo != null && treasureInfo.toolRewards.size() > position) {
                    OnlineExerciseSubmitResult.ToolReward toolReward = treasureInfo.toolRewards.get(position);
                    ((MyViewHolder) holder).nameView.setText(toolReward.toolName);
                    ((MyViewHolder) holder).numView.setText("x" + toolReward.toolCount);
                    ImageFetcher.getInstance().display(toolReward.toolIcon, ((MyViewHolder) holder).iconView, R.drawable.adventure_reward_mysterious_box);
                }
            }
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView numView;
            TextView nameView;

            public MyViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.img_award_icon);
                numView = (TextView) itemView.findViewById(R.id.tv_award_num);
                nameView = (TextView) itemView.findViewById(R.id.tv_award_name);
            }
        }
    }

    /**
     * Call before the view is created, since both the column count and the item count read
     * treasureInfo.
     */
    public void setData(OnlineExerciseMapInfo.TreasureInfo treasureInfo, DialogOnclickListener listener) {
        this.treasureInfo = treasureInfo;
        this.listener = listener;
    }

    /**
     * Lets the caller react to the park entry tap and to the dialog closing through either button.
     */
    public interface DialogOnclickListener {
        /**
         * 点击入口的回调
         */
        void onEntryClick();

        /**
         * 消失的回调
         */
        void onDismiss();
    }


}
