/*
 * Shows a teacher's QR code from a URL argument and lets the user save it as an image. The
 * arguments are read in onCreateImpl so that onViewCreatedImpl can load qrUrl. A save tap logs an
 * event with the class id, then either requests storage permission or captures the image view and
 * hands the write to an IO service. That service posts finish back to the UI thread. The close
 * button finishes the dialog directly, and outside touches are ignored.
 */
package cn.cyvorio.androidaiclass.attendCourse.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.FileUtils;
import cn.cyvorio.androidaiclass.utils.PermissionUtils;
import cn.cyvorio.androidaiclass.utils.ScreenUtils;

import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

public class TeacherQRSaveDialog extends FrameDialog implements View.OnClickListener {

    private ImageView qrImageView;
    private String qrUrl;
    private String bigClassId;
    private IOHandlerService ioHandlerService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 点击dialog外部不退出
        setCanceledOnTouchOutside(false);
        // With no arguments, qrUrl and bigClassId stay null.
        if (getArguments() != null) {
            qrUrl = getArguments().getString("qr_url");
            bigClassId = getArguments().getString("big_class_id");
        }
        // The file write runs on this service, off the click handler.
        ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_save_teacher_qr, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        View saveBtn = view.findViewById(R.id.btn_activate);
        // Null checks let a layout without one of these buttons still open.
        if (saveBtn != null) {
            saveBtn.setOnClickListener(this);
        }
        View closeBtn = view.findViewById(R.id.close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(this);
        }
        qrImageView = view.findViewById(R.id.qr);
        ImageFetcher.getInstance().display(qrUrl, qrImageView, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_activate) {
            HashMap<String, String> param = new HashMap<>();
            param.put("bigclassid", bigClassId);
            // Logged on every save tap, before the permission check, so it also fires when
            // permission is missing.
            BoxLogUtils.logEvent("hzxx2697", param, false);
            if (PermissionUtils.hasStoragePermission()) {
                // The capture reads the view, so it runs here on the click thread, and only the
                // finished bitmap crosses to the IO thread.
                final Bitmap bitmap = ScreenUtils.captureView(qrImageView);
                ioHandlerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The current time in milliseconds is appended to the file name, so saves
                        // made at different milliseconds get different names.
                        FileUtils.saveBitmap("exampleco" + System.currentTimeMillis(), bitmap, getContext());
                        // finish is posted back to the UI thread because this code runs on the IO
                        // service.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                });
            } else {
                // The dialog stays open, and the user must tap save again after granting
                // permission.
                PermissionUtils.requestStoragePermission("保存图片需要存储权限");
            }
        } else if (id == R.id.close) {
            finish();
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }
}
