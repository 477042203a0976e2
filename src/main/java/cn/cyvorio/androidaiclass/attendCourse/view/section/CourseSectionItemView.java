/*
 * Shows one course section as a collapsible row and loads its detail on demand. bindData fills the
 * collapsed header (an optional date, a zero-padded numbered title, a time range and a row of
 * to-do chips) and bumps detailRequestId. Tapping the expand icon, the title or the time calls
 * toggleExpand. Expanding hides the time and to-do rows, shows expandView and starts
 * loadExpandDetail, which fetches on a ThreadPoolManager thread and posts back to the UI thread.
 * There a response is bound only if no newer request or rebind has happened since. The view
 * registers itself as expandView's reward listener, so a successful claim reloads the detail, and
 * every expand or collapse is reported with the position from setPosition.
 */
package cn.cyvorio.androidaiclass.attendCourse.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionExpandDetailInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionInfo;
import cn.cyvorio.androidaiclass.bean.section.CourseSectionUnExpandInfo;
import cn.cyvorio.androidaiclass.bean.section.MyAwardInfo;
import cn.cyvorio.androidaiclass.utils.DateUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;

/**
 * 我上的课
 * 课段 item
 */
public class CourseSectionItemView extends LinearLayout implements MyAwardInfo.GetRewardListener {
    private TextView dateView;
    private TextView titleView;
    private ImageView expandIcon;
    private TextView timeView;
    private LinearLayout undoLayout;
    private LinearLayout undoListLayout;
    private CourseSectionExpandView expandView;

    /**
     * fragment and sectionInfo are only forwarded to expandView in bindExpandView; nothing else in
     * this class reads them.
     */
    private BaseUIFragment fragment;
    private CourseSectionInfo sectionInfo;
    /**
     * Set by bindData; loadExpandDetail does nothing while it is null.
     */
    private CourseSectionUnExpandInfo unExpandInfo;
    /**
     * Replaced by each accepted detail response and passed on to expandView.
     */
    private CourseSectionExpandDetailInfo expandDetailInfo;

    private int todoTextColor;
    private int todoMarginEnd;
    private int todoPaddingVertical;
    private int todoPaddingHorizontal;
    /**
     * Reported to expandListener with each expand or collapse; it stays 0 until setPosition is
     * called.
     */
    private int position;

    /**
     * Tells toggleExpand which way to switch; only expand and collapse change it.
     */
    private boolean expanded = false;
    /**
     * Generation counter: bindData and every loadExpandDetail call increment it, and a fetched
     * result is applied only if its captured id still matches.
     */
    private int detailRequestId = 0;

    public CourseSectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CourseSectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a non-null root, the two-argument inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.course_section_item_view, this);

        setOrientation(VERTICAL);
        // These parameters hold only until a parent assigns its own when it adds the view.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //顶部内边距16
        setPadding(0, UIUtils.dipToPx(16.0F), 0, 0);
        initDimens(context);
        findViews();

        // Together with the title and time listeners in findViews, three different targets toggle
        // the row.
        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });
    }

    private void toggleExpand() {
        if (expanded) {
            collapse();
        } else {
            expandItem();
        }
    }

    public void collapse() {
        expanded = false;

        // The to-do row reappears only if the bound item has to-dos; otherwise it stays hidden as
        // bindData left it.
        timeView.setVisibility(VISIBLE);
        if (unExpandInfo.hasToDoList()) {
            undoLayout.setVisibility(VISIBLE);
        }
        expandView.setVisibility(GONE);
        expandIcon.setImageResource(R.drawable.icon_arrow_down_grey);
        if (expandListener != null) {
            expandListener.onExpand(false, position);
        }
    }

    /**
     * Changes only the state and visibility. Unlike expandItem it does not fetch, so expandView
     * keeps whatever it showed last.
     */
    public void expand() {
        expanded = true;

        timeView.setVisibility(GONE);
        undoLayout.setVisibility(GONE);
        expandView.setVisibility(VISIBLE);
        expandIcon.setImageResource(R.drawable.icon_arrow_up_grey);
        if (expandListener != null) {
            expandListener.onExpand(true, position);
        }
    }

    /**
     * Reached from toggleExpand; the expand listener is notified before the fetch is even started.
     */
    public void expandItem() {
        expand();
        loadExpandDetail();
    }

    public void loadExpandDetail() {
        if (unExpandInfo == null) {
            return;
        }
        final String detailUrl = AIClassOnlineServices.getCourseDetailUrl(unExpandInfo.miniClassLessonNumber, unExpandInfo.classId,
                unExpandInfo.courseId, unExpandInfo.aiCourseId);
        // Example: a fetch started with id 4 is dropped if the item is rebound (id 5) or reloaded
        // before it returns, so a slow response never overwrites newer data.
        final int requestId = ++detailRequestId;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<CourseSectionExpandDetailInfo> dataAcquirer = new DataAcquirer<>();
                LogUtil.debug("ztzt" , "获取展开数据url：" + detailUrl);
                // The fetch runs on the pool thread; the second argument is a fresh instance of
                // the expected result type.
                final CourseSectionExpandDetailInfo info = dataAcquirer.get(detailUrl, new CourseSectionExpandDetailInfo());
                // Views may only be touched on the UI thread, so the result is handed back through
                // UiThreadHandler before binding.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != detailRequestId) {
                            return;
                        }
                        // A response is bound even if the row has collapsed in the meantime;
                        // expandView just stays hidden until the next expand.
                        expandDetailInfo = info;
                        bindExpandView();
                    }
                });
            }
        });
    }

    /**
     * Each call pushes all inputs again, so expandView always gets the new detail together with
     * the current unexpanded and section info.
     */
    private void bindExpandView() {
        expandView.setFragment(fragment);
        expandView.setCourseSectionUnExpandInfo(unExpandInfo);
        expandView.setCourseSectionDetailInfo(expandDetailInfo);
        expandView.setCourseSectionInfo(sectionInfo);
        //领取奖励监听
        expandView.setGetRewardListener(this);
    }

    private void initDimens(Context context) {
        // Converted to pixels once, for example 8dp horizontal and 1.5dp vertical chip padding, so
        // createTodoView does not recompute them for each chip.
        todoTextColor = context.getResources().getColor(R.color.color_f96e74);
        todoMarginEnd = UIUtils.dipToPx(5.0F);
        todoPaddingVertical = UIUtils.dipToPx(1.5f);
        todoPaddingHorizontal = UIUtils.dipToPx(8.0F);
    }

    private void findViews() {
        dateView = findViewById(R.id.tv_date);
        titleView = findViewById(R.id.tv_title);
        expandIcon = findViewById(R.id.iv_expand);
        timeView = findViewById(R.id.tv_time);
        undoLayout = findViewById(R.id.ll_undo);
        undoListLayout = findViewById(R.id.ll_undo_list);
        expandView = findViewById(R.id.expandView);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand();
            }
        });
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand();
            }
        });

    }

    public void setCourseSectionInfo(CourseSectionInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    /**
     * number is the display index; values under 10 get a leading zero, so 7 gives "07 Name" and 12
     * gives "12 Name".
     */
    public void bindData(CourseSectionUnExpandInfo item, int number) {
        if (item == null) {
            return;
        }
        unExpandInfo = item;
        // Invalidates any detail fetch still running for the previously bound item.
        detailRequestId++;

        //需要时显示日期
        if (unExpandInfo.isShowTime) {
            String date = DateUtils.formatMonthDay(unExpandInfo.startTime) + " " + DateUtils.getShortWeekday(unExpandInfo.startTime);
            dateView.setText(date);
            dateView.setVisibility(VISIBLE);
        } else {
            dateView.setVisibility(GONE);
        }

        if (number < 10) {
            titleView.setText("0" + number + " " + unExpandInfo.courseName);
        } else {
            titleView.setText(number + " " + unExpandInfo.courseName);
        }

        String startTimeText = DateUtils.formatTime(unExpandInfo.startTime * 1000L);
        String endTimeText = DateUtils.formatTime(unExpandInfo.endTime * 1000L);
        // Start and end are scaled from seconds to milliseconds with long arithmetic before
        // formatting, then joined with a hyphen.
        timeView.setText(startTimeText + "-" + endTimeText);

        if (unExpandInfo.hasToDoList()) {
            // Old chips are removed first, so a rebind does not append to the chips of the
            // previous item.
            undoListLayout.removeAllViews();

            for (String text : item.todoList) {
                undoListLayout.addView(createTodoView(text));
            }
            undoLayout.setVisibility(VISIBLE);

        } else {
            undoLayout.setVisibility(GONE);
        }
    }

    private View createTodoView(String text) {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, todoMarginEnd, 0);

        tv.setBackgroundResource(R.drawable.bg_fff0f0_corner_3dp);
        tv.setLayoutParams(params);
        tv.setText(text);
        tv.setTextColor(todoTextColor);
        tv.setTextSize(10);
        tv.setPadding(todoPaddingHorizontal, todoPaddingVertical, todoPaddingHorizontal, todoPaddingVertical);

        return tv;
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    public interface ViewExpandListener {
        /**
         * item展开的监听
         */
        void onExpand(boolean isExpand, int position);
    }

    private ViewExpandListener expandListener;
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setViewExpandListener(ViewExpandListener listener) {
        expandListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //领取成功之后 刷新展开数据
    @Override
    public void getPrize(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showShortToast(getContext(), "领取成功");
            // Reloading bumps detailRequestId, so any earlier fetch still in flight is discarded
            // in favor of this one.
            loadExpandDetail();
        } else {
            ToastUtils.showShortToast(getContext(), "领取失败");
        }
    }
}
