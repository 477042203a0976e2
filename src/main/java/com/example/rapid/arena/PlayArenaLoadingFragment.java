/*
 * Loads a PK challenge as soon as its view is created and reports the outcome to the host through
 * PlayLoadingFragment's notify methods. On success it hands over the fetched
 * OnlineArenaChallengeInfo; on failure it first shows the content and then hands over the failed
 * result.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

/**
 * Finds an opponent and the questions for a PK of the grade in the arguments ("grade") while the
 * pupil waits, and hands them to the host.
 */
public class PlayArenaLoadingFragment extends PlayLoadingFragment<CommonUIFragmentHelper> {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_pk_loading, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // Grade 1 is used when there are no arguments or no "grade" entry.
        int grade = getArguments() == null ? 1 : getArguments().getInt("grade", 1);
        return new DataAcquirer<OnlineArenaChallengeInfo>().get(OnlineServices.getChallengeSearchUrl(grade),
                new OnlineArenaChallengeInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        // Called after super.onGet, so the framework's own handling of the result runs first.
        notifyLoadSuccess(result);
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        // onFail does not call super, so only showContent and notifyLoadFailed decide what the
        // pupil sees.
        showContent();
        notifyLoadFailed(result);
    }
}
