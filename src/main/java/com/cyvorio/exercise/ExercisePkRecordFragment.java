/*
 * Shows the user's PK history as a paged list, with win, fail and tie totals above it. onProcess
 * requests pages of 10 records and, when loading more, uses the id of the last loaded record as
 * the cursor. onGet refreshes the totals from every response, and parseList turns paging off once
 * a page has fewer than 10 records. An empty first page, or a failure with no items loaded, shows
 * the empty view. Each row shows the result icon, opponent, score and, when the day changes, a
 * date header.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.bean.OnlineExercisePkRecord;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.widgets.ScoreCardView;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.List;

public class ExercisePkRecordFragment extends ListFragment<UIFragmentHelper, OnlineExercisePkRecord.RecordListBean>
        implements View.OnClickListener {

    private OnlineExercisePkRecord pkRecord;

    protected ImageView backView;

    protected ScoreCardView scoreCardView;

    protected View emptyView;

    protected TextView failCountTv;
    protected TextView tieCountTv;
    protected UmengService umengService;
    /**
     * Cursor for the current request: "0" for a first page, otherwise the id of the last item in
     * the adapter.
     */
    protected String lastRecordId;

    private View rootView;

    @Override
    protected SingleTypeAdapter buildListAdapter() {
        return createAdapter();
    }

    protected PkRecordAdapter createAdapter() {
        return new PkRecordAdapter(getActivity());
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        umengService = (UmengService) getSystemService("service_umeng");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // rootView is assigned before super.onCreateViewImpl so that getSwipeRefreshLayout, which
        // looks up the refresh layout in rootView, works if it is called from there.
        rootView = View.inflate(getActivity(), R.layout.exercise_pk_record_layout, null);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        tieCountTv = (TextView) rootView.findViewById(R.id.tv_exercise_pk_num_tie);
        failCountTv = (TextView) rootView.findViewById(R.id.tv_exercise_pk_num_fail);
        scoreCardView = (ScoreCardView) rootView.findViewById(R.id.exercise_pk_score_view);
        emptyView = rootView.findViewById(R.id.exercise_pk_record_ll_empty);

        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        uMengCount(1);

        // The refresh spinner is switched off here, and the first page is requested through
        // loadDefaultData.
        mRefreshLayout.setRefreshing(false);
        backView.setOnClickListener(this);

        loadDefaultData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            uMengCount(2);
            finish();
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Reset on every request, so a first-page load or an empty adapter always sends "0".
        lastRecordId = "0";
        // type 2 is a load-more request, and the id of the last record shown becomes the cursor;
        // after 10 records, the 10th record's id is sent.
        if(type == 2) {
            if(mListAdapter != null && mListAdapter.getCount() > 0) {
                lastRecordId = ((OnlineExercisePkRecord.RecordListBean) mListAdapter.getItems()
                        .get(mListAdapter.getCount() - 1)).id;
            }
        }
        // The count of 10 here must match the page size that parseList checks.
        String url = getRecordListUrl(lastRecordId, 10);
        return new DataAcquirer<OnlineExercisePkRecord>().get(url, new OnlineExercisePkRecord());
    }

    protected String getRecordListUrl(String lastRecordId, int count) {
        return OnlineServices.getExerciseOwnerPkRecordUrl(lastRecordId, count);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action,type,result,objects);

        pkRecord = (OnlineExercisePkRecord) result;
        // The totals are refreshed from every response, including load-more pages; concatenating
        // with "" turns the counts into text.
        scoreCardView.setScore(pkRecord.winCnt);
        failCountTv.setText("" + pkRecord.failCnt);
        tieCountTv.setText("" + pkRecord.deuceCnt);

        List<OnlineExercisePkRecord.RecordListBean> result2 = parseList(result);
        mRefreshLayout.setRefreshing(false);
        mLoadMoreView.setLoadStatus(false);

        // Only a first-page response (type 1) replaces the adapter items here; an empty first page
        // also turns paging off and shows the empty view.
        if (type == 1) {
            if (result2 == null || result2.isEmpty()) {
                mListAdapter.setItems(result2);
                setHasMore(false);
                showEmptyView();
            } else {
                mListAdapter.setItems(result2);
            }
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        mRefreshLayout.setRefreshing(false);
        mLoadMoreView.setLoadStatus(false);

        // Items already loaded stay visible after a failed request; the empty view appears only
        // when nothing has been loaded.
        if(mListAdapter == null || mListAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    protected void showEmptyView() {
        // Event 3 is logged each time the empty view is shown.
        uMengCount(3);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        super.showContent();
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.srl_exercise_pk_record);
    }

    @Override
    public List parseList(BaseObject result) {
        OnlineExercisePkRecord pkRecord = (OnlineExercisePkRecord) result;
        // A page shorter than the request size ends paging: 7 records turn it off, while exactly
        // 10 leave it on, so the next load-more may return no records.
        if(pkRecord != null &&  pkRecord.recordList.size() < 10) {
            setHasMore(false);
        }
        return pkRecord.recordList;
    }

    /**
     * Actions 1 to 3 log the load, back click and empty-view events; other actions log nothing.
     */
    protected void uMengCount(int action, Object... objects) {
        switch (action) {
            case 1:
                umengService.onEvent("b_sync_math_pk_history_load");
                break;
            case 2:
                umengService.onEvent("b_sync_math_pk_history_return_click");
                break;
            case 3:
                umengService.onEvent("b_sync_math_pk_history_void_load");
                break;

        }
    }


    private class PkRecordAdapter extends SingleTypeAdapter<OnlineExercisePkRecord.RecordListBean> {

        public PkRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Row views are recycled through a ViewHolder stored as the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.exercise_pk_result_record_item_layout, null);
                viewHolder.resultIv = (ImageView) convertView.findViewById(R.id.iv_exercise_pk_result);
                viewHolder.vsNameTv = (TextView) convertView.findViewById(R.id.exercise_pk_vs_name);
                viewHolder.opponentSchoolTv = (TextView) convertView.findViewById(R.id.exercise_pk_opponent_school);
                viewHolder.scoreTv = (TextView) convertView.findViewById(R.id.tv_exercise_pk_score);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_exercise_pk_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OnlineExercisePkRecord.RecordListBean recordListBean = (OnlineExercisePkRecord.RecordListBean) getItem(position);
            if(recordListBean != null) {
                // Result 1 is a win, 2 a tie and 3 a loss; any other value leaves the icon as the
                // recycled view already had it.
                switch (recordListBean.result) {
                    case 1:
                        viewHolder.resultIv.setImageResource(R.drawable.exercise_pk_result_icon_win);
                        break;
                    case 2:
                        viewHolder.resultIv.setImageResource(R.drawable.exercise_pk_result_icon_tie);
                        break;
                    case 3:
                        viewHolder.resultIv.setImageResource(R.drawable.exercise_pk_result_icon_fail);
                        break;
                }
                viewHolder.vsNameTv.setText("VS "+recordListBean.playerName);
                viewHolder.opponentSchoolTv.setText(recordListBean.playerSchoolName);
                // The user's own score comes first, then the opponent's.
                viewHolder.scoreTv.setText(recordListBean.ownerScore + " : "+recordListBean.playerScore);

                // the date header is shown only on the first record of each day
                if(position == 0) {
                    // Visibility is set in every branch because a recycled row may still carry the
                    // previous row's header state.
                    viewHolder.timeTv.setVisibility(View.VISIBLE);
                    viewHolder.timeTv.setText(DateUtil.formatDate(recordListBean.date));
                } else if(position > 0){
                    OnlineExercisePkRecord.RecordListBean emBean = (OnlineExercisePkRecord.RecordListBean) getItem(position - 1);
                    // Record dates are multiplied by 1000 before isSameDay, while formatDate
                    // receives them unscaled; a missing previous item hides the header.
                    if(emBean != null && !DateUtil.isSameDay(emBean.date * 1000L, recordListBean.date * 1000L)) {
                        viewHolder.timeTv.setVisibility(View.VISIBLE);
                        viewHolder.timeTv.setText(DateUtil.formatDate(recordListBean.date));
                    } else {
                        viewHolder.timeTv.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.timeTv.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView resultIv;
            private TextView vsNameTv;
            private TextView opponentSchoolTv;
            private TextView scoreTv;
            private TextView timeTv;
        }
    }
}
