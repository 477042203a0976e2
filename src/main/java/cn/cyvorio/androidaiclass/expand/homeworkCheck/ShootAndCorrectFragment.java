/*
 * Entry screen for photo-based homework checking, linking to the wrong-question book, correction
 * records, the shooting screen, the supported-question-type page, sharing and a Chinese correction
 * flow. Ad data arrives through onProcess, which fetches OcrTabInfo from the ad list URL for
 * action 0, and onGet, which hands that result to showBanner. showBanner picks one banner per
 * call, records its id in shownBannerIds and bannerAdId, and wires its click to a web page;
 * logBannerEvent reports clicks and displays using bannerAdId. Before the shooting screen opens, a
 * daily usage limit from the online config is checked against counters kept in AppPreferences.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OcrTabInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.chinese.OcrChineseInviteFragment;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.dialog.OcrLimitedDialog;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.guide.CnOcrGuideFragment;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.scanthing.utils.ViewUtil;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.NameValuePair;

public class ShootAndCorrectFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    private TextView questionTypeTv;
    private TextView checkRecordTv;
    private View shareView;

    private ImageView backImg;
    @SystemService("service_config")
    private OnlineConfigService configService;
    private RatioImageView bannerImg;
    private String bannerAdId;

    //中文批改入口
    private View chineseEnterIv;
    private View chineseContainer;
    private View chineseTip;

    /**
     * Ids already picked by showBanner during this fragment's lifetime; the set is not persisted,
     * so a new instance starts over.
     */
    private HashSet<Integer> shownBannerIds = new HashSet<>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarEnable(true);
        setStatusTintBarColor(getResources().getColor(R.color.color_edf8ff));
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_shoot_and_correct_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backImg = (ImageView) view.findViewById(R.id.iv_check_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.findViewById(R.id.iv_wrong_book).setOnClickListener(this);
        checkRecordTv = (TextView) view.findViewById(R.id.tv_check_record);
        checkRecordTv.setOnClickListener(this);

        ViewUtil.resizeView(view.findViewById(R.id.rl_center),1,0.48f);
        View shootImg = view.findViewById(R.id.shoot_img);
        ViewUtil.resizeView(shootImg,0.46666667f,1f);
        shootImg.setOnClickListener(this);
        questionTypeTv = (TextView) view.findViewById(R.id.tv_question_type);
        questionTypeTv.setOnClickListener(this);
        shareView = view.findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);

        bannerImg = (RatioImageView) view.findViewById(R.id.id_banner);
        chineseContainer = view.findViewById(R.id.id_chinese_container);
        chineseEnterIv = view.findViewById(R.id.id_chinese_enter_iv);
        chineseTip = view.findViewById(R.id.id_chinese_tip);
        chineseEnterIv.setOnClickListener(this);

        loadDefaultData(1);
        // 600374-进入拍照批改
        BoxLogUtils.logEvent("600374", null, true);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // Only action 0 is handled here, by fetching the OCR ad list into an OcrTabInfo; other
        // actions fall through to the base class.
        if(action == 0) {
            String ad_list_url = OnlineServices.getOcrAdListUrl();
            DataAcquirer<OcrTabInfo> acquirer = new DataAcquirer<OcrTabInfo>();
            BaseObject object = acquirer.acquire(ad_list_url, new OcrTabInfo(), -1L);
            return object;
        }
        return super.onProcess(action, type, params);
    }

    @Override
    public void onGet(int action, int type, BaseObject data, Object... attrs) {
        super.onGet(action, type, data, attrs);
        // The instanceof test also rules out null; any other action or result type leaves the
        // banner as it was.
        if(action == 0 && data != null && data instanceof OcrTabInfo) {
            OcrTabInfo info = (OcrTabInfo) data;
            showBanner(info);
        }
    }

    /**
     * Picks the first banner whose adId is not yet in shownBannerIds, or the first banner once all
     * have been picked. With ids 5 and 7, successive calls show 5, then 7, then 5 from then on. A
     * null or empty list hides the banner and clears bannerAdId.
     */
    public void showBanner(OcrTabInfo info) {
        OnlineConfigInfo.OcrBannerList item = null;
        if(info != null && info.bannerList != null && info.bannerList.size() > 0) {
            // 优先展示尚未展示过的banner, 都展示过则回到第一个
            for (OnlineConfigInfo.OcrBannerList bannerList : info.bannerList) {
                if(!shownBannerIds.contains(bannerList.adId)) {
                    shownBannerIds.add(bannerList.adId);
                    item = bannerList;
                    break;
                }
            }
            if(item == null) {
                item = info.bannerList.get(0);
                shownBannerIds.add(item.adId);
            }
            // A banner needs both an image and a link to be shown; otherwise it is hidden and
            // bannerAdId is cleared, so logBannerEvent reports nothing for it.
            if (!TextUtils.isEmpty(item.imageUrl) && !TextUtils.isEmpty(item.linkUrl)) {
                // The click listener captures these final copies, so a later showBanner call
                // builds a new listener rather than changing what this one opens.
                final OnlineConfigInfo.OcrBannerList banner = item;
                final HashMap<String, String> hashParams = new HashMap<>();
                hashParams.put("url", banner.linkUrl);
                // ocr079-banner展示上报
                BoxLogUtils.logEvent("ocr079", hashParams, false);
                String imgUrl = banner.imageUrl;
                bannerImg.setVisibility(View.VISIBLE);
                // Stored as a string for logBannerEvent, e.g. adId 7 becomes "7".
                bannerAdId = banner.adId + "";
                ImageFetcher.getInstance().display(imgUrl, bannerImg, 0);
                bannerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the clicked ad id with a fixed prefix in the payment_channel_log
                        // preference, then reports the click through logBannerEvent and the ocr080
                        // event before opening the link.
                        AppPreferences.setString("payment_channel_log", "3.10_" + banner.adId);
                        logBannerEvent(1);
                        // ocr080-banner点击上报
                        BoxLogUtils.logEvent("ocr080", hashParams, false);

                        String url = banner.linkUrl;
                        Bundle args = new Bundle();
                        // No extra query pairs are passed, so the link only gets what buildFullUrl
                        // adds by itself.
                        String fullUrl = OnlineServices.buildFullUrl(url, new NameValuePair[0]);
                        args.putString("weburl", fullUrl);
                        WebFragment webFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                        webFragment.setArguments(args);
                        showFragment(webFragment);
                    }
                });
            } else {
                bannerImg.setVisibility(View.GONE);
                bannerAdId = null;
            }
        } else {
            bannerImg.setVisibility(View.GONE);
            bannerAdId = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_wrong_book) {
            WrongQuestionBookFragment fragment =
                    (WrongQuestionBookFragment) newFragment(getContext(), WrongQuestionBookFragment.class);
            showFragment(fragment);
        } else if (view.getId() == R.id.tv_check_record) {
            // 600238-点击查看批改记录
            BoxLogUtils.logEvent("600238", null, false);
            showFragment(newFragment(getActivity(), CorrectRecordListFragment.class));
        } else if (view.getId() == R.id.shoot_img) {
            // The limit is enforced only when the stored limit date is today; on another day the
            // saved count is ignored and shooting opens.
            Long logTime = AppPreferences.getLong("key_ocr_limited_date");
            if(DateUtils.isSameDayInMillis(logTime, System.currentTimeMillis())) {
                OnlineParentConfigInfo info = (OnlineParentConfigInfo) configService.getConfigInfo();
                // A missing config or a limit of 0 or less means no limit. With limit 3, a stored
                // count of 3 shows the limit dialog and returns, while a count of 2 opens the
                // shooting screen.
                if (info != null && info.ocrUsageLimit > 0) {
                    // This method reads the count but does not change it.
                    int usage = AppPreferences.getInt("key_ocr_limited_count", 0);
                    if (info.ocrUsageLimit <= usage) {
                        showLimitDialog();
                        return;
                    }
                }
            }
            openShoot();
        } else if (view.getId() == R.id.tv_question_type) {
            // 600397-点击题型支持查看
            BoxLogUtils.logEvent("600397", null, false);
            String url = AppPreferences.getString("ocr_explain_url");
            Bundle args = new Bundle();
            args.putString("weburl", url);
            args.putString("title", "题型支持");
            WebFragment webFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
            webFragment.setArguments(args);
            showFragment(webFragment);
        } else if(view.getId() == R.id.tv_share) {
            onShare();
            // ocr058-分享给好友
            BoxLogUtils.logEvent("ocr058", null, true);
        }else if(view.getId() == R.id.id_chinese_enter_iv) {
            // Opening the Chinese entry hides its tip and marks it as seen; the preference keys
            // carry the user token, so each account is tracked separately.
            chineseTip.setVisibility(View.GONE);
            AppPreferences.setBoolean("ocr_chinese_tip_show" + Utils.getUserToken(), true);
            // Steps run in order: the invite screen until the user has agreed, then the guide
            // until it is finished, and only after both the shooting screen with ocr_type 1.
            if(!AppPreferences.getBoolean("ocr_chinese_agree_invite" + Utils.getUserToken(), false)) {
                showFragment(OcrChineseInviteFragment.class, null);
            } else if(!AppPreferences.getBoolean("finish_cn_ocr_guide" + Utils.getUserToken(), false)) {
                showFragment(CnOcrGuideFragment.class, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("ocr_type", 1);
                showFragment(ShootFragment.class, bundle);
            }
        }
    }

    private void openShoot() {
        Bundle args = new Bundle();
        args.putInt("fragment_come_from", 0);
        showFragment(ShootFragment.class, args);
        // 拍照批改-进入点击拍照批改
        HashMap<String, String> event = new HashMap<>();
        event.put("source", "0");
        BoxLogUtils.logEvent("600004", event, false);
        // 600375-点击拍照批改
        BoxLogUtils.logEvent("600375", null, false);
    }

    private void onShare() {

    }

    private void showLimitDialog() {
        OcrLimitedDialog limitedDialog = (OcrLimitedDialog) FrameDialog.createCenterDialog(getActivity(), OcrLimitedDialog.class, 0);
        limitedDialog.show(this);
    }

    /**
     * Reloads data and reports a banner display each time the screen resumes; the display event
     * uses whatever bannerAdId is set at that moment, so nothing is reported while no banner is
     * shown.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        loadDefaultData(2);
        logBannerEvent(2);
    }

    // action: 1 点击banner, 2 展示banner
    protected void logBannerEvent(final int action, Object... params) {
        // Both actions log ocrban with the same adId and differ only in the event value; an empty
        // bannerAdId or any other action logs nothing.
        switch (action) {
            case 1:
                if (!TextUtils.isEmpty(bannerAdId)) {
                    HashMap<String, String> event0 = new HashMap<String, String>();
                    event0.put("event", "1");
                    event0.put("adId", bannerAdId);
                    BoxLogUtils.logEvent("ocrban", event0, false);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(bannerAdId)) {
                    HashMap<String, String> event0 = new HashMap<String, String>();
                    event0.put("event", "2");
                    event0.put("adId", bannerAdId);
                    BoxLogUtils.logEvent("ocrban", event0, false);
                }
                break;
        }
    }
}
