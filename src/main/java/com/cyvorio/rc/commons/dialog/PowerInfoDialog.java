/*
 * Shows the user's current and maximum count from ManualService on two indicators, the number of
 * power cards from CardService, and a tip line driven by online config and stored preferences.
 * Tapping the use-card view calls loadDefaultData(2). The onProcess override ignores its action
 * type and always posts one card use to the server, writing the returned card and count values
 * back into both services. onGet then redraws from those services. A config listener is added in
 * onCreateView and removed in onDestroyViewImpl. When config changes, it re-runs refreshVipTips on
 * the UI thread.
 */
package com.cyvorio.rc.commons.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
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

import java.util.HashMap;

public class PowerInfoDialog extends FrameDialog {

    private PowerIndicatorView powerIndicator;
    private LowPowerIndicatorView lowPowerIndicator;
    private View withCardView;
    private View noCardView;
    private TextView cardCountView;
    private VLineView withCardLine;
    private VLineView noCardLine;
    private TextView vipTipsView;
    private View cardInfoView;
    private ManualService manualService;
    private CardService cardService;
    private UmengService umengService;
    private OnlineConfigService onlineConfigService;
    private OnlinePowerCardInfo powerCardInfo;

    private ModuleManager moduleManager;

    private int lowPowerThreshold = 5;

    private boolean lowPowerMode = false;

    @Override
    public View onCreateView() {
        // These services are looked up by string name from the host activity, while moduleManager
        // below comes from the dialog's own getSystemService.
        manualService = (ManualService) getActivityIn().getSystemService("com.cyvorio.wb_manual");
        cardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        umengService = (UmengService) getActivityIn().getSystemService("service_umeng");
        onlineConfigService = (OnlineConfigService) getActivityIn().getSystemService("service_config");
        // This registration is paired with removal in onDestroyViewImpl; without it the config
        // service would keep calling refreshVipTips on this dialog after it is gone.
        onlineConfigService.getObserver().addListener(configChangeListener);
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        final View view = View.inflate(getActivityIn(), R.layout.dialog_power_info, null);

        // The panel is the screen width minus 35dp on each side, and its height keeps a 528:429
        // ratio. For example, a 1080px screen at density 3 gives margin 105, width 870 and height
        // 429*870/528 = 706 after integer division.
        int margin = UIUtils.dip2px(35.0F);
        int width = UIUtils.getScreenWidth(getActivityIn()) - margin * 2;
        int height = 429 * width / 528;
        // The existing layout params are edited in place, so the panel's parent must be a
        // LinearLayout for this cast.
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) view.findViewById(R.id.power_info_panel).getLayoutParams();
        lineParams.height = height;
        lineParams.width = width;
        powerIndicator = (PowerIndicatorView) view.findViewById(R.id.power_info_indicator);
        lowPowerIndicator = (LowPowerIndicatorView) view.findViewById(R.id.power_info_indicator_low);


        withCardView = view.findViewById(R.id.power_info_withcard);
        noCardView = view.findViewById(R.id.power_info_nocard);
        withCardLine = (VLineView) view.findViewById(R.id.power_info_withcard_line);
        noCardLine = (VLineView) view.findViewById(R.id.power_info_nocard_line);
        cardInfoView = view.findViewById(R.id.rl_card_info);
        // Both colors are ARGB: the with-card line is opaque, and the no-card line has alpha 0x66,
        // about 40 percent.
        withCardLine.setLineColor(0xFFF9B236);
        noCardLine.setLineColor(0x66FEC447);

        cardCountView = (TextView) view.findViewById(R.id.power_info_cardcnt);

        view.findViewById(R.id.power_info_costcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxLogUtils.logEvent("sstl");
                // Only this path triggers a card use; the action type 2 is not read by onProcess.
                loadDefaultData(2);
            }
        });
        noCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShortToast(getActivityIn(), "没有体力卡可用");
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.power_info_hint);
        // The hint is fixed HTML with a bold 1 and is not derived from ManualService.
        textView.setText(Html.fromHtml("每5分钟恢复 <b>1</b> 点体力"));

        vipTipsView = (TextView) view.findViewById(R.id.power_info_vip_tips);
        vipTipsView.getPaint().setAntiAlias(true);
        // At this point powerCardInfo is still null, so the indicator choice stays as laid out
        // until a card use returns.
        refreshViews();

        // If config is not loaded yet, the tip keeps its layout visibility until the listener
        // fires after loadOnlineConfig.
        if (onlineConfigService.getConfigInfo() != null) {
            refreshVipTips();
        } else {
            onlineConfigService.loadOnlineConfig();
        }
        return view;
    }

    /**
     * Both indicators are assigned in onCreateView, so this must be called after the view exists.
     * A later refreshViews with a non-null powerCardInfo overrides this choice.
     */
    public void setLowPowerMode(boolean lowPowerMode) {
        this.lowPowerMode = lowPowerMode;
        if (lowPowerMode) {
            lowPowerIndicator.setVisibility(View.VISIBLE);
            powerIndicator.setVisibility(View.GONE);
        } else {
            lowPowerIndicator.setVisibility(View.GONE);
            powerIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads current values from the services each time, so it reflects whatever onProcess wrote
     * back.
     */
    private void refreshViews() {

        if (powerCardInfo != null) {
            // The low indicator is chosen from the server's returned count, not from
            // ManualService. With the threshold 5, a returned count of 3 shows the low indicator
            // and a count of 5 shows the normal one.
            if (powerCardInfo.manualCount >= lowPowerThreshold) {
                lowPowerIndicator.setVisibility(View.GONE);
                powerIndicator.setVisibility(View.VISIBLE);
            } else {
                lowPowerIndicator.setVisibility(View.VISIBLE);
                powerIndicator.setVisibility(View.GONE);
            }
        }
        // With 2 cards the with-card view shows 剩余2张; with 0 only the no-card view, whose tap
        // shows a toast.
        if (cardService.getPowerCardCount() > 0) {
            withCardView.setVisibility(View.VISIBLE);
            noCardView.setVisibility(View.GONE);
            cardCountView.setText("剩余" + cardService.getPowerCardCount() + "张");
        } else {
            withCardView.setVisibility(View.GONE);
            noCardView.setVisibility(View.VISIBLE);
        }

        // This only hides the card area; nothing here shows it again.
        if (Utils.isAiClassNewChannel()) {
            cardInfoView.setVisibility(View.GONE);
        }

        // Both indicators get the same values, so switching visibility later needs no extra
        // update.
        powerIndicator.setPower(manualService.getCount(), manualService.getMaxCount());
        lowPowerIndicator.setPower(manualService.getCount(), manualService.getMaxCount());
    }

    @Override
    public void onDestroyViewImpl() {
        // Null means onCreateView never ran, so no listener was registered.
        if (onlineConfigService != null) {
            onlineConfigService.getObserver().removeListener(configChangeListener);
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void onPreAction(int actionType, int flag) {
        super.onPreAction(actionType, flag);
    }

    @Override
    public BaseObject onProcess(int actionType, int flag, Object... params) {
        String url = CommonOnlineServices.getPowerCardUseUrl();
        // powerCardInfo is replaced even when the response is not available, and refreshViews will
        // read it.
        powerCardInfo = new DataAcquirer<OnlinePowerCardInfo>().post(
                url, null,
                CommonOnlineServices.getUseOnePowerCardParams(),
                new OnlinePowerCardInfo());

        // Local caches are only overwritten when the response reports itself available. cardStatus
        // is stored as the remaining card count.
        if (powerCardInfo.isAvailable()) {
            if (cardService != null) {
                cardService.setPowerCardCount(powerCardInfo.cardStatus);
            }
            if (manualService != null) {
                manualService.setCount(powerCardInfo.manualCount);
            }
        }
        return powerCardInfo;
    }

    @Override
    public void onGet(int actionType, int flag, BaseObject result, Object... params) {
        super.onGet(actionType, flag, result, params);
         // Redraws from the service values that onProcess just updated.
         refreshViews();
    }

    @Override
    public void onFail(int actionType, int flag, BaseObject object, Object... params) {
        super.onFail(actionType, flag, object, params);
        // refreshViews is not called on failure, so the shown counts stay as they were.
        showContent();
    }

    private OnlineConfigChangeListener configChangeListener = new OnlineConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            LogUtil.error(PowerInfoDialog.class.getName(),"config change");
            // Views are touched only inside the posted runnable, so the callback's thread does not
            // matter.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshVipTips();
                }
            });

        }
    };

    /**
     * Later checks override earlier ones. The tip is hidden when VIP is enabled and the stored
     * vipStatus parses above 0, and shown otherwise. A per-user isPure flag then hides it. A
     * new-channel build finally forces it visible with deeplink text. For example, vipStatus "1"
     * with isPure false on another channel hides it, while an empty vipStatus shows it.
     */
    private void refreshVipTips(){
        LogUtil.error(PowerInfoDialog.class.getName(),"get Vip");
        if(onlineConfigService.isVipEnabled()){
            if(!TextUtils.isEmpty(AppPreferences.getStringValue("vipStatus"))) {
                int isVip = MathUtils.parseInt(AppPreferences.getStringValue("vipStatus"));
                LogUtil.error(PowerInfoDialog.class.getName(),"" + isVip);
                if (isVip > 0) {
                    vipTipsView.setVisibility(View.GONE);
                } else {
                    vipTipsView.setVisibility(View.VISIBLE);
                }
            }
            else{
                vipTipsView.setVisibility(View.VISIBLE);
            }
        }
        else{
            vipTipsView.setVisibility(View.VISIBLE);
        }

        // The key includes the user id, so the flag is kept per account.
        if(AppPreferences.getBoolValue("isPure"+BaseApp.getUserInfo().userId, false)){
            vipTipsView.setVisibility(View.GONE);
        }

        if(Utils.isAiClassNewChannel()){
            vipTipsView.setVisibility(View.VISIBLE);
            vipTipsView.setText("前往小盒学习享受5倍精力上限");
            // setOnClickListener replaces the previous handler, so repeated config changes do not
            // stack clicks.
            vipTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The deeplink is read at click time, so the latest loaded config is used.
                    Uri uri = Uri.parse(onlineConfigService.getConfigInfo().raceDeeplink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The logged type is "1" when the count is zero and "0" otherwise.
                    map.put("type",manualService.getCount() == 0 ? "1" : "0");
                    BoxLogUtils.logEvent("hzxx3226", map,true);
                }
            });
        }

    }
}
