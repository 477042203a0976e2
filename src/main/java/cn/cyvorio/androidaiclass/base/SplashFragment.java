/*
 * Splash screen that counts down, then tells its owner through OnFinishListener that it is done,
 * while making sure storage write permission is granted. Once the view exists, it starts the
 * countdown and asks for the permission if it is missing. On one manufacturer's devices, the grant
 * is checked again after a delay, and either the countdown restarts or a dialog appears that ends
 * the process. The countdown reaches the listener by three paths: finishRunnable, the skip view's
 * click and the timer's finish. Each path first checks that the activity is still alive, and only
 * finishRunnable also closes the fragment.
 */
package cn.cyvorio.androidaiclass.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.update.SilencePackageDownloadManager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.AnimType;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

public class SplashFragment extends UIFragment{
    @AttachViewStrId("id_icon_container")
    private View iconContainer;

    @AttachViewStrId("id_skip_time")
    private TextView skipTimeView;

    private AdvanceTimer countdownTimer;

    private OnFinishListener onFinishListener;
    private PermissionService permissionService;
    private CommonDialog permissionDialog;

    /**
     * Posted on iconContainer by startCountdown; it is the one path here that both notifies the
     * owner and calls finish().
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
                finish();
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(AnimType.ANIM_NONE);
        setStatusTintBarColor(getResources().getColor(R.color.white));
        SilencePackageDownloadManager.init();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_splash, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fetched before checkStoragePermission runs, since that check dereferences it.
        permissionService = (PermissionService) getSystemService("service_permission");
        startCountdown();
        if (!checkStoragePermission()) {
            requestPermissions();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    private void startCountdown() {
        // View.postDelayed takes milliseconds, so finishRunnable runs 3 ms after posting, on the
        // main thread, unless finish() removes it first.
        iconContainer.postDelayed(finishRunnable, 3);
        // Tapping skip only notifies the owner; closing the fragment is left to the listener.
        skipTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                }
            }
        });
        countdownTimer = new AdvanceTimer();
        // Two seconds remaining; onTick writes the elapsed count plus one, so an elapsed value of
        // 0 produces 跳过1s.
        countdownTimer.setRemainingSeconds(2);
        countdownTimer.setTimeChangeListener(new AdvanceTimer.TimeChangeListener() {
            @Override
            public void onStart(int secondsUntilFinished) {

            }

            @Override
            public void onTick(int secondsElapsed) {
                if (secondsElapsed >= 0) {
                    skipTimeView.setVisibility(View.INVISIBLE);
                    skipTimeView.setText("跳过" + (secondsElapsed + 1) + "s");
                }
            }

            @Override
            public void onFinish(int secondsUntilFinished) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                }
            }
        });
        countdownTimer.start();
    }

    @Override
    public void finish() {
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        iconContainer.removeCallbacks(finishRunnable);
        super.finish();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private boolean checkStoragePermission() {
        return permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns early when nothing is missing, so no empty permission request is sent.
     */
    private void requestPermissions() {
        ArrayList<String> permissionList = getMissingPermissions();
        // The array is sized from the list, so toArray fills this array in place instead of
        // allocating a new one.
        String[] permissionsArr = new String[permissionList.size()];

        if (permissionsArr.length == 0) {
            return;
        }

        this.permissionService.requestPermissions(this, null, false, permissionList.toArray(permissionsArr));

        //vivo 机型上延时再校验一次权限
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            // 500 ms after the request, a granted permission restarts the countdown with a fresh
            // timer and a new post of finishRunnable; a missing one shows the dialog that exits
            // the app.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (checkStoragePermission()) {
                        startCountdown();
                    } else {
                        showPermissionDialog();
                    }
                }
            }, 500);
        }
    }

    private ArrayList<String> getMissingPermissions() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        if (!permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missingPermissions;
    }

    private void showPermissionDialog() {
        // Dismisses a dialog still on screen so that two never stack.
        if (this.permissionDialog != null && this.permissionDialog.isShown()) {
            this.permissionDialog.dismiss();
        }
        this.permissionDialog = CommonDialogUtils.createCommonDialog(
getActivity(), "权限提示", "去设置", "取消", "在使用前，我们需要" + getPermissionDescription() + "以确保应用正常使用", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                dialog.dismiss();
                if (buttonIndex == 0) {
                    permissionService.startAppSettings(SplashFragment.this);
                }
                getActivity().finish();
                System.exit(0);
            }
        });
        this.permissionDialog.show(this);
    }

    /**
     * Joins one label per missing permission, with 、 between them. Example: with only storage
     * missing the result is 存储权限(存储app缓存内容) with no separator, and with nothing missing it is
     * 必要权限.
     */
    private String getPermissionDescription() {
        ArrayList<String> missingPermissions = getMissingPermissions();
        if (missingPermissions.size() == 0) {
            return "必要权限";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < missingPermissions.size(); i++) {
            if (TextUtils.equals(missingPermissions.get(i), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder.append("存储权限(存储app缓存内容)");
            } else if (TextUtils.equals(missingPermissions.get(i), Manifest.permission.READ_PHONE_STATE)) {
                builder.append("设备状态(用户标识设备的唯一性)");
            }
            if (i != missingPermissions.size() - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;//防止在启动界间点击搜索键 后退键等 .
    }
}
