/*
 * Shows a PK leaderboard with the signed-in child's own summary at the top and a list switchable
 * between school, province-or-city, and country tabs. Each tab calls loadRegionData, which reuses
 * that region's cached list or calls loadData with the region type as both the command and the
 * first value. onProcess then fetches the ranking for that region, and onGet fills the header,
 * stores the list in the matching per-region cache and hands it to the nested adapter. The payment
 * status in the last response decides the bottom button's text and whether a click goes to a pay
 * flow or to the PK home page. Click handling also writes to preferences, notifies friend
 * fragments and reports numbered analytics events.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.exercise.bean.OnlineExerciseRankInfo;
import com.cyvorio.exercise.dialog.ExerciseRankRuleDialog;
import com.cyvorio.exercise.dialog.NotArriveDialog;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * pk排行榜页面
 */
public class ExerciseRankFragment extends AttachViewHelperFragment implements View.OnClickListener {


    /**
     * Created in onCreateImpl and used only by showPayPage to open the payment web page.
     */
    protected SceneManager sceneManager;
    /**
     * Read from the fragment arguments in onViewCreatedImpl; stays null without arguments and is
     * passed unchanged to the pay page and the member log.
     */
    private String pageChannelId;

    /**
     * Views below are looked up by the string id in their annotation. onViewCreatedImpl and onGet
     * use them without null checks, so each id must exist in layout_exercise_rank.
     */
    @AttachViewStrId("iv_exercise_rank_back")
    public View rankBackButton;

    @AttachViewStrId("tv_exercise_rank_menu")
    public View rankMenuButton;

    @AttachViewStrId("iv_head_photo")
    public ImageView headPhotoView;

    @AttachViewStrId("tv_nick_name")
    public TextView nickNameText;

    @AttachViewStrId("tv_school_name")
    public TextView schoolNameText;

    @AttachViewStrId("tv_pk_score")
    public TextView pkScoreText;

    @AttachViewStrId("ll_exercise_rank_self_school")
    public View selfSchoolLayout;

    @AttachViewStrId("ll_exercise_rank_self_province")
    public View selfProvinceLayout;

    @AttachViewStrId("ll_exercise_rank_self_country")
    public View selfCountryLayout;

    /**
     * Hidden as soon as the rule menu is tapped; the hidden state is also saved per user in
     * preferences.
     */
    @AttachViewStrId("rule_red_point")
    public View ruleRedPoint;

    @AttachViewStrId("v_exercise_rank_all_school_bg")
    public View allSchoolBg;

    @AttachViewStrId("v_exercise_rank_all_province_bg")
    public View allProvinceBg;

    @AttachViewStrId("v_exercise_rank_all_country_bg")
    public View allCountryBg;

    @AttachViewStrId("tv_exercise_rank_all_school_region")
    public TextView allSchoolRegionText;

    @AttachViewStrId("tv_exercise_rank_all_province_region")
    public TextView allProvinceRegionText;

    @AttachViewStrId("tv_exercise_rank_all_country_region")
    public TextView allCountryRegionText;

    @AttachViewStrId("lv_exercise_rank")
    public ListView rankListView;

    /**
     * Registered as the ListView's empty view, so it appears whenever the adapter has no rows.
     */
    @AttachViewStrId("empty_view")
    public View emptyView;

    /**
     * Toggled by the adapter's setItems rather than by the ListView, so it follows every list
     * handed to the adapter, including null.
     */
    @AttachViewStrId("empty_view_bg")
    public View emptyViewBg;

    /**
     * Visible only for a paid user (payStatus 3) who has a country rank; every other case hides
     * it.
     */
    @AttachViewStrId("tv_exercise_rank_clear_tip")
    public View clearTipView;

    @AttachViewStrId("tv_exercise_rank_bottom_btn")
    public TextView bottomButton;

    @AttachViewStrId("iv_head_photo_frame")
    public ImageView headPhotoFrameView;

    public int subjectType;// 科目类型 1-语文，2-英语 其他为数学

    protected ExerciseRankAdapter rankAdapter; // 列表适配器
    protected OnlineExerciseRankInfo rankInfo; // 排行榜数据
    protected UmengService umengService;

    /**
     * Per-region caches filled by onGet, keyed by the request command. A non-empty cache lets a
     * tab switch skip the network; an empty one triggers a new request on every visit.
     */
    protected List<OnlineExerciseRankInfo.RankInfo> schoolRankList = new ArrayList<OnlineExerciseRankInfo.RankInfo>();
    protected List<OnlineExerciseRankInfo.RankInfo> provinceRankList = new ArrayList<OnlineExerciseRankInfo.RankInfo>();
    protected List<OnlineExerciseRankInfo.RankInfo> countryRankList = new ArrayList<OnlineExerciseRankInfo.RankInfo>();

    /**
     * Set together with the adapter's highlight mode in selectRegionTab: true only while the
     * school tab is active.
     */
    protected boolean isSchoolTabSelected = false;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Besides the slide and title settings, it fetches the analytics service and builds the
        // SceneManager before any click can reach showPayPage or reportRankEvent.
        setSlideable(true);
        setTitleStyle(1);
        umengService = (UmengService) getSystemService("service_umeng");
        sceneManager = new SceneManager(getUIFragmentHelper());

    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Inflated without a parent, so the root layout params from the XML are not applied until
        // the framework attaches the view.
        return View.inflate(getActivity(), R.layout.layout_exercise_rank, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Background music starts under this class's name as the key; onDestroyViewImpl makes the
        // matching call with the same key.
        AudioPlayHelper.playFile(ExerciseRankFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the arguments a second time; the null check above guards both reads.
            pageChannelId = getArguments().getString("pageChannelId");
        }
        rankBackButton.setOnClickListener(this);
        rankMenuButton.setOnClickListener(this);
        allSchoolRegionText.setOnClickListener(this);
        allProvinceRegionText.setOnClickListener(this);
        allCountryRegionText.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        rankAdapter = new ExerciseRankAdapter(getActivity());
        rankListView.setAdapter(rankAdapter);
        rankListView.setEmptyView(emptyView);

        // The tab is selected before loading so the adapter's highlight mode is correct before any
        // rows are drawn. The school cache is always empty here, so loadRegionData(1) always
        // starts a network request.
        selectRegionTab(1);
        loadRegionData(1);

        reportRankEvent(1);
    }

    @Override
    public BaseObject onProcess(int command, int optype, Object... values) {
        // values[0] is the region type that showRankList passes as the third argument to loadData;
        // a call without it would throw, and a non-Integer would fail the cast.
        int regionType = (Integer) values[0];
        String rankUrl = getRankUrl(regionType);
        DataAcquirer<OnlineExerciseRankInfo> dataAcquirer = new DataAcquirer<OnlineExerciseRankInfo>();
        return dataAcquirer.acquire(rankUrl, new OnlineExerciseRankInfo(), -1L);
    }

    /**
     * 获取榜单url
     */
    protected String getRankUrl(int regionType) {
        // Kept as a separate method so subclasses can point the same page at another ranking
        // endpoint.
        return OnlineServices.getExerciseRankPageUrl(regionType);
    }

    @Override
    public void onGet(int command, int optype, BaseObject baseObject, Object... values) {
        super.onGet(command, optype, baseObject, values);

        // The header is refreshed from every response, whichever tab asked for it, so the personal
        // summary always matches the latest request.
        rankInfo = (OnlineExerciseRankInfo) baseObject;
        ImageFetcher.getInstance().displayWithDisplayer(rankInfo.headPhoto, new RoundDisplayer(headPhotoView),
                R.drawable.default_student);

        ImageFetcher.getInstance().display(rankInfo.headFrameUrl, headPhotoFrameView, 0);

        nickNameText.setText(rankInfo.nickName);
        schoolNameText.setText(rankInfo.schoolName);
        // A negative score shows the "not recorded" text; 0 or more is shown with the points
        // suffix, so 0 shows as "0分".
        pkScoreText.setText(rankInfo.score >= 0 ? rankInfo.score + "分" : "未记录分数");

        TextView regionText = (TextView) selfSchoolLayout.findViewById(R.id.tv_exercise_rank_self_region);
        regionText.setText("全校:");
        regionText = (TextView) selfProvinceLayout.findViewById(R.id.tv_exercise_rank_self_region);
        // The middle region is labelled province or city from the isProvince flag; the same flag
        // relabels the middle tab a few lines below.
        regionText.setText(rankInfo.isProvince ? "全省:" : "全市:");
        regionText = (TextView) selfCountryLayout.findViewById(R.id.tv_exercise_rank_self_region);
        regionText.setText("全国:");

        TextView rankNumberText;

        rankNumberText = (TextView) selfSchoolLayout.findViewById(R.id.tv_exercise_rank_self_number);
        // The limits are 100 for school, 300 for province and 30000 for country; see
        // setRankNumberText for how a rank is rendered against them.
        setRankNumberText(rankNumberText, 100, rankInfo.schoolRank);

        rankNumberText = (TextView) selfProvinceLayout.findViewById(R.id.tv_exercise_rank_self_number);
        setRankNumberText(rankNumberText, 300, rankInfo.provinceRank);

        rankNumberText = (TextView) selfCountryLayout.findViewById(R.id.tv_exercise_rank_self_number);
        setRankNumberText(rankNumberText, 30000, rankInfo.countryRank);

        allProvinceRegionText.setText(rankInfo.isProvince ? "全省" : "全市");

        // The command equals the region type because showRankList calls loadData(regionType, 2,
        // regionType). Any other command skips the caches but still updates the adapter below.
        switch (command) {
            case 1:
                schoolRankList.clear();
                if (rankInfo.rankList != null) {
                    schoolRankList.addAll(rankInfo.rankList);
                }
                break;
            case 2:
                provinceRankList.clear();
                if (rankInfo.rankList != null) {
                    provinceRankList.addAll(rankInfo.rankList);
                }
                break;
            case 3:
                countryRankList.clear();
                if (rankInfo.rankList != null) {
                    countryRankList.addAll(rankInfo.rankList);
                }
                break;
        }

        // The adapter is fed the raw response list, which may be null. An empty or null list shows
        // the empty background and also reports event 2 with the command as an extra value.
        rankAdapter.setItems(rankInfo.rankList);
        if (rankInfo.rankList == null || rankInfo.rankList.size() == 0) {
            reportRankEvent(2, command);
        }

        // Three states: unpaid (any payStatus other than 3) prompts to subscribe, with different
        // text in the new AI-class environment. Paid without a country rank (-1) says the child
        // has not played PK this week. Paid and ranked shows the clear tip and a plain PK button.
        if (rankInfo.payStatus != 3) {
            clearTipView.setVisibility(View.GONE);
            bottomButton.setText("开通同步练 参与排名");
            if (OnlineServices.isAiClassNewEnv()) {
                bottomButton.setText("前往小盒学习开通完整功能 参加排名");
            }
        } else if (rankInfo.countryRank == -1) {
            clearTipView.setVisibility(View.GONE);
            bottomButton.setText("您的孩子本周没有参加PK，快去看看吧");
        } else {
            clearTipView.setVisibility(View.VISIBLE);
            bottomButton.setText("去PK");
        }
    }

    /**
     * 设置排名文字
     */
    protected void setRankNumberText(TextView textView, int rankLimit, int rank) {
        // Example with rankLimit 100: rank 0 or less shows "not participated" in yellow, rank 57
        // shows "57名", rank 150 shows "100名以外". With limit 30000 the over-limit text is the fixed
        // "3万名外" instead.
        if (rank <= 0) {
            textView.setText("未参与");
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_fecd00));
        } else if (rank <= rankLimit) {
            textView.setText(rank + "名");
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            if (rankLimit == 30000) {
                textView.setText("3万名外");
            } else {
                textView.setText(rankLimit + "名以外");
            }
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onFail(int command, int optype, BaseObject baseObject, Object... values) {
        // The raw server result is first offered to NotArriveDialog. If that dialog claims the
        // code, the page closes; otherwise the framework's default failure handling runs.
        String msg = baseObject.getRawResult();
        if (!NotArriveDialog.showDialogForCode(getActivity(), msg)) {
            super.onFail(command, optype, baseObject, values);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Uses the same class-name key as the playFile call in onViewCreatedImpl.
        AudioPlayHelper.play(ExerciseRankFragment.class.getName());
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every click routed here, including ids that match no branch.
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
        int id = view.getId();
        if (id == R.id.iv_exercise_rank_back) {
            reportRankEvent(3);
            finish();
        } else if (id == R.id.tv_exercise_rank_menu) {
            reportRankEvent(4);
            ruleRedPoint.setVisibility(View.GONE);
            // The preference key appends the current user id, so dismissing the red point affects
            // only this account. The friend notification then tells listening fragments the rule
            // point was clicked.
            AppPreferences.setBoolean("sp_need_show_rank_red_point" + BaseApp.getUserInfo().userId, false);
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseRankRuleClickRedPointAction);
            notifyFriendsDataChange(bundle);
            showRuleDialog();
        } else if (id == R.id.tv_exercise_rank_all_school_region) {
            reportRankEvent(5);
            selectRegionTab(1);
            loadRegionData(1);
        } else if (id == R.id.tv_exercise_rank_all_province_region) {
            reportRankEvent(6);
            selectRegionTab(2);
            loadRegionData(2);
        } else if (id == R.id.tv_exercise_rank_all_country_region) {
            reportRankEvent(7);
            selectRegionTab(3);
            loadRegionData(3);
        } else if (id == R.id.tv_exercise_rank_bottom_btn) {
            onBottomButtonClick();
        }
    }

    /**
     * 弹出pk规则页面
     */
    protected void showRuleDialog() {
        // FrameDialog.create can return null, which is checked. Before the first response arrives,
        // rankInfo is null and the dialog falls back to city mode (isProvince false).
        ExerciseRankRuleDialog dialog = FrameDialog.create(getActivity(),
                ExerciseRankRuleDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
        if (dialog != null) {
            dialog.setProvinceMode(rankInfo != null ? rankInfo.isProvince : false);
            dialog.show(this);
        }
    }

    /**
     * Picks the deeplink by subjectType: 1 uses the Chinese link, 2 uses the English link, and any
     * other value uses the math link. Nothing happens when the config or the chosen link is empty.
     */
    private void openDeeplink() {
        OnlineConfigService onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        OnlineConfigInfo configInfo = onlineConfigService.getConfigInfo();
        if (configInfo != null) {
            String mWebUrl = configInfo.mathExerciseDeeplink;
            if (subjectType == 1) {
                mWebUrl = configInfo.chineseExercisePkDeeplink;
            } else if (subjectType == 2) {
                mWebUrl = configInfo.englishExercisePkDeeplink;
            }
            if (!TextUtils.isEmpty(mWebUrl)) {
                Uri uri = Uri.parse(mWebUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        }
    }

    /**
     * 点击了底部按钮
     */
    protected void onBottomButtonClick() {
        // Ignored until onGet has stored a response, since the payment status decides the route.
        if (rankInfo == null) {
            return;
        }
        if (rankInfo.payStatus != 3) {
            if (OnlineServices.isAiClassNewEnv()) {
                openDeeplink();
            } else {
                reportRankEvent(8);
                showPayPage(pageChannelId);
                MemberLogUtils.setPageChannelId(pageChannelId);
            }
            return;
        }

        reportRankEvent(9);

        // params_page_from defaults to 1 when absent. With 1 the PK home page is pushed; with 2
        // the friend fragments are told to go to the PK home page. Either way, and for any other
        // value, this page then finishes.
        int pageFrom = getArguments() != null ? getArguments().getInt("params_page_from", 1) : 1;
        if (pageFrom == 1) {
            openPkHomePage();
        }

        if (pageFrom == 2) {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, "action_go_pk_home_page");
            notifyFriendsDataChange(bundle);
        }

        finish();
    }

    /**
     * 打开pk首页
     */
    protected void openPkHomePage() {
        // The new PK home fragment receives this fragment's own arguments object unchanged.
        ExercisePkHomeFragment fragment = newFragment(getActivity(), ExercisePkHomeFragment.class);
        fragment.setArguments(getArguments());
        showFragment(fragment);
    }

    /**
     * 展示pk支付页面
     */
    protected void showPayPage(String pageChannelId) {
        // With no accompany info, or when accompany or allowed is 0, the native study-card or pay
        // page opens. Otherwise the channel id is saved under payment_channel_log and the web pay
        // page opens with its title bar hidden.
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.accompany == 0
                    || ExerciseHomePageFragment.gAccompanyInfo.allowed == 0) {
                showStudyCardOrPayPage(pageChannelId);
            } else {
                AppPreferences.setString("payment_channel_log", pageChannelId);
                Bundle bundle = new Bundle();
                String url = OnlineServices.getPayPageUrl(
                        new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")});
                bundle.putString("weburl", url);
                sceneManager.openWebScene(bundle);
            }
        } else {
            showStudyCardOrPayPage(pageChannelId);
        }
    }


    private void showStudyCardOrPayPage(String pageChannelId) {

        // The flag is a string preference parsed to int. Only the value 1 picks the combined
        // study-card page, which does not receive the channel id; any other value opens the plain
        // pay page with the channel id set.
        if (MathUtils.parseInt(AppPreferences.getString("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(),
                    ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExercisePayPageFragment fragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            fragment.setPageChannelId(pageChannelId);
            showFragment(fragment);
        }

    }

    /**
     * 切换地区
     */
    protected void selectRegionTab(int regionType) {
        // Exactly one tab background and one tab label are marked selected. Only the school tab
        // turns on self-highlighting, which changes how rows with rankState 1 are coloured. Other
        // region values change nothing.
        switch (regionType) {
            case 1:
                isSchoolTabSelected = true;
                rankAdapter.setHighlightMode(true);
                allSchoolBg.setSelected(true);
                allProvinceBg.setSelected(false);
                allCountryBg.setSelected(false);
                allSchoolRegionText.setSelected(true);
                allProvinceRegionText.setSelected(false);
                allCountryRegionText.setSelected(false);
                break;
            case 2:
                isSchoolTabSelected = false;
                rankAdapter.setHighlightMode(false);
                allSchoolBg.setSelected(false);
                allProvinceBg.setSelected(true);
                allCountryBg.setSelected(false);
                allSchoolRegionText.setSelected(false);
                allProvinceRegionText.setSelected(true);
                allCountryRegionText.setSelected(false);
                break;
            case 3:
                isSchoolTabSelected = false;
                rankAdapter.setHighlightMode(false);
                allSchoolBg.setSelected(false);
                allProvinceBg.setSelected(false);
                allCountryBg.setSelected(true);
                allSchoolRegionText.setSelected(false);
                allProvinceRegionText.setSelected(false);
                allCountryRegionText.setSelected(true);
                break;
        }
    }

    /**
     * 加载地区数据
     */
    protected void loadRegionData(int regionType) {
        // Maps each region type to its cache; values outside 1 to 3 do nothing.
        switch (regionType) {
            case 1:
                showRankList(schoolRankList, 1);
                break;
            case 2:
                showRankList(provinceRankList, 2);
                break;
            case 3:
                showRankList(countryRankList, 3);
                break;
        }

    }

    /**
     * 展现列表，如果列表数据为空，则重新请求数据
     */
    protected void showRankList(List<OnlineExerciseRankInfo.RankInfo> rankList, int regionType) {
        // A cached non-empty list is shown at once. Otherwise a request is issued whose command,
        // optype 2, and first value together route the result in onProcess and onGet.
        if (rankList != null && rankList.size() > 0) {
            rankAdapter.setItems(rankList);
        } else {
            loadData(regionType, 2, regionType);
        }
    }

    /**
     * 排行榜列表适配器
     */
    public class ExerciseRankAdapter extends SingleTypeAdapter<OnlineExerciseRankInfo.RankInfo> {

        protected LayoutInflater inflater;

        /**
         * Only changes rows whose rankState is 1: true gives them the same nickname colour as
         * state 0, false gives them the green colour.
         */
        protected boolean highlightSelf = false;

        public ExerciseRankAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void setItems(List<OnlineExerciseRankInfo.RankInfo> rankInfoList) {
            // Runs on every list change, including null, keeping emptyViewBg in step with the
            // rows.
            super.setItems(rankInfoList);
            if (rankInfoList == null || rankInfoList.size() == 0) {
                emptyViewBg.setVisibility(View.VISIBLE);
            } else {
                emptyViewBg.setVisibility(View.GONE);
            }
        }

        public void setHighlightMode(boolean highlightSelf) {
            this.highlightSelf = highlightSelf;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_exercise_rank_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OnlineExerciseRankInfo.RankInfo rankInfo = (OnlineExerciseRankInfo.RankInfo) getItem(position);

            // Positions 0 to 2 show the top-three icons in place of the number; rows are ranked
            // purely by their position in the list, not by any rank field.
            if (position == 0) {
                holder.rankNumIcon.setImageResource(R.drawable.homework_rank_top1);
                holder.rankNumIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.rankNumIcon.setImageResource(R.drawable.homework_rank_top2);
                holder.rankNumIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
            } else if (position == 2) {
                holder.rankNumIcon.setImageResource(R.drawable.homework_rank_top3);
                holder.rankNumIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
            } else {
                holder.rankNumIcon.setVisibility(View.GONE);
                holder.indexText.setVisibility(View.VISIBLE);
                // Positions 3 to 7 get a leading space before the number (position 3 shows " 4").
                // From position 8 onward the number is shown as is (position 9 shows "10").
                if (position < 8) {
                    holder.indexText.setText(" " + (position + 1));
                } else {
                    holder.indexText.setText("" + (position + 1));
                }
            }
            ImageFetcher.getInstance().displayWithDisplayer(rankInfo.headPhoto, new RoundDisplayer(holder.headPhoto),
                    R.drawable.default_student);

            // Recycled rows may still hold an earlier row's frame, so an empty URL both hides the
            // view and clears its drawable. The background image below does the same.
            if (!TextUtils.isEmpty(rankInfo.headFrameUrl)) {
                holder.headPhotoFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(rankInfo.headFrameUrl, holder.headPhotoFrame, 0);
            } else {
                holder.headPhotoFrame.setVisibility(View.GONE);
                holder.headPhotoFrame.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(rankInfo.backgroundUrl)) {
                holder.itemBgImage.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().displayWithDisplayer(rankInfo.backgroundUrl, new RoundedBitmapDisplayer
                        (holder.itemBgImage, UIUtils.dip2px(8f)), 0);
            } else {
                holder.itemBgImage.setVisibility(View.GONE);
                holder.itemBgImage.setImageDrawable(null);
            }

            // Nicknames over 5 characters keep their first 5 plus "..."; for example, a
            // 7-character name becomes 5 characters followed by "...". School names use the same
            // rule with a limit of 10.
            if (!TextUtils.isEmpty(rankInfo.nickName) && rankInfo.nickName.length() > 5) {
                holder.nickNameText.setText(rankInfo.nickName.substring(0, 5) + "...");
            } else {
                holder.nickNameText.setText(rankInfo.nickName);
            }

            if (!TextUtils.isEmpty(rankInfo.schoolName) && rankInfo.schoolName.length() > 10) {
                holder.schoolNameText.setText(rankInfo.schoolName.substring(0, 10) + "...");
            } else {
                holder.schoolNameText.setText(rankInfo.schoolName);
            }

            // Unlike the header, the row score is shown as is, even when it is negative.
            holder.pkScoreText.setText(rankInfo.score + "分");

            // State 2 shows the head-photo cover and a blue nickname. State 0 uses the default
            // grey-blue colour. State 1 depends on highlightSelf. Any other state leaves whatever
            // cover and colour the recycled row last had.
            switch (rankInfo.rankState) {
                case 0:
                    holder.headPhotoCover.setVisibility(View.GONE);
                    holder.nickNameText.setTextColor(context.getResources().getColor(R.color.color_4f6171));
                    break;
                case 1:
                    if (highlightSelf) {
                        holder.headPhotoCover.setVisibility(View.GONE);
                        holder.nickNameText.setTextColor(context.getResources().getColor(R.color.color_4f6171));
                    } else {
                        holder.headPhotoCover.setVisibility(View.GONE);
                        holder.nickNameText.setTextColor(context.getResources().getColor(R.color.color_8ed45f));
                    }
                    break;
                case 2:
                    holder.headPhotoCover.setVisibility(View.VISIBLE);
                    holder.nickNameText.setTextColor(context.getResources().getColor(R.color.color_68a4ff));
                    break;
            }
            return convertView;
        }

        /**
         * 每项的holder
         */
        public class ViewHolder {
            public TextView indexText;
            public ImageView headPhoto;
            public View headPhotoCover;
            public ImageView headPhotoFrame;
            public TextView nickNameText;
            public TextView schoolNameText;
            public TextView pkScoreText;
            public ImageView itemBgImage;
            public ImageView rankNumIcon;
            private RelativeLayout itemBgLayout;

            public ViewHolder(View convertView) {
                indexText = (TextView) convertView.findViewById(R.id.tv_index);
                headPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
                headPhotoCover = convertView.findViewById(R.id.iv_head_photo_cover);
                headPhotoFrame = (ImageView) convertView.findViewById(R.id.iv_head_photo_frame);
                nickNameText = (TextView) convertView.findViewById(R.id.tv_nick_name);
                schoolNameText = (TextView) convertView.findViewById(R.id.tv_school_name);
                pkScoreText = (TextView) convertView.findViewById(R.id.tv_pk_score);
                itemBgImage = (ImageView) convertView.findViewById(R.id.img_item_bg);
                rankNumIcon = (ImageView) convertView.findViewById(R.id.iv_rank_num_icon);

                // The background area is sized to the screen width minus 20dp, at a 750:232 aspect
                // ratio. Example: a 1080px screen at density 3 gives 1080 - 60 = 1020 wide and
                // 1020 * 232 / 750 = 315 high, with integer division.
                itemBgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_bg);
                ViewGroup.LayoutParams layoutParams = itemBgLayout.getLayoutParams();
                int imgWidth = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(20f);
                int imgHeight = imgWidth * 232 / 750;
                layoutParams.width = imgWidth;
                layoutParams.height = imgHeight;
            }
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Returns the two fixed identifiers this fragment reports to the framework's friend
        // mechanism; the bundle is not read.
        return new String[]{
                "exercisePkResult",
                "exerciseEnglishSecondaryHomePage"
        };
    }

    protected void reportRankEvent(int type, Object... values) {
        // Maps each numeric event type to one analytics event name: 1 page load, 2 empty list, 3
        // back, 4 rules, 5 to 7 the three tabs, 8 pay, 9 PK. Other types send nothing, and the
        // extra values are not read.
        switch (type) {
            case 1:
                umengService.onEvent("b_sync_math_rank_load");
                break;
            case 2:
                umengService.onEvent("b_sync_math_rank_null_load");
                break;
            case 3:
                umengService.onEvent("b_sync_math_rank_return_click");
                break;
            case 4:
                umengService.onEvent("b_sync_math_rank_rule_click");
                break;
            case 5:
                umengService.onEvent("b_sync_math_rank_school_tab_click");
                break;
            case 6:
                umengService.onEvent("b_sync_math_rank_city_tab_click");
                break;
            case 7:
                umengService.onEvent("b_sync_math_rank_country_tab_click");
                break;
            case 8:
                umengService.onEvent("b_sync_math_rank_pay_click");
                break;
            case 9:
                umengService.onEvent("b_sync_math_rank_pk_click");
                break;
        }
    }
}
