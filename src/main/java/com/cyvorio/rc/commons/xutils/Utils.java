/*
 * Assorted app helpers: screen and volume checks, building reference text for speech scoring,
 * colouring text by word scores, and current-user lookup from BaseApp's user info. There are also
 * level resource lookup by name, a count label, package and metadata queries, and a
 * template-update flow. In that flow, promptTemplateUpdate compares stored local and remote
 * version numbers. On confirm it reloads online config and registers a one-shot listener. That
 * listener starts an UpdateService download and reports the result on the UI thread; a failure
 * shows a retry dialog that runs the same path. The static configChangeListener lets the flow drop
 * the previous listener before registering a new one.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static boolean isLargeScreen(Context ctx) {
        // Masks out the size bits of screenLayout, so both large and xlarge screens return true.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMuted(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Only the music stream is checked; a volume of 0 counts as muted.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
    }

    public static RefText buildRefText(List<String> words, String id) {
        List<LmText> lmTexts = toLmTexts(words);
        // The given id is appended to a fixed prefix to form the reference id.
        String refId = "PAPER-000005-QT-" + id;
        return new RefText(refId, null, lmTexts, null, null);
    }

    public static List<LmText> toLmTexts(List<String> words) {
        List<LmText> lmTexts = new ArrayList<>();
        for (String word : words) {
            LmText lmt = new LmText(word, "1.0");
            lmTexts.add(lmt);
        }
        return lmTexts;
    }

    public static void setHighlightedText(TextView tv, String originText, String scoreDetail) {
        HWEnAudioQuestionView.QuestionStatus questionStatus = new HWEnAudioQuestionView.QuestionStatus(scoreDetail);
        SpannableStringBuilder highlightBuilder = new SpannableStringBuilder(originText);
        if (!TextUtils.isEmpty(originText)) {
            String lower = originText.toLowerCase();
            // Score beans are matched in order, and each search starts where the previous word
            // ended, so repeated words map to successive occurrences. If a word is not found or is
            // empty, the bean's own startIndex and endIndex are used instead.
            int lastStartIndex = 0;
            for (int i = 0; i < questionStatus.scoreBeans.size(); i++) {
                HWEnAudioQuestionView.EnScoreBean enScoreBean = questionStatus.scoreBeans.get(i);
                int startIndex = lower.indexOf(enScoreBean.word, lastStartIndex);
                // endIndex is inclusive. Example: "cat" found at 8 gives endIndex 10, and the span
                // below covers 8 to 11.
                int endIndex = startIndex + enScoreBean.word.length() - 1;
                if (startIndex < 0 || TextUtils.isEmpty(enScoreBean.word)) {
                    startIndex = enScoreBean.startIndex;
                    endIndex = enScoreBean.endIndex;
                }
                lastStartIndex = endIndex;
                // Skips any bean whose inclusive end would fall past the text, instead of letting
                // setSpan fail.
                if (endIndex > lower.length() || (endIndex + 1) > lower.length()) {
                    continue;
                }
                // Clamps a negative start that can come from the bean fallback.
                if (startIndex < 0) {
                    startIndex = 0;
                }
                highlightBuilder.setSpan(new ForegroundColorSpan(questionStatus.getScoreColor(questionStatus.scoreBeans.get(i).scoreLevel)), startIndex, endIndex + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(highlightBuilder);
        } else {
            tv.setText(originText);
            // Empty text is shown with a fixed red colour instead of score spans.
            tv.setTextColor(Color.parseColor("#fd5464"));
        }
    }
    public static void setScoreText(TextView tv, String originText, int score) {
        HWEnAudioQuestionView.QuestionStatus questionStatus = new HWEnAudioQuestionView.QuestionStatus();
        tv.setText(originText);
        int originScore;
        if (!TextUtils.isEmpty(originText)) {
            // Maps the score to a level for getScoreColor: 80 and up gives 1, 55 to 79 gives 0,
            // and below 55 gives 2. For example, 60 gives 0.
            if (score >= 80) {
                originScore = 1;
            } else if (score >= 55) {
                originScore = 0;
            } else {
                originScore = 2;
            }
            tv.setTextColor(questionStatus.getScoreColor(originScore));
        } else {
            tv.setTextColor(Color.parseColor("#fd5464"));
        }
    }
    /**
     * 获取当前用户对象
     */
    public static UserItem getCurrentUser() {
        // Returns null when no user is logged in, or when the user table has no row for the id.
        UserItem user = null;

        if (BaseApp.getUserInfo() != null) {
            UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
            user = userTable.getUserById(BaseApp.getUserInfo().userId);
        }
        return user;
    }
    /**
     * 获取当前用户Id
     */
    public static String getCurrentUserId() {
        // An empty string means no logged-in user.
        return BaseApp.getUserInfo() != null ? BaseApp.getUserInfo().userId : "";
    }


    //纯净模式
    public static boolean isPureMode(){
        if(TextUtils.isEmpty(getCurrentUserId())){
            return false;
        }
        // The flag is stored per user under "isPure" plus the user id; with no user it is always
        // false.
        return AppPreferences.getBoolean("isPure" + getCurrentUserId(), false);
    }

    // 是否为全新AI课堂渠道
    public static boolean isAiClassNewChannel(){
        // Compares the source from CommonOnlineServices with a fixed channel name, ignoring case.
        return "androidAiClassNew".equalsIgnoreCase(CommonOnlineServices.getSource());
    }

    /**
     * 获取等级对应的drawable
     * @param level
     * @return
     */
    public static int getLevelDrawableRes(String level){
        int intLevel = MathUtils.parseInt(level);
        // Levels of 0 or below fall back to 1. For example, "3" looks up the drawable named
        // level_3; a missing name gives resource id 0.
        if(intLevel <= 0){
            intLevel = 1;
        }
        return BaseApp.getAppContext().getResources().getIdentifier("level_" + intLevel
                ,"drawable",BaseApp.getAppContext().getPackageName());
    }

    /**
     * 在主线程显示“数量/总数”，数量超过总数时标红
     */
    public static void setCountText(final TextView tv, final int count, final int total) {
        // Posted to the UI thread so it can be called from any thread. Count 12 of total 10
        // renders as a bold "12/10" with 12 in red.
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                buffer.append("<b>");
                if (count > total) {
                    buffer.append("<font color='#fc645c'>" + count + "</font>");
                } else {
                    buffer.append("" + count);
                }
                buffer.append("/" + total).append("</b>");
                tv.setText(Html.fromHtml(buffer.toString()));
            }
        });
    }

    /**
     * 获取等级对应的icon
     * @param level
     * @return
     */
    public static int getLevelIconRes(String level){
        int intLevel = MathUtils.parseInt(level);
        if(intLevel <= 0){
            // Same fallback as getLevelDrawableRes, but looks up the drawable named icon_lv plus
            // the level.
            intLevel = 1;
        }
        return BaseApp.getAppContext().getResources().getIdentifier("icon_lv" + intLevel
                ,"drawable",BaseApp.getAppContext().getPackageName());
    }

    /**
     * 如果字符串为空则返回默认的
     * @param message
     * @param startIndex
     * @return
     */
    public static String defaultIfEmpty(String message,int startIndex){
        // Null and empty both give "".
        if(TextUtils.isEmpty(message)){
            return "";
        }else{
            return message;
        }
    }

    /**
     * 模板过期时提示更新题库模板
     * @param activity
     */
    public static boolean promptTemplateUpdate(final Activity activity,final int templateType) {
        // Returns false and shows nothing when the template is current; returns true once the
        // dialog is shown.
        if(!isTemplateOutdated()){

            return false;
        }
        final OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
        final FrameDialog dialog = CommonDialogUtils.createCommonDialog(activity, "题库更新", "更新", "取消", "需要更新题库模板才能开始做题，是否更新模板", new CommonDialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                // Button 0 reloads online config and waits for the change through the listener;
                // any button dismisses the dialog.
                if (which == 0) {
                    configService.loadOnlineConfig();
                    configService.getObserver().addListener(getTemplateUpdateListener(activity,templateType));
                }
                dialog.dismiss();
            }
        });
        dialog.show(null);
        return true;
    }

    public static boolean isTemplateOutdated(){
        String templateVersionLocal = AppPreferences.getString("template_version_local");
        // Both versions are stored as strings and compared as integers. Local "3" and remote "5"
        // mean outdated.
        int templateVersionRemote = MathUtils.parseInt(AppPreferences.getString("template_version_remote"));
        return MathUtils.parseInt(templateVersionLocal) < templateVersionRemote;
    }

    /**
     * The listener currently registered with the config observer, or null between runs.
     */
    private static OnlineConfigChangeListener configChangeListener;
    /**
     * Each call replaces the previous listener, so it uses the activity and templateType of the
     * latest call.
     */
    private static OnlineConfigChangeListener getTemplateUpdateListener(final Activity activity,final int templateType) {
        if(null != configChangeListener){
            ((OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config"))
                    .getObserver().removeListener(configChangeListener);
            configChangeListener = null;
        }
        if(null == configChangeListener){
            configChangeListener = new OnlineConfigChangeListener() {

                @Override
                public void onConfigChanged() {
                    final UpdateService updateService = (UpdateService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_update");
                    final OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
                    // A new update listener is added for each config change and removes itself
                    // only after a status is posted below.
                    updateService.getUpdateObserver().addUpdateListener(new UpdateListener() {

                        @Override
                        public void onUpdateStatusChanged(final int status, final int reason, UpdateListener listener) {
                            // A nonzero reason or status 3 returns before removal, so the listener
                            // keeps waiting for a later status.
                            if (reason != 0) {
                                return;
                            }
                            if (status == 3) {
                                return;
                            }
                            UiThreadHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Status 1 shows a success toast; any other status that gets
                                    // here shows the retry dialog and logs an analytics event.
                                    if (status == 1) {
                                        ToastUtils.showShortToast(activity, "更新成功");
                                    } else {
                                        showDownloadFailedDialog(activity,templateType);
                                        UMengUtils.trackEvent("event_downloadfailure");
                                    }
                                }
                            });
                            updateService.getUpdateObserver().removeUpdateListener(listener);
                        }
                    });
                    // The download goes to a cache subfolder and then to the template directory.
                    // The file, checksum and version come from online config, and the two
                    // preference keys are the ones isTemplateOutdated reads.
                    updateService.startUpdate(BaseApp.getAppContext().getCacheDir() + "/template", DirContext.getTemplateDir().getAbsolutePath(),
                            configService.getSetting("templateFile"), configService.getSetting("templateMd5"), "template_version_local",
                            "template_version_remote", configService.getSetting("templateVersion"), 0);
                    ((OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config"))
                            .getObserver().removeListener(configChangeListener);
                    configChangeListener = null;
                }
            };
        }
        return configChangeListener;
    }

    private static void showDownloadFailedDialog(final Activity activity,final int templateType) {
        // Retrying runs the same reload path as promptTemplateUpdate, through the same
        // single-listener field.
        final OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
        final FrameDialog dialog = CommonDialogUtils.createCommonDialog(activity, "更新失败", "重新下载", "取消", "网络情况不佳\n请切换WI-FI环境", new CommonDialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    configService.loadOnlineConfig();
                    configService.getObserver().addListener(getTemplateUpdateListener(activity,templateType));
                }
                dialog.dismiss();
            }
        });
        dialog.show(null);
    }

    /**
     * 查询本地user数据
     *
     */
    public static UserItem findCurrentUserItem(){
        UserItem user = null;
        UserTable userTable = DataBaseManager.getInstance().getTable(UserTable.class);
        if (BaseApp.getUserInfo() == null){
            return user;
        }
        String userId = BaseApp.getUserInfo().userId;
        if(userTable == null){
            return user;
        }
        // Scans every row instead of looking up by id. It skips null rows and rows without an id,
        // and returns null when there is no user info, no table, or no match.
        List<UserItem> userItems = userTable.queryAll();
        for (int i = 0; i < userItems.size(); i++) {
            if(userItems.get(i) == null)continue;
            String tempUserId = userItems.get(i).userId;
            if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(tempUserId)){
                continue;
            }
            if(tempUserId.equals(userId)){
                user = userItems.get(i);
                break;
            }
        }
        return user;
    }

    //获取手机app应用信息
    public static int getPackageVersionCode(String pkg) {
        PackageManager pm = BaseApp.getAppContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 means the package is not installed or the lookup failed.
        return info == null ? -1 : info.versionCode;
    }


    public static String getAppLabel(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            // If the label is not a string resource, labelRes is 0; getString then throws, and the
            // method returns null.
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取系统状态栏高度
     * @return
     */
    public static int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = BaseApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the system dimension resource, the height stays 0.
        if (resourceId > 0) {
            result = BaseApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取友盟渠道
     * @return 渠道编号
     */
    public static String getUmengChannel(){
        try {
            return BaseApp.getAppContext().getPackageManager()
                    .getApplicationInfo(BaseApp.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string means the package info could not be found.
            return "";
        }
    }

}
