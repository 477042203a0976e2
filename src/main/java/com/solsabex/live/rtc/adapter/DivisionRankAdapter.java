/*
 * Renders ranking rows: a position badge, a round avatar, the name, the banana count and the
 * division name with its icon, with the current user's row highlighted. createItemViewHolder
 * registers the seven ids that bindItemView later looks up. RecyclerView reuses holders, so each
 * branch in bindItemView sets visibility, drawables, background and colors both ways; this stops a
 * previous row's state from leaking into the next one.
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

public class DivisionRankAdapter extends SingleRecycleViewAdapter {
    public DivisionRankAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The ids registered here must match the findView calls in bindItemView.
     */
    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        HashViewHolder subHolder = null;
        subHolder = new HashViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_division_rank_item, parent, false));
        subHolder.registerView(R.id.tv_rank);
        subHolder.registerView(R.id.iv_rank);
        subHolder.registerView(R.id.iv_headphoto);
        subHolder.registerView(R.id.tv_student_name);
        subHolder.registerView(R.id.tv_banana);
        subHolder.registerView(R.id.tv_division_name);
        subHolder.registerView(R.id.rl_root);
        return subHolder;
    }

    public void bindItemView(HashViewHolder viewHolder, final int position) {
        RankInfo rankInfo = (RankInfo) getItem(position);
        ImageView iv_rank = (ImageView) viewHolder.findView(Integer.valueOf(R.id.iv_rank));
        TextView tv_rank = (TextView) viewHolder.findView(Integer.valueOf(R.id.tv_rank));
        ImageView iv_headphoto = (ImageView) viewHolder.findView(Integer.valueOf(R.id.iv_headphoto));
        TextView tv_student_name = (TextView) viewHolder.findView(Integer.valueOf(R.id.tv_student_name));
        TextView tv_banana = (TextView) viewHolder.findView(Integer.valueOf(R.id.tv_banana));
        TextView tv_division_name = (TextView) viewHolder.findView(Integer.valueOf(R.id.tv_division_name));
        View rl_root = viewHolder.findView(Integer.valueOf(R.id.rl_root));
        // Ranks 1 to 3 show a medal image and hide the number. All other ranks show the number and
        // hide the image.
        if (rankInfo.rank == 1) {
            iv_rank.setVisibility(View.VISIBLE);
            tv_rank.setVisibility(View.GONE);
            iv_rank.setImageResource(R.drawable.ic_rank_1);
        } else if (rankInfo.rank == 2) {
            tv_rank.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setImageResource(R.drawable.ic_rank_2);
        } else if (rankInfo.rank == 3) {
            tv_rank.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setImageResource(R.drawable.ic_rank_3);
        } else {
            tv_rank.setVisibility(View.VISIBLE);
            iv_rank.setVisibility(View.GONE);
            // Pads ranks below 10 with a zero: 7 becomes "07", 12 stays "12" and 0 becomes "00".
            tv_rank.setText(rankInfo.rank < 10 ? "0" + rankInfo.rank : rankInfo.rank + "");
        }
        // The avatar loads through the shared ImageFetcher with a RoundDisplayer, which draws it
        // into iv_headphoto.
        ImageFetcher.getInstance().displayWithDisplayer(rankInfo.headPhoto,
                new RoundDisplayer(iv_headphoto), 0);
        tv_student_name.setText(rankInfo.name);
        // Concatenating with "" makes a String, so the value shows as text. If banana were passed
        // as an int, setText would treat it as a resource id.
        tv_banana.setText(rankInfo.banana + "");
        tv_division_name.setText(rankInfo.divisionName);
        // Division values other than the ones listed clear the compound drawable.
        switch (rankInfo.division) {
            // The first argument is the left drawable, so the icon sits before the division name
            // and the other sides stay empty.
            case 40:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_qthy, 0, 0, 0);
                break;
            case 50:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_byxy, 0, 0, 0);
                break;
            case 60:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_hjxs, 0, 0, 0);
                break;
            case 70:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_byxs, 0, 0, 0);
                break;
            case 80:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_zsjy, 0, 0, 0);
                break;
            case 90:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_xgxb, 0, 0, 0);
                break;
            case 100:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_division_wzxs, 0, 0, 0);
                break;
            default:
                tv_division_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        // The self row gets a tinted background and highlight colors. The else branch resets the
        // background to 0 and restores the normal colors for reused holders.
        if (rankInfo.isSelf) {
            rl_root.setBackgroundResource(R.color.color_fff8f8);
            tv_division_name.setTextColor(context.getResources().getColor(R.color.color_ff9d12));
            tv_student_name.setTextColor(context.getResources().getColor(R.color.color_ff9d12));
            tv_banana.setTextColor(context.getResources().getColor(R.color.color_ff9d12));
        } else {
            rl_root.setBackgroundResource(0);
            tv_division_name.setTextColor(context.getResources().getColor(R.color.color_5a688b));
            tv_student_name.setTextColor(context.getResources().getColor(R.color.color_5a688b));
            tv_banana.setTextColor(context.getResources().getColor(R.color.color_5a688b));
        }
    }

}
