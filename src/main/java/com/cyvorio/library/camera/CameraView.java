package com.cyvorio.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Preview and still pictures of the back camera (android.hardware.Camera). start() opens the
 * camera and the preview runs while the surface exists; stop() releases it. Listeners hear of the
 * opened camera, taken pictures, turns of the device and changes of the light in the preview.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Average brightness (0 to 255) of the preview's luma below which the scene counts as dark.
     */
    static final int LOW_LIGHT_LUMA = 40;

    /**
     * Only every n-th preview frame is measured.
     */
    static final int LIGHT_SAMPLE_FRAMES = 10;

    private final SurfaceView surfaceView;

    private final List<CameraListener> listeners = new ArrayList<CameraListener>();

    private final OrientationEventListener orientationListener;

    private Camera camera;

    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private boolean surfaceReady;

    private boolean previewing;

    private boolean capturing;

    private boolean playSounds = true;

    private Flash flash = Flash.OFF;

    /**
     * The device's turn as last reported to the listeners.
     */
    private int deviceOrientation = 0;

    /**
     * The turn the next picture is taken for.
     */
    private int pictureOrientation = 0;

    private Camera.AutoFocusMoveCallback autoFocusMoveCallback;

    private int frameCount;

    private boolean lowLight;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                int rounded = ((degrees + 45) / 90 * 90) % 360;
                if (rounded != deviceOrientation) {
                    deviceOrientation = rounded;
                    for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                        listener.onOrientationChanged(rounded);
                    }
                }
            }
        };
    }

    /**
     * The preview takes no gesture itself; NONE, the one action, leaves it to the views around it.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
        autoFocusMoveCallback = callback;
        if (camera != null) {
            camera.setAutoFocusMoveCallback(callback);
        }
    }

    /**
     * The device's turn (0, 90, 180 or 270) that the next picture is rotated for.
     */
    public void setOritation(int orientation) {
        pictureOrientation = orientation;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation((cameraInfo.orientation + orientation) % 360);
            camera.setParameters(parameters);
        }
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
        if (camera != null) {
            camera.enableShutterSound(playSounds);
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(flash.mode)) {
                parameters.setFlashMode(flash.mode);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Opens the back camera, or the first one when there is no back camera. Nothing happens when
     * it is already open or cannot be opened.
     */
    public void start() {
        if (camera != null) return;
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            Camera.getCameraInfo(id, cameraInfo);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        configure();
        orientationListener.enable();
        if (surfaceReady) {
            startPreview();
        }
        CameraOptions options = new CameraOptions();
        for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
            listener.onCameraOpened(options);
        }
    }

    public void stop() {
        orientationListener.disable();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        capturing = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Takes a picture from the running preview; the listeners get its JPEG. Returns false when no
     * preview runs or a picture is still being taken.
     */
    public boolean capturePicture() {
        if (camera == null || !previewing || capturing) {
            return false;
        }
        capturing = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                capturing = false;
                previewing = false;
                if (camera != null && surfaceReady) {
                    startPreview();
                }
                for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                    listener.onPictureTaken(data);
                }
            }
        });
        return true;
    }

    /**
     * The largest picture size, and the largest preview size of the same shape (or the largest
     * one when none has it).
     */
    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size picture = largest(parameters.getSupportedPictureSizes(), null);
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
            Camera.Size preview = largest(parameters.getSupportedPreviewSizes(), AspectRatio.of(picture.width, picture.height));
            if (preview == null) {
                preview = largest(parameters.getSupportedPreviewSizes(), null);
            }
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flash.mode)) {
            parameters.setFlashMode(flash.mode);
        }
        parameters.setRotation((cameraInfo.orientation + pictureOrientation) % 360);
        camera.setParameters(parameters);
        camera.enableShutterSound(playSounds);
        camera.setDisplayOrientation(displayOrientation());
        if (autoFocusMoveCallback != null) {
            camera.setAutoFocusMoveCallback(autoFocusMoveCallback);
        }
    }

    private static Camera.Size largest(List<Camera.Size> sizes, AspectRatio ratio) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            if (ratio != null && !ratio.equals(AspectRatio.of(size.width, size.height))) continue;
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    /**
     * How far the preview is turned so that it stands upright on the screen.
     */
    private int displayOrientation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        previewing = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null && !previewing) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /**
     * Measures the mean of the frame's luma (the first width x height bytes of NV21) on every
     * n-th frame, and tells the listeners when the scene turns dark or bright.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (data == null || frameCount++ % LIGHT_SAMPLE_FRAMES != 0 || camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = Math.min(data.length, size.width * size.height);
        if (pixels <= 0) return;
        long sum = 0;
        int counted = 0;
        for (int i = 0; i < pixels; i += 16) {
            sum += data[i] & 0xff;
            counted++;
        }
        boolean dark = sum / counted < LOW_LIGHT_LUMA;
        if (dark != lowLight) {
            lowLight = dark;
            for (CameraListener listener : new ArrayList<CameraListener>(listeners)) {
                listener.onLowLightChanged(dark);
            }
        }
    }
}
