package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaIntroInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the arena's grade ("key_grade_num") and the cups each needs, under the name of
 * the pupil's level ("key_level_name").
 */
public class ArenaIntroFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_intro, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_arena_intro_title)).setText(getArguments().getString("key_level_name"));
        view.findViewById(R.id.iv_arena_intro_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        String url = OnlineServices.getArenaIntroUrl(getArguments().getInt("key_grade_num", 1));
        return new DataAcquirer<OnlineArenaIntroInfo>().get(url, new OnlineArenaIntroInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        List<String> levels = new ArrayList<>();
        OnlineArenaIntroInfo introInfo = (OnlineArenaIntroInfo) result;
        if (introInfo.introList != null) {
            for (OnlineArenaIntroInfo.ArenaIntroInfo info : introInfo.introList) {
                levels.add(getString(R.string.arena_intro_level, info.levelName, info.cups));
            }
        }
        ((ListView) getContentView().findViewById(R.id.lv_arena_intro)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, levels));
    }
}
