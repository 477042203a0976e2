/*
 * Shows the reward rules for the exercise ranking in three tabs, types 1, 2 and 3 for school,
 * province or city, and country, each listing rewards with their PK and coin counts.
 * onViewCreatedImpl wires the tabs, selects tab 1 and starts the framework load. onProcess fetches
 * the rules from getRankUrl, and onGet stores them in rewardInfo and fills the list for the
 * current tab. rankType is the state that the clicks, selectTab and updateRewardList share, so a
 * tab chosen before the data arrives still gets its list when onGet runs. setProvinceMode only
 * changes the middle tab's label.
 */
package com.cyvorio.exercise.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseRankRewardInfo;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseRankRuleDialog extends FrameDialog implements View.OnClickListener {

    protected View closeButton;
    protected View schoolView;
    protected TextView provinceView;
    protected View countryView;
    protected ListView listView;

    protected MyAdapter adapter;

    protected OnlineExerciseRankRewardInfo rewardInfo;
    /**
     * Picks the middle tab's label; it may be set before the dialog shows, and onViewCreatedImpl
     * applies it then.
     */
    protected boolean isProvince = false;
    /**
     * Current tab: 1, 2 or 3.
     */
    protected int rankType = 1;

    public void setProvinceMode(boolean isProvince) {
        this.isProvince = isProvince;
        // Before the views exist only the flag is stored; onViewCreatedImpl reads it when it
        // builds the tab.
        if (isInited()) {
            if (this.provinceView != null) {
                this.provinceView.setText(isProvince ? "全省" : "全市");
            }
        }
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.layout_exercise_rank_rule, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // mRootView is a FrameDialog field, read here after the super call.
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_50));

        this.closeButton = view.findViewById(R.id.close_btn);
        this.schoolView = view.findViewById(R.id.tv_exercise_rank_rule_school);
        this.provinceView = (TextView) view.findViewById(R.id.tv_exercise_rank_rule_province);
        this.countryView = view.findViewById(R.id.tv_exercise_rank_rule_country);
        this.listView = (ListView) view.findViewById(R.id.lv);

        this.provinceView.setText(isProvince ? "全省" : "全市");

        this.closeButton.setOnClickListener(this);
        this.schoolView.setOnClickListener(this);
        this.provinceView.setOnClickListener(this);
        this.countryView.setOnClickListener(this);

        adapter = new MyAdapter(getActivityIn());
        this.listView.setAdapter(adapter);

        // Each time the view is created the dialog returns to the school tab, whatever rankType
        // held before.
        this.rankType = 1;
        selectTab(this.rankType);

        // Until the load returns, rewardInfo is null and the list stays empty.
        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {

        // what, type and params are ignored, so every load fetches the same rule data.
        String api = getRankUrl();
        final DataAcquirer<OnlineExerciseRankRewardInfo> dataAcquirer = new DataAcquirer<OnlineExerciseRankRewardInfo>();
        return dataAcquirer.acquire(api, new OnlineExerciseRankRewardInfo(), -1L);
    }

    /**
     * Subclasses can override this to fetch the rules from another address while reusing the rest
     * of the dialog.
     */
    protected String getRankUrl() {
        return OnlineServices.getExerciseAwardRuleUrl();
    }

    @Override
    public void onGet(int what, int type, BaseObject orgObj, Object... res) {
        super.onGet(what, type, orgObj, res);
        // The cast assumes the load returned the object built in onProcess.
        rewardInfo = (OnlineExerciseRankRewardInfo) orgObj;
        // Uses the tab that is current when the data arrives, not the one selected when loading
        // began.
        updateRewardList(rankType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.tv_exercise_rank_rule_school) {
            // Each tab click sets rankType, marks that tab and swaps the list, in that order, so a
            // later onGet refills the same tab.
            rankType = 1;
            selectTab(rankType);
            updateRewardList(rankType);
        } else if (id == R.id.tv_exercise_rank_rule_province) {
            rankType = 2;
            selectTab(rankType);
            updateRewardList(rankType);
        } else if (id == R.id.tv_exercise_rank_rule_country) {
            rankType = 3;
            selectTab(rankType);
            updateRewardList(rankType);
        }
    }

    protected void selectTab(int type) {
        // An unknown type changes no selection state.
        switch (type) {
            case 1:
                schoolView.setSelected(true);
                provinceView.setSelected(false);
                countryView.setSelected(false);
                break;
            case 2:
                schoolView.setSelected(false);
                provinceView.setSelected(true);
                countryView.setSelected(false);
                break;
            case 3:
                schoolView.setSelected(false);
                provinceView.setSelected(false);
                countryView.setSelected(true);
                break;
        }
    }

    protected void updateRewardList(int type) {

        // With no data yet the list is cleared, so no tab keeps showing another tab's rewards.
        if (rewardInfo == null) {
            adapter.setItems(null);
            return;
        }

        // For a type other than 1 to 3 the adapter keeps its current items.
        switch (type) {
            case 1:
                if (rewardInfo != null) {
                    adapter.setItems(rewardInfo.schoolRewards);
                }
                break;
            case 2:
                if (rewardInfo != null) {
                    adapter.setItems(rewardInfo.provinceRewards);
                }
                break;
            case 3:
                if (rewardInfo != null) {
                    adapter.setItems(rewardInfo.countryRewards);
                }
                break;
        }
    }

    /**
     * Adapter for one tab's rewards: each row shows the reward's message and its PK and coin
     * counts with an "x" prefix.
     */
    protected static class MyAdapter extends SingleTypeAdapter<OnlineExerciseRankRewardInfo.RankReward> {

        protected LayoutInflater inflater;

        public MyAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder = null;
            // Rows are inflated only when the list has none to reuse; the holder kept in the tag
            // saves repeating the view lookups for recycled rows.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.layout_exercise_rank_rule_item, parent, false);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            OnlineExerciseRankRewardInfo.RankReward r = getItem(position);
            holder.indexView.setText(r.message);
            // For example pkCount 2 and coinCount 50 show as "x2" and "x50".
            holder.pkCountView.setText("x" + r.pkCount);
            holder.coinCountView.setText("x" + r.coinCount);

            return rowView;
        }

        protected static class ViewHolder {
            public TextView indexView;
            public TextView coinCountView;
            public TextView pkCountView;

            public ViewHolder(View view) {
                indexView = (TextView) view.findViewById(R.id.tv_index);
                coinCountView = (TextView) view.findViewById(R.id.tv_coin_count);
                pkCountView = (TextView) view.findViewById(R.id.tv_pk_count);
            }
        }
    }
}
