/*
 * Builds the app's main screen: a ViewPager2 with up to four tab pages (course selection, class,
 * an optional expand page and the profile) and a live-course banner above them. The pages live in
 * a SparseArray keyed by scene code. Tab clicks, intent extras and the page-change callback all
 * convert between scene codes and pager positions through that array, and the callback keeps each
 * tab view's selected state in step. Background work goes through loadData, onProcess and
 * onGet/onFail, covering three jobs: the banner request, a privacy-withdrawal request and an
 * upload of a local concentration record. Local broadcasts and an alarm trigger reloads.
 */
package cn.cyvorio.androidaiclass.base;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.receiver.LiveCourseReceiver;
import cn.cyvorio.androidaiclass.bean.HomeLiveClassInfo;
import cn.cyvorio.androidaiclass.expand.MainExpandFragment;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.onlineSchool.OnlineSchoolFragment;
import cn.cyvorio.androidaiclass.selectingCourse.SwitchCourseHomeFragment;
import cn.cyvorio.androidaiclass.userHomepage.UserHomePageFragment;
import cn.cyvorio.androidaiclass.utils.AlarmUtils;
import cn.cyvorio.androidaiclass.utils.LanvatiaConfigUtils;
import cn.cyvorio.androidaiclass.utils.OnlineSchoolCourseUtils;
import cn.cyvorio.androidaiclass.utils.PermissionUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.widgets.CornerImageView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.base.CourseMessage;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@Scene("MainFragment")
public class MainFragment extends UIFragment {
    /**
     * Scene codes serve as SparseArray keys, not pager positions, because the expand page may be
     * absent and then later codes no longer match their index.
     */
    public static final int SCENE_COURSE = 0;
    public static final int SCENE_SCHOOL = 1;
    public static final int SCENE_EXPAND = 2;
    public static final int SCENE_PROFILE = 3;

    /**
     * Action codes passed to loadData and matched in onProcess and onGet; any other value falls
     * through to the record-upload branch in both.
     */
    private static final int ACTION_HOME_LIVE_BANNER = 1000;
    private static final int ACTION_CANCEL_AGREE_PRIVACY = 1001;
    /**
     * Static, so once the user closes the banner it stays closed for every instance in this
     * process; only tab switches and resume read it, and onGet does not.
     */
    private static boolean sHomeLiveBannerClose = false;
    /**
     * Set by the first Back press and cleared 2000 ms later; a second press while it is set exits
     * the app.
     */
    private boolean mExitMode = false;
    private List<View> tabs;
    private PermissionService mPermissionService;
    /**
     * Pages keyed by scene code; SparseArray keeps keys sorted, so index order is pager order.
     * With keys 0, 1, 3 the profile page sits at position 2.
     */
    private SparseArray<BaseSubFragment> mSparseArray;
    private View mFirstTabView;
    private View mSecondTabView;
    private View mThirdTabView;
    private View mFourTabView;
    private ViewPager2 mViewPager;
    private View mFirstTabViewLayout;
    private View mSecondTabViewLayout;
    private View mThirdTabViewLayout;
    private View mFourTabViewLayout;
    private ImageView mImgFirst;
    private ImageView mImgSecond;
    private ImageView mImgThird;
    private ImageView mImgFour;

    @AttachViewId(R.id.rl_live_course_container)
    public RelativeLayout mRlLiveCourseContainer;
    @AttachViewId(R.id.iv_close_live)
    private ImageView mIvCloseLive;
    @AttachViewId(R.id.iv_course_url)
    private CornerImageView mIvCourseUrl;
    @AttachViewId(R.id.tv_course_title)
    private TextView mTvCourseTitle;


    /**
     * In-flight flag for the banner request; onGet and onFail clear it so that a later tab switch
     * or resume can ask again.
     */
    private boolean mIsRequestHomeLiveInfo = false;
    private HomeLiveClassInfo mHomeLiveClassInfo;
    /**
     * Alarm for the next live course start; it is cancelled on each banner result before a new one
     * may be set.
     */
    private PendingIntent mLiveCoursePendingIntent;
    private MainFragmentAdapter mMainFragmentAdapter;

    public interface OnSceneChangeListener {
        public void onSceneChanged(int sceneCode);
    }

    /**
     * Receives scene code 5 when a tab needs login in view-only mode.
     */
    private OnSceneChangeListener mOnSceneChangeListener;

    @SystemService("service_share")
    private ShareService mShareService;
    SwitchCourseHomeFragment mSwitchCourseHomeFragment;
    OnlineSchoolFragment mOnlineSchoolFragment;
    MainExpandFragment mMainExpandFragment;
    UserHomePageFragment mUserHomePageFragment;

    private UpdateService aiUpdateService;
    private LoginService loginService;

    private String mTicket;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_main, null);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Services are looked up by their registered names, and the casts rely on each name being
        // bound to that type.
        aiUpdateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");

        mPermissionService = (PermissionService) getSystemService("service_permission");
        PermissionUtils.init(this, mPermissionService);

        // The record file is set only when the app-specific Concentration directory exists;
        // otherwise mLogFile stays null for every later read and delete.
        File file = getActivity().getExternalFilesDir("Concentration");
        if (file != null && file.exists()) {
            String logPath = file.getAbsolutePath() + "/Record.json";
            mLogFile = new File(logPath);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Reports consent to the sharing SDK's privacy policy before the share service is
        // initialised.
        MobSDK.submitPolicyGrantResult(true, null);
        mShareService.init(getActivity());
        mViewPager = view.findViewById(R.id.main_pagers);
        // Swiping is off, so pages change only through tab clicks, intent extras or code.
        mViewPager.setUserInputEnabled(false);

        mSparseArray = new SparseArray<BaseSubFragment>();

        mFirstTabView = view.findViewById(R.id.main_tab_first);
        mFirstTabViewLayout = view.findViewById(R.id.main_tab_first_txt_layout);
        mFirstTabView.setOnClickListener(mOnClickListener);
        mImgFirst = view.findViewById(R.id.img_tab_first);

        mSecondTabView = view.findViewById(R.id.main_tab_second);
        mSecondTabViewLayout = view.findViewById(R.id.main_tab_second_txt_layout);
        mSecondTabView.setOnClickListener(mOnClickListener);
        mImgSecond = view.findViewById(R.id.img_tab_second);

        mThirdTabView = view.findViewById(R.id.main_tab_third);
        mThirdTabViewLayout = view.findViewById(R.id.main_tab_third_txt_layout);
        mThirdTabView.setOnClickListener(mOnClickListener);
        mImgThird = view.findViewById(R.id.img_tab_third);

        mFourTabView = view.findViewById(R.id.main_tab_four);
        mFourTabViewLayout = view.findViewById(R.id.main_tab_four_txt_layout);
        mFourTabView.setOnClickListener(mOnClickListener);
        mImgFour = view.findViewById(R.id.img_tab_four);

        mSwitchCourseHomeFragment = new SwitchCourseHomeFragment();
        // Each page receives its display name in a "name" argument.
        Bundle args = new Bundle();
        args.putString("name", "选课");
        mSwitchCourseHomeFragment.setArguments(args);
        AppPreferences.getBooleanValue("key_showCourseCenter",  false);
        mFirstTabView.setVisibility(View.VISIBLE);
        // Course selection, class and profile pages are always added; the expand page is added
        // only when its preference is true.
        mSparseArray.put(0, mSwitchCourseHomeFragment.setParent(getActivity(), this));

        mOnlineSchoolFragment = new OnlineSchoolFragment();
        Bundle args1 = new Bundle();
        args1.putString("name", "上课");
        mOnlineSchoolFragment.setArguments(args1);
        mSparseArray.put(1, mOnlineSchoolFragment.setParent(getActivity(), this));

        mMainExpandFragment = new MainExpandFragment();
        Bundle args3 = new Bundle();
        args3.putString("name", "拓展");
        mMainExpandFragment.setArguments(args3);
        // With key_showExpand false, key 2 is absent, so the array holds keys 0, 1, 3 and the
        // pager shows three pages.
        if (AppPreferences.getBooleanValue("key_showExpand",  false)) {
            mFourTabView.setVisibility(View.VISIBLE);
            mSparseArray.put(2, mMainExpandFragment.setParent(getActivity(), this));
        }

        mUserHomePageFragment = new UserHomePageFragment();
        Bundle args4 = new Bundle();
        args4.putString("name", "我的");
        mUserHomePageFragment.setArguments(args4);
        mSparseArray.put(3, mUserHomePageFragment.setParent(getActivity(), this));

        // The limit equals the page count, so every page stays attached once created and switching
        // tabs does not recreate any.
        mViewPager.setOffscreenPageLimit(mSparseArray.size());
        mViewPager.registerOnPageChangeCallback(mOnPageChangeListener);
        mMainFragmentAdapter = new MainFragmentAdapter(getChildFragmentManager(), getLifecycle());
        mViewPager.setAdapter(mMainFragmentAdapter);
        // View-only mode opens on the course page, otherwise on the class page; the branch below
        // repeats that choice without animation and marks the matching tab.
        mViewPager.setCurrentItem(getTabIndexByTabId(Utils.isOnlyViewMode(this) ? SCENE_COURSE : SCENE_SCHOOL));
        if (Utils.isOnlyViewMode(this)) {
            mFirstTabView.setSelected(true);
            mViewPager.setCurrentItem(0, false);
        } else {
            mSecondTabView.setSelected(true);
            mViewPager.setCurrentItem(1, false);
        }
        LogUtil.debug("onNewIntent", "mainfragment");
        // Deep-link handling for the launch intent is deferred by 1000 ms and skipped if the
        // fragment has lost its activity by then.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    onNewIntent(getActivity().getIntent());
                }
            }
        }, 1000);
        
        aiUpdateService.checkUpdate(false, null);

        AIClassOnlineServices.setAiConfig(LanvatiaConfigUtils.createAIConfig(getActivity()));
        // A non-empty concentration record left on disk triggers an upload; the result lands in
        // onGet's last branch, which deletes the file.
        if (!TextUtils.isEmpty(FileUtils.readFileContent(mLogFile))) {
            loadDefaultData(2);
        }
        mRlLiveCourseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens a course only when the last result carried one; it then hides
                // itself and logs the entry with the course id.
                if (mHomeLiveClassInfo != null && mHomeLiveClassInfo.courseItem != null) {
                    CourseMessage courseMessage = OnlineSchoolCourseUtils.toCourseMessage(mHomeLiveClassInfo.courseItem);
                    OnlineSchoolCourseUtils.openCourse(MainFragment.this, courseMessage);
                    if (mRlLiveCourseContainer != null) {
                        mRlLiveCourseContainer.setVisibility(View.GONE);
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("courseID", mHomeLiveClassInfo.courseItem.courseId + "");
                    params.put("source", "bar_enter_the_classroom");
                    BoxLogUtils.logEvent("hzxx2105", params, true);
                }
            }
        });
        mIvCloseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets the static flag, which stops re-requests from tab switches and
                // resume for the rest of the process.
                sHomeLiveBannerClose = true;
                if (mRlLiveCourseContainer != null) {
                    mRlLiveCourseContainer.setVisibility(View.GONE);
                }
            }
        });
        // Both local receivers are unregistered in onDestroyImpl.
        MsgCenter.registerLocalReceiver(mLiveCourseRefreshReceiver, new IntentFilter("com.cyvorio.rc.action.REFRESH_HOME_LIVE_COURSE_ACTION"));


        IntentFilter intentFilter = new IntentFilter("friend_params_cancel_agreeprivacy");
        MsgCenter.registerLocalReceiver(mBroadcastReceiver, intentFilter);
        // Initial banner request; the in-flight flag keeps onResume from sending a duplicate while
        // it runs.
        requestHomeLiveBannerData();
    }

    private void jumpToLoginPage() {
        if (mOnSceneChangeListener != null) {
            mOnSceneChangeListener.onSceneChanged(5);
        }
    }

    /**
     * Takes a pager position and turns it back into a scene code with keyAt; for example, position
     * 2 with keys 0, 1, 3 gives SCENE_PROFILE. Each case marks exactly one tab selected. Note that
     * the third tab view is the profile and the fourth is the expand page. The method also retries
     * the banner request if the banner is not closed and none is in flight.
     */
    private void setCurrentTab(int position) {
        if (!sHomeLiveBannerClose && !mIsRequestHomeLiveInfo) {
            requestHomeLiveBannerData();
        }
        int currentTabKey = mSparseArray.keyAt(position);
        switch (currentTabKey) {
            case SCENE_COURSE:
                mFirstTabView.setSelected(true);
                mThirdTabView.setSelected(false);
                mSecondTabView.setSelected(false);
                mFourTabView.setSelected(false);
                // A stored -1, the default when the key is absent, triggers the guide call.
                if (AppPreferences.getIntValue("sp_tab_select_course_guide", -1) == -1) {
                    showSelectCourseGuide();
                }
                break;
            case SCENE_EXPAND:
                mSecondTabView.setSelected(false);
                mFirstTabView.setSelected(false);
                mThirdTabView.setSelected(false);
                mFourTabView.setSelected(true);
                break;
            case SCENE_SCHOOL:
                mThirdTabView.setSelected(false);
                mSecondTabView.setSelected(true);
                mFirstTabView.setSelected(false);
                mFourTabView.setSelected(false);
                if (AppPreferences.getIntValue("sp_tab_attend_course_week_guide", -1) == -1) {
                    Utils.isLoggedIn();
                }
                break;
            case SCENE_PROFILE:
                mSecondTabView.setSelected(false);
                mFirstTabView.setSelected(false);
                mThirdTabView.setSelected(true);
                mFourTabView.setSelected(false);
                if (AppPreferences.getIntValue("sp_tab_profile_guide", -1) == -1) {
                    showProfileGuide();
                }
                break;
        }
    }

    private void showSelectCourseGuide() {
    }

    private void showProfileGuide() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed. The first press shows a hint and arms a 2000 ms
        // window, and a second press inside it finishes the activity and kills the process. Other
        // keys return false so the host can handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mExitMode) {
                getActivity().finish();
                Process.killProcess(Process.myPid());
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
                }
                mExitMode = true;
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExitMode = false;
                    }
                }, 2000);
            }
            return true;
        }
        return false;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_tab_first:
                    BoxLogUtils.logEvent("hzxx3272");
                    mViewPager.setCurrentItem(getTabIndexByTabId(SCENE_COURSE), false);
                    break;
                case R.id.main_tab_third:
                    BoxLogUtils.logEvent("hzxx3276");
                    // In view-only mode the profile and class tabs ask the host to show login
                    // instead of switching pages.
                    if (Utils.isOnlyViewMode(MainFragment.this)) {
                        jumpToLoginPage();
                    } else {
                        mViewPager.setCurrentItem(getTabIndexByTabId(SCENE_PROFILE), false);
                    }
                    break;
                case R.id.main_tab_second:
                    BoxLogUtils.logEvent("hzxx3274");
                    if (Utils.isOnlyViewMode(MainFragment.this)) {
                        jumpToLoginPage();
                        return;
                    } else {
                        mViewPager.setCurrentItem(getTabIndexByTabId(SCENE_SCHOOL), false);
                    }
                    break;
                case R.id.main_tab_four:
                    mViewPager.setCurrentItem(getTabIndexByTabId(SCENE_EXPAND), false);
                    BoxLogUtils.logEvent("hzxx3155");
                default:
                    break;
            }
        }
    };

    /**
     * Every page change, whatever started it, funnels into setCurrentTab, which is where the tab
     * highlight is kept in step.
     */
    private ViewPager2.OnPageChangeCallback mOnPageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Concentration record file; it is null when the directory was missing at create time.
     */
    private File mLogFile;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info("onNewIntent.........");
        if (intent != null) {
            Uri data = intent.getData();
            // Only URIs whose text starts with the app's scheme prefix are routed. Their
            // router_url query parameter is opened as a hybrid page, and an empty or absent one is
            // ignored.
            if (data != null && data.toString().startsWith("xiaoheketang")) {
                String routerUrl = data.getQueryParameter("router_url");
                LogUtil.debug("router_url", routerUrl);
                if (!TextUtils.isEmpty(routerUrl)) {
                    WebUtils.openHybridInMain(this, routerUrl);
                }
            }
        }
    }

    @Override
    public BaseObject onProcess(int type, int id, Object... params) {
        if (type == ACTION_CANCEL_AGREE_PRIVACY) {
            String publicArgs = OnlineServices.getCancelPrivacyUrl(Utils.getCurrentUser().token);
            return new DataAcquirer<>().get(publicArgs, new BaseObject());
        } else if (type == ACTION_HOME_LIVE_BANNER) {
            String url = AIClassOnlineServices.getLiveCourseUrl();
            return new DataAcquirer<>().get(url, new HomeLiveClassInfo());
        } else {
            String fileContent = FileUtils.readFileContent(mLogFile);
            String url = OnlineServices.getRecordConcentrationUrl();
            String json = OnlineServices.buildDotListJson(fileContent);
            return new DataAcquirer<>().post(url, json, new AIBaseObject());
        }
    }

    @Override
    public void onPreAction(int action, int flag) {
    }

    @Override
    public void onGet(int id, int type, BaseObject result, Object... ext) {
        super.onGet(id, type, result, ext);
        LogUtil.debug("devtag", "result===========" + result.getErrorCode());
        if (id == ACTION_HOME_LIVE_BANNER) {
            if (mLiveCoursePendingIntent != null) {
                AlarmUtils.cancelAlarm(mLiveCoursePendingIntent);
            }
            mIsRequestHomeLiveInfo = false;
            mHomeLiveClassInfo = (HomeLiveClassInfo) result;
            if (mHomeLiveClassInfo != null && mHomeLiveClassInfo.courseItem != null) {
                if (mHomeLiveClassInfo.courseItem.liveStatus == 1) {
                    mRlLiveCourseContainer.setVisibility(View.VISIBLE);
                    mTvCourseTitle.setText(mHomeLiveClassInfo.courseItem.courseName);
                    ImageFetcher.getInstance().display(mHomeLiveClassInfo.courseItem.iconUrl, mIvCourseUrl, R.drawable.home_live_course_default_bg);
                } else {
                    mRlLiveCourseContainer.setVisibility(View.GONE);
                    // startTime is in seconds. A start 600 s after now gives a delay of 600000 ms,
                    // while zero or a negative delay means the start has passed, and no alarm is
                    // set.
                    long delayStartTime = mHomeLiveClassInfo.courseItem.startTime * 1000L - System.currentTimeMillis();
                    if (delayStartTime > 0) {
                        //大于0，说明直播课程还未开始
                        Intent intent = new Intent(getActivity(), LiveCourseReceiver.class);
                        intent.setAction("com.cyvorio.rc.action.REFRESH_HOME_LIVE_COURSE_ACTION");
                        // The course id is reduced modulo Integer.MAX_VALUE to fit the int request
                        // code; the alarm fires LiveCourseReceiver with the refresh action.
                        mLiveCoursePendingIntent = AlarmUtils.setAlarm((int) (mHomeLiveClassInfo.courseItem.courseId % Integer.MAX_VALUE), delayStartTime, intent);
                    }
                }
            } else {
                mRlLiveCourseContainer.setVisibility(View.GONE);
            }
        } else if (id == ACTION_CANCEL_AGREE_PRIVACY) {
            AppPreferences.setBooleanValue("key_privacy_status", false);
            ((App) BaseApp.getAppContext()).exitApp();
            getActivity().finish();
        } else {
            if (FileUtils.isFileExists(mLogFile)) {
                mLogFile.delete();
            }
        }
    }

    @Override
    public void onFail(int id, int type, BaseObject result, Object... ext) {
        // Only a banner failure is handled, by clearing the in-flight flag so a later trigger can
        // retry.
        if (id == ACTION_HOME_LIVE_BANNER) {
            mIsRequestHomeLiveInfo = false;
        }
    }

    /**
     * Waits 5000 ms after the refresh broadcast before reloading, then calls loadData directly
     * without setting the in-flight flag.
     */
    private BroadcastReceiver mLiveCourseRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.cyvorio.rc.action.REFRESH_HOME_LIVE_COURSE_ACTION")) {
                UiThreadHandler.postDelayed(() -> {
                    reloadHomeLive();
                }, 5000);
            }
        }

        private void reloadHomeLive() {
            loadData(ACTION_HOME_LIVE_BANNER, 2);
        }
    };

    /**
     * Sets the in-flight flag before loading, so repeat calls made while a request runs return
     * without starting another.
     */
    private void requestHomeLiveBannerData() {
        if (mIsRequestHomeLiveInfo) {
            return;
        }
        mIsRequestHomeLiveInfo = true;
        loadData(ACTION_HOME_LIVE_BANNER, 2);
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Acts only once isInited() is true, then retries the banner unless it is closed or
        // already loading.
        if (isInited()) {
            if (!sHomeLiveBannerClose && !mIsRequestHomeLiveInfo) {
                requestHomeLiveBannerData();
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        MsgCenter.unregisterLocalReceiver(mBroadcastReceiver);
        MsgCenter.unregisterLocalReceiver(mLiveCourseRefreshReceiver);
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        if (visibleToUser) {
            for (int i = 0; i < mSparseArray.size(); i++) {
                BaseSubFragment baseSubFragment = mSparseArray.valueAt(i);
                if (baseSubFragment instanceof UserHomePageFragment) {
                    baseSubFragment.setVisibleToUser(true);
                }
            }
        }
    }

    /**
     * Maps a scene code to a pager position. A code not in the array, such as SCENE_EXPAND when
     * hidden, yields a negative index.
     */
    private int getTabIndexByTabId(int tabId) {
        return mSparseArray.indexOfKey(tabId);
    }

    /**
     * Serves pages straight from the sparse array by index, so count and order follow whatever
     * onViewCreatedImpl added, and createFragment hands back those same instances.
     */
    private class MainFragmentAdapter extends FragmentStateAdapter {
        public MainFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mSparseArray.valueAt(position);
        }

        @Override
        public int getItemCount() {
            return mSparseArray.size();
        }
    }

    /**
     * Privacy withdrawal starts with this local broadcast; the request and app exit follow in
     * onProcess and onGet.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("friend_params_cancel_agreeprivacy", intent.getAction())) {
                loadData(ACTION_CANCEL_AGREE_PRIVACY, 2);
            }
        }
    };

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String friends_action = intent.getStringExtra("friend_action");
        if ("friend_action_change_tab".equals(friends_action)) {
            int index = intent.getIntExtra("tabId", -1);
            if (index > -1) {
                mViewPager.setCurrentItem(getTabIndexByTabId(index), false);
            }
        }
    }

    public void setOnSceneChangeListener(OnSceneChangeListener onSceneChangeListener) {
        mOnSceneChangeListener = onSceneChangeListener;
    }
}
