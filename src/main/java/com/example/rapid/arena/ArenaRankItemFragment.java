package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaRankInfo;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's ranking by cups in the arena's grade ("key_grade_num"), and the pupil's own place.
 */
@Scene("arenaRankItemFragment")
public class ArenaRankItemFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_rank, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_arena_rank_title)).setText(getArguments().getString("KEY_GRADE_NAME"));
        view.findViewById(R.id.iv_arena_rank_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        String url = OnlineServices.getClassRankUrl(getArguments().getInt("key_grade_num", 1));
        return new DataAcquirer<OnlineArenaRankInfo>().get(url, new OnlineArenaRankInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        OnlineArenaRankInfo rankInfo = (OnlineArenaRankInfo) result;
        if (rankInfo.user != null) {
            ((TextView) getContentView().findViewById(R.id.tv_arena_rank_mine)).setText(rankText(rankInfo.user));
        }
        List<String> ranks = new ArrayList<>();
        if (rankInfo.rankList != null) {
            for (OnlineArenaRankInfo.OnlineArenaRankUserInfo userInfo : rankInfo.rankList) {
                ranks.add(rankText(userInfo));
            }
        }
        ((ListView) getContentView().findViewById(R.id.lv_arena_rank)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ranks));
    }

    private String rankText(OnlineArenaRankInfo.OnlineArenaRankUserInfo userInfo) {
        return getString(R.string.arena_rank_item, userInfo.rank, userInfo.userName, userInfo.cups);
    }
}
