/*
 * Homework loading stage. onProcess builds the homework detail URL from the
 * "bundle_args_homeworkId" argument. It then fetches it with DataAcquirer into a
 * HomeWorkDetailInfo. On success the result is forwarded with notifyLoaded; failures use
 * CommonLoadingFragment's toast handling.
 */
package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.os.Bundle;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.question.HomeWorkDetailInfo;

public class PlayHWLoadingFragment extends CommonLoadingFragment {
    @Override
    public void onCreateImpl(Bundle savedInstances) {
        super.onCreateImpl(savedInstances);
    }

    @Override
    public BaseObject onProcess(final int id, int cmd, Object... params) {
        Bundle bundle = getArguments();
        // The homework id comes from the same arguments MainPlayFragment gave this fragment.
        String url = AIClassOnlineServices.getHomeworkDetailUrl(bundle.getString("bundle_args_homeworkId"));

        DataAcquirer<HomeWorkDetailInfo> dataAcquirer = new DataAcquirer<>();
        return dataAcquirer.get(url, new HomeWorkDetailInfo());
    }

    @Override
    public void onGet(int id, int cmd, BaseObject result, Object... params) {
        super.onGet(id, cmd, result, params);
        // Runs after the base handling, handing the fetched HomeWorkDetailInfo to the loading
        // listener.
        notifyLoaded(result);
    }

    @Override
    public void onFail(int id, int cmd, BaseObject result, Object... params) {
        super.onFail(id, cmd, result, params);
    }
}
