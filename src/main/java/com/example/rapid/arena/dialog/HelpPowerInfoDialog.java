/*
 * Shows a study-energy panel that either lets the user spend one power card or claim a one-time
 * help grant, plus an entry tip toward VIP or an external deep link. onCreateView sizes the panel,
 * wires the buttons, registers a config listener (removed again in onDestroyViewImpl) and fills
 * the views through refreshViews. onProcess posts the claim or card use, then writes the returned
 * counts into ManualService and CardService. onGet refreshes the views after a result. The
 * showHelp flag picks which request onProcess sends and what refreshViews shows, and onProcess
 * clears it once the help grant has been posted.
 */
package com.example.rapid.arena.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineHelpInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.line.VLineView;
import com.cyvorio.rc.commons.widgets.power.LowPowerIndicatorView;
import com.cyvorio.rc.commons.widgets.power.PowerIndicatorView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpPowerInfoDialog extends FrameDialog {
    private ManualService manualService;
    private CardService cardService;

    private PowerIndicatorView powerIndicator;
    private LowPowerIndicatorView lowPowerIndicator;
    private View withCardView;
    private View noCardView;
    private VLineView withCardLine;
    private VLineView noCardLine;

    private View cardViewLayout;
    private ImageView powerInfoImage;
    private TextView cardCountText;
    private boolean showHelp;
    private OnlinePowerCardInfo powerCardInfo;
    /**
     * Energy at or above this value shows the normal indicator; below it, the low indicator.
     */
    private int powerThreshold = 5;

    private UmengService umengService;
    private TextView vipTipsText;
    private ModuleManager moduleManager;
    private OnlineConfigService onlineConfigService;
    /**
     * Assigned false here; no code in this class reads or writes it again.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView() {
        BoxLogUtils.logEvent("hzxx1287");
        manualService = (ManualService) getActivityIn().getSystemService("com.cyvorio.wb_manual");
        cardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        umengService = (UmengService) getActivityIn().getSystemService("service_umeng");
        onlineConfigService = (OnlineConfigService) getActivityIn().getSystemService("service_config");
        // Registered before any config load is started so a change from loadOnlineConfig below is
        // not missed; onDestroyViewImpl unregisters the same instance.
        onlineConfigService.getObserver().addListener(configChangeListener);
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        MemberLogUtils.logShow("hy1056_");

        View contentView = View.inflate(getActivityIn(), com.example.rapid.arena.R.layout.dialog_help_power_info, null);
        int marginH = UIUtils.dip2px(35.0F);
        int w = UIUtils.getScreenWidth(getActivityIn()) - marginH * 2;
        // Keeps the panel at a 528:429 width-to-height ratio; multiplying before dividing keeps
        // integer precision, e.g. a 1080 px screen with a 105 px margin gives w = 870 and h = 870
        // * 429 / 528 = 706 after truncation.
        int h = w * 429 / 528;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_panel)
                .getLayoutParams();
        params.height = h;
        params.width = w;
        powerIndicator = (PowerIndicatorView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_indicator);
        lowPowerIndicator = (LowPowerIndicatorView) contentView.findViewById(com.example.rapid.arena.R.id.power_info_indicator_low);
        withCardView = contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_withcard);
        noCardView = contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_nocard);
        withCardLine = (VLineView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_withcard_line);
        noCardLine = (VLineView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_nocard_line);
        cardViewLayout = contentView.findViewById(com.example.rapid.arena.R.id.rl_cardview);
        withCardLine.setLineColor(0xFFF9B236);
        noCardLine.setLineColor(0x66FEC447);
        powerInfoImage = (ImageView) contentView.findViewById(com.example.rapid.arena.R.id.iv_power_info);
        cardCountText = (TextView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_cardcnt);
        // Spending a card starts a load with action id 2; the card-use branch of onProcess is the
        // path that posts the request when showHelp is false.
        contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_costcard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("sstl");
                loadDefaultData(2);
            }
        });
        // This view is only visible when the card count is zero, so tapping it shows a toast
        // saying no energy card is available.
        noCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(getActivityIn(), "没有学习精力卡可用");
            }
        });
        TextView txtHint = (TextView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_hint);
        txtHint.setText(Html.fromHtml("每5分钟恢复 <b>1</b> 点学习精力"));

        vipTipsText = (TextView) contentView.findViewById(com.cyvorio.rc.commons.R.id.power_info_vip_tips);
        vipTipsText.getPaint().setAntiAlias(true);
        vipTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberLogUtils.logClick("hy1056_");
                umengService.onEvent("b_vip_entrance_3");
                BoxLogUtils.logEvent("sstl01");
                // The dialog is dismissed before the VIP scene opens; if the scene is missing, the
                // exception is only printed and nothing else happens.
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("from_type", 0);
                bundle.putString("pageChannelId", "hy1056_");
                try {
                    getUIFragmentHelper().openScene("vipCenter", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Must run after every view field above is bound, because refreshViews dereferences them
        // without null checks.
        refreshViews();

        // If config is already cached, the tip is set now; otherwise the load is started, and the
        // listener's onConfigChanged applies the tip once it arrives.
        if(onlineConfigService.getConfigInfo()!=null){
            updateVipTips();
        }else{
            onlineConfigService.loadOnlineConfig();
        }
        contentView.findViewById(com.example.rapid.arena.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        // The type attribute is "1" when the current energy count is zero and "0" otherwise.
        if (OnlineServices.isAndroidAiClassNew() && manualService != null) {
            HashMap<String, String> stat = new HashMap<>();
            stat.put("type", manualService.getCount() == 0 ? "1" : "0");
            BoxLogUtils.logEvent("hzxx3225", stat, true);

        }
    }

    /**
     * Dereferences the view fields through refreshViews, so it can only be called after
     * onCreateView has run.
     */
    public void setShowHelp(boolean help) {
        showHelp = help;
        refreshViews();
    }

    /**
     * Applies the current showHelp flag, card count and energy values to the views. onCreateView,
     * setShowHelp and onGet each call it.
     */
    private void refreshViews() {
        // powerCardInfo stays null until a card-use request has run, so before that the two
        // indicators keep their layout visibility; e.g. manualCount 3 with threshold 5 selects the
        // low indicator.
        if (powerCardInfo != null) {
            if (powerCardInfo.manualCount >= powerThreshold) {
                lowPowerIndicator.setVisibility(View.GONE);
                powerIndicator.setVisibility(View.VISIBLE);
            } else {
                lowPowerIndicator.setVisibility(View.VISIBLE);
                powerIndicator.setVisibility(View.GONE);
            }
        }
        if (showHelp) {
            withCardView.setVisibility(View.VISIBLE);
            noCardView.setVisibility(View.GONE);
            // In help mode the card row always reads one remaining card and shows the help image,
            // whatever CardService reports.
            cardCountText.setText("剩余1张");
            powerInfoImage.setImageResource(com.example.rapid.arena.R.drawable.power_info_help);
        } else {
            powerInfoImage.setImageResource(com.example.rapid.arena.R.drawable.power_info_txt);
            if (cardService.getPowerCardCount() > 0) {
                withCardView.setVisibility(View.VISIBLE);
                noCardView.setVisibility(View.GONE);
                cardCountText.setText("剩余" + cardService.getPowerCardCount() + "张");
            } else {
                withCardView.setVisibility(View.GONE);
                noCardView.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the branches above so this mode hides the whole card area regardless of which
        // row they chose.
        if (OnlineServices.isAndroidAiClassNew()) {
            cardViewLayout.setVisibility(View.GONE);
        }

        // Both indicators receive the values even if one is hidden, so switching visibility later
        // needs no extra update.
        powerIndicator.setPower(manualService.getCount(), manualService.getMaxCount());
        lowPowerIndicator.setPower(manualService.getCount(), manualService.getMaxCount());
    }

    @Override
    public void onDestroyViewImpl() {
        if (onlineConfigService != null) {
            onlineConfigService.getObserver().removeListener(configChangeListener);
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void onPreAction(int actionId, int flag) {
        super.onPreAction(actionId, flag);
    }

    @Override
    public BaseObject onProcess(int actionId, int flag, Object... objects) {
        // Default URL for using a power card; the help branch replaces it with the help-reply URL.
        String url = CommonOnlineServices.getPowerCardUseUrl();
        if (showHelp) {//领取新手指导
            BoxLogUtils.logEvent("hzxx1288");
            url = OnlineServices.getReplyHelpUrl();
            List<KeyValuePair> params = new ArrayList<>();
            params.add(new KeyValuePair("type", "1"));
            OnlineHelpInfo helpInfo = new DataAcquirer<OnlineHelpInfo>().post(url,
                    params, new OnlineHelpInfo());
            // Cleared right after the post, so the next refreshViews shows the real card count
            // rather than the one-card help row.
            showHelp = false;
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.KEY_ACTION, ActionUtils.ACTION_MANUAL_UPDATE);
            // Sends ACTION_MANUAL_UPDATE to the friends named in getFriendIds. This happens before
            // checking whether the reply is available.
            notifyFriendsDataChange(bundle);
            if (helpInfo.isAvailable() && manualService != null) {
                // The local energy count changes only on an available reply; a failed reply leaves
                // ManualService untouched.
                manualService.setCount(helpInfo.manualValue);
            }
            return helpInfo;
        } else {//领取体力
            // Stored in a field so refreshViews can pick the indicator from the returned
            // manualCount.
            powerCardInfo = new DataAcquirer<OnlinePowerCardInfo>().post(url,
                    null, CommonOnlineServices.getUseOnePowerCardParams(), new OnlinePowerCardInfo());
            if (powerCardInfo.isAvailable()) {
                if (cardService != null) {
                    // cardStatus from the reply becomes the new local card count, which
                    // refreshViews then shows in the remaining-cards text.
                    cardService.setPowerCardCount(powerCardInfo.cardStatus);
                }
                if (manualService != null) {
                    manualService.setCount(powerCardInfo.manualCount);
                }
            }
            return powerCardInfo;
        }
    }

    @Override
    public void onGet(int actionId, int flag, BaseObject baseObject, Object... objects) {
        super.onGet(actionId, flag, baseObject, objects);
        refreshViews();
    }

    @Override
    public void onFail(int actionId, int flag, BaseObject baseObject, Object... objects) {
        super.onFail(actionId, flag, baseObject, objects);
        // Only shows the content again; views are not refreshed, so they keep the values they had
        // before the request.
        showContent();
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Names the friend that receives the manual-update bundle sent from onProcess.
        return new String[]{"freePracticeFragment"};
    }


    private OnlineConfigChangeListener configChangeListener = new OnlineConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            LogUtil.debug(PowerInfoDialog.class.getName(), "config change");
            // The view changes in updateVipTips are posted to the UI thread rather than run on the
            // thread that reported the change.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateVipTips();
                }
            });
        }
    };

    /**
     * The checks are ordered so later ones override earlier ones: VIP status first, then the hide
     * flags, then the class-mode override. For example, vipStatus "2" hides the tip, but in class
     * mode it is shown again.
     */
    private void updateVipTips() {
        LogUtil.debug(PowerInfoDialog.class.getName(), "get Vip");
        if (onlineConfigService.isVipEnabled()) {
            // An empty vipStatus preference counts as non-VIP, so the tip stays visible.
            if (!TextUtils.isEmpty(AppPreferences.getStringValue("vipStatus"))) {
                int level = MathUtils.parseInt(AppPreferences.getStringValue("vipStatus"));
                LogUtil.debug(PowerInfoDialog.class.getName(), level + "");
                if (level > 0) {
                    vipTipsText.setVisibility(View.GONE);
                } else {
                    vipTipsText.setVisibility(View.VISIBLE);
                }
            } else {
                vipTipsText.setVisibility(View.VISIBLE);
            }
        } else {
            vipTipsText.setVisibility(View.VISIBLE);
        }
        // Either hide condition wins over the VIP result above.
        if (Utils.getCurrentUser().hideVipFlag == 1) {
            vipTipsText.setVisibility(View.GONE);
        }
        if (AppPreferences.getBooleanValue("isPure" + BaseApp.getUserInfo().userId, false)) {
            vipTipsText.setVisibility(View.GONE);
        }
        // Runs last, so it forces the tip visible even when a hide flag was set. It also swaps the
        // vip-center click listener for one that opens the configured deep link.
        if (OnlineServices.isAndroidAiClassNew()) {
            vipTipsText.setVisibility(View.VISIBLE);
            vipTipsText.setText("前往小盒学习享受5倍精力上限");
            vipTipsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relies on getConfigInfo being non-null at click time; this branch is only
                    // reached after the config has loaded.
                    Uri uri = Uri.parse(onlineConfigService.getConfigInfo().raceDeeplink);
                    Intent openDeepLink = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(openDeepLink);
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("type", manualService.getCount() == 0 ? "1" : "0");
                    BoxLogUtils.logEvent("hzxx3226", stat, true);
                }
            });
        }
    }
}
