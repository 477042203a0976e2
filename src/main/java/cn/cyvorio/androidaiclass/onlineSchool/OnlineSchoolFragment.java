/*
 * Hosts the online study screen. It embeds AllCourseFragment in a child container, wires a
 * calendar button, and then starts two independent loads. The framework's loadData leads to
 * onProcess, which fetches student info, and then to onGet, which publishes the user and the
 * real-time room and user ids through static setters. A pool thread posts for recommend dialog
 * info and writes the result into a static field of ParentBaseSubjectCourseFragment. The grade
 * read from preferences feeds that request, so it must be set before the thread is started.
 */
package cn.cyvorio.androidaiclass.onlineSchool;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.AllCourseFragment;
import cn.cyvorio.androidaiclass.attendCourse.MonthCalendarFragment;
import cn.cyvorio.androidaiclass.base.services.ParentOnlineServices;
import cn.cyvorio.androidaiclass.selectingCourse.ParentBaseSubjectCourseFragment;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.RecommendDialogInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.OnlineStudyUserInfo;
import com.solsabex.live.utils.Utils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随身学页面
 */
public class OnlineSchoolFragment extends BaseUIFragment {

    private View calendarButton;
    /**
     * Grade from preferences, default 1 when unset; the background request builds its grade
     * parameters from it.
     */
    private int userGrade;
    private AllCourseFragment courseFragment;

    /**
     * Acts only on the calendar view: opens the month calendar from this fragment, then logs an
     * analytics event whose UID is the current user's uid turned into a string.
     */
    private View.OnClickListener calendarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_course_calendar) {
                MonthCalendarFragment.openFromFragment(OnlineSchoolFragment.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("UID", "" + Utils.getCurrentUser().uid);
                BoxLogUtils.logEvent("hzxx2112", params, true);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.frament_online_school, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must stay before fetchRecommendDialogInfo below, because that task reads userGrade on a
        // pool thread and would otherwise see the field before it is set.
        userGrade = AppPreferences.getIntValue("sp_user_grade", 1);
        (calendarButton = view.findViewById(R.id.iv_course_calendar)).setOnClickListener(calendarClickListener);
        courseFragment = new AllCourseFragment();
        // A replace in the child manager swaps out whatever course_container holds, so a recreated
        // view gets one fresh AllCourseFragment rather than a stack of them.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.course_container, courseFragment);
        ft.commit();
        // onProcess ignores type and key, so this load always ends in the student info request and
        // then onGet or onFail.
        loadData(1102, 2);
        fetchRecommendDialogInfo();
        // Pads the container's top by the status bar height so its content starts below the bar.
        view.findViewById(R.id.container).setPadding(0, cn.cyvorio.androidaiclass.utils.Utils.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        BoxLogUtils.logEvent("hzxx3275");
    }

    @Override
    public BaseObject onProcess(int type, int key, Object... objArrs) {
        String url = AIClassOnlineServices.getStudentInfoUrl();
        return new DataAcquirer<OnlineStudyUserInfo>().get(url, new OnlineStudyUserInfo());
    }

    @Override
    public void onGet(int type, int key, BaseObject baseObject, Object... objArrs) {
        super.onGet(type, key, baseObject, objArrs);
        OnlineStudyUserInfo userInfo = (OnlineStudyUserInfo) baseObject;
        if (userInfo.userItem != null) {
            Utils.setCurrentUser(userInfo.userItem);
            if (!TextUtils.isEmpty(userInfo.userItem.roomId)) {
                com.solsabex.live.rtc.websocket.utils.Utils.setRoomId(userInfo.userItem.roomId);
            }
            if (!TextUtils.isEmpty(userInfo.userItem.rtcUserId)) {
                com.solsabex.live.rtc.websocket.utils.Utils.setUserId(userInfo.userItem.rtcUserId);
            }
        }
    }

    @Override
    public void onFail(int type, int key, BaseObject baseObject, Object... objArrs) {
    }

    private void fetchRecommendDialogInfo() {
        // The blocking POST runs on a pool thread, not the UI thread. Its result goes only to a
        // static field, with no callback into this fragment.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = ParentOnlineServices.getLivePostRedirectUrl();
                ArrayList postData = ParentOnlineServices.getCommonParams();
                ArrayList getData = ParentOnlineServices.buildProjectParams(
                        "boss",
                        ParentOnlineServices.getPopAdsPath(),
                        ParentOnlineServices.buildGradeParams(userGrade));
                // Project parameters are appended after the common ones, and the combined list is
                // sent as the POST body.
                postData.addAll(getData);
                // The reply's ucUrl becomes the recommend dialog id that
                // ParentBaseSubjectCourseFragment reads from its static field.
                ParentBaseSubjectCourseFragment.recommendDialogId =
                        new DataAcquirer<RecommendDialogInfo>().post(
                        url, postData, new RecommendDialogInfo()).ucUrl;
                LogUtil.debug("qifa", "ParentBaseSubjectCourseFragment.UC_URL: " + ParentBaseSubjectCourseFragment.recommendDialogId);
            }
        });
    }
}
