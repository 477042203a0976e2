/*
 * Builds a course-selection tab page from a chain of requests and binds each result to a section
 * of one scrolling layout. reload starts the chain: the recommend tab (tabIndex 0) asks for the
 * home page, then operator data, envelope data and the course list, while other tabs go from
 * operator data straight to the course list, and onDataLoaded finishes both paths. onProcess
 * builds the request for each action id, onGet stores the result and starts the next step, and
 * onFail decides whether the chain stops or goes on. One main-looper Handler drives banner
 * auto-scroll (what 1) and the good-course countdown (what 2), and a recommendation dialog is
 * fetched on a pool thread beside the chain. The static forceReload and recommendDialogId are
 * shared by all instances.
 */
package cn.cyvorio.androidaiclass.selectingCourse;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.cyvorio.androidaiclass.MainActivity;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.services.ParentOnlineServices;
import cn.cyvorio.androidaiclass.bean.NavigationInfo;
import cn.cyvorio.androidaiclass.bean.RecommendHomePageInfo;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.ParentRecommendHeadChildBannerAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.adapter.SelectCourseItemAdapter;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.RecommendDialogInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course.CourseSystemInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops.EnvelopDataInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.BannersInfo;
import cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate.OperatorInfo;
import cn.cyvorio.androidaiclass.selectingCourse.view.SelectCourseRecommendDialog;
import cn.cyvorio.androidaiclass.selectingCourse.view.envelop.SelectCourseEnvelopView;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.ParentViewUtil;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.xutils.widgets.refreshview.HWRefreshLayout;
import com.cyvorio.rc.xutils.widgets.refreshview.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TimeEndListener so the envelope view can trigger a full reload when its timer ends;
 * subclasses supply their tab data through initSubjectContent.
 */
public abstract class ParentBaseSubjectCourseFragment extends UIFragment implements SelectCourseEnvelopView.TimeEndListener {
    public static final String TAG = ParentBaseSubjectCourseFragment.class.getSimpleName();

    /**
     * Inner, non-static adapter for the horizontal navigation row, so its clicks can reach the
     * fragment's gotoLogin and open pages in the fragment's name.
     */
    class NavigationAdapter extends BaseQuickAdapter<NavigationInfo, BaseViewHolder> {

        public NavigationAdapter() {
            super(R.layout.adapter_new_study_navigation_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, NavigationInfo item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, final NavigationInfo item) {

            ImageFetcher.getInstance().display(
                    item.background,
                    (ImageView) helper.getView(R.id.iv_icon),
                    R.mipmap.teacher_recommend_head_banner_item_def_icon
            );

            ((TextView) helper.getView(R.id.tv_title)).setText(item.name);
            // A non-empty unread count other than "0" replaces the tip text: unreadCount "3" shows
            // "3", while "0" or empty falls back to item.tips, and if that is empty too the label
            // is hidden on the next line.
            String tips = TextUtils.isEmpty(item.unreadCount) || TextUtils.equals("0", item.unreadCount) ? item.tips : item.unreadCount;
            ((TextView) helper.getView(R.id.tv_tips)).setText(tips);
            helper.getView(R.id.tv_tips).setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
            // The listener is set on every bind, so a recycled holder opens the item it currently
            // shows.
            helper.itemView.setOnClickListener(v -> onItemClick(item, helper, v));
        }

        private void onItemClick(NavigationInfo item, BaseViewHolder helper, View v) {
            // In the only-view mode, a click only shows the sign-in: no page opens and no
            // event is reported.
            if (Utils.isOnlyViewMode(ParentBaseSubjectCourseFragment.this)) {
                gotoLogin();
                return;
            }
            WebUtils.openHybridInMain(ParentBaseSubjectCourseFragment.this, item.jumpUrl);
            HashMap<String, String> map = new HashMap<>();
            // The place value is the holder's adapter position at click time, not the position it
            // had when bound.
            map.put("place", helper.getAdapterPosition() + "");
            map.put("iconname", item.name);
            BoxLogUtils.logEvent("hzxx3280", map, true);
        }
    }


    /**
     * 首页最新推荐被显示的弹窗信息
     */
    public static String recommendDialogId;
    /**
     * Static, so it is shared by every instance: markReloadIfSubject sets it, onResumeImpl reloads
     * while it is set, and the first instance to reach onDataLoaded clears it for all of them.
     */
    public static boolean forceReload = false;
    protected HWRefreshLayout refreshLayout;
    private View bannerView;
    private ViewPager bannerPager;
    private LinearLayout bannerHintPanel;
    private RecyclerView navigationView;
    private SelectCourseEnvelopView envelopView;

    /**
     * 精品课相关
     */
    private View goodCourseView;
    private ImageView coursePhotoView;
    private TextView timeLimitView;
    private TextView countdownView;
    private TextView cardTitleView;
    private TextView courseTitleView;
    private TextView courseSubtitleView;
    private TextView rmbView;
    private TextView priceView;
    private TextView courseButtonView;
    private LinearLayout tagLayout;

    /**
     * 微信卡片
     */
    private ImageView wxCardView;

    private NestedScrollView scrollView;

    /**
     * 课程系统信息相关
     */
    private TextView classTitleView;
    protected RecyclerView recyclerView;
    private SelectCourseItemAdapter courseAdapter;

    /**
     * 滚动视图的命中区域
     */
    private Rect hitRect;

    /**
     * 已加载标记
     */
    protected boolean loaded;

    /**
     * 运营位数据
     */
    private OperatorInfo operatorInfo;

    /**
     * 信封模块数据
     */
    private EnvelopDataInfo envelopData;

    /**
     * 首页数据
     */
    private RecommendHomePageInfo homePageInfo;

    /**
     * 推荐弹窗信息
     */
    private volatile RecommendDialogInfo dialogInfo;

    /**
     * 课程列表信息
     */
    private CourseSystemInfo courseSystemInfo;

    /**
     * Created on the first home page bind and afterwards only updated, so the pager keeps one
     * adapter across reloads.
     */
    private ParentRecommendHeadChildBannerAdapter bannerAdapter;
    /**
     * Weak reference through which every banner and countdown message is sent; each user checks it
     * for null before sending.
     */
    private WeakReference<Handler> handlerRef;
    private NavigationAdapter navigationAdapter;
    private boolean refreshing = false;
    private View emptyView;

    /**
     * 年级
     */
    protected int grade;

    /**
     * tab 索引，0表示推荐tab
     */
    protected int tabIndex = -1;

    /**
     * 推荐弹窗数据是否已获取
     */
    protected volatile boolean dialogFetched = false;

    /**
     * 判断是否是"推荐tab"
     */
    private boolean isFirstTab() {
        // With the default of -1, every isFirstTab check is false until tabIndex is set to 0.
        return tabIndex == 0;
    }

    /**
     * 在推荐tab且尚未获取时，请求弹窗数据
     */
    private void maybeFetchRecommendDialog() {
        // handleRecommendDialog sets dialogFetched only for a non-null result, so a null fetch is
        // retried on the next reload of the recommend tab.
        if (isFirstTab() && !dialogFetched) {
            fetchRecommendDialog();
        }
    }

    /**
     * 加载运营位数据
     */
    private void loadOperatorData() {
        // Action ids 10000 to 10003 must match the cases in onProcess, onGet and onFail.
        loadData(10001, 2);
    }

    private void loadEnvelopData(boolean isFirstLoad) {
        // isFirstLoad comes back as objects[0] in onGet, where true continues the chain to the
        // course list and false only rebinds the envelope.
        loadData(10002, 2, isFirstLoad);
    }

    /**
     * 加载课程系统数据
     */
    private void loadCourseSystemData() {
        loadData(10003, 2);
    }

    /**
     * 标记需要在 onResume 中重新加载数据
     */
    public static void markReloadIfSubject(UIFragment fragment) {
        // Only a fragment of this class sets the flag, but because forceReload is static the next
        // onResumeImpl of any instance reloads, not just the one passed in.
        if (fragment instanceof ParentBaseSubjectCourseFragment) {
            forceReload = true;
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Runs before any view exists, so whatever the subclass sets here is in place when
        // initViews checks isFirstTab; grade is still overwritten from preferences in
        // onViewCreatedImpl.
        initSubjectContent();
        this.setSlideable(false);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The field initializer creates the handler, but releaseHandler nulls it in
        // onDestroyViewImpl; a recreated view gets a fresh handler here, and handlerRef is pointed
        // at it on the next line.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    onHandlerMessage(msg);
                }
            };
        }
        handlerRef = new WeakReference<>(handler);

        return View.inflate(getActivity(), R.layout.parent_fragment_select_course, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Falls back to grade 1 when the preference is missing; it is read before initViews so the
        // first-tab reload uses it.
        grade = AppPreferences.getIntValue("sp_user_grade", 1);
        initViews(view);
    }

    /**
     * 初始化写入学科信息
     */
    protected abstract void initSubjectContent();

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Tabs other than the recommend tab start their first load here, since initViews only
        // loads tab 0; a failed operator request resets loaded, so the next resume tries again.
        if (!loaded || forceReload) {
            reload();
        }

        // 精品课曝光埋点
        if (homePageInfo != null && homePageInfo.mGoodCourseBean != null && homePageInfo.mGoodCourseBean.isShow) {
            HashMap<String, String> map = new HashMap<>();
            map.put("courseid", homePageInfo.mGoodCourseBean.courseId);
            BoxLogUtils.logEvent("hzxx3283", map, true);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Drops pending banner and countdown messages before the view goes, so no tick touches
        // views of a destroyed layout.
        releaseHandler();

        super.onDestroyViewImpl();
    }

    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean fromPullDown) {
                refreshing = true;
                // Pull-to-refresh goes through the same reload guard; a pull during a running load
                // is dropped, and that load's onGet or onFail stops the spinner.
                reload();
            }
        });

        recyclerView = view.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        courseAdapter = new SelectCourseItemAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(courseAdapter);

        bannerView = view.findViewById(R.id.view_head_banner);

        bannerPager = view.findViewById(R.id.vp_recommend_banner_pager);
        ParentViewUtil.setViewWidthByScreenRatio(bannerPager, 0.8933333F, 0.35820895F);
        bannerHintPanel = view.findViewById(R.id.ll_recommend_banner_hint_panel);
        // The listener keeps the hint dots in step with the pager and pauses auto-scroll while the
        // user drags.
        bannerPager.setOnPageChangeListener(pageChangeListener);

        navigationView = view.findViewById(R.id.rv_navigation);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        navigationView.setLayoutManager(manager);
        navigationAdapter = new NavigationAdapter();
        navigationView.setAdapter(navigationAdapter);

        envelopView = view.findViewById(R.id.envelopView);

        goodCourseView = view.findViewById(R.id.view_good_course);
        cardTitleView = view.findViewById(R.id.tv_card_title);
        timeLimitView = view.findViewById(R.id.tv_time_limit);
        countdownView = view.findViewById(R.id.tv_countdown);
        courseTitleView = view.findViewById(R.id.tv_course_title);
        courseSubtitleView = view.findViewById(R.id.tv_course_subtitle);
        rmbView = view.findViewById(R.id.tv_rmb);
        priceView = view.findViewById(R.id.tv_price);
        courseButtonView = view.findViewById(R.id.tv_course_btn);
        tagLayout = view.findViewById(R.id.layout_tag);
        coursePhotoView = view.findViewById(R.id.iv_course_photo);

        wxCardView = view.findViewById(R.id.iv_wx_card);

        classTitleView = view.findViewById(R.id.tv_class_title);

        scrollView = view.findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The hit rect is captured on the first scroll and captured again only while its
                // bottom is still 0.
                if (hitRect == null || hitRect.bottom == 0) {
                    hitRect = new Rect();
                    scrollView.getHitRect(hitRect);
                }
            }
        });

        emptyView = view.findViewById(R.id.ll_recommend_empty);

        // Only the recommend tab loads as soon as its views exist; other tabs wait for
        // onResumeImpl.
        if (isFirstTab()) {
            reload();
        }
    }

    protected void reload() {
        // isLoading comes from the base class; while it is true, requests from refresh, setGrade
        // and onTimeEnd are dropped, so a grade changed during a load is only used by the next
        // reload.
        if (isLoading()) {
            return;
        }
        // 尝试加载推荐弹窗数据
        maybeFetchRecommendDialog();

        if (isFirstTab()) {
            loadRecommendHomePage();
        } else if (!Utils.isOnlyViewMode(this)) { // 非全部的学科
            loadOperatorData();
        } else { // 全部的学科
            showEmptyState();
        }
    }

    private void loadRecommendHomePage() {
        // Starts the recommend tab's chain; its onGet goes on to 10001 unless the only-view mode
        // is on.
        loadData(10000, 2);
    }

    @Override
    public BaseObject onProcess(int actionId, int type, Object... objects) {
        switch (actionId) {
            case 10000:
                // The home page URL depends on whether the only-view mode is on when the request
                // runs.
                String url = Utils.isOnlyViewMode(this) ?
                        ParentOnlineServices.getAiClassHomepageUrl() :
                        ParentOnlineServices.getHomepageUrl();
                return new DataAcquirer<RecommendHomePageInfo>().get(url, new RecommendHomePageInfo());
            case 10001:
                url = ParentOnlineServices.getLivePostRedirectUrl();
                // Actions 10001, 10002 and 10003 all post to the same redirect URL; the path
                // inside the project params picks the service.
                List<KeyValuePair> params = ParentOnlineServices.getCommonParams();
                params.addAll(ParentOnlineServices.buildProjectParams(
                        "boss",
                        ParentOnlineServices.getSaleConfigPath(),
                        ParentOnlineServices.buildGradeParams(grade)
                ));
                return new DataAcquirer<OperatorInfo>().post(url, params, new OperatorInfo());
            case 10002:
                url = ParentOnlineServices.getLivePostRedirectUrl();
                params = ParentOnlineServices.getCommonParams();
                // The activity number comes from the 10001 result, or an empty string if there is
                // none; -1 is passed where the course list request passes tabIndex.
                params.addAll(ParentOnlineServices.buildProjectParams(
                        "boss",
                        ParentOnlineServices.getRenewRedEnvelopsPath(),
                        ParentOnlineServices.buildFilterParams(grade, -1, operatorInfo != null ? operatorInfo.activityNumber : "")
                ));
                return new DataAcquirer<EnvelopDataInfo>().post(url, params, new EnvelopDataInfo());
            case 10003:
                url = ParentOnlineServices.getLivePostRedirectUrl();
                params = ParentOnlineServices.getCommonParams();
                params.addAll(ParentOnlineServices.buildProjectParams(
                        "boss",
                        ParentOnlineServices.getNewCourseListPath(),
                        ParentOnlineServices.buildFilterParams(grade, tabIndex, operatorInfo != null ? operatorInfo.activityNumber : "")
                ));
                return new DataAcquirer<CourseSystemInfo>().post(url, params, new CourseSystemInfo());
        }

        // Other action ids fall through to the base class.
        return super.onProcess(actionId, type, objects);
    }

    @Override
    public void onGet(int actionId, int type, BaseObject result, Object... objects) {
        super.onGet(actionId, type, result, objects);
        // Every success stops the pull-to-refresh spinner, even in the middle of the chain.
        refreshLayout.setRefreshing(false);
        switch (actionId) {
            case 10000:
                // On the recommend tab the home page is bound right away, before the rest of the
                // chain, and bound again in onDataLoaded.
                homePageInfo = (RecommendHomePageInfo) result;
                bindHomePage();

                // The chain only continues past the home page outside the only-view mode.
                // Otherwise onDataLoaded is never reached from here.
                if (!Utils.isOnlyViewMode(this)) { // 非全部的学科
                    loadOperatorData();
                }

                break;
            case 10001:
                operatorInfo = (OperatorInfo) result;
                // The recommend tab goes on to the envelope data; other tabs go straight to the
                // course list.
                if (isFirstTab()) {
                    loadEnvelopData(true);
                } else {
                    loadCourseSystemData();
                }
                break;

            case 10002:
                envelopData = (EnvelopDataInfo) result;
                // operatorInfo was set by the 10001 success that started this step, and its
                // activity number is copied onto the envelope data.
                envelopData.setOwnerId(operatorInfo.activityNumber);
                // Without the flag in objects nothing follows, and the chain stops here.
                if (objects != null && objects.length > 0) {
                    boolean isFirstLoad = (boolean) objects[0];
                    if (isFirstLoad) {
                        loadCourseSystemData();
                    } else {
                        bindEnvelop();
                    }
                }
                break;

            // 加载结束，收尾操作
            case 10003:
                courseSystemInfo = (CourseSystemInfo) result;
                onDataLoaded();
                break;
        }
    }

    private void showRecommendDialog() {
        // dialogInfo is set in showDialogIfNew before this is posted to the UI thread.
        if (dialogInfo == null) {
            return;
        }

        // createCompactDialog can return null, and then nothing is shown and no exposure event is
        // logged.
        SelectCourseRecommendDialog recommendDialog = (SelectCourseRecommendDialog) FrameDialog.createCompactDialog(getActivity(), SelectCourseRecommendDialog.class, 30);
        if (recommendDialog == null)
            return;

        recommendDialog.setAnimationType(AnimType.ANIM_NONE);
        recommendDialog.setDialogInfo(dialogInfo, this);
        recommendDialog.setCanceledOnTouchOutside(false);
        recommendDialog.show(this);

        // The exposure event is logged only after show has been called.
        HashMap<String, String> map = new HashMap<>();
        map.put("event", "2");
        map.put("adid", dialogInfo.dialogId);
        BoxLogUtils.logEvent("aizbk692", map, true);
    }

    @Override
    public void onFail(int actionId, int type, BaseObject result, Object... objects) {
        // Any failure stops the refresh spinner as well.
        refreshLayout.setRefreshing(false);

        switch (actionId) {
            case 10000:
                // A failed home page ends the chain: the operator, envelope and course requests
                // are not made.
                getLoadingView().setVisibility(View.GONE);
                showEmptyState();

                break;
            case 10001:
                // Clearing loaded lets the next onResumeImpl retry the whole chain; the recommend
                // tab keeps whatever the home page already bound.
                loaded = false;

                if (!isFirstTab()) {
                    showEmptyState();
                }

                getLoadingView().setVisibility(View.GONE);
                break;
            case 10002:
                // A failed envelope request does not stop the chain; the course list still loads,
                // and envelopData keeps its earlier value for bindEnvelop.
                loadCourseSystemData();
                break;
            case 10003:
                // A failed course list never reaches onDataLoaded, so loaded and forceReload keep
                // their values; the recommend tab only updates its empty hint, since its home page
                // sections may still have content.
                if (!isFirstTab()) {
                    showEmptyState();
                } else {
                    updateEmptyView();
                }
                getLoadingView().setVisibility(View.GONE);
                break;
            default:
                super.onFail(actionId, type, result, objects);
                break;
        }
    }

    private void onDataLoaded() {
        // Marks the chain complete, so onResumeImpl will not reload again until forceReload is
        // set; clearing forceReload here affects all instances.
        this.loaded = true;
        this.refreshing = false;
        forceReload = false;

        if (isFirstTab()) {
            // Binding the home page a second time restarts the banner scroll and resets the
            // countdown to the bean's leftTime.
            bindHomePage();
            bindEnvelop();
        } else {
            hideBannerAndNavigation();
        }

        // Runs on every tab after the optional home page and envelope binding; updateEmptyView
        // then decides the recommend tab's empty hint from the bound data.
        bindCourseSystem();
        updateEmptyView();

        // Turns pull-to-refresh back on, since the banner drag handler may have turned it off.
        refreshLayout.setEnabled(true);
    }

    private void hideBannerAndNavigation() {
        // Non-recommend tabs show no banner, navigation or envelope section.
        bannerView.setVisibility(View.GONE);
        envelopView.setVisibility(View.GONE);
        navigationView.setVisibility(View.GONE);
    }

    private void bindHomePage() {
        if (homePageInfo != null) {
            if (homePageInfo.mBanners.size() > 0) {
                List<BannersInfo> infos = homePageInfo.mBanners;
                bannerView.setVisibility(View.VISIBLE);
                // Auto-scroll is stopped before the adapter changes, so no pending step runs
                // against the old pages.
                stopBannerAutoScroll();
                if (bannerAdapter == null) {
                    bannerAdapter = new ParentRecommendHeadChildBannerAdapter(this);
                    bannerAdapter.setBanners(infos);
                    bannerPager.setAdapter(bannerAdapter);
                    // The pager starts at index infos.size() rather than 0; with three banners,
                    // index 3 maps to dot 3 % 3 = 0, the dot buildBannerHints selects first.
                    bannerPager.setCurrentItem(infos.size());
                } else {
                    bannerAdapter.updateBanners(infos);
                }

                // Hint dots and auto-scroll appear only when the adapter reports more than one
                // page.
                if (bannerAdapter.getCount() > 1) {
                    buildBannerHints(infos.size());
                    startBannerAutoScroll();
                }
            } else {
                bannerView.setVisibility(View.GONE);
            }

            if (homePageInfo.mNavigationInfos.size() > 0) {
                navigationView.setVisibility(View.VISIBLE);
                navigationAdapter.setNewData(homePageInfo.mNavigationInfos);
            } else {
                navigationView.setVisibility(View.GONE);
            }

            if (homePageInfo.mGoodCourseBean != null && homePageInfo.mGoodCourseBean.isShow) {
                goodCourseView.setVisibility(View.VISIBLE);

                // The listener reads homePageInfo when clicked, so after a reload it opens the
                // newer jump URL.
                goodCourseView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (Utils.isOnlyViewMode(ParentBaseSubjectCourseFragment.this)) {
                            gotoLogin();
                        } else {
                            WebUtils.openHybridInMain(ParentBaseSubjectCourseFragment.this, homePageInfo.mGoodCourseBean.jumpUrl);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("courseid", homePageInfo.mGoodCourseBean.courseId);
                            BoxLogUtils.logEvent("hzxx3284", map, true);
                        }
                    }
                });
                ImageFetcher.getInstance().displayWithDisplayer(homePageInfo.mGoodCourseBean.imgUrl, new RoundedBitmapDisplayer(coursePhotoView, UIUtils.dip2px(6f)), R.drawable.new_reading_list_pic_loading_default);
                if (homePageInfo.mGoodCourseBean.showTimer) {
                    timeLimitView.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.VISIBLE);
                    // The label is set at once from leftTime, because the first tick only arrives
                    // one second later.
                    countdownView.setText(DateUtils.formatClock((int) homePageInfo.mGoodCourseBean.leftTime));
                    startCountdown(homePageInfo.mGoodCourseBean.leftTime);
                } else {
                    timeLimitView.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                }
                // card name
                cardTitleView.setText(homePageInfo.mGoodCourseBean.cardName);
                // 标题
                courseTitleView.setText(homePageInfo.mGoodCourseBean.title);
                // 副标题
                courseSubtitleView.setText(homePageInfo.mGoodCourseBean.subTitle);
                // 价格，0表示免费，空表示不显示
                if (TextUtils.equals("0", homePageInfo.mGoodCourseBean.price) || TextUtils.equals("0.00", homePageInfo.mGoodCourseBean.price)) {
                    rmbView.setVisibility(View.GONE);
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText("免费");
                } else if (TextUtils.isEmpty(homePageInfo.mGoodCourseBean.price)) {
                    priceView.setVisibility(View.GONE);
                    rmbView.setVisibility(View.GONE);
                } else {
                    rmbView.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(homePageInfo.mGoodCourseBean.price);
                }
                // 按钮文案
                courseButtonView.setText(homePageInfo.mGoodCourseBean.buttonName);
                // 标签
                tagLayout.removeAllViews();
                // Old tags are cleared first so a rebind adds no duplicates; without a context the
                // tag row is hidden even when tags exist.
                if (homePageInfo.mGoodCourseBean.tags != null && homePageInfo.mGoodCourseBean.tags.size() > 0 && getContext() != null) {
                    for (String tag : homePageInfo.mGoodCourseBean.tags) {
                        TextView tv = new TextView(getContext());
                        tv.setBackgroundResource(R.drawable.bg_corner_3_ffffff_stroke_1_ff6e45);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        tv.setTextColor(getResources().getColor(R.color.color_ff6e45));

                        // Each tag is 20dp high, with a 5dp gap to its right, 5dp padding at the
                        // sides and 3dp at top and bottom.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(20f));
                        params.rightMargin = UIUtils.dip2px(5f);
                        tv.setLayoutParams(params);
                        tv.setPadding(UIUtils.dip2px(5f), UIUtils.dip2px(3f), UIUtils.dip2px(5f), UIUtils.dip2px(3f));

                        tv.setText(tag);
                        tagLayout.addView(tv);
                    }
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
            } else {
                goodCourseView.setVisibility(View.GONE);
            }

            if (homePageInfo.mWxCard != null && homePageInfo.mWxCard.isShow) {
                wxCardView.setVisibility(View.VISIBLE);
                // Width is the screen minus 20dp on each side and height keeps a 335:60 ratio; a
                // 1080px screen at density 3 gives 1080 - 120 = 960px wide and 960 * 60 / 335 =
                // 171px high after integer division.
                int viewWidth = UIUtils.getScreenWidth(getActivity()) - (UIUtils.dip2px(20f) * 2);
                int viewHeight = viewWidth * 60 / 335;
                wxCardView.getLayoutParams().width = viewWidth;
                wxCardView.getLayoutParams().height = viewHeight;
                ImageFetcher.getInstance().displayWithDisplayer(homePageInfo.mWxCard.imgUrl, new RoundedBitmapDisplayer(wxCardView, UIUtils.dip2px(40f)), R.drawable.default_banner);
                wxCardView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        WebUtils.openHybridInMain(ParentBaseSubjectCourseFragment.this, homePageInfo.mWxCard.jumpUrl);
                    }
                });
            } else {
                wxCardView.setVisibility(View.GONE);
            }
        } else {
            bannerView.setVisibility(View.GONE);
            navigationView.setVisibility(View.GONE);
        }
    }


    // 精品课倒计时剩余秒数
    private long countdownSeconds;

    private void startCountdown(long leftTime) {
        countdownSeconds = leftTime;
        // Without a live handler the countdown never starts, and no tick is scheduled for a
        // leftTime of 0 or less, so the label keeps its first value.
        if (handlerRef != null && handlerRef.get() != null) {
            if (countdownSeconds > 0) {
                // Removing pending ticks first keeps a second bind from running two countdowns at
                // once.
                handlerRef.get().removeMessages(2);
                handlerRef.get().sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    private void bindEnvelop() {
        if (envelopData != null) {

            // hasModules decides whether the envelope section appears at all, and only the first
            // module of the list is shown.
            if (envelopData.hasModules()) {
                envelopView.setVisibility(View.VISIBLE);
                envelopView.setEnvelopModuleInfo(envelopData.moduleList.get(0));
                envelopView.setFragment(this);
                // The view calls back onTimeEnd, which reloads the page.
                envelopView.setTimeEndListener(this);
            } else {
                envelopView.setVisibility(View.GONE);
            }

        } else {
            envelopView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定课程列表数据
     */
    private void bindCourseSystem() {
        if (courseSystemInfo != null) {
            // The hint is hidden only when there are courses; empty or missing data goes through
            // showEmptyState instead.
            if (courseSystemInfo.hasCourses()) {
                courseAdapter.setNewData(courseSystemInfo.courseList);
                classTitleView.setText(courseSystemInfo.getTitle());
                classTitleView.setVisibility(View.VISIBLE);
                hideLoadingHint();
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * 显示课程为空状态
     */
    private void showEmptyState() {
        // Clears the list on every tab, but only non-recommend tabs also show the framework's full
        // empty view, while the recommend tab relies on updateEmptyView.
        courseAdapter.setNewData(new ArrayList<>());
        classTitleView.setVisibility(View.GONE);
        if (!isFirstTab()) {
            getUIFragmentHelper().getEmptyView().setMainPanelBgColor(Color.parseColor("#F7F8FA"));
            getUIFragmentHelper().getEmptyView().setHintTxtSize(14);
            getUIFragmentHelper().getEmptyView().setHintTxtColor(Color.parseColor("#A2B1BF"));
            getUIFragmentHelper().getEmptyView().showEmpty(R.drawable.select_course_empty_icon, "更多好课，即将上架", "", "", null);
        }
    }

    /**
     * 隐藏提示页面
     */
    private void hideLoadingHint() {
        getUIFragmentHelper().getEmptyView().setVisibility(View.GONE);
    }

    /**
     * 重新设置底部焦点点的数量
     */
    private void buildBannerHints(int size) {
        // Existing dots are removed so a rebind does not add more; one dot is added per banner,
        // with the first selected.
        bannerHintPanel.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object with a 3dp margin on each side is shared by all the dots.
        params.leftMargin = UIUtils.dip2px(3f);
        params.rightMargin = params.leftMargin;
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setImageResource(R.drawable.pager_hint_dot);
            bannerHintPanel.addView(iv, params);
            iv.setSelected(i == 0);
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Pages are mapped onto dots by modulo, so position 7 with 3 dots selects dot 1.
            int count = bannerHintPanel.getChildCount();
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                bannerHintPanel.getChildAt(i).setSelected(i == position % count);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // While the user drags a banner, pull-to-refresh is disabled so the drag cannot also
            // start a refresh, and auto-scroll pauses; any other state turns both back on.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                refreshLayout.setEnabled(false);
                stopBannerAutoScroll();
            } else {
                refreshLayout.setEnabled(true);
                startBannerAutoScroll();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * banner 是否自动轮播
     */
    private boolean autoScrollEnabled = true;

    private void startBannerAutoScroll() {
        // Re-arms the flag and replaces any pending scroll message with one due in 3.5 seconds.
        autoScrollEnabled = true;
        if (handlerRef != null && handlerRef.get() != null) {
            handlerRef.get().removeMessages(1);
            Message msg = handlerRef.get().obtainMessage(1);
            handlerRef.get().sendMessageDelayed(msg, 3500);
        }
    }

    private void stopBannerAutoScroll() {
        // Clearing the flag also stops a message that is already being delivered, because
        // scrollBannerToNext checks it first.
        autoScrollEnabled = false;
        if (handlerRef != null && handlerRef.get() != null) {
            handlerRef.get().removeMessages(1);
        }
    }

    private void releaseHandler() {
        // Removes every banner and countdown message; handler is nulled so the next
        // onCreateViewImpl builds a new one.
        if (handlerRef != null && handlerRef.get() != null)
            handlerRef.get().removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Created with the fragment; its messages are dispatched to onHandlerMessage on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandlerMessage(msg);
        }
    };

    private void onHandlerMessage(Message msg) {
        // what 1 is the banner step and what 2 the one-second countdown tick.
        if (msg.what == 1) {
            scrollBannerToNext();
        } else if (msg.what == 2) {
            // Each tick subtracts one second: starting from 2, the first tick shows 1 and
            // reschedules, and the second reaches 0, hides the good course card and schedules
            // nothing more.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                if (goodCourseView != null) {
                    // The card is made visible again on each tick while time remains.
                    goodCourseView.setVisibility(View.VISIBLE);
                }
                if (countdownView != null) {
                    countdownView.setText(DateUtils.formatClock((int) countdownSeconds));
                }

                if (handlerRef != null && handlerRef.get() != null) {
                    handlerRef.get().removeMessages(2);
                    handlerRef.get().sendEmptyMessageDelayed(2, 1000);
                }
            } else {
                if (goodCourseView != null) {
                    goodCourseView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void scrollBannerToNext() {
        if (!autoScrollEnabled) {
            return;
        }
        // Once the activity is gone or finishing, no step is taken and nothing is rescheduled, so
        // the loop ends there.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (bannerAdapter == null)
                return;
            int cp = bannerPager.getCurrentItem();
            cp++;
            // Past the last page the pager jumps back to page 0 without animation, otherwise it
            // animates one page on; with a count of 5, item 4 goes to 0.
            if (cp == bannerAdapter.getCount()) {
                bannerPager.setCurrentItem(0, false);
            } else {
                bannerPager.setCurrentItem(cp, true);
            }
            // Schedules the next step 3.5 seconds later, so auto-scroll keeps going until it is
            // stopped.
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().removeMessages(1);
                handlerRef.get().sendEmptyMessageDelayed(1, 3500);
            }
        }
    }

    public void setGrade(int grade) {
        // Only a changed grade reloads; the new value is used by the 10001 to 10003 requests and
        // by the dialog request.
        if (this.grade != grade) {
            this.grade = grade;
            reload();
        }
    }

    @Override
    public void onPreAction(int actionId, int type) {

    }

    @Override
    public void onTimeEnd() {
        // Reloads the whole chain when the envelope timer ends, subject to the isLoading guard.
        reload();
    }

    // 在后台线程请求推荐弹窗数据
    private void fetchRecommendDialog() {
        // The request runs on a pool thread outside the load chain and reads grade when it runs.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = ParentOnlineServices.getLivePostRedirectUrl();
                List<KeyValuePair> params = ParentOnlineServices.getCommonParams();
                params.addAll(ParentOnlineServices.buildProjectParams(
                        "boss",
                        ParentOnlineServices.getPopAdsPath(),
                        ParentOnlineServices.buildGradeParams(grade)
                ));

                RecommendDialogInfo data = (RecommendDialogInfo) new DataAcquirer<RecommendDialogInfo>().post(url, params, new RecommendDialogInfo());
                // The result may be null, which handleRecommendDialog ignores.
                handleRecommendDialog(data);
            }
        });
    }

    // 处理推荐弹窗信息
    private synchronized void handleRecommendDialog(RecommendDialogInfo dialogInfo) {
        // Synchronized because results can arrive from more than one fetch on pool threads; a null
        // result leaves dialogFetched unchanged, so the tab asks again on its next reload.
        if (dialogInfo == null) {
            return;
        }
        dialogFetched = true;
        final RecommendDialogInfo newDialogInfo = dialogInfo;
        if (this.dialogInfo == null) { // 第一次的时候还没有弹窗数据，直接展示
            showDialogIfNew(newDialogInfo);
        } else {
            if (!TextUtils.equals(this.dialogInfo.dialogId, newDialogInfo.dialogId)) { // 对照上一次的弹窗展示-id不一致的时候，再展示。
                showDialogIfNew(newDialogInfo);
            }
        }
    }

    private void showDialogIfNew(RecommendDialogInfo dialogInfo) {
        // The info and the static id are stored before the validity check, so an invalid dialog
        // still counts as seen and a later result with the same id is not shown.
        this.dialogInfo = dialogInfo;
        recommendDialogId = dialogInfo.ucUrl;
        if (dialogInfo.isInvalid()) {
            return;
        }
        // Posting is needed because this runs on the pool thread that fetched the data.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecommendDialog();
            }
        });
    }

    /**
     * 是否显示空提示
     */
    private void updateEmptyView() {
        // The hint appears only on the recommend tab when the home page has loaded, there are no
        // courses, and neither the good course nor the WeChat card is shown; with no home page it
        // stays hidden.
        if (isFirstTab() && (courseSystemInfo == null || (courseSystemInfo != null && !courseSystemInfo.hasCourses()))
                && homePageInfo != null && (homePageInfo.mGoodCourseBean == null || !homePageInfo.mGoodCourseBean.isShow) && (homePageInfo.mWxCard == null || !homePageInfo.mWxCard.isShow)) {

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    private void gotoLogin() {
        // Only a MainActivity host can switch to the login scene; in any other host the click does
        // nothing.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).gotoScene(MainActivity.SCENE_LOGIN);
        }
    }
}
