package cn.cyvorio.androidaiclass.attendCourse;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.BigClassCourseAdapter;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.bean.CourseInfo;
import cn.cyvorio.androidaiclass.bean.CourseItemBean;
import cn.cyvorio.androidaiclass.bean.OnlineTipBarInfo;
import cn.cyvorio.androidaiclass.bean.TipsBarBean;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;
import cn.cyvorio.androidaiclass.widgets.NoticeView;
import cn.cyvorio.androidaiclass.widgets.RecyclerViewDivider;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.SimpleRecycleView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.utils.Utils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.xutils.widgets.refreshview.HWRefreshLayout;
import com.cyvorio.rc.xutils.widgets.refreshview.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the row click callback for BigClassCourseAdapter, through onItemClick and
 * onEnterClassroomClick.
 */
public class AllCourseFragment extends UIFragment implements BigClassCourseAdapter.OnItemClickListener {
    private SimpleRecycleView courseRecyclerView;
    private BigClassCourseAdapter courseAdapter;
    private CourseInfo courseInfo;
    /**
     * Full, unfiltered rows, including the banner row. filterCourses reads from it and hands the
     * adapter a new list, so filtering never shrinks this list. It is replaced in showCourses and
     * cleared on logout.
     */
    private List<CourseItemBean> courseItems = new ArrayList<>();
    /**
     * Option lists for the four bars, replaced by applyFilters with the server's lists. The grid
     * handler treats position 0 of each list as the reset entry.
     */
    private List<CourseInfo.IndexName> classTypeItems = new ArrayList<>();
    private List<CourseInfo.IndexName> subjectItems = new ArrayList<>();
    private List<CourseInfo.IndexName> statusItems = new ArrayList<>();
    private List<CourseInfo.IndexName> categoryItems = new ArrayList<>();
    /**
     * A null filter matches every course, and so does a filter whose index is -1. These fields
     * survive a refresh, so a chosen filter is reapplied to newly loaded data.
     */
    private CourseInfo.IndexName classTypeFilter; //课程
    private CourseInfo.IndexName subjectFilter; //科目
    private CourseInfo.IndexName statusFilter; //状态
    private CourseInfo.IndexName categoryFilter; //类型
    private LinearLayout  container, unfinishedLayout; //根布局
    private NoticeView noticeView;//未完成课程提示
    private TextView finishText; //去完成
    private ImageView pinkCloseView; //粉色的关闭
    private OnlineTipBarInfo tipBarInfo;
    private RelativeLayout courseLayout, subjectLayout, statusLayout, typeLayout, selectedLayout; //筛选部分布局
    private TextView courseText, subjectText, statusText, typeText, selectedText;
    private View selectorLayout; //筛选部分,用来寻位
    /**
     * Default bar texts. While a bar shows its label, no option has been chosen on it. They are
     * final and initialised with literals, which lets the dismiss listener use them as switch
     * cases.
     */
    private final String courseLabel = "课程";
    private final String subjectLabel = "科目";
    private final String statusLabel = "状态";
    private final String typeLabel = "类型";
    /**
     * Used as the option name to highlight when a bar still shows its default label. If no option
     * has this name, indexOfName gives -1 and no grid cell is highlighted.
     */
    private final String allLabel = "全部";

    @AttachViewStrId("layout_no_login")
    private View noLoginLayout; //未登录界面（空）
    @AttachViewStrId("text_login")
    private TextView loginText; //登录
    @AttachViewStrId("layout_empty")
    private View emptyLayout; //空界面，点击刷新
    @AttachViewStrId("textTips")
    private TextView tipsText; //空的提示语

    @AttachViewStrId("swipeRefreshLayout")
    private HWRefreshLayout refreshLayout; //下拉刷新

    private View popupView; //筛选弹窗的内容
    private PopupWindow popupWindow; //筛选弹窗
    private TypeAdapter typeAdapter ; //筛选数据的adapter
    private GridView typeGridView;//网格
    /**
     * Points at one of the four option lists, not a copy, so a grid position picks the same entry
     * in both.
     */
    private List<CourseInfo.IndexName> currentItems = new ArrayList<>(); //当前显示的列表

    // 筛选栏、未完成提示条和未登录界面的点击
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each bar branch follows the same steps: highlight the bar in blue with an up arrow,
            // record it as the open bar, then open the popup with the current choice highlighted.
            // For example, a subject bar still reading "科目" looks up "全部" in subjectItems. If that
            // entry sits at position 0, cell 0 is highlighted.
            if (id == R.id.course) {
                BoxLogUtils.logEvent("aizbk522");
                courseLayout.setSelected(true);
                courseText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                courseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_up_blue, 0);
                selectedText = courseText;
                selectedLayout = courseLayout;
                currentItems = classTypeItems;
                String tex = courseText.getText().toString();
                if (TextUtils.equals(courseLabel, tex))
                    tex = allLabel;
                showFilterPopup(classTypeItems, indexOfName(classTypeItems, tex));
            } else if (id == R.id.subject) {
                BoxLogUtils.logEvent("aizbk523");
                selectedText = subjectText;
                selectedLayout = subjectLayout;
                currentItems = subjectItems;
                subjectLayout.setSelected(true);
                subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                subjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_up_blue, 0);
                String tex = subjectText.getText().toString();
                if (TextUtils.equals(subjectLabel, tex))
                    tex = allLabel;
                showFilterPopup(subjectItems, indexOfName(subjectItems, tex));
            } else if (id == R.id.status) {
                BoxLogUtils.logEvent("aizbk524");
                selectedText = statusText;
                selectedLayout = statusLayout;
                currentItems = statusItems;
                statusLayout.setSelected(true);
                statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_up_blue, 0);
                String tex = statusText.getText().toString();
                if (TextUtils.equals(statusLabel, tex))
                    tex = allLabel;
                showFilterPopup(statusItems, indexOfName(statusItems, tex));
            } else if (id == R.id.type) {
                BoxLogUtils.logEvent("aizbk525");
                selectedText = typeText;
                selectedLayout = typeLayout;
                currentItems = categoryItems;
                typeLayout.setSelected(true);
                typeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_up_blue, 0);
                String tex = typeText.getText().toString();
                if (TextUtils.equals(typeLabel, tex))
                    tex = allLabel;
                showFilterPopup(categoryItems, indexOfName(categoryItems, tex));
            } else if (id == R.id.view_pink_close) {
                unfinishedLayout.setVisibility(View.GONE);
            } else if (id == R.id.text_login || id == R.id.layout_no_login) {
                getUIFragmentHelper().openFastLogin();
            } else if (id == R.id.text_finish) {
                // 根据 动态的 轮播文字 的位置 去拿 对应的跳转类型
                int index = noticeView.getSelectIndex();
                if (tipBarInfo != null && tipBarInfo.tipsBarBeanList != null && tipBarInfo.tipsBarBeanList.size() > index) {
                    TipsBarBean tipsBarBean = tipBarInfo.tipsBarBeanList.get(index);
                    BaseUIFragment fragment = BaseUIFragment.newFragment(getContext(), UnFinnishTaskFragment.class);
                    Bundle args = new Bundle();
                    args.putString("key_unfinish", tipsBarBean.params);
                    args.putInt("key_unfinish_type", tipsBarBean.type);
                    // Types 1 and 2 add a title. Type 3 swaps in the feedback fragment but still
                    // passes the same params and type. Any other type opens the unfinished-task
                    // page with no title.
                    switch (tipsBarBean.type) {
                        case 1:
                            BoxLogUtils.logEvent("aizbk434");
                            args.putString("key_title", "未完成的课程");
                            break;
                        case 2:
                            BoxLogUtils.logEvent("aizbk433");
                            args.putString("key_title", "未完成的课堂测验");
                            break;
                        case 3:
                            fragment = BaseUIFragment.newFragment(getContext(), TodoCourseFeedBackFragment.class);
                            break;
                    }
                    fragment.setArguments(args);
                    showFragment(fragment);
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        // Runs the base setup first, then turns off the swipe-to-close gesture for this screen.
        super.onCreateImpl(bundle);
        //禁止右滑出当前activity
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_all_course, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // loginText, noLoginLayout, emptyLayout, tipsText and refreshLayout are not looked up
        // here. They are the annotated fields and are used below as already bound.
        courseRecyclerView = view.findViewById(R.id.course_recyclerView);
        container = view.findViewById(R.id.ll_container);
        unfinishedLayout = view.findViewById(R.id.ll_unFinish);
        noticeView = view.findViewById(R.id.text_tips);
        finishText = view.findViewById(R.id.text_finish);
        pinkCloseView = view.findViewById(R.id.view_pink_close);

        courseText = view.findViewById(R.id.course_text);
        subjectText = view.findViewById(R.id.subject_text);
        statusText = view.findViewById(R.id.status_text);
        typeText = view.findViewById(R.id.type_text);

        courseLayout = view.findViewById(R.id.course);
        subjectLayout = view.findViewById(R.id.subject);
        statusLayout = view.findViewById(R.id.status);
        typeLayout = view.findViewById(R.id.type);

        finishText.setOnClickListener(itemClickListener);
        pinkCloseView.setOnClickListener(itemClickListener);
        courseLayout.setOnClickListener(itemClickListener);
        subjectLayout.setOnClickListener(itemClickListener);
        statusLayout.setOnClickListener(itemClickListener);
        typeLayout.setOnClickListener(itemClickListener);
        loginText.setOnClickListener(itemClickListener);
        noLoginLayout.setOnClickListener(itemClickListener);

        // A pull-down reruns the same load as the first display. onGet and onFail stop the
        // spinner.
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                //刷新
                refreshData();
            }
        });

        //筛选按钮布局,用来作为弹窗的寻位
        selectorLayout = view.findViewById(R.id.selector_layout);

        // The popup content is inflated once and reused for all four bars. Only the grid's data
        // and highlight change per bar.
        popupView = getLayoutInflater().inflate(R.layout.layout_type_select_window, null);
        typeGridView = popupView.findViewById(R.id.type_gridView);
        // A transparent selector, so the only visible choice marker is the TextView's selected
        // state set in TypeAdapter.
        typeGridView.setSelector(new ColorDrawable(0));
        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelectedPosition(position);
                // Position 0 resets the bar: the label comes back with a gray down arrow, and the
                // filter is set to that entry. That entry matches every course only if its index
                // is -1.
                String filterName = currentItems.get(position).name;
                // The open bar is found by comparing selectedText with each bar's text view. The
                // else branch handles the type bar.
                if (selectedText == courseText) {
                    classTypeFilter = classTypeItems.get(position);
                    if (position == 0) {
                        filterName = courseLabel;
                        courseLayout.setSelected(false);
                        courseText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        courseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                    } else {
                        // A non-zero choice keeps the bar blue but flips the arrow down, marking
                        // an active filter while the popup is closed.
                        selectedLayout.setSelected(true);
                        selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                        selectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_blue, 0);
                    }
                } else if (selectedText == subjectText) {
                    subjectFilter = subjectItems.get(position);
                    if (position == 0) {
                        filterName = subjectLabel;
                        subjectLayout.setSelected(false);
                        subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        subjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                    } else {
                        selectedLayout.setSelected(true);
                        selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                        selectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_blue, 0);
                    }
                } else if (selectedText == statusText) {
                    statusFilter = statusItems.get(position);
                    if (position == 0) {
                        filterName = statusLabel;
                        statusLayout.setSelected(false);
                        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                    } else {
                        selectedLayout.setSelected(true);
                        selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                        selectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_blue, 0);
                    }
                } else {
                    categoryFilter = categoryItems.get(position);
                    if (position == 0) {
                        filterName = typeLabel;
                        typeLayout.setSelected(false);
                        typeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                    } else {
                        selectedLayout.setSelected(true);
                        selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_47b3ff));
                        selectedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_blue, 0);
                    }
                }

                // setText must come before dismiss. The dismiss listener grays the bar only when
                // its text equals the default label, so a chosen option name keeps the bar blue,
                // while the reset label turns it gray.
                filterCourses();
                selectedText.setText(filterName);
                popupWindow.dismiss();
            }
        });
        typeAdapter = new TypeAdapter();
        // Taps on the popup area outside the grid cells close the popup.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

        // The adapter first holds the same list object as courseItems. Later loads and filters
        // hand it other lists.
        courseAdapter = new BigClassCourseAdapter(this, this);
        courseAdapter.setItems(courseItems);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is a transparent 12dp gap between rows, used purely as spacing.
        courseRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                UIUtils.dip2px(12.0F), ContextCompat.getColor(getContext(), R.color.transparent)));
        courseRecyclerView.setAdapter(courseAdapter);
        // Starts the first load. onResumeImpl also refreshes once the fragment is inited.
        refreshData();
        BoxLogUtils.logEvent("aizbk521");
    }

    /**
     * A banner row has a null courseItem. At index 0 it is added at once. Elsewhere it is tested
     * against the course before it, and it is added whether that test passes or fails, so banners
     * stay in the result. Example: with rows [A(subject 2), banner, B] and a subject filter of
     * index 3, A is dropped, the banner is kept, and B depends on its own subject.
     */
    private void filterCourses() {
        List<CourseItemBean> filterCourseItems = new ArrayList<>();
        boolean status = false; //标记 当前项 是否为广告
        for (int i = 0; i < courseItems.size(); i++) {
            status = false;
            CourseInfo.CourseItem courseItem = courseItems.get(i).courseItem;
            if (courseItem == null) { //标记为广告
                if (i == 0) { //第一项就是广告,直接加入
                    filterCourseItems.add(courseItems.get(i));
                    continue;
                } else { //不是第一项就标记为广告,再按前一项的课程判断
                    status = true;
                    courseItem = courseItems.get(i - 1).courseItem;
                }
            }

            if (courseItem == null)
                return;
            // Each of the four conditions passes when its filter is null, has index -1, or equals
            // the course's field.
            if ((classTypeFilter == null || courseItem.classType == classTypeFilter.index || classTypeFilter.index == -1)
                    && (subjectFilter == null || courseItem.subject == subjectFilter.index || subjectFilter.index == -1)
                    && (statusFilter == null || courseItem.status == statusFilter.index || statusFilter.index == -1)
                    && ((categoryFilter == null || courseItem.category == categoryFilter.index) || categoryFilter.index == -1))
                filterCourseItems.add(courseItems.get(i));
            else {
                if (status) { //前一项被筛掉时广告仍然加入
                    filterCourseItems.add(courseItems.get(i));
                    status = false;
                }
            }
        }
        // With nothing left, the empty view shows the "no courses" text and the adapter keeps its
        // previous rows. The empty view's click listener is left as showCourses set it.
        if (filterCourseItems.isEmpty()) {
            container.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            tipsText.setText("当前没有课程哦～");
        } else {
            container.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (courseAdapter != null)
                courseAdapter.setItems(filterCourseItems);
        }
    }

    /**
     * Returns the position of the entry whose name equals name, or -1 for a null or empty list or
     * when nothing matches.
     */
    private int indexOfName(List<CourseInfo.IndexName> list, String name) {
        if (list == null || list.isEmpty())
            return -1;

        for (CourseInfo.IndexName name1 : list) {
            if (TextUtils.equals(name, name1.name))
                return list.indexOf(name1);
        }

        return -1;
    }

    @Override
    public void onItemClick(int position) {
        BoxLogUtils.logEvent("aizbk526");
        CourseInfo.CourseItem item = ((CourseItemBean) courseAdapter.getItems().get(position)).courseItem;
        if (item == null)
            return;
        LearningPlanDetailFragment.launch(this, String.valueOf(item.bigClassId), item.classId + "", String.valueOf(item.courseId), item.classType);
    }

    @Override
    public void onEnterClassroomClick(int position) {
        // Banner rows are skipped. A course row opens the classroom and logs the course id with
        // its source tag.
        CourseInfo.CourseItem item = ((CourseItemBean) courseAdapter.getItems().get(position)).courseItem;
        if (item != null) {
            OnlineSchoolCourseUtils.openCourse(this, OnlineSchoolCourseUtils.toCourseMessage(item));
            HashMap<String, String> map = new HashMap<>();
            map.put("courseID", item.courseId + "");
            map.put("source", "classTab_enter_the_classroom");
            BoxLogUtils.logEvent("hzxx2105", map, true);
        }
    }

    @Override
    public void onLogoutImpl() {
        // Clears the rows and redraws before refreshData, so the old user's courses do not stay on
        // screen while the layout is chosen again from the current account.
        if (courseItems != null)
            courseItems.clear();
        if (courseAdapter != null)
            courseAdapter.notifyDataSetChanged();
        refreshData();
    }

    /**
     * A non-empty account shows the list and filter bar and starts a load with loadDefaultData.
     * Every action other than 1001 reaches onProcess as a class-list request. Without an account,
     * only the login prompt is shown.
     */
    public void refreshData(){
        if (!TextUtils.isEmpty(Utils.getCurrentAccount())) {
            noLoginLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.VISIBLE);
            loadDefaultData(2);
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoginImpl(UserItem paramUserItem) {
        super.onLoginImpl(paramUserItem);

        refreshData();
    }

    private void showFilterPopup(List<CourseInfo.IndexName> filterItems, int selectedPosition) {
        // With no options, no popup opens. The caller has already turned the bar blue with an up
        // arrow.
        if (filterItems == null || filterItems.isEmpty())
            return;
        typeAdapter.setData(filterItems);
        typeAdapter.setSelectedPosition(selectedPosition);
        typeGridView.setAdapter(typeAdapter);

        int[] loc = new int[2];
        selectorLayout.getLocationOnScreen(loc);

        if (popupWindow == null) {
            // Created once, as wide as the screen and as tall as the container at that moment, and
            // focusable so outside taps dismiss it. Later changes to the container's height do not
            // resize it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, container.getHeight(), true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        }

        // Shown below the filter row, or closed if it is already open.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAsDropDown(selectorLayout);
        // Replaced on every open. On close, it grays whichever bar selectedText points to, but
        // only if that bar still shows its default label.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String tex = selectedText.getText().toString();
                switch (tex) {
                    case courseLabel:
                        courseLayout.setSelected(false);
                        // getContext can return null once the fragment is detached, so the color
                        // change is skipped in that case. The drawable change does not need a
                        // context.
                        if (getContext() != null)
                            courseText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        courseText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                        break;
                    case subjectLabel:
                        subjectLayout.setSelected(false);
                        if (getContext() != null)
                            subjectText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        subjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                        break;
                    case statusLabel:
                        statusLayout.setSelected(false);
                        if (getContext() != null)
                            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                        break;
                    case typeLabel:
                        typeLayout.setSelected(false);
                        if (getContext() != null)
                            typeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1b2a42));
                        typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.course_arrow_down_gray, 0);
                        break;
                }
            }
        });
    }

    @Override
    public void onPreAction(int action, int tip) {
        // Hides the loading view before every request, so loads run without the full-screen
        // loader. The pull-to-refresh spinner still shows for a pull-down.
        getLoadingView().setVisibility(View.GONE);//loading视图
    }

    @Override
    public BaseObject onProcess(int action, int tip, Object... param) {
        if (action == 1001) {
            String url = AIClassOnlineServices.getTodoListUrl();

            return new DataAcquirer<OnlineTipBarInfo>().get(url, new OnlineTipBarInfo());
        }

        String classListUrl = AIClassOnlineServices.getClassListUrl();

        return new DataAcquirer<CourseInfo>().get(classListUrl, new CourseInfo());
    }

    @Override
    public void onGet(int action, int tip, BaseObject bean, Object... param) {
        super.onGet(action, tip, bean, param);
        refreshLayout.setRefreshing(false);
        if (action == 1001) {
            tipBarInfo = (OnlineTipBarInfo) bean;
            if (tipBarInfo.tipsBarBeanList.size() > 0) {
                unfinishedLayout.setVisibility(View.VISIBLE);
                noticeView.setNoticeList(tipBarInfo.getStringList());
            } else
                unfinishedLayout.setVisibility(View.GONE);
        } else {
            courseInfo = (CourseInfo) bean; //课程列表
            if (courseInfo != null) {
                showCourses(courseInfo);
                applyFilters(courseInfo.filter);
                loadData(1001, 2);
            }
        }
    }

    @Override
    public void onFail(int action, int tip, BaseObject bean, Object... param) {
        refreshLayout.setRefreshing(false);
        if (action == 0)
            showCourses(null);
        else
            super.onFail(action, tip, bean, param);
    }

    /**
     * A null info, or a null or empty class list, shows the "connection failed" view, which
     * retries refreshData when tapped, and returns before showContent. Otherwise, the rebuilt
     * unfiltered rows go to the adapter and the retry listener is removed.
     */
    public void showCourses(CourseInfo courseInfo) {
        List<CourseInfo.CourseItem> list = courseInfo == null ? null : courseInfo.classList;
        if (courseInfo == null || list == null || list.isEmpty()) {
            container.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            tipsText.setText("连接失败~");
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
            return;
        } else {
            container.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptyLayout.setOnClickListener(null);
            courseItems = buildCourseItems(courseInfo);
            courseAdapter.setItems(courseItems);
        }

        showContent();
    }

    /**
     * Builds one row per course, plus at most one banner row. The banner goes right after the last
     * course of the last run of status-1 courses, or at the top if there is none. Example:
     * statuses [1,1,2,1,3] set position to 2 at i=1 and to 4 at i=3, giving
     * [c0,c1,c2,c3,banner,c4].
     */
    private List<CourseItemBean> buildCourseItems(CourseInfo courseInfo) {
        List<CourseItemBean> items = new ArrayList<>();
        int position = 0; //广告条位置
        for (int i = 0; i < courseInfo.classList.size(); i++) {
            CourseInfo.CourseItem courseItem = courseInfo.classList.get(i);
            CourseItemBean itemBean = new CourseItemBean();
            itemBean.courseItem = courseItem;
            items.add(itemBean);
            if (courseItem.status == 1 && courseInfo.bannerList != null && courseInfo.bannerList.size() > 0
                    && (i == courseInfo.classList.size() - 1 || courseInfo.classList.get(i + 1).status != 1))
                position = i + 1; //标记广告条位置
        }
        if (courseInfo.bannerList != null && courseInfo.bannerList.size() > 0) {
            CourseItemBean itemBean = new CourseItemBean();
            itemBean.bannerList = courseInfo.bannerList;
            itemBean.courseItem = null;
            items.add(position, itemBean);
        }
        return items;
    }

    private void applyFilters(CourseInfo.FilterItem filterItem) {
        // Replaces all four option lists with the server's lists, then reapplies the filters the
        // user already chose.
        classTypeItems = filterItem.classType;
        subjectItems = filterItem.subject;
        statusItems = filterItem.status;
        categoryItems = filterItem.category;

        filterCourses();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Records a page-view event on every resume. The refresh runs only after the first setup
        // is done, so the first resume does not repeat the load started in onViewCreatedImpl.
        UMengUtils.trackEvent("app_tab_onlineclass_page_sw");

        if (isInited())
            refreshData();
    }

    /**
     * Grid adapter for the filter popup. selectedPosition marks one cell as selected, and -1 marks
     * none.
     */
    private class TypeAdapter extends BaseAdapter {

        private List<CourseInfo.IndexName> items = new ArrayList<>();
        private int selectedPosition;

        /**
         * Copies the entries into its own list, so clearing it later does not empty the bar's
         * option list.
         */
        public void setData(List<CourseInfo.IndexName> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Redraws so that the highlight moves immediately, both when the popup opens and when a
         * cell is tapped.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells through the tag holder, so only the name and selected state
            // change per position.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_type_item, null);
                holder.nameText = convertView.findViewById(R.id.type_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.nameText.setText(items.get(position).name);
            // The selected state drives the cell's selected styling. Exactly the cell at
            // selectedPosition is marked, and none when it is -1.
            holder.nameText.setSelected(position == selectedPosition);

            return convertView;
        }

        private class ViewHolder {
            TextView nameText;
        }
    }
}
