/*
 * Shows one subject's course list for the user's grade inside a paging host, loading it lazily the
 * first time the page becomes visible after setup. Both setVisibleToUser and pull-to-refresh go
 * through loadData. Its onProcess posts grade and subjectId to the selected-course index service.
 * onGet stores the reply in courseIndexInfo, and showCourseList fills the adapter or shows an
 * empty hint. Action 1001 is the first load and 1002 a pull refresh; they share one request. The
 * dataLoaded flag keeps later visibility changes from loading again, and taps open either a web
 * detail page or the course area screen.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.SwitchCourseListAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.BaseSwitchCourseBean;
import cn.cyvorio.androidaiclass.selectingCourse.bean.OnlineSelectedCourseIndexInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.StanderedClassRegionItem;
import cn.cyvorio.androidaiclass.selectingCourse.bean.SwitchCourseListItem;
import cn.cyvorio.androidaiclass.widgets.refresh.CustomSwipeRefreshLayout;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;

import java.util.ArrayList;

public abstract class BaseSubjectCourseFragment extends UIFragment {

    public static final String logTag = BaseSubjectCourseFragment.class.getSimpleName();
    protected CustomSwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected SwitchCourseListAdapter courseAdapter;
    protected View footerView;
    protected int grade, subjectId;
    /**
     * Field initializers run in declaration order before any constructor body, so subjectId is
     * still 0 here; this object only serves until onGet replaces it with the server reply.
     */
    protected OnlineSelectedCourseIndexInfo courseIndexInfo = new OnlineSelectedCourseIndexInfo(subjectId);
    private boolean dataLoaded;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_subject_course,null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Falls back to 1 when no grade preference is stored; the same value goes into the request
        // and into the course area screen opened on tap.
        grade = AppPreferences.getIntValue("sp_user_grade",1);
        initViews(view);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // Loads only when isInited reports true, the page is turning visible and no reply has been
        // shown yet; once showCourseList has run, later visibility changes do nothing.
        if (!isInited()) return;
        if(!visibleToUser) return;
        if(dataLoaded) return;
        loadCourseData();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    protected void initViews(View view) {
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(0xffffcd00, 0x00ffcd00);
        swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 1002 lets onPreAction skip the loading view, so only the refresh spinner
                // shows; onGet or onFail stops it.
                loadData(1002, 0);
            }
        });

        courseAdapter = new SwitchCourseListAdapter(null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(courseAdapter);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_recommend_foot,null);
        courseAdapter.addFooterView(footerView);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tap position indexes getData directly with no header offset; only a footer
                // is added to this adapter.
                BaseSwitchCourseBean bean = (BaseSwitchCourseBean) adapter.getData().get(position);
                if(bean instanceof StanderedClassRegionItem) {
                    StanderedClassRegionItem regionItem = (StanderedClassRegionItem) bean;
                    // Items needing a redirect open the web course detail page built from
                    // courseNumber, turned into a string by concatenation; the rest open the
                    // course area screen with their title, area id and the stored grade.
                    if(regionItem.needRedirect) {
                        String url = OnlineServices.H5Url.getH5ClassDetailUrl(""+regionItem.courseNumber);
                        getUIFragmentHelper().openWebUrl(url);
                    } else {
                        String courseAreaItemTitle = regionItem.title;
                        getUIFragmentHelper().openCourseSelection(courseAreaItemTitle,regionItem.courseAreaItemId,grade);
                    }
                }
                // A separate if rather than else, so a bean of neither type is simply ignored.
                if(bean instanceof SwitchCourseListItem) {
                    SwitchCourseListItem listItem = (SwitchCourseListItem) bean;
                    String url = OnlineServices.H5Url.getH5ClassDetailUrl(listItem.courseNumber);
                    getUIFragmentHelper().openWebUrl(url);
                }
            }
        });
    }

    protected void loadCourseData() {
        loadData(1001,0);
    }

    @Override
    public void onPreAction(int action, int type) {
        // a pull-to-refresh reload shows no loading view
        if(action == 1002) {
            return;
        }
        super.onPreAction(action, type);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // Both actions send the same request; a fresh result entity is built each time, so a reply
        // never writes into the courseIndexInfo currently shown.
        if(action == 1001 || action == 1002) {
            String url = OnlineServices.getSelectedCourseIndexUrl();
            String reqData = OnlineServices.buildGradeSubjectJson(grade, subjectId);
            DataAcquirer<OnlineSelectedCourseIndexInfo> dataAcquirer =
                    new DataAcquirer<>();
            OnlineSelectedCourseIndexInfo entity = new OnlineSelectedCourseIndexInfo(subjectId);
            return dataAcquirer.post(url, reqData, entity);
        }

        return super.onProcess(action, type, objects);
    }

    @Override
    public void onGet(int action, int type, BaseObject ret, Object... objects) {
        super.onGet(action, type, ret, objects);
        // The spinner is stopped for every action, before the action check.
        swipeRefreshLayout.setRefreshing(false);
        if (action == 1001 || action == 1002) {
            courseIndexInfo = (OnlineSelectedCourseIndexInfo) ret;
            showCourseList();
        }
    }

    protected void showCourseList()
    {
        // Set even when the reply is empty, so the empty hint counts as loaded and becoming
        // visible again won't refetch; only a pull refresh asks the server again.
        dataLoaded = true;
        if(courseIndexInfo.allItems!=null&&courseIndexInfo.allItems.size()>0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            // replaceData swaps the whole list, so a refresh never stacks onto earlier rows.
            courseAdapter.replaceData(courseIndexInfo.allItems);
        } else {
            // Clears old rows before the empty hint, so a refresh that returns nothing doesn't
            // leave stale courses behind it.
            courseAdapter.replaceData(new ArrayList(0));
            getUIFragmentHelper().getEmptyView().setMainPanelBgColor(Color.parseColor("#f6f6f6"));
            getUIFragmentHelper().getEmptyView().setHintTxtSize(15);
            getUIFragmentHelper().getEmptyView().showEmpty(R.mipmap.icon_course_not_add," ","课程即将上架，敬请期待～", "", null);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject ret, Object... objects) {
        super.onFail(action, type, ret, objects);
        // A failed pull refresh would otherwise keep spinning; dataLoaded stays false, so the next
        // time the page turns visible it loads again.
        swipeRefreshLayout.setRefreshing(false);
    }
}
