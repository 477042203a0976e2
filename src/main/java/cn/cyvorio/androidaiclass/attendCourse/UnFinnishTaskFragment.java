package cn.cyvorio.androidaiclass.attendCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.MonthCalendarCourseListAdapter;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseInfo;
import cn.cyvorio.androidaiclass.bean.monthcalendar.MonthCalendarCourseListInfo;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.utils.Utils;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：未完成的作业列表
 */
public class UnFinnishTaskFragment extends UIFragment {
    @AttachViewStrId("iv_back")
    private ImageView backButton;

    @AttachViewStrId("text_title")
    private TextView titleText;

    @AttachViewStrId("recyclerview")
    private RecyclerView recyclerView;

    @AttachViewStrId("layout_empty")
    private View emptyView;
    @AttachViewStrId("tv_empty")
    private TextView emptyText;

    private MonthCalendarCourseListAdapter taskAdapter;
    private List<MonthCalendarCourseInfo> courseList;

    private String unfinishJson;
    /**
     * Taken from "key_unfinish_type". It is posted as "type" and picks which event is logged. It
     * defaults to 1.
     */
    private int taskType = 1;


    @Override
    public BaseObject onProcess(int type, int action, Object[] objects) {
        return requestTasks(type, action, objects);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(true);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_unfinish_task, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "" default makes new JSONArray throw in requestTasks, which then returns null.
        unfinishJson = getArguments().getString("key_unfinish", "");
        taskType = getArguments().getInt("key_unfinish_type", 1);
        titleText.setText(getArguments().getString("key_title", "未完成的作业"));
        courseList = new ArrayList<>();
        // courseList is shared with the adapter. It is only cleared and refilled, never
        // reassigned, so notifyDataSetChanged reflects it.
        taskAdapter = new MonthCalendarCourseListAdapter(UnFinnishTaskFragment.this, courseList);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Opening a course requires login. Otherwise the user is sent to the login page
                // instead.
                if (!Utils.isLoggedIn()) {
                    ToastUtils.showShortToast(getActivity(), "您还未登录，请先登录");
                    getUIFragmentHelper().openFastLogin();
                    return;
                }

                // Guards against a position that no longer exists after courseList was refilled.
                if (position >= 0 && position < courseList.size()) {
                    MonthCalendarCourseInfo itemInfo = courseList.get(position);
                    LearningPlanDetailFragment.launch(UnFinnishTaskFragment.this, itemInfo.bigClassId + "", itemInfo.classId + "",
                            itemInfo.courseId + "", itemInfo.classType);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(taskAdapter);
        // Type 2 is the only type requestTasks and onGet act on. Any other type yields null and is
        // ignored.
        loadData(2, 2);
        // Type 1 logs one event and any other value logs the other.
        if (taskType == 1) {
            BoxLogUtils.logEvent("aizbk444");
        } else {
            BoxLogUtils.logEvent("aizbk445");
        }
    }

    /**
     * Posts the whole unfinished array as "searchParams" together with taskType. Returns null for
     * any other urlType or for unparsable JSON.
     */
    public AIBaseObject requestTasks(int urlType, int requestType, Object... params) {
        if (urlType == 2) {
            String requestTaskUrl = AIClassOnlineServices.getSearchCourseListUrl();
            DataAcquirer dataAcquirer = new DataAcquirer<AIBaseObject>();
            try {
                JSONArray jsonArray = new JSONArray(unfinishJson);
                JSONObject postObject = AIClassOnlineServices.buildCommonParams();
                postObject.put("searchParams", jsonArray);
                postObject.put("type", taskType);
                return (AIBaseObject) dataAcquirer.post(requestTaskUrl, postObject.toString(), new MonthCalendarCourseListInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onGet(int urlType, int requestType, BaseObject bObject, Object... params) {
        super.onGet(urlType, requestType, bObject, params);
        if (urlType == 2) {
            MonthCalendarCourseListInfo info = (MonthCalendarCourseListInfo) bObject;
            // The list is emptied before showing the empty view, so no rows from an earlier load
            // remain behind it.
            if (info == null || !info.hasCourseList()) {
                if (courseList.size() > 0) {
                    courseList.clear();
                }
                taskAdapter.notifyDataSetChanged();
                showEmptyView();
            } else {
                if (courseList.size() > 0) {
                    courseList.clear();
                }
                courseList.addAll(info.courseList);
                taskAdapter.notifyDataSetChanged();
                showCourseList();
            }

        }
    }

    private void showCourseList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyText.setText("当\u2f47没有课程哦～");
        emptyText.setClickable(false);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onFail(int type, int action, BaseObject baseObject, Object... objects) {
        super.onFail(type, action, baseObject, objects);
        // Only a raw result equal to "905" shows the login prompt. Other failures get just the
        // base class handling.
        if(TextUtils.equals(baseObject.getRawResult(),"905")){
            this.getUIFragmentHelper().h().setEmptyBtnResource(R.drawable.bg_3aaeff_corner_20);
            this.getUIFragmentHelper().h().showEmpty(0,"未登录","","去登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().openFastLogin();
                }
            });
        }
    }


    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // Reloads only while this page is on screen; a hidden page relies on onResumeImpl instead.
        if (this.isShown()) {
            loadData(2, 2);
        }
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Reloads on every resume, so the list is refreshed whenever the user returns to this
        // page.
        loadData(2, 2);
    }
}
