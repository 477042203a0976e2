/*
 * Checks one photographed homework page and shows the marked result. CompressTask shrinks the
 * picture, uploadImage sends it through an UploadBackUpService, action 2 registers the uploaded
 * URL to get image and task ids, and pollHandler then repeats action 1 until the server reports
 * success, an error status, or the timeout passes. Each request starts with loadData and an action
 * number; onProcess builds it and onGet or onFail handles the outcome. The state field decides
 * which views and dialogs show and how handleExit leaves the page. On success the page draws the
 * marked picture, rate and count bars, diagnosis and a slide-up guidance panel.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.base.dialog.NewCommonDialog;
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.dialog.OcrLimitedDialog;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.androidaiclass.utils.Utils;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.commonFragment.OcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.dialog.EncourageAniDialog;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.beans.ImproveCourse;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.newalbum.beans.UploadImageUrlResultInfo;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.utils.ViewUtil;
import cn.cyvorio.scanthing.widget.EventInterceptLineaLayout;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照批改结果页面
 */
public class HomeworkSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * Tag for the scroll-to-bottom debug log in initResultLayout; the other logs use "photoCheck".
     */
    public static final String logTag = HomeworkSingleCheckResultFragment.class.getSimpleName();

    /**
     * Taken from the arguments with default "0"; only the comeFrom == 1 branches put it into the
     * feedback, result and upload URLs.
     */
    private String homeworkId;
    @AttachViewId(R.id.sc_view)
    private ScrollView scrollView;

    /**
     * Poll timeout in seconds, read from the "orc_over_time" preference with default 20 each time
     * the view is created. pollHandler compares elapsed milliseconds with this value times 1000,
     * so the default allows 20000 ms.
     */
    private int ocrOverTimeSeconds;
    /**
     * Starts at -1, which matches no STATE_ constant, so handleExit takes its plain finish path
     * until the first setState call. It stays -1 when comeFrom is 1 and sourceComeFrom is 0,
     * because then no upload starts.
     */
    public int state = -1;
    /**
     * Latest poll response, replaced on every successful action 1. setState for STATE_OVER_TIME,
     * buildShareBundle, showDiagnosisInfo, action 5 and the buy click all dereference it, so they
     * may only run after a result has arrived.
     */
    private PhotoCheckResult checkResult;
    /**
     * Copy of the last result whose point list holds clones rather than the same Point objects; a
     * clone failure stops the copy part way, leaving only the points cloned so far.
     */
    private PhotoCheckResult copiedResult;
    /**
     * Set when the upload succeeds, before action 2 is requested. STATE_NORMAL draws the marked
     * picture only when it is non-empty, and buildShareBundle passes it on as the image URL.
     */
    private String uploadedImageUrl;
    /**
     * Server answer to action 2, stored on success and on failure; on success its imgId and taskId
     * seed imageId and taskId.
     */
    private UploadImageUrlResultInfo uploadImageResult;
    /**
     * Running compression, kept so onDestroyImpl can cancel it.
     */
    private CompressTask compressTask;
    /**
     * Created in onCreateImpl, released and cleared in onDestroyImpl; uploadImage uses it for
     * every attempt, including retries from the busy and network dialogs.
     */
    private UploadBackUpService uploadService;
    private OnlineConfigService configService;

    /**
     * Current sweep cycle; startScanAnimation builds a new set for each cycle and
     * stopScanAnimation cancels whichever one is current.
     */
    private AnimatorSet scanAnimatorSet;
    /**
     * While true, taps on result points are ignored; the detail dialog's onClose sets it back to
     * false.
     */
    private boolean isShowingDialog = false;

    //总题数
    private int totalQuestionCount = 0;
    /**
     * Both counts are copied from a successful result. wrongQuestionCount is package-visible
     * because WrongQuestionTipListener reads it, and onPointUpdated moves it by one per changed
     * point. showEncourageDialog acts only when it is 0, and offers the reward page only at 10 or
     * more total questions.
     */
    int wrongQuestionCount = 0;

    /*
    图片获取
     */
    private int taskId = 0;
    /**
     * taskId and imageId start at 0 and are filled from the action 2 response, so feedback and
     * poll URLs carry 0 until then. Polls, feedback, the re-judge request and the point dialog all
     * use them.
     */
    private int imageId = 0;
    /**
     * 1 selects the homework flow: homework URLs keyed by homeworkId, compression skipped when
     * sourceComeFrom is 0, and an exit confirmation after success. Any other value uses the task
     * URLs from OnlineServices.
     */
    private int comeFrom = 1;
    /**
     * Besides the compression choice in initViews, it is sent as the "source" value of several
     * logged events.
     */
    private int sourceComeFrom = 1;
    /**
     * Local picture path from the arguments. The compression task overwrites it with the
     * compressed file's path and keeps the old one when compression throws. An empty path makes
     * uploadImage return without doing anything.
     */
    private String imagePath = "";
    /**
     * Holds the exit confirmation built by showFinishConfirmDialog; each error dialog finishes it
     * first when it is showing, so the two never stack.
     */
    private NewCommonDialog commonDialog;
    /**
     * pollStartMillis is set when action 2 succeeds. Each handler tick recomputes
     * pollElapsedMillis from it, and onGet reads that value to choose a 1 s or 2 s delay.
     */
    private long pollElapsedMillis = 0;
    private long pollStartMillis = 0;
    /**
     * Rate chart: updateScoreBars sets each bar's height as a share of 75dp and uses the dash
     * lines to mark the shorter bar's height across both bars.
     */
    @AttachViewId(R.id.id_current_rate)
    private TextView currentRateText;
    @AttachViewId(R.id.id_current_cr)
    private RelativeLayout currentRateBar;
    @AttachViewId(R.id.id_current_rate_dash_line)
    private View currentRateDashLine;

    @AttachViewId(R.id.id_average_rate)
    private TextView averageRateText;
    @AttachViewId(R.id.id_average_cr)
    private RelativeLayout averageRateBar;
    @AttachViewId(R.id.id_average_rate_dash_line)
    private View averageRateDashLine;
    @AttachViewId(R.id.id_average_tv)
    private TextView averageRateLabel;
    @AttachViewId(R.id.id_rate_dash_line)
    private View rateDashLine;

    /**
     * Count chart, built the same way as the rate chart but scaled so that 50 questions fill the
     * 75dp height.
     */
    @AttachViewId(R.id.id_current_count)
    private TextView currentCountText;
    @AttachViewId(R.id.id_current_count_cr)
    private RelativeLayout currentCountBar;
    @AttachViewId(R.id.id_current_count_dash_line)
    private View currentCountDashLine;

    @AttachViewId(R.id.id_average_count)
    private TextView averageCountText;
    @AttachViewId(R.id.id_average_count_cr)
    private RelativeLayout averageCountBar;
    @AttachViewId(R.id.id_average_count_dash_line)
    private View averageCountDashLine;
    @AttachViewId(R.id.id_average_count_tv)
    private TextView averageCountLabel;

    @AttachViewId(R.id.id_count_dash_line)
    private View countDashLine;

    //本次正确率
    @AttachViewId(R.id.tv_this_time_right)
    private TextView thisTimeRightText;
    //本次题量
    @AttachViewId(R.id.tv_this_number)
    private TextView thisNumberText;

    /**
     * Screen height in pixels, set in initResultLayout; the three slide-in animations start from
     * this offset, so the views enter from below the screen.
     */
    private int screenHeight;
    //    成长提升 相关逻辑
    private ImproveCourse improveCourse;
    /**
     * Translation of the panel when slid fully up; 0 dp, so it sits at its laid-out position.
     */
    private int collapsedOffset;
    /**
     * Translation of the panel when slid down: screen height minus 120dp and the status bar.
     * Example: a 2000 px screen at density 3 (120dp = 360 px) with a 60 px status bar gives 1580.
     */
    private int expandedOffset;
    /**
     * Reassigned by every slide, so after a gesture it refers to the animator of the last of the
     * three views.
     */
    private ObjectAnimator slideAnimator;
    @AttachViewId(R.id.rl_buy_guidance_bottom)
    private View buyGuidanceBottom;
    @AttachViewId(R.id.rl_top_icon_parent)
    private View topIconParent;
    @AttachViewId(R.id.rl_buy_guidance_bg)
    private View buyGuidanceBg;
    @AttachViewId(R.id.iv_yet_gain)
    private View yetGainIcon;
    @AttachViewId(R.id.tv_no_buy)
    private TextView noBuyText;
    @AttachViewId(R.id.tv_buy_title)
    private TextView buyTitleText;
    @AttachViewId(R.id.tv_buy_desc)
    private TextView buyDescText;
    @AttachViewId(R.id.tv_buy_btn)
    private TextView buyButtonText;
    @AttachViewId(R.id.lottie_view)
    private LottieAnimationView lottieView;

    //    诊断结果
    @AttachViewId(R.id.ll_wring_know_root)
    private LinearLayout wrongKnowRoot;
    @AttachViewId(R.id.ll_wrong_know_parent)
    private LinearLayout wrongKnowParent;
    @AttachViewId(R.id.tv_student_know_number)
    private TextView studentKnowNumberText;
    @AttachViewId(R.id.tv_student_know_number_fen)
    private TextView studentKnowScoreText;
    @AttachViewId(R.id.iv_question_mark)
    private ImageView questionMarkIcon;
    @AttachViewId(R.id.ll_ocr_buy_diagnose)
    private LinearLayout buyDiagnoseLayout;
    @AttachViewId(R.id.iv_face_yellow)
    private ImageView yellowFaceIcon;
    @AttachViewId(R.id.iv_face_blue)
    private ImageView blueFaceIcon;
    @AttachViewId(R.id.iv_face_green)
    private ImageView greenFaceIcon;
    @AttachViewId(R.id.tv_offer_result)
    private TextView offerResultText;
    @AttachViewId(R.id.ll_offer_jianyi_parent)
    private View offerJianyiParent;
    @AttachViewId(R.id.tv_offer_jianyi)
    private TextView offerJianyiText;
    //第一次弹出运算能力框
    @AttachViewId(R.id.view_first_hint)
    private View firstHintView;
    @AttachViewId(R.id.tv_first_hint_desc)
    private TextView firstHintDescText;

    /**
     * Content view and popup are created on the first question-mark tap and reused for later taps.
     */
    private View popupContentView;
    private PopupWindow guidancePopup;
    //    成长提升 相关逻辑

    private Handler pollHandler = new Handler() {
        // Each message is one poll tick. It measures the time since pollStartMillis and either
        // ends polling with STATE_OVER_TIME or requests action 1 again. Ticks are only scheduled
        // after an action 1 result, so checkResult is set when setState reads its status; a
        // timeout while that status is still 0 lands in setState's default branch.
        @Override
        public void handleMessage(Message msg) {
            pollElapsedMillis = System.currentTimeMillis() - pollStartMillis;
            //轮询超时
            if (pollElapsedMillis > ocrOverTimeSeconds * 1000) {
                LogUtil.debug("photoCheck", "轮询超时");
                //判改异常
                setState(STATE_OVER_TIME);
            } else {
                loadData(1, 2);
            }
        }
    };

    @AttachViewId(R.id.id_result_pic)
    private ScanCheckView resultPicView;//显示结果态的图片
    @AttachViewId(R.id.id_bottom_progress_ll)
    private View bottomProgressLayout;//底部进度
    @AttachViewId(R.id.id_bottom_progress_im)
    private LottieAnimationView bottomProgressAnim;//动画
    @AttachViewId(R.id.id_check_pic_iv)
    private ImageView checkPicImage;//照片
    @AttachViewId(R.id.id_checking_ani)
    private ImageView checkingAniImage;//扫描动画图片
    @AttachViewId(R.id.ocr_result_single_bottom_feedback)
    private ImageView feedbackImage;//底部按钮 反馈
    @AttachViewId(R.id.ocr_result_single_bottom_retake)
    private ImageView retakeImage;//底部按钮 重拍
    @AttachViewId(R.id.view_buy_guidance)
    private EventInterceptLineaLayout buyGuidanceLayout;

    /**
     * Builds the upload service before any view exists. Strategy 4 is used when there is no config
     * or no ocrPicConfig; otherwise the server's uploadStrategy is used. Both variants get the
     * same QNUploadServiceImpl and AliUploadServiceImpl instances from the activity.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        configService = (OnlineConfigService) getSystemService("service_config");
        if (configService.getConfigInfo() == null || configService.getConfigInfo().ocrPicConfig == null) {
            uploadService = new UploadBackUpService(4, (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"), (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        } else {
            uploadService = new UploadBackUpService(configService.getConfigInfo().ocrPicConfig.uploadStrategy, (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"), (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        }
    }

    /**
     * Reads the flow parameters before inflating the layout. Without arguments, homeworkId stays
     * null, imagePath stays empty, and comeFrom and sourceComeFrom stay 1.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            imagePath = getArguments().getString("image_path");
            comeFrom = getArguments().getInt("fragment_come_from", 1);
            sourceComeFrom = getArguments().getInt("source_come_from", 1);

        }
        ocrOverTimeSeconds = AppPreferences.getIntValue("orc_over_time", 20);
        return View.inflate(getContext(), R.layout.fragment_homework_photo_check_single_result, null);
    }

    /**
     * initViews wires the listeners and also starts compression and upload, so the flow begins as
     * soon as the view exists.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Restarts the guidance lottie each time the page comes back; the view is null after destroy,
     * hence the check.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (lottieView != null) {
            lottieView.playAnimation();
        }
    }


    /**
     * Stops everything that could call back after the page is gone: it releases the upload
     * service, cancels compression, drops queued poll ticks together with the handler, and stops
     * the scan loop. stopScanAnimation must run here because the scan's end listener would
     * otherwise keep restarting it.
     */
    @Override
    public void onDestroyImpl() {
        if (uploadService != null) {
            uploadService.release();
            uploadService = null;
        }
        if (compressTask != null && !compressTask.isCancelled()) {
            compressTask.cancel(true);
            compressTask = null;
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (resultPicView != null) {
            resultPicView = null;
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
        stopScanAnimation();
        super.onDestroyImpl();
    }

    /**
     * Gate for the scan loop: the end listener restarts the sweep only while this is true, and
     * stopScanAnimation clears it.
     */
    private boolean scanRunning = true;
    /**
     * Values of state. STATE_OVER_TIME covers both the poll timeout and the error statuses -1 to
     * -8 returned by the server.
     */
    private static final int STATE_COMPRESS = 0;//压缩图片
    private static final int STATE_NORMAL = 1;//正常状态
    private static final int STATE_FAILED = 2;//服务器繁忙
    private static final int STATE_OVER_TIME = 3;//识别异常或超时
    private static final int STATE_INTERNET_ERROR = 4;//网络异常
    private static final int STATE_UPLOAD_ERROR = 5;//上传失败


    /**
     * Back is consumed and routed through handleExit, so it gets the same confirmation and logging
     * as the on-screen back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared click handler. Each view registered with it (the question mark, the guidance bottom
     * area, the buy button and the top icon) is registered only after a result exists.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_question_mark:
                if (popupContentView == null) {
                    popupContentView = View.inflate(getContext(), R.layout.popup_ocr_buy_guidance, null);
                }
                if (guidancePopup == null) {
                    guidancePopup = new PopupWindow(popupContentView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                ImageView popupBg = (ImageView) popupContentView.findViewById(R.id.iv_bg);
                // The popup is anchored under the question mark, moved 58dp left and 3dp down.
                guidancePopup.showAsDropDown(questionMarkIcon, -ViewUtil.dp2px(58), ViewUtil.dp2px(3));
                break;
            // Logs the tap with cardtype "1", "2" or "3" for course status 0, 1 or 2 (any other
            // status omits cardtype). It then opens the course URL with classNumber and the
            // diagnosis level in a non-slidable WebFragment.
            case R.id.rl_buy_guidance_bottom:
            case R.id.tv_buy_btn:
                if (improveCourse != null) {
                    HashMap<String, String> map = new HashMap<>();
                    switch (improveCourse.status) {
                        case 0:
                            map.put("cardtype", "1");
                            break;
                        case 1:
                            map.put("cardtype", "2");
                            break;
                        case 2:
                            map.put("cardtype", "3");
                            break;
                    }
                    map.put("courseid", improveCourse.classNumber + "");
                    BoxLogUtils.logEvent("hzxx614", map, false);


                    Bundle webData = new Bundle();
                    // Reads checkResult.report.diagnoseResult.level. It is non-null here because
                    // improveCourse is only loaded by action 5, which is requested solely from the
                    // diagnosis branch of showDiagnosisInfo.
                    webData.putString("weburl", OnlineServices.buildFullUrl(improveCourse.url, new BasicNameValuePair("classNumber", improveCourse.classNumber + ""),
                            new BasicNameValuePair("level", checkResult.report.diagnoseResult.level + "")));
                    webData.putBoolean("slidable", false);
                    webData.putBoolean("is_ocr_buy_guidance", true);
                    WebFragment webFragment = WebFragment.newFragment(getActivity(), WebFragment.class);
                    webFragment.setArguments(webData);
                    showFragment(webFragment);
                }
                break;
        }
    }


    /**
     * Builds the network request for each action. Unknown actions, and an action 3 whose JSON
     * fails, go to the parent class's onProcess.
     */
    @Override
    public BaseObject onProcess(int action, int resultType, Object... objects) {
        if (action == 0) {
            //改判
            Point point = (Point) objects[0];
            // The judged box is sent as "[x,y,width,height]", for example "[10,20,300,40]". If
            // building the JSON body throws, the same URL is posted with an empty body.
            String data = "[" + point.x + "," + point.y + "," + point.width + "," + point.height + "]";
            String url;

            // Non-homework flows key the feedback by taskId and the homework flow keys it by
            // homeworkId; both send imageId as "imgId".
            if (comeFrom != 1) {
                url = OnlineServices.getOcrFeedbackUrl(taskId, imageId, data);
                try {
                    JSONObject jsonObject = OnlineServices.getCommonJsonParams();
                    jsonObject.put("taskId", taskId);
                    jsonObject.put("imgId", imageId);
                    jsonObject.put("data", data);
                    return new DataAcquirer<BaseObject>().post(url, jsonObject.toString(), new BaseObject());
                } catch (Exception e) {
                    return new DataAcquirer<BaseObject>().post(url, "", new BaseObject());
                }
            } else {
                url = OcrOnlineServices.getHomeworkFeedbackUrl(homeworkId, imageId, data);
                try {
                    JSONObject jsonObject = OnlineServices.getCommonJsonParams();
                    jsonObject.put("homeworkId", homeworkId);
                    jsonObject.put("imgId", imageId);
                    jsonObject.put("data", data);
                    return new DataAcquirer<BaseObject>().post(url, jsonObject.toString(), new BaseObject());
                } catch (Exception e) {
                    return new DataAcquirer<BaseObject>().post(url, "", new BaseObject());
                }
            }
        } else if (action == 1) {
            // Polls the result for the current image; the response is parsed into a
            // PhotoCheckResult, whose status drives onGet.
            LogUtil.debug("photoCheck", "轮询获取结果");
            String url;
            if (comeFrom == 1) {
                url = OcrOnlineServices.getHomeworkResultUrl(homeworkId, imageId);
            } else {
                url = OnlineServices.getOcrResultUrl(taskId, imageId);
            }
            return new DataAcquirer<BaseObject>().get(url, new PhotoCheckResult());
        } else if (action == 2) {
            LogUtil.debug("photoCheck", "上传图片url");
            // objects[0] is the URL returned by the upload; the response is parsed into
            // UploadImageUrlResultInfo for its ids.
            String picUrl = (String) objects[0];
            String url;
            if (comeFrom == 1) {
                url = OcrOnlineServices.getUploadQuestionPicUrl(picUrl, homeworkId, 0);
            } else {
                url = OnlineServices.getUploadQuestionPicUrl(picUrl, 0, 1);
            }
            return new DataAcquirer<BaseObject>().get(url, new UploadImageUrlResultInfo());
        } else if (action == 3) {
            String url = OcrOnlineServices.getAddCertificateUrl();
            try {
                JSONObject json = OcrOnlineServices.getDeviceInfoJson();
                // Expects three answer strings in objects[0..2] and the reward version in
                // objects[3], as sent by the reward page's finish callback. The answers go out as
                // one JSON array string under "content".
                String[] answers = new String[3];
                answers[0] = (String) objects[0];
                answers[1] = (String) objects[1];
                answers[2] = (String) objects[2];
                json.put("content", new JSONArray(Arrays.asList(answers)).toString());
                json.put("rewardVersion", objects[3]);
                return new DataAcquirer<BaseObject>().post(url, json.toString(), new BaseObject());
            } catch (JSONException e) {

            }
        } else if (action == 5) {
            // Requires report.diagnoseResult to be non-null; it is only requested from the branch where
            // it is.
            String url = OcrOnlineServices.getImproveCourseUrl(checkResult.report.diagnoseResult.level);
            // Fetches the improvement course for the diagnosed level; the result feeds
            // refreshBuyGuidance.
            return new DataAcquirer<BaseObject>().get(url, new ImproveCourse());
        }
        return super.onProcess(action, resultType, objects);
    }


    @Override
    public void onPreAction(int action, int resultType) {
    }

    @Override
    public void onGet(int action, int resultType, BaseObject result, Object... objects) {
        super.onGet(action, resultType, result, objects);
        // Each branch handles the same action number that onProcess built the request for.
        if (action == 0) {
            LogUtil.debug("photoCheck", "改判成功");
        } else if (action == 1) {
            // A raw result of "10009" counts as server busy. The page moves to STATE_FAILED and
            // shows the server's message as a toast; checkResult is not replaced and no further
            // poll is scheduled.
            if ("10009".equals(result.getRawResult())) {
                setState(STATE_FAILED);
                ToastUtils.showShortToast(getContext(), result.getErrorDescription());
                return;
            }
            checkResult = (PhotoCheckResult) result;
            // Copies the counts and clones each point; a clone failure is only printed.
            copiedResult = new PhotoCheckResult();
            copiedResult.resultCount = checkResult.resultCount;
            try {
                for (int i = 0; i < checkResult.points.size(); i++) {
                    Point item = checkResult.points.get(i);
                    Point newpoint = (Point) item.clone();
                    copiedResult.points.add(newpoint);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            copiedResult.wrongCount = checkResult.wrongCount;
            LogUtil.debug("photoCheck", "获得识别状态:" + checkResult.status);
            // Status 0 means recognition is still running. While no more than 5000 ms have passed
            // since polling began, the next tick waits 1 s; later ticks wait 2 s, until the
            // timeout check in pollHandler ends the loop.
            if (checkResult.status == 0) {
                //继续轮询
                if (pollElapsedMillis <= 5000) {
                    //只在开始轮询时延迟一秒
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (checkResult.status == 1) {
                // The counts are stored before setState because STATE_NORMAL calls
                // showEncourageDialog, which reads them. After that, other pages are told to
                // refresh the record list, the result is logged, and the day's usage count goes
                // up, so only successful checks count toward the retake limit.
                totalQuestionCount = checkResult.resultCount;
                wrongQuestionCount = checkResult.wrongCount;
                setState(STATE_NORMAL);
                Bundle args = new Bundle();
                args.putString("ocr_shoot_record_refresh", "action_ocr_correct_record");
                notifyFriendsDataChange(args);
                HashMap<String, String> map = new HashMap<>();
                map.put("source", sourceComeFrom + "");
                BoxLogUtils.logEvent("600381", map, false);//拍照完成
                reportStatusWithResult(5, checkResult.status);
                try {
                    JSONObject result_object = new JSONObject();
                    result_object.put("questions", totalQuestionCount);
                    result_object.put("questions_fb", totalQuestionCount + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 成功时进行统计
                recordOcrLimitedUsage();
            } else if (checkResult.status == -1
                    || checkResult.status == -2
                    || checkResult.status == -3
                    || checkResult.status == -4
                    || checkResult.status == -5
                    || checkResult.status == -6
                    || checkResult.status == -7
                    || checkResult.status == -8) {
                //异常
                setState(STATE_OVER_TIME);
                // Other pages still refresh the record list after a failure, and the logged event
                // carries the server status as "type".
                Bundle args = new Bundle();
                args.putString("ocr_shoot_record_refresh", "action_ocr_correct_record");
                notifyFriendsDataChange(args);


                HashMap<String, String> map = new HashMap<>();
                map.put("source", sourceComeFrom + "");
                map.put("function", sourceComeFrom + "");
                map.put("type", checkResult.status + "");
                BoxLogUtils.logEvent("600382", map, false);

                reportStatusWithResult(5, checkResult.status);
            }
        } else if (action == 2) {
            // The ids from the response key every later poll. The poll clock starts here, so the
            // timeout covers recognition only, not the upload.
            reportUploadStatus(3);
            uploadImageResult = (UploadImageUrlResultInfo) result;
            imageId = uploadImageResult.imgId;
            taskId = uploadImageResult.taskId;
            pollStartMillis = System.currentTimeMillis();
            //开始轮询
            loadData(1, 2);
        } else if (action == 3) {
            LogUtil.verbose("photoCheck", "上传奖状成功");

        } else if (action == 5) {
            // The guidance panel appears only when the course has a non-empty improveName;
            // otherwise it stays hidden.
            improveCourse = (ImproveCourse) result;
            if (!TextUtils.isEmpty(improveCourse.improveName)) {
                //需要刷新Buy Guidance
                refreshBuyGuidance();
            }
        }
    }

    @Override
    public void onFail(int action, int resultType, BaseObject result, Object... objects) {
        if (action == 0) {
            LogUtil.debug("photoCheck", "改判失败");
            super.onFail(action, resultType, result, objects);
        } else if (action == 1) {
            // A failed poll ends polling because no tick is scheduled. STATE_FAILED shows the busy
            // dialog, whose retry restarts from uploadImage.
            LogUtil.debug("photoCheck", result.getErrorDescription() + result.getErrorCode());
            reportUploadStatus(6);
            setState(STATE_FAILED);
            super.onFail(action, resultType, result, objects);
        } else if (action == 2) {
            uploadImageResult = (UploadImageUrlResultInfo) result;
            LogUtil.debug("photoCheck", "上传url失败," + result.getErrorDescription() + result.getErrorCode());
            reportUploadStatus(4);
            // Code "10009" during registration sets state directly instead of through setState,
            // which would show the busy dialog. It hides the same views as STATE_FAILED and shows
            // the server's message with a single button that finishes the page.
            if ("10009".equals(result.getRawResult())) {
                state = STATE_FAILED;
                setBottomBarVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                checkingAniImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                showErrorDialog(result.getErrorDescription());
            } else {
                setState(STATE_FAILED);
            }
            super.onFail(action, resultType, result, objects);
        } else if (action == 3) {
            LogUtil.verbose("photoCheck", "上传奖状失败");
            super.onFail(action, resultType, result, objects);
        } else if (action == 5) {
            // A course failure is only logged, without the parent's handling, and the guidance
            // panel stays hidden.
            LogUtil.verbose("photoCheck", "获取课程入口失败");
        }
    }

    /**
     * Counts successful checks per day for the retake limit. Example: a stored date of today with
     * count 3 becomes 4; a stored date from an earlier day is replaced by now and the count
     * restarts at 1.
     */
    private void recordOcrLimitedUsage() {
        if (DateUtils.isSameDayInMillis(AppPreferences.getLongValue("key_ocr_limited_date"), System.currentTimeMillis())) {
            //同一天
            AppPreferences.setIntValue("key_ocr_limited_count", AppPreferences.getIntValue("key_ocr_limited_count", 0) + 1);
        } else {
            //不同天
            AppPreferences.setLongValue("key_ocr_limited_date", System.currentTimeMillis());
            AppPreferences.setIntValue("key_ocr_limited_count", 1);
        }
    }

    private void initViews(View view) {
        // The back icon goes through the same handleExit as the back key.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        });
        // Opens the detail dialog for a tapped point. Changes made in the dialog update the
        // picture view, the wrong count and the server through the callbacks below.
        resultPicView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointClip(final ArrayList<OcrCheckResultPointInfo> points, final int position) {
                Log.e("XXXXX", "mIsShowDialog onPointClip = " + isShowingDialog);
                if (isShowingDialog) {
                    return;
                }
                BoxLogUtils.logEvent("600383", null, false);//题目
                // 显示结果的弹窗
                Bundle bundle = new Bundle();
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", points);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                bundle.putInt("fragment_come_from", comeFrom);
                bundle.putString("img_id", imageId + "");
                OcrCheckResultDialogFragment fragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                fragment.setArguments(bundle);
                fragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onClose() {
                        isShowingDialog = false;
                        Log.e("XXXXX", "mIsShowDialog finish = " + isShowingDialog);
                    }

                    @Override
                    public void onCorrectStatusChanged(int correctCount, int newPosition) {
                    }

                    // Stores the chosen option on the Point inside the tapped list entry.
                    public void onOptionChanged(int optionPos, int pointPos) {
                        points.get(pointPos).point.selectedOption = optionPos;
                    }

                    @Override
                    public void onPointUpdated(Point point, int pointPos, boolean isRight) {
                        // point.wrong is the new verdict. A point now right lowers
                        // wrongQuestionCount by one, and a point now wrong raises it. The view
                        // redraws the point, then action 0 sends its box to the server.
                        if (!point.wrong) {
                            wrongQuestionCount--;
                        } else {
                            wrongQuestionCount++;
                        }
                        resultPicView.refreshPoint(point);
                        //对照修改正确错误
                        loadData(0, 2, point);

                    }
                });
                showFragment(fragment);
            }
        });

        // The original picture is shown first, before compression replaces imagePath.
        ImageUtils.displayImage(imagePath, checkPicImage);
        // 直接进入
        if (comeFrom == 1) {
            // The homework flow with sourceComeFrom 0 only shows the picture. No compression,
            // upload or poll starts, so state stays -1. All other cases compress first and then
            // upload.
            if (sourceComeFrom == 0) {
                checkPicImage.setVisibility(View.VISIBLE);
            } else {
                compressTask = new CompressTask();
                compressTask.execute();
            }
        } else {
            compressTask = new CompressTask();
            compressTask.execute();
        }
        // Logs the feedback tap, then opens the configured feedback page with taskId, imgId and
        // type 0 appended as query parameters.
        feedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "1");
                BoxLogUtils.logEvent("ocr102", map, true);
                Bundle bundle = new Bundle();
                // The feedback event is logged before this check. Without config or its picture
                // config the tap then does nothing.
                if (configService.getConfigInfo() == null || configService.getConfigInfo().ocrPicConfig == null) {
                    return;
                }
                String url = OnlineServices.buildFullUrl(configService.getConfigInfo().ocrPicConfig.feedbackUrl, new NameValuePair[0]);
                bundle.putString("weburl", url + "&taskId=" + taskId + "&imgId=" + imageId + "&type=" + "0");
                WebFragment webFragment = BaseUIFragment.newFragment(getContext(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });
        retakeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retake is blocked only when today's stored count has reached a positive
                // ocrUsageLimit. Example: a limit of 5 with count 5 today shows the limit dialog;
                // a limit of 0, a count of 4, or a stored date from another day lets the page
                // finish.
                if (DateUtils.isSameDayInMillis(AppPreferences.getLongValue("key_ocr_limited_date"), System.currentTimeMillis())) {
                    //同一天
                    OnlineParentConfigInfo info = (OnlineParentConfigInfo) configService.getConfigInfo();
                    if (info != null && info.ocrUsageLimit > 0 && info.ocrUsageLimit <= AppPreferences.getIntValue("key_ocr_limited_count", 0)) {
                        //超限了
                        showOcrLimitedDialog();
                        return;
                    }
                }
                finish();
            }
        });
    }

    private void handleExit() {
        // Decides by state. During compression and upload it asks for confirmation; after success
        // the homework flow asks too. Every other state logs an event for failures and finishes.
        if (state == STATE_COMPRESS) {
            //还在上传中 并没有成功
            showFinishConfirmDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600378", map, false);//拍照检查退出-进度条出现后点击X
        } else if (state == STATE_NORMAL) {
            //成功
            if (comeFrom == 1) {
                //练习结果 确定退出 确定提交要显示弹窗
                showExitConfirmDialog();
            } else {
                finish();
            }
        } else {
            if (state == STATE_FAILED
                    || state == STATE_INTERNET_ERROR
                    || state == STATE_UPLOAD_ERROR) {
                HashMap<String, String> map = new HashMap<>();
                map.put("function", comeFrom + "");
                BoxLogUtils.logEvent("600031", map, false);//异常退出
            } else if (state == STATE_OVER_TIME) {
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "0");
                BoxLogUtils.logEvent("600028", map, false);
            }
            //其余状态 直接退出
            finish();
        }
    }

    private void showExitConfirmDialog() {
        // Both buttons dismiss the dialog and finish, so the dialog only shows its notice before
        // leaving.
        CommonDialog dialog = DialogUtils.showCenterDialog(getActivity(), "提示", "确定", "取消", "退出后练习也会被上传", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (positon == 0) {
                    //确定返回 返回作业列表界面
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    finish();
                } else {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    //确定返回 返回作业列表界面
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    private void showOcrLimitedDialog() {
        // Opened by retake when the daily limit is reached; the page stays open behind it.
        OcrLimitedDialog dialog = FrameDialog.createCenterDialog(getActivity(), OcrLimitedDialog.class, 0);
        dialog.show(this);
    }

    private void setState(int state) {
        // Sets state, then switches the picture, scan, progress and bottom-bar views to match and
        // shows that state's dialog or result. Every branch except STATE_COMPRESS posts
        // stopScanAnimation.
        this.state = state;
        HashMap<String, String> nmap = new HashMap<>();
        nmap.put("source", "1");
        switch (state) {
            case STATE_COMPRESS:
                setBottomBarVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                checkingAniImage.setVisibility(View.VISIBLE);
                // Posted through checkingAniImage, so it runs later on the UI thread rather than
                // inside this call; startScanAnimation reads the image's height, which the view
                // only has once it is visible and laid out.
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        startScanAnimation();
                    }
                });
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // The bottom progress plays a looping lottie from the "ocr/paizhao.json" asset at
                // half scale.
                bottomProgressAnim.setAnimation("ocr/paizhao.json");
                bottomProgressAnim.setImageAssetsFolder("ocr/images/");
                bottomProgressAnim.loop(true);
                bottomProgressAnim.setScale(0.5f);
                bottomProgressAnim.playAnimation();
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "0");
                BoxLogUtils.logEvent("600017", map, false);//拍照检查进入
                break;
            case STATE_NORMAL:
                bottomProgressLayout.setVisibility(View.GONE);
                checkPicImage.setVisibility(View.GONE);
                resultPicView.setVisibility(View.VISIBLE);
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                // The marked picture needs both the uploaded URL and the result; the local file is
                // drawn with the result's points and imgId. initResultLayout and
                // showEncourageDialog follow, and both read checkResult.
                if (!TextUtils.isEmpty(uploadedImageUrl) && checkResult != null) {
                    resultPicView.loadLocalFile(imagePath, checkResult.points, checkResult.imgId + "");
                }
                checkingAniImage.setVisibility(View.GONE);
                BoxLogUtils.logEvent("ocr101", nmap, true);
                LogUtil.debug("photoCheck", "显示完成");
                BoxLogUtils.logEvent("ocr070", null, false);
                initResultLayout();
                showEncourageDialog();

                break;
            case STATE_FAILED:
                setBottomBarVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                checkingAniImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                showBusyDialog();
                BoxLogUtils.logEvent("ocr101", nmap, true);
                BoxLogUtils.logEvent("ocr070", null, false);
                break;
            case STATE_OVER_TIME:
                // Reads checkResult.status, which both callers guarantee is set. Status -2 hides
                // the result view, shows the original photo and the busy dialog with retry. The
                // other negative codes, and any other status such as 0 after a timeout, show the
                // recognition-failed dialog and leave the picture views as they were.
                switch (checkResult.status) {
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        //其他错误
                        setBottomBarVisibility(View.GONE);
                        bottomProgressLayout.setVisibility(View.GONE);
                        checkingAniImage.setVisibility(View.GONE);
                        checkingAniImage.post(new Runnable() {
                            @Override
                            public void run() {
                                stopScanAnimation();
                            }
                        });
                        showRecognitionFailedDialog();
                        BoxLogUtils.logEvent("ocr070", null, false);
                        break;
                    case -2:
                        //服务器错误
                        setBottomBarVisibility(View.GONE);
                        bottomProgressLayout.setVisibility(View.GONE);
                        checkPicImage.setVisibility(View.VISIBLE);
                        resultPicView.setVisibility(View.GONE);
                        checkingAniImage.setVisibility(View.GONE);
                        checkingAniImage.post(new Runnable() {
                            @Override
                            public void run() {
                                stopScanAnimation();
                            }
                        });
                        showBusyDialog();
                        BoxLogUtils.logEvent("ocr101", nmap, true);
                        break;
                    default:
                        //未知错误
                        setBottomBarVisibility(View.GONE);
                        bottomProgressLayout.setVisibility(View.GONE);
                        checkingAniImage.setVisibility(View.GONE);
                        checkingAniImage.post(new Runnable() {
                            @Override
                            public void run() {
                                stopScanAnimation();
                            }
                        });
                        showRecognitionFailedDialog();
                        BoxLogUtils.logEvent("ocr070", null, false);
                        break;
                }
                break;
            case STATE_UPLOAD_ERROR:
                // An upload failure offers no retry: its dialog only finishes the page.
                setBottomBarVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                checkingAniImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                showUploadFailedDialog();
                BoxLogUtils.logEvent("ocr101", nmap, true);
                break;
            case STATE_INTERNET_ERROR:
                // No network: this dialog's retry calls uploadImage again.
                setBottomBarVisibility(View.GONE);
                checkPicImage.setVisibility(View.VISIBLE);
                resultPicView.setVisibility(View.GONE);
                checkingAniImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAniImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                showNetworkErrorDialog();
                break;
        }
    }


    protected void stopScanAnimation() {
        // Listeners are removed before cancel because cancelling an AnimatorSet also fires
        // onAnimationEnd, which would start a new cycle; clearing scanRunning covers a cycle that
        // ends on its own.
        scanRunning = false;
        if (scanAnimatorSet != null) {
            scanAnimatorSet.removeAllListeners();
            scanAnimatorSet.cancel();
        }
    }

    private void uploadImage() {
        // An empty path ends here with no state change.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Without a network no upload starts; the network dialog offers a retry.
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            BoxLogUtils.logEvent("ocr084", null, false);
            setState(STATE_INTERNET_ERROR);
            return;
        }
        // Every callback posts its work to the UI thread through UiThreadHandler, since the work
        // changes views and state.
        uploadService.upload(imagePath, new UploadListener() {
            @Override
            public void onUploadStarted(UploadTask uploadTask) {
                LogUtil.debug("photoCheck", "开始上传图片");
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportUploadStatus(0);
                        // Retries from the dialogs arrive in an error state, so entering
                        // STATE_COMPRESS restores the progress views. After compression the page
                        // is already in that state and is left alone.
                        if (state != STATE_COMPRESS) {
                            setState(STATE_COMPRESS);
                        }
                    }
                });
            }

            @Override
            public void onUploadProgress(UploadTask uploadTask, double progress) {

            }

            @Override
            public void onUploadSuccess(UploadTask uploadTask, final String url) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("photoCheck", "上传成功,图片地址" + url);
                        if (imagePath != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "0");
                            File file = new File(imagePath);
                            String name = file.getName();
                            // File names starting with "90", "180" or "270" log ocr120 with source
                            // 0; other names log nothing.
                            if (name.startsWith("90")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("180")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("270")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            }
                        }
                        reportUploadStatus(1);
                        // The URL is kept before action 2, so STATE_NORMAL can draw the marked
                        // picture later.
                        uploadedImageUrl = url;
                        loadData(2, 2, url);
                    }
                });
            }

            @Override
            public void onUploadError(UploadTask uploadTask, int code, String message, final String detail) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("photoCheck", "上传失败,图片地址" + imagePath);
                        reportUploadStatus(2);
                        setState(STATE_UPLOAD_ERROR);
                    }
                });
            }

            @Override
            public void onRetry(UploadTask uploadTask, int code, String message, String detail) {

            }
        }, new UploadBackUpService.OnStaticListener() {
            @Override
            public void onFallback(String uploadServiceName) {
                // Logs which upload service the backup service switched to, matched by its service
                // name.
                if ("com.cyvorio.service.upload_aliyun".equals(uploadServiceName)) {
                    BoxLogUtils.logEvent("ocr089");//阿里上传
                } else if ("com.cyvorio.service.upload_qiniu".equals(uploadServiceName)) {
                    BoxLogUtils.logEvent("ocr090");//七牛上传
                }
            }
        });
    }

    private void startScanAnimation() {
        // A detached fragment has no context or resources, so no cycle starts.
        if (getContext() == null) {
            return;
        }
        scanAnimatorSet = new AnimatorSet();

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(checkingAniImage, "alpha", 0f, 1f);
        fadeIn.setDuration(1000);

        // In one cycle the image fades in over 1000 ms while sliding linearly for 2500 ms from one
        // image height above its start down to the screen height minus its height, 120dp and the
        // status bar; it then fades out for 340 ms, so the cycle ends at 2840 ms. Example: a 2000
        // px screen, a 200 px image, density 3 and a 60 px status bar end the slide at 1380 px.
        float height = -checkingAniImage.getHeight();
        float screenHeight = getResources().getDisplayMetrics().heightPixels - checkingAniImage.getHeight() - UIUtils.dip2px(120f) - Utils.getStatusBarHeight();
        ObjectAnimator scanDown = ObjectAnimator.ofFloat(checkingAniImage, "translationY", height, screenHeight);
        scanDown.setDuration(2500);
        scanDown.setInterpolator(new LinearInterpolator());

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(checkingAniImage, "alpha", 1f, 0f);
        fadeOut.setStartDelay(2500);
        fadeOut.setDuration(340);

        scanAnimatorSet.playTogether(fadeIn, scanDown, fadeOut);
        scanAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A cycle that ends while scanRunning is true builds a fresh set, so the sweep
                // repeats until stopped.
                if (scanRunning) {
                    startScanAnimation();
                }
            }
        });
        scanAnimatorSet.start();
    }


    /**
     * 上传中 点击返回 提示是否返回
     */
    private void showFinishConfirmDialog() {
        // Kept in commonDialog so a later error dialog can close it. Confirm logs and finishes;
        // cancel logs and leaves the upload or poll running.
        commonDialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "提示", (CharSequence) "即将检查完成，确定退出吗？", (CharSequence) "确定", (CharSequence) "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (positon == 0) {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", comeFrom + "");
                    BoxLogUtils.logEvent("600379", map, false);//确认退出
                    finish();
                } else {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", comeFrom + "");
                    BoxLogUtils.logEvent("600380", map, false);//取消退出
                }
            }
        });
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show(this);
    }

    /**
     * @param tag 0-开始上传 1-上传成功 2-上传失败 3-开始轮询 4-获取图片地址失败 6-轮询接口返回失败
     */
    private void reportUploadStatus(int tag) {
        // Every status goes out under the single event ocr083; reportStatusWithResult adds the
        // server status to the same event.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", tag + "");
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    private void reportStatusWithResult(int tag, int status) {
        // Used with tag 5 once polling ends with success or an error status, adding the server's
        // resultStatus.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", tag + "");
        map.put("resultStatus", status + "");
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    private void showEncourageDialog() {
        //全部正确时
        if (wrongQuestionCount == 0) {
            // Reached only when no answer is wrong. With 10 or more questions and the per-user
            // "show_certificate" flag at 1, the reward page opens and the flag is reset to 0; its
            // finish sends the answers through action 3. Any other all-correct result shows the
            // encourage dialog with the share bundle. Example: 12 questions with flag 1 opens the
            // reward page; the next such result shows the dialog.
            if (totalQuestionCount >= 10) {
                boolean allow = AppPreferences.getIntValue("show_certificate" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), 0) == 1;
                if (allow) {
                    OcrRewardFragment fragment = newFragment(getContext(), OcrRewardFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("question_count", totalQuestionCount);
                    fragment.setArguments(bundle);
                    fragment.setOnFinishListener(new OcrRewardFragment.OnFinishListener() {
                        @Override
                        public void onFinish(String first, String second, String third, String version) {
                            loadData(3, 1, first, second, third, version);
                        }
                    });
                    showFragment(fragment);
                    AppPreferences.setIntValue("show_certificate" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), 0);
                } else {
                    EncourageAniDialog dialog = FrameDialog.createCenterDialog(getActivity(), EncourageAniDialog.class, 0);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setFinishListener(new EncourageAniDialog.OnFinishListner() {
                        @Override
                        public void onFinish() {
                        }
                    });
                    dialog.setArguments(buildShareBundle());
                    dialog.show(this);
                }
            } else {
                EncourageAniDialog dialog = FrameDialog.createCenterDialog(getActivity(), EncourageAniDialog.class, 0);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setFinishListener(new EncourageAniDialog.OnFinishListner() {
                    @Override
                    public void onFinish() {
                    }
                });
                dialog.setArguments(buildShareBundle());
                dialog.show(this);
            }
        }
    }

    private Bundle buildShareBundle() {
        // Builds the share data from checkResult. correctCount is resultCount minus wrongCount,
        // and rightRate is a whole percent by integer division, so 7 of 9 gives 77. The point list
        // is the same list object, not a copy.
        PhotoCheckResult result = new PhotoCheckResult();
        result.resultCount = checkResult.resultCount;
        result.wrongCount = checkResult.wrongCount;
        result.correctCount = result.resultCount - result.wrongCount;
        result.rightRate = result.correctCount * 100 / result.resultCount;
        result.imgUrl = uploadedImageUrl;
        result.points = checkResult.points;
        Bundle bundle = new Bundle();
        bundle.putSerializable("ocr_result_share", result);
        return bundle;
    }

    /**
     * 正在忙的对话框
     */
    private void showBusyDialog() {
        // Closes the exit confirmation if it is open. Retry re-runs uploadImage with the already
        // compressed path, and cancel finishes. The dialog is not cancelable and appears after 500
        // ms.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "", (CharSequence) "当前使用的人太多啦，请稍后再试...", (CharSequence) "重试", (CharSequence) "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (frameDialog.isShown()) {
                    frameDialog.dismiss();
                }
                if (positon == 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", comeFrom + "");
                    BoxLogUtils.logEvent("600030", map, false);//错误弹窗触发
                    uploadImage();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", "2");
                    BoxLogUtils.logEvent("600004", map, false);
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show(HomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }

    /**
     * 错误弹窗
     *
     * @param errorContent 弹窗内容
     */
    private void showErrorDialog(String errorContent) {
        // Shows a server message with one button that finishes. The cancel button is hidden and
        // the dialog is not cancelable, so leaving is the only way out.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "", (CharSequence) errorContent, (CharSequence) "我知道了", (CharSequence) "", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (positon == 0) {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.hideCancelButton();
        if (dialog != null && !dialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show(HomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }

    private void showRecognitionFailedDialog() {
        // Logs the event, then offers retake, which finishes, or the example, which tells other
        // pages to show the guide and then finishes. Unlike the other error dialogs, a touch
        // outside dismisses it.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("source", sourceComeFrom + "");
        BoxLogUtils.logEvent("ocr109", map1, true);//未检测到可识别的题目
        final NewCommonDialog failedDialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "未检测到可识别的题目", (CharSequence) "可能是题型不支持，也可能是图片模糊、倾斜导致", (CharSequence) "重拍", (CharSequence) "查看示例", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (positon == 0) {
                    BoxLogUtils.logEvent("ocr110");//未检测到可识别题目-重拍
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    finish();
                } else {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    Bundle args = new Bundle();
                    args.putString("ocr_shoot_refresh", "ocr_show_guide");
                    notifyFriendsDataChange(args);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", "2");
                    BoxLogUtils.logEvent("ocr111", map, false);
                    finish();
                }
            }
        });
        failedDialog.setCanceledOnTouchOutside(true);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                failedDialog.show(HomeworkSingleCheckResultFragment.this);
            }
        }, 500);
    }

    private void showNetworkErrorDialog() {
        // Same layout as the busy dialog, but for a missing network: retry calls uploadImage and
        // cancel finishes.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "", (CharSequence) "请检查网络后重试", (CharSequence) "重试", (CharSequence) "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (frameDialog.isShown()) {
                    frameDialog.dismiss();
                }
                if (positon == 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", comeFrom + "");
                    BoxLogUtils.logEvent("600030", map, false);//错误弹窗触发
                    uploadImage();
                } else {
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show(HomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }

    /**
     * 上传失败
     */
    private void showUploadFailedDialog() {
        // Upload failure: the single button only finishes the page.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), (CharSequence) "", (CharSequence) "作业上传失败，请重新上传吧", (CharSequence) "我知道了", (CharSequence) "", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog frameDialog, int positon) {
                if (positon == 0) {
                    if (frameDialog.isShown()) {
                        frameDialog.dismiss();
                    }
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.hideCancelButton();
        if (dialog != null && !dialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show(HomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }


    /**
     * onPreExecute enters STATE_COMPRESS, doInBackground compresses imagePath to the
     * "pic_dst_width" and "pic_dst_height" preference size (1000 each by default), and
     * onPostExecute starts the upload. execute() passes no arguments, so the strings parameter is
     * empty.
     */
    private class CompressTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return compressImage(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onCompressFinished(s);
        }

        @Override
        protected void onPreExecute() {
            LogUtil.debug("photoCheck", "压缩开始");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_COMPRESS);
                }
            });
        }

        protected String compressImage(String... strings) {
            int desWidth = AppPreferences.getIntValue("pic_dst_width", 1000);
            int desHeight = AppPreferences.getIntValue("pic_dst_height", 1000);
            try {
                // On any failure the original path is kept, so the upload still runs with the
                // uncompressed picture.
                imagePath = ImageUtils.compressImage(imagePath, desWidth, desHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagePath;
        }

        protected void onCompressFinished(String path) {
            LogUtil.debug("photoCheck", "压缩结束");
            uploadImage();
        }
    }


    // region 信息填充及相关逻辑
    private void initResultLayout() {
        // Shows the bottom bar, computes the slide offsets, wires the slide gestures and scroll
        // tracking, slides the three bottom views in from below over 300 ms, then fills the charts
        // and the diagnosis. It runs once per successful result, through STATE_NORMAL.
        setBottomBarVisibility(View.VISIBLE);
        screenHeight = UIUtils.getScreenHeight(getActivity());
        collapsedOffset = ViewUtil.dp2px(0f);
        expandedOffset = screenHeight - ViewUtil.dp2px(120) - Utils.getStatusBarHeight();
        buyGuidanceLayout.setOnScrollListener(new EventInterceptLineaLayout.OnScrollListener() {
            @Override
            public void onSlideUp() {
                // All three views move together for each gesture; only the panel's animation
                // updates its scroll status.
                animateViewSlide(true, buyGuidanceLayout);
                animateViewSlide(true, firstHintView);
                animateViewSlide(true, retakeImage);
            }

            @Override
            public void onSlideDown() {
                animateViewSlide(false, buyGuidanceLayout);
                animateViewSlide(false, firstHintView);
                animateViewSlide(false, retakeImage);
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the panel is up, its scroll status follows the scroll view: TOP when the
                // scroll view is at its top, TOP_TO_CHILD once it has scrolled. Returning false
                // leaves the touch to the scroll view.
                if (buyGuidanceLayout.getViewScrollStatus() == EventInterceptLineaLayout.ViewScrollStatus.STATUS_TOP
                        || buyGuidanceLayout.getViewScrollStatus() == EventInterceptLineaLayout.ViewScrollStatus.STATUS_TOP_TO_CHILD) {
                    if (scrollView.getScrollY() == 0) {
                        buyGuidanceLayout.setViewScrollStatus(EventInterceptLineaLayout.ViewScrollStatus.STATUS_TOP);
                    } else {
                        buyGuidanceLayout.setViewScrollStatus(EventInterceptLineaLayout.ViewScrollStatus.STATUS_TOP_TO_CHILD);
                    }
                }

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height; for example, 3000 px of content in an 1800 px view reaches it at 1200.
                // The course event is logged at most once per page, and only after the course has
                // loaded.
                if (scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()) {
                    //这时候报一个到底了
                    LogUtil.debug(logTag, "mScrollViewBuy 滑动到底部:" + buyButtonText.getHeight());
                    if (improveCourse != null && isBottomReported) {
                        HashMap<String, String> map = new HashMap<>();
                        switch (improveCourse.status) {
                            case 0:
                                map.put("cardtype", "1");
                                break;
                            case 1:
                                map.put("cardtype", "2");
                                break;
                            case 2:
                                map.put("cardtype", "3");
                                break;
                        }
                        map.put("courseid", improveCourse.classNumber + "");
                        BoxLogUtils.logEvent("hzxx613", map, false);
                        isBottomReported = false;

                    }
                }
                return false;
            }
        });
        // The three views slide in together from screenHeight to expandedOffset; slideAnimator
        // ends up pointing at the last one.
        slideAnimator = ObjectAnimator.ofFloat(buyGuidanceLayout, "translationY", screenHeight, expandedOffset);
        slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
        slideAnimator.setDuration(300);
        slideAnimator.start();

        slideAnimator = ObjectAnimator.ofFloat(firstHintView, "translationY", screenHeight, expandedOffset);
        slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
        slideAnimator.setDuration(300);
        slideAnimator.start();

        slideAnimator = ObjectAnimator.ofFloat(retakeImage, "translationY", screenHeight, expandedOffset);
        slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
        slideAnimator.setDuration(300);
        slideAnimator.start();

        topIconParent.setOnClickListener(this);
        updateScoreBars();
        showDiagnosisInfo();
    }

    /**
     * 批改结果页底部栏与重拍按钮的显示
     *
     * @param visibility 可见性
     */
    private void setBottomBarVisibility(int visibility) {
        buyGuidanceLayout.setVisibility(visibility);
        retakeImage.setVisibility(visibility);
    }

    /**
     * 诊断结果 加载
     */
    private void showDiagnosisInfo() {

        // Adds one row per wrong knowledge point with its question number and name, hiding the
        // divider on the last row. Rows are appended, not replaced, so a second call would
        // duplicate them.
        if (checkResult.report != null && checkResult.report.wrongKnow != null && checkResult.report.wrongKnow.wrongKnowPoints.size() > 0) {
            List<PhotoCheckResult.WrongKnow.WrongKnowPoint> wrongs = checkResult.report.wrongKnow.wrongKnowPoints;
            wrongKnowRoot.setVisibility(View.VISIBLE);
            for (int i = 0; i < wrongs.size(); i++) {
                View wrongParent = View.inflate(getContext(), R.layout.view_ocr_buy_guidance_wrong_parent, null);
                ((TextView) wrongParent.findViewById(R.id.tv_wrong_number)).setText(wrongs.get(i).questionNum + "");
                ((TextView) wrongParent.findViewById(R.id.tv_wrong_desc)).setText(wrongs.get(i).knowName);
                wrongParent.findViewById(R.id.view_wrong_line).setVisibility(i == wrongs.size() - 1 ? View.GONE : View.VISIBLE);
                wrongKnowParent.addView(wrongParent);
            }
        }

        // 成长提示框
        if (checkResult.report != null && checkResult.report.diagnoseResult != null) {
            // A stored "none" comes from an earlier result without diagnosis, so the diagnosis
            // hint shows. Otherwise the general hint shows only the first time for this user. The
            // flag is then set to "has".
            if ("none".equals(AppPreferences.getStringValue("first_status_change" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId()))) {
                firstHintView.setVisibility(View.VISIBLE);
                firstHintDescText.setText("上滑查看运算能力诊断结果");
            } else {
                if (AppPreferences.getBoolValue("first_hint_key" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), true)) {
                    AppPreferences.setBoolValue("first_hint_key" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), false);
                    firstHintView.setVisibility(View.VISIBLE);
                    firstHintDescText.setText("上滑查看更多批改数据");
                }
            }
            AppPreferences.setStringValue("first_status_change" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), "has");

            // The course request depends on the diagnosis level, so it is made only in this
            // branch.
            loadData(5, 2);

            buyDiagnoseLayout.setVisibility(View.VISIBLE);
            questionMarkIcon.setOnClickListener(this);
            studentKnowNumberText.setText(checkResult.report.diagnoseResult.score + "");
            int width = UIUtils.getScreenWidth(getActivity());
            // The face marker sits on a bar split 70/20/10 percent across the width minus 32dp,
            // for levels 1, 2 and 3 covering scores 0–70, 70–90 and 90–100. Its left margin is the
            // score's share of its segment, with the segment width reduced by 25dp. Example: a
            // 1080 px width at density 3 gives 984 px; the level 2 segment is 196 − 75 = 121, so a
            // score of 80 sits at 60 px. Other levels show no face.
            switch (checkResult.report.diagnoseResult.level) {
                case 3:
                    greenFaceIcon.setVisibility(View.VISIBLE);
                    studentKnowNumberText.setTextColor(0xff29cc97);
                    studentKnowScoreText.setTextColor(0xff29cc97);
                    int greenEnd = (int) ((width - ViewUtil.dp2px(32)) * 0.1f) - ViewUtil.dp2px(25);
                    int greenLeft = (int) ((checkResult.report.diagnoseResult.score - 90) / 10.0f * greenEnd);
                    ViewUtil.setMargins(greenFaceIcon, greenLeft, 0, 0, 0);
                    break;
                case 2:
                    blueFaceIcon.setVisibility(View.VISIBLE);
                    studentKnowNumberText.setTextColor(0xff4591f2);
                    studentKnowScoreText.setTextColor(0xff4591f2);
                    int blueEnd = (int) ((width - ViewUtil.dp2px(32)) * 0.2f) - ViewUtil.dp2px(25);
                    int blueLeft = (int) ((checkResult.report.diagnoseResult.score - 70) / 20.0f * blueEnd);
                    ViewUtil.setMargins(blueFaceIcon, blueLeft, 0, 0, 0);
                    break;
                case 1:
                    yellowFaceIcon.setVisibility(View.VISIBLE);
                    studentKnowNumberText.setTextColor(0xfffec400);
                    studentKnowScoreText.setTextColor(0xfffec400);
                    int yellowEnd = (int) ((width - ViewUtil.dp2px(32)) * 0.7f) - ViewUtil.dp2px(25);
                    int yellowLeft = (int) (checkResult.report.diagnoseResult.score / 70.0f * yellowEnd);
                    ViewUtil.setMargins(yellowFaceIcon, yellowLeft, 0, 0, 0);
                    break;
            }
            // rankStr is split around the rank text; for example, rank 85 with "beats 85% of
            // peers" gives "beats ", "85%" and " of peers", coloured grey, red and grey. Limit -1
            // keeps an empty last piece when the percentage ends the text, so array[1] exists.
            if (!TextUtils.isEmpty(checkResult.report.diagnoseResult.rankStr) && checkResult.report.diagnoseResult.rankStr.indexOf(checkResult.report.diagnoseResult.rank + "%") != -1) {
                String[] array = checkResult.report.diagnoseResult.rankStr.split(checkResult.report.diagnoseResult.rank + "%", -1);
                String middle = checkResult.report.diagnoseResult.rank + "%";
                SpannableStringBuilder builder = new SpannableStringBuilder(array[0] + middle + array[1]);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#919294")), 0, array[0].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ea5c3f")), array[0].length(), (array[0] + middle).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#919294")), (array[0] + middle).length(), (array[0] + middle + array[1]).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                offerResultText.setText(builder);
            }

            // An empty suggestion hides its whole section instead of showing a blank line.
            if (TextUtils.isEmpty(checkResult.report.diagnoseResult.suggest)) {
                offerJianyiParent.setVisibility(View.GONE);
            } else {
                offerJianyiParent.setVisibility(View.VISIBLE);
                offerJianyiText.setText(checkResult.report.diagnoseResult.suggest);
            }
        } else {
            // Without a diagnosis, logs with_diagnosis 0, shows the general hint once per user,
            // and stores "none" so the next result with a diagnosis shows the diagnosis hint.
            HashMap<String, String> map = new HashMap<>();
            map.put("with_diagnosis", "0");
            BoxLogUtils.logEvent("hzxx612", map, false);

            if (AppPreferences.getBoolValue("first_hint_key" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), true)) {
                AppPreferences.setBoolValue("first_hint_key" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), false);
                firstHintView.setVisibility(View.VISIBLE);
                firstHintDescText.setText("上滑查看更多批改数据");
            }
            AppPreferences.setStringValue("first_status_change" + com.cyvorio.rc.commons.xutils.Utils.getCurrentUserId(), "none");
        }
    }

    public void animateViewSlide(final boolean up, final View target) {
        // Up moves the view to collapsedOffset and, when done, shows the top icon and hides the
        // hint. Down moves it to expandedOffset and hides the top icon. Only the panel itself
        // updates its scroll status, to TOP or BOTTOM.
        if (up) {
            slideAnimator = ObjectAnimator.ofFloat(target, "translationY", collapsedOffset);
            slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            slideAnimator.setDuration(200);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topIconParent.setVisibility(View.VISIBLE);
                    if (firstHintView.getVisibility() == View.VISIBLE) {
                        firstHintView.setVisibility(View.GONE);
                    }
                    if (target instanceof EventInterceptLineaLayout) {
                        buyGuidanceLayout.setViewScrollStatus(EventInterceptLineaLayout.ViewScrollStatus.STATUS_TOP);
                    }
                    slideAnimator.removeListener(this);
                }
            });
        } else {
            slideAnimator = ObjectAnimator.ofFloat(target, "translationY", expandedOffset);
            slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            slideAnimator.setDuration(200);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topIconParent.setVisibility(View.GONE);
                    if (target instanceof EventInterceptLineaLayout) {
                        buyGuidanceLayout.setViewScrollStatus(EventInterceptLineaLayout.ViewScrollStatus.STATUS_BOTTOM);
                    }
                    slideAnimator.removeListener(this);
                }
            });
        }
        slideAnimator.start();
    }

    /**
     * Starts true and is cleared after the first bottom event, so that event is logged once.
     */
    private boolean isBottomReported = true;

    private void refreshBuyGuidance() {
        // Needs a loaded course. The background is resized by fixed width and height ratios.
        // Status 0 shows the no-purchase text; 1 and 2 show the course name and class, and 2 adds
        // the gained icon. The exposure event is then logged and the lottie starts.
        if (improveCourse == null) {
            return;
        }
        //按比例设置背景宽高
        ViewUtil.resizeView(buyGuidanceBg, 0.91466665f, 0.38616714f);
        buyGuidanceBottom.setVisibility(View.VISIBLE);
        buyGuidanceBottom.setOnClickListener(this);
        buyButtonText.setOnClickListener(this);

        HashMap<String, String> map = new HashMap<>();
        map.put("with_diagnosis", "1");
        switch (improveCourse.status) {
            case 0:
                noBuyText.setVisibility(View.VISIBLE);
                buyTitleText.setVisibility(View.GONE);
                buyDescText.setVisibility(View.GONE);
                yetGainIcon.setVisibility(View.GONE);
                buyButtonText.setText("获取专属提升方案");
                map.put("cardtype", "1");
                break;
            case 1:
                noBuyText.setVisibility(View.GONE);
                buyTitleText.setVisibility(View.VISIBLE);
                buyDescText.setVisibility(View.VISIBLE);
                yetGainIcon.setVisibility(View.GONE);
                buyButtonText.setText("查看专属提升方案");
                map.put("cardtype", "2");
                buyTitleText.setText(improveCourse.improveName);
                buyDescText.setText(improveCourse.className);
                break;
            case 2:
                noBuyText.setVisibility(View.GONE);
                buyTitleText.setVisibility(View.VISIBLE);
                buyDescText.setVisibility(View.VISIBLE);
                yetGainIcon.setVisibility(View.VISIBLE);
                buyButtonText.setText("查看专属提升方案");
                map.put("cardtype", "3");
                buyTitleText.setText(improveCourse.improveName);
                buyDescText.setText(improveCourse.className);
                break;
        }
        map.put("courseid", improveCourse.classNumber + "");
        BoxLogUtils.logEvent("hzxx612", map, false);

        //开始播放动画
        lottieView.playAnimation();
    }

    /**
     * 更新分数相关信息
     */
    private void updateScoreBars() {
        // Rate bars are 75dp times rate/100. The shorter bar's height, less 3dp, places the dash
        // line. Example at density 3: 75dp is 225 px, so a current rate of 80 gives 180 and a city
        // rate of 60 gives 135, and the current bar's dash line sits at a 126 px bottom margin.
        if (checkResult != null) {
            if (checkResult.report != null) {
                //不为空都更新一下
                thisTimeRightText.setText("本次正确率:" + checkResult.report.currentRate + "%");
                thisNumberText.setText("本次题量:" + checkResult.report.questionNum.current);

                averageRateLabel.setText(checkResult.report.city + "平均");
                currentRateText.setText(checkResult.report.currentRate + "");
                averageRateText.setText(checkResult.report.cityRate + "");

                int rateHigh1 = (int) (UIUtils.dip2px(75) * (checkResult.report.currentRate / 100f));
                int rateHigh2 = (int) (UIUtils.dip2px(75) * (checkResult.report.cityRate / 100f));

                ViewGroup.LayoutParams rateBar = currentRateBar.getLayoutParams();
                rateBar.height = rateHigh1;
                currentRateBar.setLayoutParams(rateBar);

                ViewGroup.LayoutParams averageRateBar1 = averageRateBar.getLayoutParams();
                averageRateBar1.height = rateHigh2;
                averageRateBar.setLayoutParams(averageRateBar1);
                // The taller bar shows its dash line at the shorter bar's height; equal heights
                // hide both lines and stretch the ruler 5dp past each side.
                if (rateHigh1 < rateHigh2) {
                    currentRateDashLine.setVisibility(View.GONE);
                    averageRateDashLine.setVisibility(View.VISIBLE);
                    ViewUtil.setMargins(rateDashLine, ViewUtil.dp2px(-5), 0, 0, rateHigh1 + ViewUtil.dp2px(-3));
                    ViewUtil.setMargins(averageRateDashLine, 0, 0, 0, rateHigh1 + ViewUtil.dp2px(-3));

                } else if (rateHigh1 > rateHigh2) {
                    currentRateDashLine.setVisibility(View.VISIBLE);
                    averageRateDashLine.setVisibility(View.GONE);
                    ViewUtil.setMargins(rateDashLine, 0, 0, ViewUtil.dp2px(-5), rateHigh2 + ViewUtil.dp2px(-3));
                    ViewUtil.setMargins(currentRateDashLine, 0, 0, 0, rateHigh2 + ViewUtil.dp2px(-3));
                } else if (rateHigh1 == rateHigh2) {
                    currentRateDashLine.setVisibility(View.GONE);
                    averageRateDashLine.setVisibility(View.GONE);
                    //尺子宽
                    ViewUtil.setMargins(rateDashLine, ViewUtil.dp2px(-5), 0, ViewUtil.dp2px(-5), rateHigh1 + ViewUtil.dp2px(-3));
                }
            }
            if (checkResult.report != null && checkResult.report.questionNum != null) {
                averageCountLabel.setText(checkResult.report.city + "平均");
                currentCountText.setText(checkResult.report.questionNum.current + "");
                averageCountText.setText(checkResult.report.questionNum.city + "");


                // Count bars scale so that 50 questions fill 75dp, and they are capped there. At
                // density 3, 20 questions give 90 px, and 60 give 270, capped to 225.
                int countHigh1 = (int) (UIUtils.dip2px(75) * (checkResult.report.questionNum.current / 50f));
                int countHigh2 = (int) (UIUtils.dip2px(75) * (checkResult.report.questionNum.city / 50f));

                if (countHigh1 > UIUtils.dip2px(75)) {
                    countHigh1 = UIUtils.dip2px(75);
                }
                if (countHigh2 > UIUtils.dip2px(75)) {
                    countHigh2 = UIUtils.dip2px(75);
                }

                ViewGroup.LayoutParams countBar = currentCountBar.getLayoutParams();
                countBar.height = countHigh1;
                currentCountBar.setLayoutParams(countBar);
                ViewGroup.LayoutParams averageCountBar1 = averageCountBar.getLayoutParams();
                averageCountBar1.height = countHigh2;
                averageCountBar.setLayoutParams(averageCountBar1);
                if (countHigh1 < countHigh2) {
                    currentCountDashLine.setVisibility(View.GONE);
                    averageCountDashLine.setVisibility(View.VISIBLE);
                    ViewUtil.setMargins(countDashLine, ViewUtil.dp2px(-5), 0, 0, countHigh1 + ViewUtil.dp2px(-3));
                    ViewUtil.setMargins(averageCountDashLine, 0, 0, 0, countHigh1 + ViewUtil.dp2px(-3));

                } else if (countHigh1 > countHigh2) {
                    currentCountDashLine.setVisibility(View.VISIBLE);
                    averageCountDashLine.setVisibility(View.GONE);
                    ViewUtil.setMargins(countDashLine, 0, 0, ViewUtil.dp2px(-5), countHigh2 + ViewUtil.dp2px(-3));
                    ViewUtil.setMargins(currentCountDashLine, 0, 0, 0, countHigh2 + ViewUtil.dp2px(-3));
                } else if (countHigh1 == countHigh2) {
                    currentCountDashLine.setVisibility(View.GONE);
                    averageCountDashLine.setVisibility(View.GONE);
                    //尺子宽
                    ViewUtil.setMargins(countDashLine, ViewUtil.dp2px(-5), 0, ViewUtil.dp2px(-5), countHigh1 + ViewUtil.dp2px(-3));
                }
            }

        }

    }

// endregion
}
