/*
 * Shows one leaderboard row per RankInfo item. Ranks 1 to 3 get a medal image, and other ranks get
 * a zero-prefixed number. Each row also shows a round avatar, the name, the score and an optional
 * banana count, and the current user's row is tinted. createItemViewHolder registers the view ids
 * that bindItemViewHolder later fetches by the same ids. setHideBanana changes how every row is
 * drawn.
 */
package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.live.bean.RankInfo;
import com.solsabex.live.rtc.R;

public class ScoreRankAdapter extends SingleRecycleViewAdapter {

    /**
     * When true, the banana count is made INVISIBLE rather than shown; it starts false, so counts
     * show by default.
     */
    private boolean hideBanana = false;

    public ScoreRankAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int location) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((HashViewHolder)viewHolder,location);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setHideBanana(boolean hideBanana) {
        this.hideBanana = hideBanana;
        // Rows that are already bound only pick up the new flag when bindItemViewHolder runs
        // again, which is why the whole list is refreshed.
        notifyDataSetChanged();
    }

    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_score_rank_item, parent, false);
        HashViewHolder holder = new HashViewHolder(view);
        // These ids are the ones bindItemViewHolder looks up with findView, so a view added to the
        // row layout must also be registered here.
        holder.registerView(R.id.tv_rank);
        holder.registerView(R.id.iv_rank);
        holder.registerView(R.id.iv_headphoto);
        holder.registerView(R.id.tv_student_name);
        holder.registerView(R.id.tv_score);
        holder.registerView(R.id.rl_root);
        holder.registerView(R.id.tv_banana);
        return holder;
    }

    public void bindItemViewHolder(final HashViewHolder holder, int location)
    {
        // getItem comes from the superclass, and the cast requires its data to be RankInfo
        // objects.
        RankInfo rankInfo = (RankInfo) getItem(location);
        ImageView ivRank = (ImageView)holder.findView(Integer.valueOf(R.id.iv_rank));
        TextView tvRank = (TextView)holder.findView(Integer.valueOf(R.id.tv_rank));
        ImageView ivHeadphoto = (ImageView)holder.findView(Integer.valueOf(R.id.iv_headphoto));
        TextView tvStudentName = (TextView)holder.findView(Integer.valueOf(R.id.tv_student_name));
        TextView tvScore = (TextView)holder.findView(Integer.valueOf(R.id.tv_score));
        TextView tvBanana = (TextView)holder.findView(Integer.valueOf(R.id.tv_banana));
        View rlRoot = holder.findView(Integer.valueOf(R.id.rl_root));

        // Every branch sets the visibility of both the image and the text, because a recycled
        // holder may still show the other one from an earlier row.
        if (rankInfo.rank == 1) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.ic_rank_1);
        }else if (rankInfo.rank == 2) {
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.drawable.ic_rank_2);
        }else if (rankInfo.rank == 3) {
            tvRank.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.drawable.ic_rank_3);
        }else {
            tvRank.setVisibility(View.VISIBLE);
            ivRank.setVisibility(View.GONE);
            // The "0" is joined onto the number as text, so rank 4 shows "04".
            tvRank.setText("0" + rankInfo.rank);
        }

        ImageFetcher.getInstance().displayWithDisplayer(rankInfo.headPhoto, new RoundDisplayer(ivHeadphoto), 0);
        tvStudentName.setText(rankInfo.name);
        tvScore.setText(rankInfo.score+"");
        if (!hideBanana) {
            tvBanana.setText(String.valueOf(rankInfo.banana));
            tvBanana.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            tvBanana.setVisibility(View.INVISIBLE);
        }
        // Both branches set the background and both text colours, and setting background resource
        // 0 clears the tint, so a recycled row that was the user's own does not keep the
        // highlight.
        if (rankInfo.isSelf) {
            rlRoot.setBackgroundResource(R.color.color_fff8f8);
            tvStudentName.setTextColor(context.getResources().getColor(R.color.color_ff9d12));
            tvScore.setTextColor(context.getResources().getColor(R.color.color_ff9d12));
        }else {
            rlRoot.setBackgroundResource(0);
            tvStudentName.setTextColor(context.getResources().getColor(R.color.color_5a688b));
            tvScore.setTextColor(context.getResources().getColor(R.color.color_5a688b));
        }
    }
}
