/*
 * Runs a camera screen for photographing homework or arithmetic pages, then sends each image to a
 * result page or collects it for a batch. A shot goes from the CameraView callback into an
 * AsyncTask that writes the bytes to a file using the last known orientation. Back on the main
 * thread, the file either joins the shared SelectedItemCollection (multi mode) or opens one of
 * three single-check result fragments, chosen by comeFrom and then ocrType. Album picks go through
 * the same routing from AlbumFragment's completion callback. The capturing flag, the mode field
 * and the process-wide selection collection are the shared state: pause clears capturing, and
 * resume restarts the camera and rebuilds the multi-mode preview from the collection. A per-day
 * usage cap, read from preferences and online config, can block both shooting and album access.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.animation.Animator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.OnlineParentConfigInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.chinese.CnHomeworkSingleCheckResultFragment;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.dialog.OcrLimitedDialog;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.guide.CnOcrGuideFragment;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.guide.OcrVideoGuideView;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.scrollpicker.ScrollPickerView;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.scrollpicker.StringScrollPicker;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.PermissionUtils;
import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One click listener serves every button. The submit callback comes back from the offline
 * single-check result page, and the picker selection switches between single and multi mode.
 */
public class ShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener, OcrOfflineSingleCheckResultFragment.OnSubmitListener, ScrollPickerView.OnSelectedListener  {

    /**
     * These values match the picker positions 0 and 1, which switchMode maps directly onto them.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    private CameraView cameraView;
    /**
     * Last orientation in degrees reported by the camera, starting at 0. Each shot is written with
     * whatever value this holds when the background write runs.
     */
    private int orientation;
    private AudioServiceGraded audioService;
    /**
     * Snapshot of whether background sound was on when the view was created. The guide video
     * pauses and resumes background audio only when this is true, so audio that was off is never
     * started.
     */
    private boolean bgAudioPlaying;
    private int mode;
    /**
     * Upper bound for photos in multi mode and for album selection in multi mode. It is read from
     * preferences in onViewCreatedImpl with a default of 10.
     */
    private int maxImages;
    /**
     * Torch state toggled by the light button. While it is true, the low-light tip is kept hidden.
     */
    private boolean flashOn;
    /**
     * 拍照过程中不能多次点击，仅在任务完成后才能下一个操作
     */
    private boolean capturing;

    private IOHandlerService ioHandler;
    /**
     * Process-wide singleton shared with the album page. It is cleared on leaving multi mode and
     * in onDestroyViewImpl, and reset when the panel closes.
     */
    private SelectedItemCollection selectedItems;

    private ImageView lightButton;
    private ImageView previewImage;
    private TextView selectedNumText;
    private View backButton;
    private View takeButton;
    private ImageView albumButton;
    private View flashTip;
    private View selectedContent;
    private TextView confirmButton;
    private TextView videoGuideText;
    private TextView tipText;
    private StringScrollPicker modelPicker;
    private LottieAnimationView focusAnimation;
    /**
     * 来自哪里，0：检查口算，1：作业批改
     */
    private int comeFrom;
    /**
     * 作业ID
     */
    private String homeworkId;
    private OnSubmitListener submitListener;

    /**
     * 作业信息
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * 作业批改对应的页码编号
     */
    private String homeworkPageIndex;

    private OcrVideoGuideView videoGuideView;
    private OcrVideoGuideView.IStatueListener guideListener;

    /**
     * Holds only the most recent write task; each new shot replaces the reference, so
     * onDestroyViewImpl can cancel only the latest one.
     */
    private AsyncTask<byte[], Void, File> imageTask;

    /**
     * 1：作文识别
     */
    private int ocrType = 0;

    /**
     * Read by the take and album branches of onClick to get the OCR usage limit from the online
     * config.
     */
    @SystemService(value = "service_config")
    private OnlineConfigService onlineConfigService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Slide-close is paired with onPanelClosed below, which resets the shared selection.
        setSlideable(true);

        // The listener registered here is removed in both onDestroyViewImpl and onDestroyImpl, so
        // whichever runs first unhooks it.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getObserver().addListener(permissionListener);

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_scanthing_shoot, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        audioService = (AudioServiceGraded) getActivity().getSystemService(
                "srv_bg_audio_graded");
        // Taken once here, before the guide video can pause playback, so later resumes know
        // whether sound was on originally.
        bgAudioPlaying = audioService.isSoundOn();

        // Without arguments the defaults stay: comeFrom 0, ocrType 0, homeworkId null. With
        // arguments but no id, homeworkId becomes "0".
        if (getArguments() != null) {
            comeFrom = getArguments().getInt("fragment_come_from", 0);
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
            homeworkPageIndex=getArguments().getString("ocr_homework_page_index");
            ocrType=getArguments().getInt("ocr_type");
        }

        selectedItems = SelectedItemCollection.getInstance();

        // If permission is missing, the camera is not opened here; permissionListener opens it
        // once a permission result shows the camera is granted.
        if (PermissionUtils.hasCameraPermission()) {
            startCamera();
        } else {
            PermissionUtils.requestCameraPermission("检查口算需要拍照权限");
        }

        focusAnimation = (LottieAnimationView) view.findViewById(R.id.id_focus_ani);
        focusAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing focusing re-arms autoFocusCallback, so the focus animation can play
                // again on the next focus movement.
                focusAnimation.setVisibility(View.GONE);
                focusing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        tipText = (TextView) view.findViewById(R.id.id_tip);

        ioHandler = (IOHandlerService) getSystemService("srv_io_handler");

        takeButton = view.findViewById(R.id.iv_take);
        takeButton.setOnClickListener(this);

        selectedNumText = (TextView) view.findViewById(R.id.tv_selected_num);

        previewImage = (ImageView) view.findViewById(R.id.iv_preview);
        previewImage.setOnClickListener(this);

        flashTip = view.findViewById(R.id.id_flash_tip);

        selectedContent = view.findViewById(R.id.id_selected_content);

        modelPicker = (StringScrollPicker) view.findViewById(R.id.model_picker);
        ArrayList<CharSequence> data = new ArrayList<>();
        // The picker entries follow checkModes order, so position 0 is single mode and position 1
        // is multi mode.
        for (String mode : checkModes) {
            data.add(mode);
        }
        modelPicker.setData(data);
        modelPicker.setOnSelectedListener(this);
        // mode still has its default of 0 here, so the multi-mode clearing branch is skipped and
        // only the collection type is set.
        switchMode(0);

        albumButton = (ImageView) view.findViewById(R.id.tv_album);
        albumButton.setOnClickListener(this);

        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        lightButton = (ImageView) view.findViewById(R.id.iv_light);
        lightButton.setOnClickListener(this);

        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        maxImages = AppPreferences.getIntValue("orc_max_img", 10);
        videoGuideText = (TextView) view.findViewById(R.id.txt_video_guide);
        videoGuideText.setOnClickListener(this);
        videoGuideView = (OcrVideoGuideView) view.findViewById(R.id.ocr_video_guide);
        // The three guide callbacks form a pair. The animation end hides the loading view and
        // pauses background audio, while skip and completion hide the guide and resume audio. Both
        // steps act only when bgAudioPlaying was true.
        guideListener = new OcrVideoGuideView.IStatueListener() {
            @Override
            public void onSkipClicked() {
                videoGuideView.setVisibility(View.GONE);
                if (bgAudioPlaying) {
                    audioService.resume();
                }
            }

            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onAnimationEnded() {
                getLoadingView().setVisibility(View.GONE);
                if (bgAudioPlaying) {
                    audioService.pausePlayback();
                }
            }

            @Override
            public void onVideoCompleted() {
                videoGuideView.setVisibility(View.GONE);
                if (bgAudioPlaying) {
                    audioService.resume();
                }
            }
        };
        videoGuideView.setListener(guideListener);
        // Homework entry hides the video guide link, so the guide branch in onClick is reachable
        // only from other entries.
        if (comeFrom == 1) {
            videoGuideText.setVisibility(View.GONE);
        }
        // ocrType 1 gets the tip for essays; every other value gets the tip for question pages.
        if (ocrType==1){
            tipText.setText("支持横屏竖屏拍照\n请保持作文与参考线平行");
        }else{
            tipText.setText("支持横屏竖屏拍照\n请保持题目与参考线平行");
        }
    }

    private void startCamera() {
        cameraView = (CameraView) getContentView().findViewById(R.id.camera_new);
        // Horizontal scrolls on the preview are mapped to no camera action.
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL,GestureAction.NONE);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] data) {
                // capturing stays true from the click until the background task finishes or is
                // cancelled, which blocks a second shutter press.
                handlePhoto(data);
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                // The focus callback can only be attached once the camera is open, so it is set
                // here rather than in startCamera.
                cameraView.setAutoFocusMoveCallback(autoFocusCallback);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                // from is saved before the field is overwritten so the animation starts at the
                // previous angle. Example: going from 0 to 90 builds rotate_0ton90 for each
                // button. A change to 180 is stored and passed to the camera but starts no
                // animation, so controls keep their last rotation because fillAfter holds it.
                if (orientation != ShootFragment.this.orientation) {
                    int from = ShootFragment.this.orientation;
                    ShootFragment.this.orientation = orientation;
                    cameraView.setOritation(ShootFragment.this.orientation);
                    if (ShootFragment.this.orientation == 0
                            || ShootFragment.this.orientation == 90
                            || ShootFragment.this.orientation == 270) {
                        takeButton.startAnimation(createRotationAnimation(from, ShootFragment.this.orientation));
                        backButton.startAnimation(createRotationAnimation(from, ShootFragment.this.orientation));
                        lightButton.startAnimation(createRotationAnimation(from, ShootFragment.this.orientation));
                        tipText.startAnimation(createRotationAnimation(from, ShootFragment.this.orientation));
                        selectedContent.startAnimation(createRotationAnimation(from, ShootFragment.this.orientation));
                        albumButton.startAnimation(createRotationAnimation(from,ShootFragment.this. orientation));
                        // Only the guide text also moves, because its animation is built with
                        // translate set to true.
                        videoGuideText.startAnimation(createOrientationAnimation(from,ShootFragment.this. orientation, true));
                    }
                }
            }

            @Override
            public void onLowLightChanged(boolean lowLight) {
                // The tip is shown only for low light with the torch off. Any other report,
                // including turning the torch on, hides it.
                if (lowLight && !flashOn) {
                    if (flashTip.getVisibility() == View.GONE) {

                        flashTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hiding is posted to the view's queue instead of being applied inline.
                    flashTip.post(new Runnable() {
                        @Override
                        public void run() {
                            flashTip.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        cameraView.setPlaySounds(false);
        cameraView.start();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.debug("vincent","onPauseImpl");
        // Clearing capturing with the stop keeps the take button from staying locked if the
        // pending picture does not arrive.
        if (cameraView != null) {
            cameraView.stop();
            capturing = false;
        }
        // The guide player is released only while the guide is showing; resume calls
        // resumePlayback under the same visibility check.
        if (videoGuideView != null && videoGuideView.getVisibility() == View.VISIBLE) {
            videoGuideView.releasePlayer();
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // The page stays resumed under the album: its close shows this page again, as a resume.
        if (visibleToUser && isResumed()) {
            onResumeImpl();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.debug("vincent","onResumeImpl");
        // Each resume restarts the camera that onPauseImpl stopped.
        if (cameraView != null) {
            cameraView.start();
        }
        if (videoGuideView != null && videoGuideView.getVisibility() == View.VISIBLE) {
            videoGuideView.resumePlayback();
        }
        // The multi-mode controls are rebuilt from the shared collection because the album page
        // may have changed it while this page was underneath. Example: after picking 3 images, the
        // thumbnail shows the last path and the count reads "3". An empty collection hides the
        // batch controls and shows the album button again.
        if (mode == MODE_MULTI) {
            if (selectedItems.isEmpty()) {
                selectedContent.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.INVISIBLE);
                selectedNumText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                albumButton.setVisibility(View.VISIBLE);
            } else {
                ImageUtils.displayRoundedImage(selectedItems.getLast().path, 2, previewImage);
                selectedNumText.setText("" + selectedItems.count());
                selectedContent.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);
                selectedNumText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (cameraView != null) {
            // The camera is destroyed only here; pause just stops it, so it can restart on resume.
            cameraView.destroy();
        }
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }
    }

    /**
     * A null picture is dropped before any task is created.
     */
    private void handlePhoto(byte[] data) {
        if (data == null) {
            return;
        }
        // Writing the file runs off the main thread; onPostExecute hands the result back on the
        // main thread.
        imageTask = new AsyncTask<byte[], Void, File>() {

            @Override
            protected File doInBackground(byte[]... params) {
                return compressPhoto(params);
            }

            @Override
            protected void onPostExecute(File resultImage) {
                onPhotoReady(resultImage);
            }

            protected File compressPhoto(byte[]... params) {
                // Only the first byte array is written, together with the orientation field as
                // read on the worker thread.
                return ImageUtils.writeBytesToFile(params[0], orientation);
            }

            protected void onPhotoReady(File file) {
                // capturing is cleared before the null check, so a failed write still unlocks the
                // shutter.
                super.onPostExecute(file);
                capturing = false;
                if (file == null) {
                    return;
                }

                // In multi mode the new file is appended to the shared collection, the album
                // button is hidden, and the count and confirm button are shown instead of opening
                // a result page.
                if (mode == MODE_MULTI) {
                    ImageUtils.displayRoundedImage(file.getPath(), 2, previewImage);
                    selectedContent.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                    albumButton.setVisibility(View.GONE);
                    selectedItems.add(new PhotoInfos(file.getPath()));
                    selectedNumText.setText("" + selectedItems.count());
                    selectedNumText.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    // Routing order: homework entry (comeFrom 1) always takes the offline check
                    // page, even when ocrType is 1. Essay OCR comes next, and everything else goes
                    // to the arithmetic result page. source_come_from is 0 for camera shots and 1
                    // for album picks.
                    if (comeFrom == 1) {
                        Bundle args = new Bundle();
                        args.putString("image_path", file.getAbsolutePath());
                        args.putInt("source_come_from", 0);
                        args.putString("bundle.key.homework.id", homeworkId);
                        args.putSerializable("homeworkInfo", homeworkInfo);
                        args.putString("ocr_homework_page_index", homeworkPageIndex);
                        OcrOfflineSingleCheckResultFragment singleResultFragment = newFragment(getActivity(),
                                OcrOfflineSingleCheckResultFragment.class);
                        singleResultFragment.setOnFinishListener(new OcrOfflineSingleCheckResultFragment.OnFinishListener() {
                            @Override
                            public void onFinish() {

                            }
                        });
                        singleResultFragment.setArguments(args);
                        // A submit on the offline result page calls back into onSubmit here, which
                        // closes this page as well.
                        singleResultFragment.setOnSubmitListener(ShootFragment.this);
                        showFragment(singleResultFragment);
                    } else if (ocrType==1) {
                        Bundle args = new Bundle();
                        args.putString("image_path", file.getAbsolutePath());
                        CnHomeworkSingleCheckResultFragment singleResultFragment = (CnHomeworkSingleCheckResultFragment)
                                Fragment.instantiate(getActivity(), CnHomeworkSingleCheckResultFragment.class.getName(), args);
                        showFragment(singleResultFragment);
                    }else{
                        Bundle args = new Bundle();
                        args.putString("image_path", file.getAbsolutePath());
                        args.putInt("fragment_come_from", comeFrom);
                        args.putInt("source_come_from", 0);
                        args.putString("bundle.key.homework.id", homeworkId);
                        HomeworkSingleCheckResultFragment singleResultFragment = newFragment(getActivity(),
                                HomeworkSingleCheckResultFragment.class);
                        singleResultFragment.setArguments(args);
                        showFragment(singleResultFragment);
                    }
                }
            }

            @Override
            protected void onCancelled() {
                // A cancelled task skips onPostExecute, so capturing must be cleared here or the
                // shutter would stay locked.
                super.onCancelled();
                capturing = false;
            }
        };

        imageTask.execute(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The take branch checks, in order: permission, an in-flight capture, the daily usage cap,
        // then the image count. Only after all of them does it fire the shutter.
        if (id == R.id.iv_take) {
            if (!PermissionUtils.hasCameraPermission()) {
                PermissionUtils.requestCameraPermission("检查口算需要拍照权限");
                return;
            }
            if (capturing) {
                return;
            }
            // The cap applies only when the stored limit date falls on the same day as now.
            // Example: with ocrUsageLimit 5 and a stored count of 5, the dialog shows and nothing
            // is shot. A limit of 0 or a null config never blocks.
            if (DateUtils.isSameDayInMillis(AppPreferences.getLongValue("key_ocr_limited_date"), System.currentTimeMillis())) {
                // 判断是否在限制时间内则使用拍照口算功能
                OnlineParentConfigInfo config = (OnlineParentConfigInfo) onlineConfigService.getConfigInfo();
                if (config != null && config.ocrUsageLimit > 0 &&
                        config.ocrUsageLimit <= AppPreferences.getIntValue("key_ocr_limited_count", 0)) {
                    showOcrLimitDialog();
                    return;
                }
            }

            // Example: with maxImages 10 and 10 collected images, a toast is shown instead of a
            // capture.
            if (selectedItems.count() < maxImages) {
                if (cameraView != null) {
                    // capturing takes capturePicture's return value, so if the camera refuses the
                    // shot, the button stays usable.
                    capturing = cameraView.capturePicture();
                }
                // The analytics event is logged even when cameraView is null.
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "" + comeFrom);
                BoxLogUtils.logEvent("600376", map, false);
            } else {
                ToastUtils.showShortToast(getContext(), "多张模式最多选择" + maxImages + "张");
            }
        } else if (id == R.id.tv_album) {
            // The album button applies the same daily usage cap as the take button.
            if (DateUtils.isSameDayInMillis(AppPreferences.getLongValue("key_ocr_limited_date"), System.currentTimeMillis())) {
                // 判断是否在限制时间内则使用拍照口算功能
                OnlineParentConfigInfo config = (OnlineParentConfigInfo) onlineConfigService.getConfigInfo();
                if (config != null && config.ocrUsageLimit > 0 &&
                        config.ocrUsageLimit <= AppPreferences.getIntValue("key_ocr_limited_count", 0)) {
                    showOcrLimitDialog();
                    return;
                }
            }
            // The album reads this singleton spec, so it must be filled in before the album
            // fragment is created. Single mode allows exactly one pick.
            SelectionSpec spec = SelectionSpec.getInstance();
            spec.multiSelect = mode == MODE_MULTI;
            spec.maxSelectable = mode == MODE_MULTI ? maxImages : 1;
            spec.spanCount = 4;
            spec.comeFrom = comeFrom;
            AlbumFragment albumFragment = newFragment(getActivity(), AlbumFragment.class);
            albumFragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // Only single mode opens a result page from the first picked path. Multi-mode
                    // picks stay in the collection and appear through onResumeImpl.
                    SelectedItemCollection selectedItems = SelectedItemCollection.getInstance();
                    if (mode == MODE_SINGLE) {
                        if (comeFrom == 1) {
                            Bundle args = new Bundle();
                            args.putString("image_path", selectedItems.getPaths().get(0));
                            args.putInt("source_come_from", 1);
                            args.putString("bundle.key.homework.id", homeworkId);
                            args.putSerializable("homeworkInfo", homeworkInfo);
                            args.putString("ocr_homework_page_index", homeworkPageIndex);

                            OcrOfflineSingleCheckResultFragment singleResultFragment = newFragment(getActivity(),
                                    OcrOfflineSingleCheckResultFragment.class);
                            singleResultFragment.setArguments(args);
                            singleResultFragment.setOnFinishListener(new OcrOfflineSingleCheckResultFragment.OnFinishListener() {
                                @Override
                                public void onFinish() {

                                }
                            });
                            singleResultFragment.setOnSubmitListener(ShootFragment.this);
                            showFragment(singleResultFragment);
                        } else if (ocrType==1){
                            Bundle args = new Bundle();
                            args.putString("image_path", selectedItems.getPaths().get(0));
                            CnHomeworkSingleCheckResultFragment singleResultFragment = (CnHomeworkSingleCheckResultFragment)
                                    Fragment.instantiate(getActivity(), CnHomeworkSingleCheckResultFragment.class.getName(), args);
                            showFragment(singleResultFragment);
                        } else {
                            Bundle args = new Bundle();
                            args.putString("image_path", selectedItems.getPaths().get(0));
                            args.putInt("fragment_come_from", comeFrom);
                            args.putInt("source_come_from", 1);
                            args.putString("bundle.key.homework.id", homeworkId);
                            HomeworkSingleCheckResultFragment singleResultFragment = (HomeworkSingleCheckResultFragment)
                                    Fragment.instantiate(getActivity(), HomeworkSingleCheckResultFragment.class.getName(), args);
                            showFragment(singleResultFragment);
                        }
                    }
                }

                // These analytics hooks carry no @Override, so they run only if something calls
                // them by this signature.
                public void onPhotoChecked() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "" + comeFrom);
                    BoxLogUtils.logEvent("600015", map, false);
                }

                public void onPhotoUnchecked() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("function", "" + comeFrom);
                    BoxLogUtils.logEvent("600016", map, false);
                }

                @Override
                public void onPreview() {

                }

                @Override
                public void onApply() {
                }

                @Override
                public void onPreviewApply() {
                }

                @Override
                public void onPreviewCancel() {
                }

                @Override
                public void onCancel() {

                }

                // Logs the album-shown event only for homework entry.
                public void onShow() {
                    if (isHomeworkEntry()) {
                        BoxLogUtils.logEvent("600013", null, false);
                    }
                }
            });
            showFragment(albumFragment);
            HashMap<String, String> map = new HashMap<>();
            map.put("function", "" + comeFrom);
            BoxLogUtils.logEvent("600393", map, false);
        } else if (id == R.id.iv_back) {
            exitPage();
        } else if (id == R.id.iv_light) {
            // The torch toggles only when a camera exists, but the button's selected state is
            // applied either way.
            if (cameraView != null) {
                flashOn = !flashOn;
                cameraView.setFlash(flashOn ? Flash.TORCH : Flash.OFF);
                lightButton.setSelected(flashOn);
            }
            lightButton.setSelected(flashOn);
            // The torch-on and torch-off events are logged only for homework entry.
            if (flashOn) {
                if (isHomeworkEntry()) {
                    BoxLogUtils.logEvent("600007", null, false);
                }
            } else {
                if (isHomeworkEntry()) {
                    BoxLogUtils.logEvent("600008", null, false);
                }
            }
        } else if (id == R.id.tv_confirm) {
        } else if (id == R.id.iv_preview) {
        }else if (id==R.id.txt_video_guide){
            // Essay OCR opens a separate guide page; other types play the inline video guide and
            // log the guide-source event.
            if (ocrType==1){
                showFragment(CnOcrGuideFragment.class,null);
            }else{
                videoGuideView.setVisibility(View.VISIBLE);
                videoGuideView.resumePlayback();
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "3");
                BoxLogUtils.logEvent("ocr111", map, false);
            }
        }
    }

    private void showOcrLimitDialog() {
        // The dialog is created centred and shown against this fragment.
        OcrLimitedDialog ocrLimitedDialog = (OcrLimitedDialog) FrameDialog.createCenterDialog(getActivity(),
                OcrLimitedDialog.class, 0);
        ocrLimitedDialog.show(ShootFragment.this);
    }

    private void exitPage() {
        // finish first queues photo-directory cleanup, then the exit event is logged.
        finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("function", "" + comeFrom);
        BoxLogUtils.logEvent("600377", map, false);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // cancel(true) interrupts the write, and onCancelled then clears capturing instead of
        // routing a result.
        if (imageTask != null && !imageTask.isCancelled()) {
            imageTask.cancel(true);
        }
        // Clearing the shared singleton here keeps stale paths out of the next camera or album
        // session.
        selectedItems.clear();
        if (permissionService != null) {
            permissionService.getObserver().removeListener(permissionListener);
        }

    }

    @Override
    public void onSelected(ScrollPickerView scrollPickerView, int pos) {
        switchMode(pos);
    }

    /**
     * Leaving multi mode throws away collected photos and restores the single-mode controls.
     * Positions other than 0 and 1 change nothing. Collection types 1 and 2 are the values this
     * class uses for single and multi mode.
     */
    protected void switchMode(int mode) {
        switch (mode) {
            case 0:
                if (MODE_MULTI == this.mode) {
                    selectedItems.clear();
                    selectedContent.clearAnimation();
                    selectedContent.setVisibility(View.INVISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    selectedNumText.setVisibility(View.INVISIBLE);
                    confirmButton.setVisibility(View.INVISIBLE);
                    albumButton.setVisibility(View.VISIBLE);
                }
                this.mode = MODE_SINGLE;
                selectedItems.setCollectionType(1);
                break;
            case 1:
                this.mode = MODE_MULTI;
                selectedItems.setCollectionType(2);
                break;
        }
    }

    /**
     * focusing is set on the main thread and checked on the camera callback thread, so it only
     * limits how often the animation restarts.
     */
    private boolean focusing = false;
    private String[] checkModes = new String[]{"检查单张","检查多张"};

    /**
     * Focus movement is reported outside the UI, so the animation start is posted to the main
     * thread. It starts only on a focus start while no animation is running.
     */
    private Camera.AutoFocusMoveCallback autoFocusCallback = new Camera.AutoFocusMoveCallback() {
        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {
            if (start && !focusing) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        focusing = true;
                        focusAnimation.setVisibility(View.VISIBLE);
                        focusAnimation.playAnimation();
                    }
                });
            }
        }
    };

    @Override
    public void finish() {
        // Captured photos are removed on the IO handler so the close is not held up by file
        // deletion.
        ioHandler.execute(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearPhotoDir();
            }
        });
        super.finish();

    }

    @Override
    public void onSubmit() {
        // This page closes first, then the outer listener, if set, is told about the submit.
        finish();
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }

    private boolean isHomeworkEntry() {
        return comeFrom == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible guide, releasing its player and resuming sound. Otherwise it
        // exits the page. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoGuideView.getVisibility() == View.VISIBLE) {
                videoGuideView.setVisibility(View.GONE);
                videoGuideView.releasePlayer();
                if (bgAudioPlaying) {
                    audioService.resume();
                }
                return true;
            } else {
                exitPage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private PermissionService permissionService;

    /**
     * Any permission result re-checks the camera. It asks again if still denied, otherwise it
     * opens the camera.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {

        @Override
        public void onPermissionRequest(String permission) {
        }

        @Override
        public void onPermissionResult(String permission) {
            if (!PermissionUtils.hasCameraPermission()) {
                PermissionUtils.requestCameraPermission("回答题目需要相机权限");
            } else {
                startCamera();
            }
        }

        @Override
        public void onPermissionCancel(String permission) {
        }
    };

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // A homework-submit refresh closes this page, and a guide refresh shows and plays the
        // video guide.
        if (intent != null) {
            final String refresh = intent.getStringExtra("ocr_homework_refresh");
            if (TextUtils.equals(refresh, "ocr_submit_homework")) {
                finish();
            } else if (TextUtils.equals(intent.getStringExtra("ocr_shoot_refresh"), "ocr_show_guide")) {
                videoGuideView.setVisibility(View.VISIBLE);
                videoGuideView.resumePlayback();
            }
        }
    }

    /**
     * These are the rotation-only animations used for the buttons, tip and selection area.
     */
    private AnimationSet createRotationAnimation(int from, int to) {
        return createOrientationAnimation(from, to, false);
    }

    /**
     * Resources are picked from to first, then from, and only targets 0, 90 and 270 are reached.
     * Example: from 90 to 0 loads rotate_n90to0, with translate_90_to_0 when translating. From 0
     * to 270 loads rotate_0to90 and translate_0_to_n90. The set's 500 ms duration is applied to
     * every child, and fillAfter keeps the final pose after the animation ends.
     */
    private AnimationSet createOrientationAnimation(int from, int to, boolean translate) {
        AnimationSet set = new AnimationSet(true);
        if (translate) {
            Animation translateAni;
            if (to == 0) {
                if (from == 270) {
                    translateAni = AnimationUtils.loadAnimation(getContext(), R.anim.translate_n90_to_0);
                } else {
                    translateAni = AnimationUtils.loadAnimation(getContext(), R.anim.translate_90_to_0);
                }
            } else {
                if (to == 270) {
                    translateAni = AnimationUtils.loadAnimation(getContext(), R.anim.translate_0_to_n90);
                } else {
                    translateAni = AnimationUtils.loadAnimation(getContext(), R.anim.translate_0_to_90);
                }
            }
            translateAni.setFillAfter(true);
            set.addAnimation(translateAni);
        }
        Animation rotationAni;
        if (to == 0) {
            if (from == 90) {
                rotationAni = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_n90to0);
            } else {
                rotationAni = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_90to0);
            }
        } else {
            if (to == 90) {
                rotationAni = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_0ton90);
            } else {
                rotationAni = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_0to90);
            }
        }
        rotationAni.setFillAfter(true);
        set.addAnimation(rotationAni);
        set.setFillAfter(true);
        set.setDuration(500);
        return set;
    }

    @Override
    public void onPanelClosed(View view) {
        super.onPanelClosed(view);
        // Closing the panel resets the shared selection so no picks outlive the page.
        SelectedItemCollection.getInstance().reset();
    }

    /**
     * Outer callback for a submit passed on from the offline result page by onSubmit.
     */
    public interface OnSubmitListener {
        void onSubmit();
    }
}
