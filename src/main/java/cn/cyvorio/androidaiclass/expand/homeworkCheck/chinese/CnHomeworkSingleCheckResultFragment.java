/*
 * Shows a photographed Chinese homework page while it is checked online, then draws the marked
 * result over the uploaded image. In setupViews, a background task compresses the file at
 * "image_path" and calls uploadImage. The upload service sends the file, and the returned URL is
 * registered with request type 2, which yields task and image ids. Those ids drive request type 1,
 * which pollHandler repeats until the server reports a final status or overTime seconds pass.
 * Every outcome is routed through showStatus. That method sets the shared status field, which
 * decides what handleBack does and which dialog replaces the progress views. Request type 3
 * fetches the report-bug list only on demand and caches it.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.chinese;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.base.dialog.NewCommonDialog;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.guide.CnOcrGuideFragment;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.DialogUtils;
import cn.cyvorio.scanthing.commonFragment.chinese.CnOcrCheckResultDialogFragment;
import cn.cyvorio.scanthing.commonFragment.chinese.CnOcrRecognizedContentFragment;
import cn.cyvorio.scanthing.dialog.CnExperienceFeedbackDialog;
import cn.cyvorio.scanthing.dialog.CnOcrReportBugDialog;
import cn.cyvorio.scanthing.net.OcrOnlineServices;
import cn.cyvorio.scanthing.newalbum.beans.CnPhotoCheckResult;
import cn.cyvorio.scanthing.newalbum.beans.CnReportBugResult;
import cn.cyvorio.scanthing.newalbum.beans.UploadImageUrlResultInfo;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.utils.OcrToastUtils;
import cn.cyvorio.scanthing.widget.ChangeContentTextView;
import cn.cyvorio.scanthing.widget.CnScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The request types passed to loadData are 1 (poll the check result), 2 (register the uploaded
 * URL) and 3 (fetch the report-bug list); onProcess builds each request and onGet or onFail
 * consume the answer.
 */
public class CnHomeworkSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    @AttachViewId(R.id.id_result_pic)
    private CnScanCheckView resultView;

    @AttachViewId(R.id.id_check_pic_iv)
    private ImageView checkPicView;

    @AttachViewId(R.id.id_checking_ani)
    private ImageView checkingAniView;

    @AttachViewId(R.id.id_bottom_progress_ll)
    private View bottomProgressLayout;

    @AttachViewId(R.id.id_bottom_progress_im)
    private LottieAnimationView bottomProgressAnim;

    @AttachViewId(R.id.id_ani_tv)
    private ChangeContentTextView aniTextView;

    @AttachViewId(R.id.iv_back)
    private View backView;

    @AttachViewId(R.id.id_report_bug)
    private View reportBugView;

    @AttachViewId(R.id.id_report_bug_tv)
    private View reportBugTextView;

    @AttachViewId(R.id.iv_take)
    private View takeView;

    @AttachViewId(R.id.id_check_content)
    private View checkContentView;

    @AttachViewId(R.id.id_check_content_tv)
    private View checkContentTextView;

    /**
     * Supplies the ocrChineseArticle section, whose uploadType selects how UploadBackUpService
     * sends the image.
     */
    private OnlineConfigService onlineConfigService;

    /**
     * Last value passed to showStatus; it stays -1 until the first call, so an early back press
     * simply finishes the fragment.
     */
    public int status = -1;
    /**
     * Loop flag for the scan-line animation; onAnimationEnd restarts the set only while it is
     * true.
     */
    private boolean animating = true;

    private AnimatorSet animatorSet;
    private String imagePath = "";
    //轮询的总时长
    private long elapsedTime = 0;
    //轮询开始时间
    private long pollStartTime = 0;
    /**
     * Both ids come from the type 2 response and are sent to the polling URL and, as strings, to
     * the dialogs opened from this screen.
     */
    private int taskId = 0, imgId = 0;
    /**
     * Remote image address kept from a successful upload; showStatus(1) loads it into resultView.
     */
    private String uploadedImageUrl;
    /**
     * Latest poll response; showStatus(1) and buildRecognizedContent read its first task detail.
     */
    private CnPhotoCheckResult photoCheckResult;
    /**
     * Cached report-bug list; once loaded, later clicks open the dialog without another request.
     */
    private CnReportBugResult reportBugResult;
    /**
     * Poll timeout in seconds, compared against milliseconds after multiplying by 1000.
     */
    private int overTime;
    /**
     * Holds only the exit confirmation, so the status dialogs can close it if a result arrives
     * while it is open.
     */
    private NewCommonDialog commonDialog;
    /**
     * Corrected text built once from photoCheckResult; edits returned by the content screen
     * replace it.
     */
    private SpannableStringBuilder recognizedContent;

    private UploadBackUpService uploadBackUpService;
    private AsyncTask compressTask;

    /**
     * Each delayed message triggers one poll; the message code is ignored, and timing is measured
     * from pollStartTime set in onGet type 2.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            elapsedTime = System.currentTimeMillis() - pollStartTime;
            // With the default overTime of 20, a poll due more than 20000 ms after the start ends
            // as failure status 3 instead of issuing another request.
            if (elapsedTime > overTime * 1000) {
                LogUtil.debug("chinesePhotoCheck", "轮询超时");
                showStatus(3);
            } else {
                loadData(1, 2);
            }
        }
    };


    /**
     * Builds the upload service from the online upload type and the Qiniu and Aliyun upload
     * services obtained from the activity.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        if (onlineConfigService.getConfigInfo() != null
                && onlineConfigService.getConfigInfo().ocrChineseArticle != null) {
            uploadBackUpService = new UploadBackUpService(
                    onlineConfigService.getConfigInfo().ocrChineseArticle.uploadType,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        } else {
            // Without config or its ocrChineseArticle section, a fixed upload type of 4 is used
            // with the same two services.
            uploadBackUpService = new UploadBackUpService(4,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        }
    }

    /**
     * Reads the image path before inflating so setupViews can display and compress it; the timeout
     * preference defaults to 20 seconds.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
        }
        overTime = AppPreferences.getIntValue("ocr_chinese_over_time", 20);
        return View.inflate(getContext(), R.layout.fragment_cn_homework_photo_check_single_result, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setupViews();
    }

    /**
     * Wires click handling, shows the original photo at once, and starts compression, so the
     * upload always begins from onPostExecute.
     */
    private void setupViews() {
        backView.setOnClickListener(this);
        reportBugView.setOnClickListener(this);
        reportBugTextView.setOnClickListener(this);
        takeView.setOnClickListener(this);
        checkContentView.setOnClickListener(this);
        checkContentTextView.setOnClickListener(this);
        // Tapping a marked point opens a detail dialog for the whole wrong-result list, starting
        // at the tapped position.
        resultView.setOnPointClipListener(new CnScanCheckView.OnPointClipListener() {
            @Override
            public void onPointClip(final ArrayList<CnScanCheckView.WrongResult> results, int position) {
                Bundle args = new Bundle();
                args.putSerializable("OCR_QUESTION_POINT_LIST", results);
                args.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                args.putString("img_id", "" + imgId);
                args.putString("task_id", "" + taskId);
                final CnOcrCheckResultDialogFragment dialogFragment = CnOcrCheckResultDialogFragment.newInstance(getActivity());
                dialogFragment.setArguments(args);
                // A report from the dialog marks that entry of the captured list as selected.
                dialogFragment.setOnReportListener(new CnOcrCheckResultDialogFragment.OnReportListener() {
                    @Override
                    public void onReport(int position) {
                        CnScanCheckView.WrongResult wrongResult = results.get(position);
                        wrongResult.selected = true;
                    }
                });
                showFragment(dialogFragment);
            }
        });

        //显示图片
        ImageUtils.displayImage(imagePath, checkPicView);

        // onPreExecute posts showStatus(0) so the progress animations run during compression and
        // upload.
        compressTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                LogUtil.debug("chinesePhotoCheck", "压缩开始");
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showStatus(0);
                    }
                });
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // Target size comes from preferences, defaulting to 1000 by 1000.
                int width = AppPreferences.getIntValue("ocr_chinese_pic_dst_width", 1000);
                int height = AppPreferences.getIntValue("ocr_chinese_pic_dst_height", 1000);
                try {
                    // If compression throws, imagePath keeps the original file and that file is
                    // uploaded instead.
                    imagePath = ImageUtils.compressImageForOcr(imagePath, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imagePath;
            }

            // Runs on the main thread, so uploadImage starts there after compression ends.
            @Override
            protected void onPostExecute(Object o) {
                LogUtil.debug("chinesePhotoCheck", "压缩结束");
                uploadImage();
            }
        };
        compressTask.execute();
    }

    /**
     * Back arrow and retake button both go through handleBack, so both follow the status-dependent
     * exit rules.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back || i == R.id.iv_take) {
            handleBack();
        } else if (i == R.id.id_report_bug || i == R.id.id_report_bug_tv) {
            // First click fetches the list with request type 3; its onGet opens the dialog and
            // keeps the result for later clicks.
            if (reportBugResult != null) {
                showReportBugDialog();
            } else {
                loadData(3, 2);
            }
        } else if (i == R.id.id_check_content || i == R.id.id_check_content_tv) {
            // Built lazily and only when empty, so text edited in the content screen and stored by
            // refreshContent survives reopening.
            buildRecognizedContent();
            Bundle args = new Bundle();
            args.putCharSequence("string_content", recognizedContent);
            CnOcrRecognizedContentFragment recognizedContentFragment = CnOcrRecognizedContentFragment.newFragment(getContext(), CnOcrRecognizedContentFragment.class);
            recognizedContentFragment.setListener(new CnOcrRecognizedContentFragment.ResfrehSpannableStringListener() {

                @Override
                public void refreshContent(SpannableStringBuilder r_sb) {
                    recognizedContent = r_sb;
                }
            });
            recognizedContentFragment.setArguments(args);
            showFragment(recognizedContentFragment);
        }
    }

    /**
     * Passes the cached bug list and the image id as a string to the report dialog.
     */
    private void showReportBugDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("report_result", reportBugResult);
        bundle.putString("img_id", "" + imgId);
        showFragment(CnOcrReportBugDialog.class, bundle);
    }

    /**
     * For polling and URL registration the base pre-action handling is skipped; request type 3 and
     * any other type still go through it.
     */
    @Override
    public void onPreAction(int type, int action) {
        if (type != 1 && type != 2) {
            super.onPreAction(type, action);
        }
    }

    /**
     * Synchronous request builders: type 1 sends the task id plus a one-element JSON array holding
     * imgId, type 2 expects the uploaded URL as its first extra argument.
     */
    @Override
    public BaseObject onProcess(int type, int action, Object... objects) {
        if (type == 1) {
            LogUtil.debug("chinesePhotoCheck", "轮询获取结果");
            DataAcquirer<CnPhotoCheckResult> dataAcquirer = new DataAcquirer<>();
            JSONArray array = new JSONArray();
            array.put(imgId);
            String url = OcrOnlineServices.getTaskOcrResultUrl(taskId, array);
            return dataAcquirer.get(url, new CnPhotoCheckResult());
        } else if (type == 2) {
            LogUtil.debug("chinesePhotoCheck", "上传图片url");
            String params = (String) objects[0];
            String url = OcrOnlineServices.getArticleUploadUrl(params, 0, 1);
            DataAcquirer<UploadImageUrlResultInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new UploadImageUrlResultInfo());
        } else if (type == 3) {
            String url = OcrOnlineServices.getArticleFeedbackImgListUrl();
            DataAcquirer<CnReportBugResult> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new CnReportBugResult());
        }
        return super.onProcess(type, action, objects);
    }

    /**
     * Status 0 means still running and schedules another poll; 1 shows the result; -1 shows
     * failure. Any other value leaves the screen as it is and stops polling.
     */
    @Override
    public void onGet(int type, int action, BaseObject result, Object... objects) {
        super.onGet(type, action, result, objects);
        if (type == 1) {
            photoCheckResult = (CnPhotoCheckResult) result;
            if (photoCheckResult.status == 0) {
                // Polls every 1000 ms for the first 5000 ms, then every 2000 ms; elapsedTime is
                // only updated inside pollHandler, so it is 0 on the first answer.
                if (elapsedTime <= 5000) {
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (photoCheckResult.status == 1) {
                showStatus(1);
            } else if (photoCheckResult.status == -1) {
                showStatus(3);
            }
        } else if (type == 2) {
            UploadImageUrlResultInfo resultInfo = (UploadImageUrlResultInfo) result;
            imgId = resultInfo.imgId;
            taskId = resultInfo.taskId;
            // Polling time starts here, after registration, so the timeout does not count
            // compression or upload time.
            pollStartTime = System.currentTimeMillis();
            // The first poll is issued at once; later ones go through pollHandler.
            loadData(1, 2);
        } else if (type == 3) {
            reportBugResult = (CnReportBugResult) result;
            showReportBugDialog();
        }
    }

    /**
     * Polling and registration failures both end in status 3 with the retake dialog; type 3
     * failure restores the content view and leaves error display to the base class.
     */
    @Override
    public void onFail(int type, int action, BaseObject result, Object... objects) {
        if (type == 1) {
            LogUtil.debug("chinesePhotoCheck", result.getErrorDescription() + result.getErrorCode());
            showStatus(3);
        } else if (type == 2) {
            LogUtil.debug("chinesePhotoCheck", "上传url失败," + result.getErrorDescription() + result.getErrorCode());
            showStatus(3);
        } else if (type == 3) {
            showContent();
            super.onFail(type, action, result, objects);
        }
    }

    /**
     * An empty path returns with no status change. Without network, status 4 shows a dialog whose
     * retry calls this method again.
     */
    private void uploadImage() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            showStatus(4);
            return;
        }
        uploadBackUpService.upload(imagePath, new UploadListener() {
            @Override
            public void onUploadStarted(UploadTask task) {
                LogUtil.debug("chinesePhotoCheck", "开始上传图片");
                // Upload callbacks are posted to the main thread because they change views and
                // start requests.
                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Avoids restarting the animations when status is already 0, for example
                        // on the first upload after compression; a retry after status 4 does
                        // restart them.
                        if (status != 0) {
                            showStatus(0);
                        }
                    }
                });
            }

            @Override
            public void onUploadSuccess(UploadTask task, final String url) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("chinesePhotoCheck", "上传成功,图片地址" + url);
                        uploadedImageUrl = url;
                        // Registers the uploaded address as request type 2, whose onGet starts
                        // polling.
                        loadData(2, 2, url);
                    }
                });
            }

            @Override
            public void onUploadProgress(UploadTask task, double progress) {
            }

            @Override
            public void onUploadError(UploadTask task, int state,
                          final String path, final String desc) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("chinesePhotoCheck", "上传失败,图片地址" + imagePath);
                        showStatus(5);
                    }
                });
            }

            @Override
            public void onBackupUploadError(UploadTask task, int state, String path, String desc) {
            }
        }, null);
    }

    /**
     * Listeners are removed before cancel so that the onAnimationEnd raised by cancelling cannot
     * start another loop.
     */
    protected void stopAnimation() {
        animating = false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Builds one scan pass: a 1000 ms fade-in together with a 2500 ms linear slide, then a 340 ms
     * fade-out starting at 2500 ms, about 2840 ms in all. When the set ends it restarts while
     * animating is true.
     */
    private void playScanAnimation() {
        // Returns when detached, since getResources below needs a context.
        if (getContext() == null) {
            return;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(checkingAniView, "alpha", 0f, 1f).setDuration(1000);
        float start = -checkingAniView.getHeight();
        // Slide range is from just above the top to the screen height minus the view height, 120
        // dp and the title bar. For example, with a 1920 px screen, a 100 px view, 120 dp equal to
        // 360 px and a 150 px title bar, the line moves from -100 to 1310.
        float end = getResources().getDisplayMetrics().heightPixels - checkingAniView.getHeight() - UIUtils.dip2px(120f) - getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator scanDown = ObjectAnimator.ofFloat(checkingAniView, "translationY", start, end).setDuration(2500);
        scanDown.setInterpolator(new LinearInterpolator());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(checkingAniView, "alpha", 1f, 0f);
        fadeOut.setStartDelay(2500);
        fadeOut.setDuration(340);
        animatorSet.playTogether(fadeIn, scanDown, fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animating) {
                    playScanAnimation();
                }
            }
        });
        animatorSet.start();
    }


    //0,识别中,1.识别完毕.3评测失败或超时.4没网,5上传失败
    private void showStatus(int type) {
        status = type;
        switch (type) {
            case 0:
                checkPicView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                checkingAniView.setVisibility(View.VISIBLE);
                animating = true;
                // Started through the view's queue so it runs after the visibility change above.
                checkingAniView.post(new Runnable() {
                    @Override
                    public void run() {
                        playScanAnimation();
                    }
                });
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // Loops a Lottie progress animation loaded from the ocr assets folder at half
                // scale.
                bottomProgressAnim.setAnimation("ocr/paizhao.json");
                bottomProgressAnim.setImageAssetsFolder("ocr/images/");
                bottomProgressAnim.loop(true);
                bottomProgressAnim.setScale(0.5f);
                bottomProgressAnim.playAnimation();

                aniTextView.setVisibility(View.VISIBLE);
                aniTextView.setContent(new String[]{
                        "照片上传中...",
                        "文字提取中...",
                        "语义分析中...",
                        "智能检查中..."});
                aniTextView.startChange();
                break;
            case 3:
                aniTextView.stopChange();
                aniTextView.setVisibility(View.GONE);
                bottomProgressAnim.cancelAnimation();
                bottomProgressAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                checkingAniView.setVisibility(View.GONE);
                // Stopping through the same view queue keeps it after any playScanAnimation still
                // queued from case 0, which would otherwise start a new pass after the stop.
                checkingAniView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                showRetakeDialog();
                break;
            case 1:
                aniTextView.stopChange();
                aniTextView.setVisibility(View.GONE);
                bottomProgressAnim.cancelAnimation();
                bottomProgressAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                checkingAniView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                // The first task detail's results supply the marks; without them, only the image
                // is loaded.
                if (!TextUtils.isEmpty(uploadedImageUrl) && photoCheckResult != null && photoCheckResult.taskDetails != null && photoCheckResult.taskDetails.size() > 0 && photoCheckResult.taskDetails.get(0) != null) {
                    resultView.loadImage(uploadedImageUrl, photoCheckResult.taskDetails.get(0).results);
                } else {
                    resultView.loadImage(uploadedImageUrl, null);
                }
                checkingAniView.setVisibility(View.GONE);
                showHintToast();
                break;
            case 4:
                aniTextView.stopChange();
                aniTextView.setVisibility(View.GONE);
                bottomProgressAnim.cancelAnimation();
                bottomProgressAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                checkingAniView.setVisibility(View.GONE);
                checkingAniView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                showNetworkErrorDialog();
                break;
            case 5:
                aniTextView.stopChange();
                aniTextView.setVisibility(View.GONE);
                bottomProgressAnim.cancelAnimation();
                bottomProgressAnim.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                checkingAniView.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAniView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                showUploadFailDialog();
                break;
        }
    }

    /**
     * Confirm finishes the fragment; the other button only closes the dialog, and polling
     * continues.
     */
    private void showExitConfirmDialog() {
        commonDialog = DialogUtils.showNewCommonDialog(
                getActivity(),
                "提示",
                "即将检查完成，确定退出吗？",
                "确定",
                "取消",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        if (index == 0) {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            finish();
                        } else {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show(this);
    }

    /**
     * The img tag's source is read by the ImageGetter as a drawable resource id.
     */
    private void showHintToast() {
        Spanned content;
        content = Html.fromHtml("点击<img src='2131232344'/>查看错别字详情", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String key) {
                int id = Integer.parseInt(key);
                Drawable drawable = getResources().getDrawable(id);
                // Bounds widen the icon by 10 px and extend it 5 px above the text and 5 px
                // further down, for spacing inside the toast.
                drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5 + 5, drawable.getIntrinsicHeight() + 5);
                return drawable;
            }
        }, null);
        OcrToastUtils.showText(getContext(), content);
    }

    /**
     * Closes an open exit confirmation, then shows a dialog that cannot be dismissed by an outside
     * touch. Retake finishes this fragment; the other button opens the guide fragment, sets its
     * parent and then finishes this one.
     */
    private void showRetakeDialog() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog newCommonDialog = DialogUtils.showNewCommonDialog(
                getActivity(),
                "未检测到可识别的作文文字",
                "可能是图片模糊、倾斜导致",
                "重拍",
                "查看示例",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        if (index == 0) {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            finish();
                        } else {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            CnOcrGuideFragment ocrGuideFragment = newFragment(getContext(), CnOcrGuideFragment.class);
                            showFragment(ocrGuideFragment);
                            ocrGuideFragment.setParent(getActivity(), getParentSubFragment());
                            finish();
                        }
                    }
                });
        newCommonDialog.setCanceledOnTouchOutside(false);
        // Shown 500 ms later on the main thread, giving the view changes from showStatus time to
        // appear first.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newCommonDialog.show(CnHomeworkSingleCheckResultFragment.this);
            }
        }, 500);
    }

    private BaseSubFragment getParentSubFragment() {
        return (BaseSubFragment) getParent();
    }


    /**
     * Retry calls uploadImage again with the already compressed path; cancel finishes the
     * fragment. The dialog cannot be cancelled, so one of the two buttons is required.
     */
    private void showNetworkErrorDialog() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog newCommonDialog = DialogUtils.showNewCommonDialog(
                getActivity(),
                "",
                "请检查网络后重试",
                "重试",
                "取消",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        if (index == 0) {
                            uploadImage();
                        } else {
                            finish();
                        }
                    }
                });
        newCommonDialog.setCancelable(false);
        if (newCommonDialog != null && !newCommonDialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newCommonDialog.show(CnHomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }

    /**
     * A single-button dialog with cancel hidden; its button finishes the fragment, so this screen
     * does not retry a failed upload.
     */
    private void showUploadFailDialog() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.finish();
        }
        final NewCommonDialog newCommonDialog = DialogUtils.showNewCommonDialog(
                getActivity(),
                "",
                "作业上传失败，请重新上传吧",
                "我知道了",
                "",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int index) {
                        if (index == 0) {
                            if (dialog.isShown()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    }
                });
        newCommonDialog.setCancelable(false);
        newCommonDialog.hideCancelButton();
        if (newCommonDialog != null && !newCommonDialog.isShown()) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newCommonDialog.show(CnHomeworkSingleCheckResultFragment.this);
                }
            }, 500);
        }
    }

    /**
     * The back key is consumed and handled like the back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While checking, an exit asks for confirmation; after a result it may offer feedback; in any
     * other status it closes at once.
     */
    private void handleBack() {
        if (status == 0) {
            showExitConfirmDialog();
        } else if (status == 1) {
            showExperienceFeedback();
        } else {
            finish();
        }
    }

    /**
     * The feedback dialog appears at most once per calendar day per user, keyed by the user id.
     * The current time is saved before showing it, and both branches finish the fragment.
     */
    private void showExperienceFeedback() {
        long savedLastTime = AppPreferences.getLongValue("ocr_chinese_experience_time" + Utils.getCurrentUserId());
        long lastTime = System.currentTimeMillis();
        if (!DateUtils.isSameDayInMillis(lastTime, savedLastTime)) {
            AppPreferences.setLongValue("ocr_chinese_experience_time" + Utils.getCurrentUserId(), Long.valueOf(lastTime));
            showFragment(CnExperienceFeedbackDialog.class, null);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Applies each correction to its line and colours the corrected span. For example, line "abcd"
     * with index 1 and rightText "X" becomes "aXbcd" after insert and "aXcd" after deleting the 1
     * character that follows, with "X" coloured. Corrections are applied in list order on the
     * already edited line.
     */
    private void buildRecognizedContent() {
        if (TextUtils.isEmpty(recognizedContent)) {
            // Needs the first task detail with a non-empty results list; otherwise
            // recognizedContent stays unset.
            if (photoCheckResult != null && photoCheckResult.taskDetails != null && photoCheckResult.taskDetails.size() > 0 && photoCheckResult.taskDetails.get(0) != null && photoCheckResult.taskDetails.get(0).results != null && photoCheckResult.taskDetails.get(0).results.size() > 0) {
                recognizedContent = new SpannableStringBuilder();
                List<CnPhotoCheckResult.Result> results = photoCheckResult.taskDetails.get(0).results;
                for (int i = 0; i < results.size(); i++) {
                    CnPhotoCheckResult.Result result = results.get(i);
                    SpannableStringBuilder line = new SpannableStringBuilder(result.line);
                    if (result.corrects != null && result.corrects.size() > 0) {
                        for (int j = 0; j < result.corrects.size(); j++) {
                            CnPhotoCheckResult.Correct correct = result.corrects.get(j);
                            line.insert(correct.index, correct.rightText);
                            line.delete(correct.index + correct.rightText.length(), correct.index + correct.rightText.length() + correct.rightText.length());
                            line.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_8cd442)), correct.index, correct.index + correct.rightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Each result becomes one line ending in a newline.
                    recognizedContent.append(line).append("\n");
                }
            }
        }
    }

    /**
     * Releases the upload service, cancels compression with interrupt, drops pending poll messages
     * and stops both animations before the base class tears down.
     */
    @Override
    public void onDestroyImpl() {
        if (uploadBackUpService != null) {
            uploadBackUpService.release();
            uploadBackUpService = null;
        }
        if (compressTask != null && !compressTask.isCancelled()) {
            compressTask.cancel(true);
            compressTask = null;
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        if (resultView != null) {
            resultView = null;
        }

        stopAnimation();
        if (aniTextView != null) {
            aniTextView.stopChange();
            aniTextView = null;
        }
        super.onDestroyImpl();
    }
}
