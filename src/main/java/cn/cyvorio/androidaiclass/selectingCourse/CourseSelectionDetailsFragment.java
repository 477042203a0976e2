/*
 * Shows the paged course list of one course area, opened with a title, area id and grade in its
 * arguments. The first load and every pull refresh send action 1001 with type 2. onProcess always
 * turns that into page 1, and onGet answers it with replaceData. Scrolling the footer into view
 * while idle sends type 1 with the next page number, and onGet appends that page. pageIndex and
 * hasMore are the shared paging state: onGet resets pageIndex from the server's pager and sets
 * hasMore, and with it the footer text, by comparing the rows held with the server's total count.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.SwitchCourseListAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.BaseSwitchCourseBean;
import cn.cyvorio.androidaiclass.selectingCourse.bean.OnlineSelectedCourseDetailInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.SwitchCourseListItem;
import cn.cyvorio.androidaiclass.widgets.refresh.CustomSwipeRefreshLayout;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;

public class CourseSelectionDetailsFragment extends UIFragment implements View.OnClickListener{

    private static final String logTag = CourseSelectionDetailsFragment.class.getSimpleName();
    protected CustomSwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected SwitchCourseListAdapter courseAdapter;
    protected View footerView;
    private String titleText,courseAreaId;
    private int grade;
    /**
     * Next page to request; starts at 1 and is reset by every successful reply.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size of every request, first page and later pages alike.
     */
    private int pageSize = 10;
    /**
     * Gates the scroll-triggered load; onGet recomputes it after each reply.
     */
    private boolean hasMore = true;
    private OnlineSelectedCourseDetailInfo detailInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_subject_course,null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without arguments the title and area id stay null and grade stays 0, yet the request
        // below is still sent.
        if(getArguments()!=null) {
            titleText = getArguments().getString("titleName","");
            courseAreaId = getArguments().getString("courseAreaItemId","");
            grade = getArguments().getInt("grade");
        }
        initViews(view);
        // Loads at once on view creation rather than waiting for visibility.
        loadCourseData();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back) {
            finish();
        }
    }

    protected void initViews(View view) {
        View title = view.findViewById(R.id.main_toolbar);
        title.setVisibility(View.VISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(titleText);
        swipeRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(0xffffcd00, 0x00ffcd00);
        swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads page 1 and replaces the list, dropping any pages appended
                // by scrolling.
                loadCourseData();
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
        TextView tvFoot = (TextView) footerView.findViewById(R.id.view_text);
        tvFoot.setText("正在加载中");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // itemCount includes the footer, so the check below fires when the footer is the
                // last visible row: with 10 courses itemCount is 11 and the footer sits at
                // position 10.
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition) == itemCount - 1) {
                    // A child count of 0 means nothing is laid out yet, so no page is requested.
                    if(childCount > 0 ) {
                        if(hasMore) {
                            // Post-increment sends the current pageIndex. onGet then overwrites
                            // pageIndex with the page after the server's currentPage.
                            loadData(1001,1, pageIndex++);
                        } else {
                            TextView tvFoot = (TextView) footerView.findViewById(R.id.view_text);
                            tvFoot.setText("没有更多了");
                        }
                    }
                }
            }
        });
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Subtracts the header count to map the adapter position onto the data list.
                BaseSwitchCourseBean bean = (BaseSwitchCourseBean) adapter.getData().get(position - adapter.getHeaderLayoutCount());
                if(bean instanceof SwitchCourseListItem) {
                    SwitchCourseListItem listItem = (SwitchCourseListItem) bean;
                    String url = OnlineServices.H5Url.getH5ClassDetailUrl(listItem.courseNumber);
                    getUIFragmentHelper().openWebUrl(url);
                }
            }
        });
    }

    protected void loadCourseData() {
        loadData(1001,2);
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // The page number arrives as the first vararg, autoboxed to Integer by the loadData call
        // and unboxed by the cast; with no varargs, as from loadCourseData, page 1 is used.
        if(action == 1001) {
            int pageTag = 1;
            if(objects!=null&&objects.length>0) {
                pageTag = (int) objects[0];
            }
            // type 2 always requests the first page
            if(type==2) {
                pageTag = 1;
            }
            String url = OnlineServices.getSelectedCourseListUrl();
            String reqData = OnlineServices.buildCourseAreaJson(courseAreaId,pageTag,pageSize,grade);
            DataAcquirer<OnlineSelectedCourseDetailInfo> dataAcquirer =
                    new DataAcquirer<>();
            OnlineSelectedCourseDetailInfo entity = new OnlineSelectedCourseDetailInfo();
            return dataAcquirer.post(url, reqData, entity);
        }

        return super.onProcess(action, type, objects);
    }

    @Override
    public void onGet(int action, int type, BaseObject ret, Object... objects) {
        super.onGet(action, type, ret, objects);
        if (action == 1001) {
            swipeRefreshLayout.setRefreshing(false);
            detailInfo = (OnlineSelectedCourseDetailInfo) ret;
            // Page tracking follows the server's currentPage, not the local counter; pageIndex
            // holds the next page to request.
            pageIndex = detailInfo.pager.pageNum + 1;
            if(type == 2) {
                // Type 2 replies start a fresh list; type 1 replies are appended after the rows
                // already shown.
                courseAdapter.replaceData(detailInfo.items);
            } else {
                courseAdapter.addData(detailInfo.items);
            }
            int dataSize = courseAdapter.getData().size();
            // getData holds the course rows, not the footer. Example: with count 25 and pageSize
            // 10, the rows held go 10, 20, 25; hasMore stays true after pages 1 and 2 and turns
            // false after page 3.
            if(dataSize<detailInfo.pager.count) {
                hasMore = true;
                TextView tvFoot = (TextView) footerView.findViewById(R.id.view_text);
                tvFoot.setText("正在加载中");
            } else {
                hasMore = false;
                TextView tvFoot = (TextView) footerView.findViewById(R.id.view_text);
                tvFoot.setText("没有更多了");
            }
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject ret, Object... objects) {
        super.onFail(action, type, ret, objects);
        if (action == 1001) {
            // Only clears the spinner; the list, pageIndex and hasMore keep their values.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
