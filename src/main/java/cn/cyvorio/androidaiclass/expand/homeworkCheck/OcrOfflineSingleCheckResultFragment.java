/*
 * Compresses a homework photo off the UI thread, uploads it through a backup upload service, sends
 * the returned URL to the server to obtain an image id and task id, and then polls for the
 * recognition result until a final status arrives or a timeout passes. The integer field state
 * records the current phase, and updateViewForState both sets it and toggles every view, so the
 * back key, back button, retry and retake handlers all branch on it. The request ids passed to
 * loadData (0 point correction, 1 result poll, 2 upload URL) match the branches of onProcess,
 * onGet and onFail. The chain starts in onViewCreatedImpl and runs CompressTask, startUpload,
 * onGet id 2, then onGet id 1 with pollHandler scheduling repeats. When the user accepts a result,
 * submitHomework passes the uploaded URL and result to ShootFragment through
 * notifyFriendsDataChange.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.dialog.NewCommonDialog;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.androidaiclass.web.WebFragment;
import cn.cyvorio.scanthing.bean.Point;
import cn.cyvorio.scanthing.commonFragment.OcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.newalbum.beans.UploadImageUrlResultInfo;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Single-photo check screen; arguments supply homework id, image path, source and page index, and
 * the two listener setters let the host react to submit and retake.
 */
public class OcrOfflineSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Headline text, filled by updateResultText in the result state and with fixed messages in the
     * failure states.
     */
    @AttachViewId(R.id.id_check_result_tv)
    private TextView resultTextView;
    /**
     * Shows the photo with recognised points in states 1 and 4; it is set to null in
     * onDestroyImpl.
     */
    @AttachViewId(R.id.id_result_pic)
    private ScanCheckView scanCheckView;
    /**
     * Holds the Lottie progress animation and is visible only while checking (state 0).
     */
    @AttachViewId(R.id.id_bottom_progress_ll)
    private View bottomProgressLayout;
    @AttachViewId(R.id.id_bottom_progress_im)
    private LottieAnimationView progressAnimView;
    @AttachViewId(R.id.id_retry_tv)
    private TextView retryTextView;
    @AttachViewId(R.id.id_desc_tv)
    private TextView descTextView;
    /**
     * Shows the local photo while checking and after failures; it is hidden whenever scanCheckView
     * is shown.
     */
    @AttachViewId(R.id.id_check_pic_iv)
    private ImageView checkPicImageView;
    @AttachViewId(R.id.id_bottom_rl)
    private View bottomLayout;
    /**
     * Sweep image moved up and down the screen by startProgressAnimation while checking.
     */
    @AttachViewId(R.id.id_checking_ani)
    private ImageView checkingAnimImageView;
    @AttachViewId(R.id.id_btn_container)
    private View btnContainer;
    @AttachViewId(R.id.id_retake_photo)
    private TextView retakePhotoTextView;
    @AttachViewId(R.id.id_feedback)
    private View feedbackView;

    /**
     * 页面状态：0 检查中，1 显示结果，2 服务繁忙，3 识别失败，4 显示识别题数，5 网络异常，6 上传失败
     */
    public int state = -1;

    /**
     * 外部传入的图片路径
     */
    private String imagePath = "";

    /**
     * 上传后的图片地址
     */
    private String uploadedImageUrl;

    /**
     * 识别结果
     */
    private PhotoCheckResult photoCheckResult;

    /**
     * 上传图片地址的返回结果
     */
    private UploadImageUrlResultInfo uploadImageUrlResult;

    /**
     * 上传图片到七牛/阿里云服务
     */
    private UploadBackUpService uploadBackUpService;

    /**
     * Each message is one poll tick: it measures time since pollStartMillis and either gives up
     * after overTimeSeconds or asks for the result again. With the default of 20 seconds the limit
     * is 20000 ms. onGet schedules the messages, so polling continues only while status 0 answers
     * keep arriving.
     */
    private android.os.Handler pollHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // elapsedMillis is only updated here, so onGet chooses the next delay from the value
            // measured at the previous tick.
            elapsedMillis = System.currentTimeMillis() - pollStartMillis;
            if (elapsedMillis > overTimeSeconds * 1000) {
                //轮询超时
                LogUtil.debug("photoCheck", "轮询超时");
                // photoCheckResult is already set when this runs, because the handler only
                // receives messages from onGet after it stored a result. A timed-out status of 0
                // falls to the default branch of state 3 and opens the no-question dialog.
                updateViewForState(3);
            } else {
                // The response arrives in onGet with id 1, which decides whether to schedule
                // another tick.
                loadData(1, 2);
            }

        }
    };

    /**
     * Total question count copied from a -100 result and used as the format argument of the result
     * texts.
     */
    private int questionCount = 0;
    private String homeworkId;
    /**
     * Starts at the server's wrong count and is then changed by point edits in the detail dialog;
     * zero selects the all-right or no-question text.
     */
    private int wrongCount = 0;
    /**
     * taskId and imgId stay 0 until the upload URL response arrives. imgId is then used by the
     * result poll, point corrections and the feedback URL, and taskId by the feedback URL.
     */
    private int taskId = 0;
    private int imgId = 0;
    /**
     * Read from the arguments with a default of 1 and used only as a logging value.
     */
    private int sourceComeFrom = 1;

    private long elapsedMillis = 0;
    /**
     * Set once in onGet id 2 just before the first poll; every timeout check measures from here.
     */
    private long pollStartMillis = 0;
    private NewCommonDialog commonDialog;
    private CompressTask compressTask;
    /**
     * Poll timeout in seconds, read from preferences in onCreateViewImpl (default 20) and
     * multiplied by 1000 in pollHandler.
     */
    private int overTimeSeconds;
    private OnSubmitListener submitListener;
    private OnFinishListener finishListener;
    private AnimatorSet animatorSet;
    /**
     * Prevents a second point dialog while one is open; the dialog's onClose clears it.
     */
    private boolean pointDialogShowing;
    /**
     * Loop flag for the sweep animation: onAnimationEnd starts a new cycle only while it is true,
     * and stopProgressAnimation clears it.
     */
    private boolean animating=true;
    private OnlineConfigService onlineConfigService;

    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Page index from the arguments; it goes into the upload URL request and into the bundle sent
     * by submitHomework.
     */
    private String homeworkPageIndex;

    /**
     * Builds the upload service before any view exists. It uses the configured upload strategy
     * when the online config has a picture section and passes 4 otherwise, together with the Qiniu
     * and Aliyun upload services from the activity.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        if (onlineConfigService.getConfigInfo() != null && onlineConfigService.getConfigInfo().ocrPicConfig != null) {
            uploadBackUpService = new UploadBackUpService(onlineConfigService.getConfigInfo().ocrPicConfig.uploadStrategy,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        } else {
            uploadBackUpService = new UploadBackUpService(4,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        }
        // homeworkInfo is read from the arguments here, in the same create step.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable(
                "homeworkInfo");
    }

    /**
     * Reads the arguments on each view creation. homeworkId falls back to "0". imagePath becomes
     * null when the key is absent; startUpload's TextUtils.isEmpty check then treats it like an
     * empty path and stops.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            imagePath = getArguments().getString("image_path");
            sourceComeFrom = getArguments().getInt("source_come_from", 1);
            homeworkPageIndex = getArguments().getString("ocr_homework_page_index");
        }
        // The preference key is read exactly as spelled here, so it must match whatever writes it.
        overTimeSeconds = AppPreferences.getIntValue("orc_over_time", 20);
        View view = View.inflate(getContext(), R.layout.fragment_ocr_offline_photo_check_single_result, null);
        return view;
    }

    /**
     * Maps the hardware back key onto the current state in the same way as the title-bar back
     * button. It differs in the event logged for state 1 and in logging state 4. It returns true
     * for every state, including the initial -1, so the key never reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While checking, leaving needs confirmation, so the exit dialog decides whether to
            // finish.
            if (state == 0) {
                //检查中
                showExitDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "1");
                BoxLogUtils.logEvent("600378", map, false);
            } else if (state == 1) {
                //显示结果
                if (submitListener != null) {
                    // In the result state the host is told about the submit before the fragment
                    // finishes.
                    submitListener.onSubmit();
                }
                finish();
                BoxLogUtils.logEvent("600318", null, false);
            } else if (state == 2 || state == 6|| state == 5) {
                //上传或轮询失败
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "1");
                BoxLogUtils.logEvent("600031", map, false);
                finish();
            } else if (state == 3) {
                //识别失败
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "1");
                BoxLogUtils.logEvent("600028", map, false);
                finish();
            } else if (state == 4) {
                BoxLogUtils.logEvent("600316", null, false);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires all click listeners, shows the original photo at once and starts compression, which
     * leads to upload and polling without further calls from the host.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        View backView = view.findViewById(R.id.iv_back);

        // Same state mapping as onKeyDown, but state 4 falls through to a plain finish without
        // logging.
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 0) {
                    //检查中
                    showExitDialog();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "1");
                    BoxLogUtils.logEvent("600378", map, false);
                } else if (state == 1) {
                    //显示结果
                    if (submitListener != null) {
                        submitListener.onSubmit();
                    }
                    finish();
                    BoxLogUtils.logEvent("600022", null, false);
                } else if (state == 2 || state == 6|| state == 5) {
                    //上传或轮询失败
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "1");
                    BoxLogUtils.logEvent("600031", map, false);
                    finish();
                } else if (state == 3) {
                    //识别失败
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "1");
                    BoxLogUtils.logEvent("600028", map, false);
                    finish();
                } else {
                    finish();
                }

            }
        });

        // Tapping a point opens the detail dialog on the shared point list at the tapped position.
        // The dialog's callbacks change wrongCount, redraw the point and send a correction.
        scanCheckView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {

            @Override
            public void onPointClip(final ArrayList<OcrCheckResultPointInfo> ocrQuestionPointList, int position) {
                // Ignores taps while a dialog opened from here is still showing.
                if (pointDialogShowing) {
                    return;
                }
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("fragment_come_from", 1);
                resultBundle.putSerializable("OCR_QUESTION_POINT_LIST", ocrQuestionPointList);
                resultBundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                resultBundle.putBoolean("params_bufm", true);
                OcrCheckResultDialogFragment fragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                fragment.setArguments(resultBundle);
                fragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onClose() {
                        pointDialogShowing = false;
                    }

                    @Override
                    public void onPointUpdated(Point point, int questionTypeIndex, boolean correct) {
                        // Adjusts the count by one per reported change. For example, with 3 wrong
                        // points, marking one correct gives 2 and the headline text is rebuilt.
                        // This relies on the dialog reporting each flip once.
                        if (!point.wrong) {
                            wrongCount--;
                        } else {
                            wrongCount++;
                        }
                        scanCheckView.refreshPoint(point);
                        updateResultText();
                        // Sends the correction as request id 0; onProcess reads the Point from
                        // param[0], and the result is only logged.
                        loadData(0, 2, point);
                    }

                    @Override
                    public void onCorrectStatusChanged(int correctStatus, int arrayIndex) {
                        // Writes the new status into the same list object held by the view, so
                        // reopening the dialog shows it.
                        ocrQuestionPointList.get(arrayIndex).point.correctStatus = correctStatus;
                    }
                });
                fragment.setCanceledOnTouchOutside(true);
                fragment.show(OcrOfflineSingleCheckResultFragment.this);
                // Set after show; onClose is the only place that clears it.
                pointDialogShowing = true;

            }
        });

        // In states 2, 5 and 6 the retry button uploads again. In state 3 it finishes, in state 4
        // it submits the homework and finishes, and in state 1 it calls the submit listener before
        // finishing.
        retryTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 2 || state == 6|| state == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "1");
                    BoxLogUtils.logEvent("600030", map, false);
                    // Uploads again without recompressing; imagePath already holds the compressed
                    // path written by CompressTask.
                    startUpload();
                } else if (state == 3) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", "3");
                    BoxLogUtils.logEvent("600004", map, false);

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("source", "" + sourceComeFrom);
                    map1.put("function", "1");
                    map1.put("type", "3");
                    BoxLogUtils.logEvent("600312", map1, false);
                    finish();
                } else if (state == 4) {
                    BoxLogUtils.logEvent("600313", null, false);
                    // submitHomework must run before finish so the bundle is sent while this
                    // fragment is still active.
                    submitHomework();
                    finish();
                } else if (state == 1) {
                    submitListener.onSubmit();
                    finish();
                }

            }
        });
        // Shows the uncompressed photo immediately; the compressed file is used only for upload
        // and scanCheckView.
        ImageUtils.displayImage(imagePath, checkPicImageView);

        compressTask = new CompressTask();
        // An empty String array is passed so the raw varargs array is a String[] at runtime, which
        // doInBackground casts back.
        compressTask.execute(new String[0]);
        // The finish listener is notified before any state check, so the host hears about every
        // retake tap. In state 3 the homework is also submitted.
        retakePhotoTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                if (state == 4) {
                    BoxLogUtils.logEvent("ocr066", null, false);
                    finish();
                } else if (state == 3) {
                    BoxLogUtils.logEvent("600398", null, false);
                    submitHomework();
                    finish();
                } else {
                    finish();
                }
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Without config or its picture config, as onCreate allows, the tap does nothing.
                if (onlineConfigService.getConfigInfo() == null || onlineConfigService.getConfigInfo().ocrPicConfig == null) {
                    return;
                }
                // The extra parameters are appended with "&", which relies on the built URL
                // already carrying a query string.
                String ocrFeedbackUrl = OnlineServices.buildFullUrl(
                        onlineConfigService.getConfigInfo().ocrPicConfig.feedbackUrl, new NameValuePair[0]);
                // taskId and imgId are 0 if the upload URL step has not yet completed; homeworkId
                // may be the "0" default.
                bundle.putString("weburl", new StringBuilder(ocrFeedbackUrl)
                        .append("&taskId=" + taskId)
                        .append("&imgId=" + imgId)
                        .append("&type=" + 1)
                        .append("&homeworkId=" + homeworkId)
                        .toString());
                // WebFragment reads the finished URL from the "weburl" key.
                WebFragment fragment = newFragment(getContext(), WebFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });

    }

    /**
     * 显示检查结果文字
     */
    private void updateResultText() {
        // The text depends on both counts. If wrongCount is 0, a questionCount of 0 picks the
        // no-question text and any other count picks the all-right text, with the legend hidden. A
        // nonzero wrongCount picks the general text and shows the legend.
        String resultString = "";
        if (wrongCount == 0) {
            if (questionCount == 0) {
                resultString = String.format(
                        getContext().getString(R.string.single_photo_check_result_no_question),
                        questionCount);

            } else {
                resultString = String.format(
                        getContext().getString(R.string.single_photo_check_result_all_right),
                        questionCount);

            }
            descTextView.setVisibility(View.GONE);
        } else {
            resultString = String.format(getContext().getString(R.string.single_photo_check_result),
                    questionCount);
            descTextView.setVisibility(View.VISIBLE);
            // The ImageGetter parses the img src attribute as an integer and loads it as a
            // drawable resource id; a non-numeric src would make Integer.parseInt throw. The
            // bounds raise the icon by 5 px and widen it by 5 px; a 40x40 drawable gets (0, -5,
            // 45, 40).
            descTextView.setText(
                    Html.fromHtml("标记<img src='2131233012'/>的题目可能有错，点击红框可查看详情",
                            new Html.ImageGetter() {

                                @Override
                                public Drawable getDrawable(String source) {
                                    int id = Integer.parseInt(source);
                                    Drawable drawable = getResources().getDrawable(id);
                                    drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5, drawable.getIntrinsicHeight());
                                    return drawable;
                                }
                            }, null));
        }

        // The formatted string passes through Html.fromHtml, so any tags in the string resources
        // are rendered instead of shown literally.
        resultTextView.setText(Html.fromHtml(resultString));
    }

    /**
     * Runs the request for each loadData id and returns a bean of the type the matching onGet
     * branch casts to. Id 0 posts a point correction, id 1 fetches the check result and id 2 sends
     * the uploaded image URL. Other ids go to the superclass.
     */
    @Override
    public BaseObject onProcess(int id, int what, Object... param) {
        if (id == 0) {
            Point point = (Point) param[0];

            // The point becomes a bracketed list; a point at (10, 20) sized 30x40 gives
            // "[10,20,30,40]". The URL and the JSON body are built from the same three values.
            String data = "[" + point.x + "," + point.y + "," + point.width + "," + point.height + "]";
            String preUrl = OcrOnlineServices.getHomeworkFeedbackUrl(homeworkId, imgId, data);
            try {
                JSONObject jsonObject = OnlineServices.getCommonJsonParams();
                jsonObject.put("homeworkId", homeworkId);
                jsonObject.put("imgId", imgId);
                jsonObject.put("data", data);
                return new DataAcquirer<BaseObject>().post(preUrl, jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
                // If building the JSON body throws, the request is still posted to the same URL,
                // but with an empty body.
                return new DataAcquirer<BaseObject>().post(preUrl, "", new BaseObject());
            }
        } else if (id == 1) {
            LogUtil.debug("photoCheck", "轮询获取结果");
            String resultUrl = OcrOnlineServices.getHomeworkResultUrl(homeworkId, imgId);
            // The response is parsed into PhotoCheckResult, whose status drives the branches in
            // onGet.
            return new DataAcquirer<BaseObject>().get(resultUrl, new PhotoCheckResult());
        } else if (id == 2) {
            LogUtil.debug("photoCheck", "上传图片url");
            String imageUrl = (String) param[0];
            String uploadImageUrl = OcrOnlineServices.getUploadQuestionPicUrl(imageUrl, homeworkId, 1, homeworkPageIndex);
            return new DataAcquirer<BaseObject>().get(uploadImageUrl, new UploadImageUrlResultInfo());
        }
        return super.onProcess(id, what, param);
    }

    /**
     * Continues the chain by request id. Id 2 stores the server ids and starts polling. Id 1 reads
     * the status and either schedules another poll, shows failure (state 3) or shows the
     * recognised count (state 4). Id 0 only logs.
     */
    @Override
    public void onGet(int id, int what, BaseObject baseObject, Object... param) {
        super.onGet(id, what, baseObject, param);
        if (id == 0) {
            LogUtil.debug("photoCheck", "改判成功");
        } else if (id == 1) {
            photoCheckResult = (PhotoCheckResult) baseObject;
            LogUtil.debug("photoCheck", "获得识别状态:" + photoCheckResult.status);
            // Status 0 means not ready yet. The first 5000 ms poll every second and later polls
            // every two seconds. elapsedMillis is still 0 at the first answer, so the first repeat
            // waits 1 s; at 6000 ms elapsed the next waits 2 s.
            if (photoCheckResult.status == 0) {
                //再次轮询
                if (elapsedMillis <= 5000) {
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (photoCheckResult.status == 1) {

            } else if (photoCheckResult.status == -1 ||
                    photoCheckResult.status == -2 ||
                    photoCheckResult.status == -3 ||
                    photoCheckResult.status == -4 ||
                    photoCheckResult.status == -5 ||
                    photoCheckResult.status == -6 ||
                    photoCheckResult.status == -7 ||
                    photoCheckResult.status == -8) {
                // Statuses -1 to -8 switch to state 3, where each status picks its own message or
                // dialog. The status is also logged, together with upload stage 5.
                updateViewForState(3);
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("source", "" + sourceComeFrom);
                map1.put("function", "1");
                map1.put("type", "" + photoCheckResult.status);
                BoxLogUtils.logEvent("600382", map1, false);

                logStatus(5, photoCheckResult.status);
            } else if (photoCheckResult.status == -100) {
                // Status -100 carries the counts; they are stored before updateViewForState(4)
                // builds the count text from questionCount.
                questionCount = photoCheckResult.totalCount;
                wrongCount = photoCheckResult.wrongCount;
                updateViewForState(4);
                BoxLogUtils.logEvent("ocr065", null, false);
                logStatus(5, photoCheckResult.status);
            }
        } else if (id == 2) {
            logUploadStatus(3);
            uploadImageUrlResult = (UploadImageUrlResultInfo) baseObject;
            imgId = uploadImageUrlResult.imgId;
            taskId = uploadImageUrlResult.taskId;
            // The timeout clock starts here, and the first poll is sent directly; later polls go
            // through pollHandler.
            pollStartMillis = System.currentTimeMillis();
            loadData(1, 2);
        }
    }

    /**
     * A failed poll or a failed upload URL request shows the busy state (2), with different upload
     * status codes logged. A correction failure is only logged.
     */
    @Override
    public void onFail(int id, int errType, BaseObject baseObject, Object... param) {
        if (id == 0) {
            LogUtil.debug("photoCheck", "改判失败");
        } else if (id == 1) {
            LogUtil.debug("photoCheck", baseObject.getErrorDescription() + baseObject.getErrorCode());
            logUploadStatus(6);
            updateViewForState(2);

        } else if (id == 2) {
            uploadImageUrlResult = (UploadImageUrlResultInfo) baseObject;
            LogUtil.debug("photoCheck", "上传url失败," + baseObject.getErrorDescription() + baseObject.getErrorCode());
            updateViewForState(2);
            logUploadStatus(4);
            // For this raw result the server's error text is shown as a toast and the method
            // returns early, so super.onFail is skipped for that case only.
            if("10009".equals(baseObject.getRawResult())){
                ToastUtils.showShortToast(getContext(),baseObject.getErrorDescription());
                return;
            }
        }
        super.onFail(id, errType, baseObject, param);
    }

    /**
     * state is assigned before any view changes, so click handlers that run later see the new
     * phase. Every branch that leaves checking posts stopProgressAnimation through
     * checkingAnimImageView. The queued stop therefore runs after a start already queued by state
     * 0, even when states change in quick succession.
     */
    private void updateViewForState(int stateNew) {
        state = stateNew;
        switch (stateNew){
            case 0:
                //准备上传图片或正在上传图片
                resultTextView.setVisibility(View.GONE);
                descTextView.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                checkingAnimImageView.setVisibility(View.VISIBLE);
                //初始化动画
                animating = true;
                // Posted because startProgressAnimation computes its path from view heights, which
                // are only known once layout has measured them.
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        startProgressAnimation();
                    }
                });
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // Loads the Lottie file and its image folder from assets, loops it at half scale
                // and starts it; it stays visible only in this state.
                progressAnimView.setAnimation("ocr_btn/data.json");
                progressAnimView.setImageAssetsFolder("ocr_btn/images/");
                progressAnimView.loop(true);
                progressAnimView.setScale(0.5f);
                progressAnimView.playAnimation();
                feedbackView.setVisibility(View.GONE);
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "1");
                BoxLogUtils.logEvent("600017", map, false);
                break;
            case 1:
                //显示结果
                resultTextView.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                retakePhotoTextView.setVisibility(View.GONE);
                retryTextView.setVisibility(View.VISIBLE);
                retryTextView.setText("查看报告");
                checkPicImageView.setVisibility(View.GONE);
                scanCheckView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                // The point overlay is loaded only when both the uploaded URL and a result exist;
                // otherwise the scan view stays empty.
                if (!TextUtils.isEmpty(uploadedImageUrl)) {
                    if (photoCheckResult != null) {
                        scanCheckView.loadLocalFile(imagePath, photoCheckResult.points, "" + imgId);
                    }
                }
                checkingAnimImageView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.GONE);
                updateResultText();
                LogUtil.debug("photoCheck", "显示完成");
                break;
            case 2:
                //轮询失败
                resultTextView.setVisibility(View.VISIBLE);
                // Shown after a failed poll or upload URL request; the texts are fixed rather than
                // taken from the server.
                resultTextView.setText("当前使用的人太多啦");
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText("请稍后再试...");
                btnContainer.setVisibility(View.VISIBLE);
                retakePhotoTextView.setVisibility(View.GONE);
                retryTextView.setText("重 试");
                retryTextView.setVisibility(View.GONE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                feedbackView.setVisibility(View.GONE);
                break;
            case 3:
                resultTextView.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.VISIBLE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.setVisibility(View.GONE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                // Requires photoCheckResult to be set, since its status picks the variant.
                // Statuses -1 and -3 to -8 hide both buttons and open the no-question dialog. -2
                // shows the busy message with no dialog. Any other value, such as 0 after a
                // timeout, opens the dialog.
                switch (photoCheckResult.status) {
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        retryTextView.setVisibility(View.GONE);
                        retakePhotoTextView.setVisibility(View.GONE);
                        showNoQuestionDialog();
                        BoxLogUtils.logEvent("600309", null, false);
                        break;
                    case -2:
                        resultTextView.setText("当前使用的人太多啦");
                        descTextView.setText("请稍后再试...");
                        retryTextView.setVisibility(View.GONE);
                        retakePhotoTextView.setVisibility(View.GONE);
                        feedbackView.setVisibility(View.GONE);
                        break;
                    default:
                        showNoQuestionDialog();
                        break;
                }
                break;
            case 4:
                resultTextView.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                retakePhotoTextView.setVisibility(View.VISIBLE);
                retakePhotoTextView.setText("重新拍照");
                retryTextView.setVisibility(View.VISIBLE);
                retryTextView.setText("确定添加");
                checkPicImageView.setVisibility(View.GONE);
                scanCheckView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                if (!TextUtils.isEmpty(uploadedImageUrl)) {
                    if (photoCheckResult != null) {
                        // Same overlay as state 1, except the extra false option is passed to the
                        // scan view.
                        scanCheckView.loadLocalFileWithOptions(imagePath, photoCheckResult.points, false, "" + imgId);
                    }
                }
                checkingAnimImageView.setVisibility(View.GONE);
                String resultString = String.format(
                        getContext().getString(R.string.single_photo_check_result_total_desc),
                        questionCount);

                SpannableStringBuilder style = new SpannableStringBuilder(resultString);

                // The number is coloured by spanning the text between "出" and "道". If "出" is at
                // index 3 and "道" at index 6, indexes 4 and 5 are coloured. The template must
                // contain "出" before "道", or setSpan receives invalid bounds and throws.
                int countEnd = resultString.indexOf("道");
                int countStart = resultString.indexOf("出");
                style.setSpan(new ForegroundColorSpan(BaseApp.getAppContext().getResources().getColor(R.color.color_5ebaff)),
                        countStart + 1, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTextView.setText(style);
                feedbackView.setVisibility(View.GONE);
                break;
            case 5:
                resultTextView.setVisibility(View.VISIBLE);
                // Set when startUpload finds no network; retry is visible and calls startUpload
                // again.
                resultTextView.setText("网络开小差了");
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText("请检查网络后重试");
                btnContainer.setVisibility(View.VISIBLE);
                retakePhotoTextView.setVisibility(View.GONE);
                retryTextView.setText("重 试");
                retryTextView.setVisibility(View.VISIBLE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                feedbackView.setVisibility(View.GONE);
                break;
            case 6:
                resultTextView.setVisibility(View.VISIBLE);
                // Set from onUploadError; retry is visible and uploads the same compressed file
                // again.
                resultTextView.setText("作业上传失败");
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText("请重试一下吧");
                btnContainer.setVisibility(View.VISIBLE);
                retakePhotoTextView.setVisibility(View.GONE);
                retryTextView.setText("重 试");
                retryTextView.setVisibility(View.VISIBLE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImageView.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnimImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopProgressAnimation();
                    }
                });
                feedbackView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The flag is cleared and listeners are removed before cancel. Cancelling an animator set also
     * ends it, and onAnimationEnd would otherwise start another cycle. This is safe to call before
     * any animation exists, as onDestroyImpl does.
     */
    protected void stopProgressAnimation() {
        animating=false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * An empty path does nothing, and a missing network shows state 5 with no upload attempt.
     * Every upload callback posts its work to the UI thread because each one changes views or
     * starts a request.
     */
    private void startUpload() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            BoxLogUtils.logEvent("ocr084", null, false);
            updateViewForState(5);
            return;
        }

        uploadBackUpService.upload(imagePath, new UploadListener() {

            @Override
            public void onUploadRetry(UploadTask task, int arg1, String arg2, String arg3) {
            }

            @Override
            public void onUploadProgress(UploadTask task, double progress) {
            }

            @Override
            public void onUploadError(UploadTask task, int code, String message, final String detail) {
                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        LogUtil.debug("photoCheck", "上传失败,图片地址" + imagePath);
                        logUploadStatus(2);
                        updateViewForState(6);
                    }
                });
            }

            @Override
            public void onUploadSuccess(UploadTask task, final String url) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("photoCheck", "上传成功,图片地址" + url);
                        if (imagePath != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "1");
                            String name = new File(imagePath).getName();
                            // File names beginning with 90, 180 or 270 all log the same event;
                            // other names log nothing here.
                            if (name.startsWith("90")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("180")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("270")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            }
                        }
                        // The URL is stored before the request because states 1 and 4 and
                        // submitHomework read it later.
                        uploadedImageUrl = url;
                        logUploadStatus(1);
                        loadData(2, 2, url);
                    }
                });

            }

            @Override
            public void onUploadStart(UploadTask task) {
                LogUtil.debug("photoCheck", "开始上传图片");
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logUploadStatus(0);
                        // Skipped when already checking, so a retry from a failure state re-enters
                        // state 0 but a first upload does not restart the animation.
                        if (state != 0) {
                            updateViewForState(0);
                        }
                    }
                });
            }
        }, new UploadBackUpService.OnStaticListener() {
            @Override
            public void onFallback(String serviceName) {
                // Logs which service the backup service switched to.
                if ("com.cyvorio.service.upload_aliyun".equals(serviceName)) {
                    BoxLogUtils.logEvent("ocr089");
                } else if ("com.cyvorio.service.upload_qiniu".equals(serviceName)) {
                    BoxLogUtils.logEvent("ocr090");
                }
            }
        });

    }

    /**
     * One cycle runs about 2840 ms: a 1 s fade-in, a linear 2.5 s sweep, then a 340 ms fade-out
     * starting at 2.5 s. The sweep starts one image height above the top and ends at screen height
     * minus the image, bottom layout and title bar heights. With a 1920 px screen, 100 px image,
     * 300 px bottom and 120 px title it runs from -100 to 1400.
     */
    private void startProgressAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(checkingAnimImageView, "alpha", 0f, 1.0f);
        fadeIn.setDuration(1000);

        float from = -checkingAnimImageView.getHeight();
        float to = getResources().getDisplayMetrics().heightPixels - checkingAnimImageView.getHeight() - bottomLayout.getHeight() -
                getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator scanDown = ObjectAnimator.ofFloat(checkingAnimImageView, "translationY", from, to);
        scanDown.setDuration(2500);
        scanDown.setInterpolator(new LinearInterpolator());

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(checkingAnimImageView, "alpha", 1.0f, 0.0f);
        fadeOut.setStartDelay(2500);
        fadeOut.setDuration(340);
        animatorSet.playTogether(fadeIn, scanDown, fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animating){
                    // Each cycle creates a new AnimatorSet and replaces the field, so
                    // stopProgressAnimation always cancels the running one.
                    startProgressAnimation();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void onPreAction(int id, int what) {
    }

    /**
     * Releases the upload service, cancels compression, drops pending poll messages and stops the
     * animation loop, so no tick or restart runs after the fragment is gone.
     */
    @Override
    public void onDestroyImpl() {
        if (uploadBackUpService != null) {
            uploadBackUpService.release();
            uploadBackUpService = null;
        }
        if (compressTask != null) {
            if (!compressTask.isCancelled()) {
                compressTask.cancel(true);
                compressTask = null;
            }
        }

        if (pollHandler != null) {
            // Removing every message with a null token stops any queued poll tick, which would
            // otherwise send another request.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        if (scanCheckView != null) {
            scanCheckView = null;
        }
        stopProgressAnimation();
        super.onDestroyImpl();
    }

    /**
     * The dialog is kept in commonDialog so showNoQuestionDialog can close it if recognition fails
     * while it is open. Button 0 logs and finishes; the other button only dismisses, and checking
     * goes on.
     */
    private void showExitDialog() {
        commonDialog = DialogUtils.showNewCommonDialog(getActivity(), "提示",
                "即将检查完成，确定退出吗？",
                "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (which == 0) {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("function", "1");
                            BoxLogUtils.logEvent("600379", map, false);
                            finish();
                        } else {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("function", "1");
                            BoxLogUtils.logEvent("600380", map, false);
                        }
                    }
                });
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show(this);
    }

    /**
     * ShootFragment is the class returned here; submitHomework sends its bundle through
     * notifyFriendsDataChange.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{ShootFragment.class};
    }


    /**
     * Called by the host; the back handlers check for null, but the retry handler in state 1 calls
     * it directly.
     */
    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface OnSubmitListener {

        void onSubmit();

    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Sends the page index, uploaded URL and full result under fixed keys; the refresh key's value
     * marks the bundle as a homework submit. The URL and result are whatever the chain has stored
     * so far.
     */
    private void submitHomework() {
        //需要执行作业的提交
        Bundle bundle = new Bundle();
        bundle.putString("ocr_homework_page_index", homeworkPageIndex);
        bundle.putString("ocr_img_url", uploadedImageUrl);
        bundle.putSerializable("ocr_result", photoCheckResult);
        bundle.putString("ocr_homework_refresh", "ocr_submit_homework");
        notifyFriendsDataChange(bundle);
    }

    /**
     * Raw AsyncTask that compresses the photo in doInBackground and starts the upload in
     * onPostExecute on the UI thread.
     */
    private class CompressTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            LogUtil.debug("photoCheck", "压缩开始");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Switches to the checking state before compression starts, so the animation
                    // runs during compression and upload.
                    updateViewForState(0);
                }
            });
        }

        protected String compressImage(String... params) {
            int dstWidth = AppPreferences.getIntValue("pic_dst_width", 1000);
            int dstHeight = AppPreferences.getIntValue("pic_dst_height", 1000);
            try {
                // Target size comes from preferences (default 1000x1000). On success imagePath is
                // replaced with the compressed file. If compression throws, the original path is
                // kept and the upload still goes ahead with it.
                imagePath = ImageUtils.compressImage(imagePath, dstWidth, dstHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagePath;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The String array given to execute arrives as this Object array, so the cast
            // succeeds; compressImage ignores the values.
            return compressImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            String path = (String) o;
            onCompressFinished(path);
        }

        protected void onCompressFinished(String path) {
            LogUtil.debug("photoCheck", "压缩结束");
            // Upload starts only after compression, so it always reads the final imagePath.
            startUpload();
        }
    }

    /**
     * Status codes as used in this class: 0 upload started, 1 upload succeeded, 2 upload error, 3
     * URL accepted, 4 URL request failed, 6 poll failed.
     */
    private void logUploadStatus(int status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "" + status);
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    /**
     * Shares the event with logUploadStatus but adds the server's result status; callers pass 5 as
     * the stage.
     */
    private void logStatus(int upload,int net){
        HashMap<String, String> map = new HashMap<>();
        map.put("status", "" + upload);
        map.put("resultStatus", "" + net);
        BoxLogUtils.logEvent("ocr083", map, false);

    }

    private void showNoQuestionDialog(){
        // Closes a still-open exit dialog so only the failure dialog remains.
        if(commonDialog!=null&&commonDialog.isShown()){
            commonDialog.finish();
        }
        BoxLogUtils.logEvent("600429");
        NewCommonDialog dialog = DialogUtils.showNewCommonDialog(getActivity(), "未检测到可识别的题目", "可能是题型不支持，也可能是图片模糊、倾斜导致",
                "直接添加", "重新拍照", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        // Button 0 submits the homework as it is and finishes; the other button
                        // finishes without submitting.
                        if(which==0){
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            BoxLogUtils.logEvent("600398");
                            submitHomework();
                            finish();
                        }else{
                            BoxLogUtils.logEvent("600430");
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    }
                });
        // Not cancelable, so back cannot dismiss it and one of the two buttons must be chosen.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShown()) {
            dialog.show(OcrOfflineSingleCheckResultFragment.this);
        }
    }
}
