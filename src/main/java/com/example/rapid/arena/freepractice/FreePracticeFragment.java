/*
 * Shows a practice screen for one grade, split into two section pages in a ViewPager, with energy,
 * integral and help widgets fed by per-user preferences, the local user table and server
 * responses. The grade comes from preferences, or a fallback, in onCreateViewImpl, the two child
 * section fragments are built in onViewCreatedImpl, and loadDefaultData then leads to the
 * section-list fetch in onProcess for mGradeInfo.grade. onGet stores that response in
 * mOnlineSection, routes each section to its child fragment, sets widget visibility and the
 * integral, and chains a help-info request whose result may open a help dialog. Broadcasts through
 * onFriendsDataChange switch the grade, resync energy or trigger the task reward dialog, while the
 * integral and manual listeners registered with the view update the header until onDestroyViewImpl
 * removes them.
 */
package com.example.rapid.arena.freepractice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.rapid.arena.ArenaDialog;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineHelpInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.dialog.HelpPowerInfoDialog;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SimpleStatePagerAdaper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualListener;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

@Scene("freePracticeFragment")
public class FreePracticeFragment extends
        BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Action code for the help-info GET; onProcess and onGet both branch on it, and onGet issues
     * it after each section-list response.
     */
    private static final int ACTION_GET_HELP_INFO = 1;

    /**
     * 更换年级广播
     */
    public static final String ACTION_CHANGE_GRAGE = "change_grade";

    /**
     * Action code for the POST that answers a help request with type 3; success reloads and
     * toasts, failure toasts in onFail.
     */
    private static final int ACTION_REPLAY_HELP = 2;

    private ImageView mIvBack;
    private TextView mTvGrade;
    private TextView mTvPower;
    private ViewPager mSectionPager;
    private CheckedTextView mTvShangce;
    private CheckedTextView mTvXiace;
    /**
     * Page indexes for the two ViewPager pages; they match the order in which the child fragments
     * are added to mFragments.
     */
    private int SECTION_SHANGCE = 0;
    private int SECTION_XIACE = 1;
    private FreePracticeSectionFragment mFragmentShangce, mFragmentXiace;
    /**
     * Current grade; its grade code builds the section-list URL and its name prefixes both tab
     * labels. It is replaced on a grade-change broadcast.
     */
    private OnlineGradeInfo.GradeInfo mGradeInfo;
    /**
     * Last section-list response; null until the first one arrives, which onFriendsDataChange and
     * showPowerInfoDialog check before use.
     */
    private OnlineSection mOnlineSection;
    private SimpleStatePagerAdaper<FreePracticeSectionFragment> mSectionPagerAdapter;
    /**
     * Backing list for the adapter, cleared before it is refilled so a recreated view does not
     * append to the previous pair.
     */
    private List<FreePracticeSectionFragment> mFragments = new ArrayList<FreePracticeSectionFragment>();
    private boolean isVisable = true;

    private View mIntegralView;
    private TextView mTvIntegral;
    private ImageView mIvIntegral;
    private ImageView mTvUpgrade;
    private TextView mTvTips;
    private ImageView mIvGoldHelp;
    private IntegralService mIntegralService;
    /**
     * Integral level read from preferences, default 1, when the view is created, and shown once by
     * the posted runnable in onViewCreatedImpl.
     */
    private int mIntegralLevel;

    /**
     * 服务端控制是否显示活动参与任务奖励弹窗
     */
    private boolean mShouldShowTaskAwardDialog = false;

    /**
     * Preference key prefix with the current user id appended, so for user id 42 the key is
     * key_free_practice_integral_level42. Both the integral listener and setIntegral write it.
     */
    public static final String KEY_INTEGRAL_LEVEL = "key_free_practice_integral_level";

    /**
     * Applies pushed integral changes only when upNetCode is 0: the new value goes into the
     * current user's row, the level into preferences, and both into the header, all inside a
     * runnable posted to the UI thread. Without a current user nothing changes.
     */
    private IntegralListener mIntegralListener = new IntegralListener() {
        @Override
        public void onIntegralChanged(final int integral, final int upNetCode,
                final int resLevel, final String upDesc,
                final LevelUpgradeInfo levelUpgradeInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (upNetCode == 0) {
                        UserItem currentUser = Utils.getCurrentUser();
                        if (currentUser == null) {
                            return;
                        }
                        currentUser.integral = integral;
                        DataBaseManager.getInstance().getTable(UserTable.class).update(currentUser, "USERID = ?", new String[]{currentUser.userId});
                        AppPreferences.setIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), resLevel);

                        mIvIntegral.setImageResource(Utils.getLevelDrawableRes(String.valueOf(resLevel)));
                        mTvIntegral.setText(String.valueOf(integral));
                    }
                }
            });
        }
    };

    /**
     * Keeps the tab check marks in step when the user swipes between pages.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    /**
     * Must run before onViewCreatedImpl, which reads mGradeInfo, mManualService and mIntegralLevel
     * set here.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().initSound();
        mGradeInfo = new OnlineGradeInfo.GradeInfo();
        mGradeInfo.gradeName = AppPreferences.getStringValue("key_free_practice_grade_name"
                + Utils.getCurrentUserId());
        mGradeInfo.grade = AppPreferences.getStringValue("key_free_practice_grade"
                + Utils.getCurrentUserId());
        mIntegralLevel = AppPreferences.getIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), 1);
        // Both grade fields are reset together when either is empty, so a stored name is never
        // paired with a missing code; the fallback code is FirstGrade.
        if (TextUtils.isEmpty(mGradeInfo.gradeName) || TextUtils.isEmpty(mGradeInfo.grade)) {
            mGradeInfo.gradeName = "一年级";
            mGradeInfo.grade = "FirstGrade";
        }
        // The integral service may be absent, so its listener is registered only when found; the
        // same null check guards removal in onDestroyViewImpl.
        mIntegralService = (IntegralService) getActivity().getSystemService(
                "com.cyvorio.wb_integral");
        if (mIntegralService != null) {
            mIntegralService.getObserver().addIntegralListener(mIntegralListener);
        }
        // The manual listener is registered here and removed in onDestroyViewImpl, so it lives as
        // long as this fragment's view.
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mManualService.getObserver().addManualListener(mManualListener);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        return View.inflate(getActivity(), R.layout.arena_layout_free_practice,
                null);
    }

    /**
     * Starts another section-list load when the framework performs lazy loading, in addition to
     * the one in onViewCreatedImpl.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadDefaultData(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("sscg");
        mIvBack = (ImageView) view.findViewById(R.id.iv_freedom_back);
        mTvGrade = (TextView) view.findViewById(R.id.tv_freedom_title);
        mTvPower = (TextView) view.findViewById(R.id.era_power_txt);
        mTvShangce = (CheckedTextView) view.findViewById(R.id.tv_tab_shagnce);
        mTvXiace = (CheckedTextView) view.findViewById(R.id.tv_tab_xiace);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_free_practice_integral);
        mIvIntegral = (ImageView) view.findViewById(R.id.iv_free_practice_integral);
        mTvUpgrade = (ImageView) view.findViewById(R.id.tv_upgrade);
        mTvTips = (TextView) view.findViewById(R.id.tv_tips);
        mIvGoldHelp = (ImageView) view.findViewById(R.id.iv_replay_help);
        mIntegralView = view.findViewById(R.id.fl_free_practice_integral);
        View iv_freedom_power = view.findViewById(R.id.ll_freedom_power);
        mTvShangce.setOnClickListener(mClickListener);
        mTvXiace.setOnClickListener(mClickListener);
        mTvGrade.setOnClickListener(mClickListener);
        iv_freedom_power.setOnClickListener(mClickListener);
        mIvGoldHelp.setOnClickListener(mClickListener);
        // Reads the per-user isPure flag, and any exception keeps it false. When it is true, the
        // integral number and icon get no click listener, so the rules page cannot be opened from
        // them.
        boolean isPure = false;
        try{
            isPure = AppPreferences.getBoolValue("isPure" + Utils.getCurrentUserId(), false);
        } catch (Exception e){
        }
        if(!isPure) {
            mTvIntegral.setOnClickListener(mClickListener);
            mIvIntegral.setOnClickListener(mClickListener);
        }

        mSectionPager = (ViewPager) view.findViewById(R.id.section_pager);
        // The child fragment manager is used because the section pages are nested inside this
        // fragment.
        mSectionPagerAdapter = new SimpleStatePagerAdaper<FreePracticeSectionFragment>(
                getChildFragmentManager());
        getEmptyView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });
        // Each child fragment receives its section name and the current grade object in its
        // arguments; refreshData later matches the same two names to route server sections.
        Bundle bundleShangce = new Bundle();
        bundleShangce.putString("sectionName", "上册");
        bundleShangce.putSerializable("grade", mGradeInfo);
        mFragmentShangce = FreePracticeFragment.newFragment(getActivity(),
                FreePracticeSectionFragment.class);
        mFragmentShangce.setArguments(bundleShangce);
        Bundle bundleXiace = new Bundle();
        bundleXiace.putSerializable("grade", mGradeInfo);
        bundleXiace.putString("sectionName", "下册");
        mFragmentXiace = FreePracticeFragment.newFragment(getActivity(),
                FreePracticeSectionFragment.class);
        mFragmentXiace.setArguments(bundleXiace);
        mFragments.clear();
        mFragments.add(mFragmentShangce);
        mFragments.add(mFragmentXiace);
        // Items are set before the adapter is attached and the page listener is added after, so
        // the pager starts with both pages and later swipes update the tabs.
        mSectionPagerAdapter.setItems(mFragments);
        mSectionPager.setAdapter(mSectionPagerAdapter);
        mSectionPager.addOnPageChangeListener(mPageChangeListener);
        mTvShangce.setText(mGradeInfo.gradeName + "上册");
        mTvXiace.setText(mGradeInfo.gradeName + "下册");
        mIvBack.setOnClickListener(mClickListener);
        mTvUpgrade.setOnClickListener(mClickListener);
        // Selects the first page and marks its tab; this needs the tabs and pager bound above.
        setCurrentItem(SECTION_SHANGCE);
        // Shows the energy count from the manual service's current state until the listener
        // reports a change.
        Utils.setCountText(mTvPower, mManualService.getCount(), mManualService.getMaxCount());
        loadDefaultData(1);

        // Posted so the header integral is filled from the user's database row after this method
        // returns, using the stored level; setIntegral later overwrites both with server values.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                UserItem currentUser = Utils.getCurrentUser();
                if (currentUser == null) {
                    return;
                }
                UserItem userItem = DataBaseManager.getInstance().getTable(UserTable.class).querySingle("USERID = ?", new String[]{currentUser.userId}, "USERID");
                mIvIntegral.setImageResource(Utils.getLevelDrawableRes(String.valueOf(mIntegralLevel)));
                mTvIntegral.setText(String.valueOf(userItem.integral));
            }
        });
        mIntegralView.setVisibility(View.GONE);
    }

    /**
     * One listener serves every clickable view and dispatches on view id: the tabs switch pages,
     * the title opens grade selection, back finishes the parent fragment, the integral views open
     * the rules web page, the energy row opens the power dialog, and the upgrade and gold help
     * buttons open their dialogs.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_tab_shagnce) {
                setCurrentItem(SECTION_SHANGCE);
            } else if (v.getId() == R.id.tv_tab_xiace) {
                setCurrentItem(SECTION_XIACE);
            } else if (v.getId() == R.id.tv_freedom_title) {
                FreePracticeSelectGradeFragment fragment = FreePracticeFragment.newFragment(getActivity(),
                        FreePracticeSelectGradeFragment.class);
                showFragment(fragment);
                BoxLogUtils.logEvent("sscg03");
            } else if (v.getId() == R.id.iv_freedom_back) {
                ((BaseUIFragment<?>) getParent()).finish();
            } else if (v.getId() == R.id.tv_free_practice_integral || v.getId() == R.id.iv_free_practice_integral) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "积分规则");
                bundle.putString("weburl", "https://web.app.example/staticWeb-student/sort-rule.html");
                getUIFragmentHelper().showWebFragment(bundle);
                BoxLogUtils.logEvent("sscg02");
            } else if (v.getId() == R.id.ll_freedom_power) {
                BoxLogUtils.logEvent("sscg01");
                showPowerInfoDialog();
            } else if(v.getId() == R.id.tv_upgrade) {
                showSmoothVipUpgradeDialog();
            } else if (v.getId() == R.id.iv_replay_help) {
                showGoldHelpDialog();
            }
        }
    };

    /**
     * Builds the request for each action: help info is a GET, the help reply is a POST with type
     * set to 3, and every other action fetches the section list for the current grade through
     * acquire.
     */
    @Override
    public BaseObject onProcess(int action, int id, Object... param) {
        if (action == ACTION_GET_HELP_INFO) {
            String getUrl = OnlineServices.getHelpInfoUrl("");
            DataAcquirer<GetHelpInfo> acquirer = new DataAcquirer<GetHelpInfo>();
            return acquirer.get(getUrl,
                    new GetHelpInfo());
        } else if (action == ACTION_REPLAY_HELP) {
            String getUrl = OnlineServices.getReplyHelpUrl();
            List<KeyValuePair> keyValuePairs = new ArrayList<>();
            keyValuePairs.add(new KeyValuePair("type", "3"));
            DataAcquirer<OnlineHelpInfo> acquirer = new DataAcquirer<OnlineHelpInfo>();
            return acquirer.post(getUrl, keyValuePairs, new OnlineHelpInfo());
        } else {
            // Reads mGradeInfo at request time, so a grade replaced by a broadcast just before the
            // reload is the one fetched.
            String getUrl = OnlineServices.getSectionListUrl(mGradeInfo.grade);
            DataAcquirer<OnlineSection> acquirer = new DataAcquirer<OnlineSection>();
            return (OnlineSection) acquirer.acquire(getUrl, new OnlineSection(),
                    -1L);
        }
    }

    /**
     * Handles results per action. Help info opens the power dialog with help for type 1 or the
     * gold help dialog for type 3, and other types do nothing; a help-reply success reloads and
     * toasts; any other action is treated as the section list.
     */
    @Override
    public void onGet(int action, int id, final BaseObject baseObject, Object... param) {
        super.onGet(action, id, baseObject, param);
        if (action == ACTION_GET_HELP_INFO) {
            GetHelpInfo getHelpInfo = (GetHelpInfo) baseObject;
            if (getHelpInfo.type == 1) {
                HelpPowerInfoDialog powerInfoDialog = (HelpPowerInfoDialog) HelpPowerInfoDialog.createCenterDialog(getActivity(), HelpPowerInfoDialog.class, 35);
                powerInfoDialog.setShowHelp(true);
                powerInfoDialog.show(this);
            } else if (getHelpInfo.type == 3) {
                showGoldHelpDialog();
            }
            return;
        } else if (action == ACTION_REPLAY_HELP) {
            loadDefaultData(ACTION_REPLAY_HELP);
            ToastUtils.showShortToast(getContext(), "助力成功");
            return;
        }
        mOnlineSection = (OnlineSection) baseObject;
        // The help-info request goes out for every section-list response, before the null check,
        // so even an empty list can still lead to a help dialog.
        loadData(ACTION_GET_HELP_INFO, 2);
        if (mOnlineSection.sectionList == null) {
            getUIFragmentHelper().getEmptyView().showEmpty("获取为空");
            return;
        }
        // Each returned section goes to the child whose name matches; refreshData ignores sections
        // with other names.
        for (int i = 0; i < mOnlineSection.sectionList.size(); i++) {
            refreshData(mOnlineSection.sectionList.get(i));
        }
        // Only arms the task reward flag; it is cleared in showTaskRewardDialog once the dialog
        // opens, not here.
        if (mOnlineSection.taskStatus == 1) {
            mShouldShowTaskAwardDialog = true;
        }
        // The upgrade button shows only when the user may upgrade to the smooth VIP.
        if (Utils.getCurrentUser().needUpgrade == 1) {
            mTvUpgrade.setVisibility(View.VISIBLE);
        } else {
            mTvUpgrade.setVisibility(View.GONE);
        }
        if (mOnlineSection.energyHelpMark == 1) {
            mTvTips.setVisibility(View.VISIBLE);
        } else {
            mTvTips.setVisibility(View.GONE);
        }
        if (mOnlineSection.coinHelpMark == 1) {
            mIvGoldHelp.setVisibility(View.VISIBLE);
        } else {
            mIvGoldHelp.setVisibility(View.GONE);
        }
        // This check runs last, so when it is true both help views stay hidden whatever the two
        // marks say.
        if (OnlineServices.isAndroidAiClassNew()) {
            mIvGoldHelp.setVisibility(View.GONE);
            mTvTips.setVisibility(View.GONE);
        }
        // Reached only with a non-null section list, since the empty case returns above.
        setIntegral();
    }

    /**
     * Copies the server integral into the current user's database row and the server gradeId into
     * the integral level preference, then shows both; for integral 120 and gradeId 3 the header
     * reads 120 with the level-3 drawable. Without a current user nothing is written or shown.
     */
    private void setIntegral() {
        UserItem currentUser = Utils.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        currentUser.integral = mOnlineSection.integral;
        DataBaseManager.getInstance().getTable(UserTable.class).update(currentUser, "USERID = ?", new String[]{currentUser.userId});
        AppPreferences.setIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), mOnlineSection.gradeId);
        mIvIntegral.setImageResource(Utils.getLevelDrawableRes(String.valueOf(mOnlineSection.gradeId)));
        mTvIntegral.setText(String.valueOf(mOnlineSection.integral));
    }

    /**
     * Only the help reply reports failure to the user; other failures are left to the base class.
     */
    @Override
    public void onFail(int action, int id, BaseObject baseObject, Object... obj) {
        super.onFail(action, id, baseObject, obj);
        if (action == ACTION_REPLAY_HELP) {
            ToastUtils.showShortToast(getContext(), "助力失败");
        }
    }

    /**
     * Reached from the gold help button and from a help-info result of type 3. Confirming logs the
     * event, sends ACTION_REPLAY_HELP and dismisses; the result is handled in onGet and onFail.
     */
    private void showGoldHelpDialog() {
        BoxLogUtils.logEvent("hzxx1285");
        final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(),
                ArenaDialog.class, 30);
        dialog.setGoldMode(true);
        dialog.setIcon(R.drawable.gold_box_coin);
        dialog.setTitle("孩子向您请求帮助~");
        dialog.setDescription("为孩子助力，翻倍获得奖励！");
        dialog.setConfirmButton("立即为孩子助力", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("hzxx1286");
                loadData(ACTION_REPLAY_HELP, ACTION_REPLAY_HELP);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * Called once per section in a response, so the first-page selection and the upgrade check
     * repeat for each section. The upgrade dialog opens by itself only once per user: the first
     * call with needUpgrade 1 and the flag at 0 stores 1 and shows it, and every later call, in
     * this or any later load, sees 1 and skips.
     */
    private void refreshData(OnlineSection.SectionInfo sectionInfo) {
        if ("上册".equals(sectionInfo.sectionName)) {
            mFragmentShangce.showSections(sectionInfo);
        } else if ("下册".equals(sectionInfo.sectionName)) {
            mFragmentXiace.showSections(sectionInfo);
        }
        setCurrentItem(SECTION_SHANGCE);
        if (Utils.findCurrentUserItem().needUpgrade == 1
                && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_arena_dialog", 0) == 0) {
            AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_arena_dialog", 1);
            showSmoothVipUpgradeDialog();
        }
    }

    /**
     * Reached from the upgrade button and once automatically from refreshData. The upgrade click
     * reads smoothVipUrl at that moment, asks the module manager to run the web action of the main
     * module with it, then dismisses.
     */
    private void showSmoothVipUpgradeDialog() {
        final SmoothVipUpgradeDialog dialog = (SmoothVipUpgradeDialog) FrameDialog.createCenterDialog(getActivity(),
                SmoothVipUpgradeDialog.class, 0);
        dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
            @Override
            public void onUpgradeClick() {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", Utils.findCurrentUserItem().smoothVipUrl);
                ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                moduleManager.runModuleAction(FreePracticeFragment.this, "module_id_cyvorio_main", "web", bundle);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * Background music starts on every resume and is paused in onDestroyImpl.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        getUIFragmentHelper().playMusic("music/arena/bg_freepractice.mp3", true);
    }

    /**
     * Unregisters the page, manual and integral listeners, so service callbacks stop touching
     * views of a destroyed layout.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mSectionPager != null) {
            mSectionPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mManualService.getObserver().removeManualListener(mManualListener);
        if (mIntegralService != null) {
            mIntegralService.getObserver().removeIntegralListener(mIntegralListener);
        }
    }

    /**
     * Shared by tab clicks, page swipes and refreshData: for position 0 or 1 it checks exactly one
     * tab, then moves the pager with a smooth scroll. Any other position leaves the tabs as they
     * are but is still passed to the pager.
     */
    private void setCurrentItem(int position) {
        if (position == SECTION_SHANGCE) {
            mTvShangce.setChecked(true);
            mTvXiace.setChecked(false);
        } else if (position == SECTION_XIACE) {
            mTvXiace.setChecked(true);
            mTvShangce.setChecked(false);
        }
        mSectionPager.setCurrentItem(position, true);
    }

    /**
     * Dispatches broadcasts on their action extra. A grade change replaces mGradeInfo, relabels
     * both tabs and reloads; power or manual updates resync energy and reload, but only once a
     * non-empty section list is loaded; task completion may open the reward dialog; any other
     * action just reloads.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.KEY_ACTION);
        if (ACTION_CHANGE_GRAGE.equals(action)) {
            mGradeInfo = (OnlineGradeInfo.GradeInfo) intent
                    .getSerializableExtra("grade");
            mTvShangce.setText(mGradeInfo.gradeName + "上册");
            mTvXiace.setText(mGradeInfo.gradeName + "下册");
            loadDefaultData(2);
        } else if (ActionUtils.ACTION_POWER_UPDATE.equals(action)
                || ActionUtils.ACTION_MANUAL_UPDATE.equals(action)) {
            if (mOnlineSection == null || mOnlineSection.sectionList == null || mOnlineSection.sectionList.isEmpty()) {
                return;
            }
            mManualService.syncNow();
            loadDefaultData(2);
        } else if ("action_free_practice_task_complete".equals(action)) {
            showTaskRewardDialog();
        } else {
            loadDefaultData(2);
        }
    }

    private CardService mCardService;
    /**
     * Set in onCreateViewImpl; it supplies the energy count shown in mTvPower and is resynced on
     * power or manual broadcasts.
     */
    private ManualService mManualService;
    /**
     * The help option shows only when the last section response had energyHelpMark 1; before any
     * response it is off.
     */
    private void showPowerInfoDialog() {
        HelpPowerInfoDialog dialog = (HelpPowerInfoDialog)FrameDialog.createCenterDialog(getActivity(), HelpPowerInfoDialog.class, 35);
        if (dialog != null) {
            dialog.setAlign(13);
            dialog.setShowHelp(mOnlineSection != null && mOnlineSection.energyHelpMark == 1);
            dialog.show(this);
        }
    }

    /**
     * Energy changes are posted to the UI thread before mTvPower is updated with the new count and
     * maximum.
     */
    private ManualListener mManualListener = new ManualListener() {
        @Override
        public void onManualChanged(final int count, final int maxManualCount) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setCountText(mTvPower, count, maxManualCount);
                }
            });
        }
    };

    /**
     * One-shot: it needs a gray user and the flag armed by a section response with taskStatus 1.
     * The flag is cleared before opening, so repeated completion broadcasts open at most one
     * dialog per arming; a missing scene is printed and ignored.
     */
    private void showTaskRewardDialog() {
        if (GrayUtil.isGrayUser() && mShouldShowTaskAwardDialog) {
            mShouldShowTaskAwardDialog = false;
            try {
                Bundle args = new Bundle();
                args.putString("from", "5");
                args.putInt("bundle_args_task_reward", 1);
                getUIFragmentHelper().openScene("TaskRewardDialog", args);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the music started in onResumeImpl and releases the sound prepared in onCreateViewImpl
     * before the base class tears down.
     */
    @Override
    public void onDestroyImpl() {
        getUIFragmentHelper().pauseBgMusic();
        getUIFragmentHelper().releaseSound();
        super.onDestroyImpl();
    }
}
