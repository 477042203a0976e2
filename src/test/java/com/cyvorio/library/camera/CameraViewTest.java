/*
 * Registers one back-facing camera with orientation 90 in ShadowCamera and builds a CameraView in
 * a bare activity. Each listener event is recorded as a string in heard, so the tests can assert
 * the order of events. A preview needs start() and a created surface; createSurface simulates the
 * surface by calling every callback registered on the view's SurfaceHolder. One test checks that
 * pictures are taken only between those steps and stop(). The other feeds raw preview frames, in
 * runs of LIGHT_SAMPLE_FRAMES, and checks that low light is reported only when it changes.
 */
package com.cyvorio.library.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    /**
     * Filled in the order the callbacks arrive, and compared as a whole, so missing, extra or
     * reordered events all fail.
     */
    private final List<String> heard = new ArrayList<String>();
    private CameraView cameraView;

    @Before
    public void setUp() {
        // Camera index 0 is back-facing with orientation 90; it is the only camera registered.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cameraView = new CameraView(activity);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                heard.add("opened");
            }

            @Override
            public void onPictureTaken(byte[] jpeg) {
                heard.add("picture");
            }

            @Override
            public void onLowLightChanged(boolean lowLight) {
                heard.add("dark " + lowLight);
            }
        });
    }

    private void createSurface() {
        // The surface is taken to be the view's first child; the cast fails if the layout puts
        // something else there.
        SurfaceView surface = (SurfaceView) cameraView.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(surface.getHolder()));
    }

    @Test
    public void picturesAreTakenOnlyWhileThePreviewRuns() {
        // Before start() no camera is open, so capturing must refuse.
        assertFalse(cameraView.capturePicture());
        cameraView.start();
        // Started but with no surface yet, capturing still refuses.
        assertFalse(cameraView.capturePicture());

        createSurface();
        assertTrue(cameraView.capturePicture());
        assertTrue(cameraView.capturePicture());
        // One "opened" for the single start, then one "picture" per capture.
        assertEquals(Arrays.asList("opened", "picture", "picture"), heard);

        cameraView.stop();
        // After stop() capturing refuses again, just as it did before start().
        assertFalse(cameraView.capturePicture());
    }

    @Test
    public void darkAndBrightPreviewFramesAreReportedOnChange() {
        cameraView.start();
        createSurface();
        // 1920 × 1080 × 3 / 2 = 3,110,400 bytes, the size of a 1920×1080 frame in NV21, the
        // default preview format; left at 0 it stands for dark.
        byte[] dark = new byte[1920 * 1080 * 3 / 2];
        byte[] bright = dark.clone();
        // Every byte set to 200 gives a bright frame.
        Arrays.fill(bright, (byte) 200);

        // A window of LIGHT_SAMPLE_FRAMES frames, one dark and the rest bright, followed by a
        // window of all dark frames and then one bright frame.
        cameraView.onPreviewFrame(dark, null);
        for (int i = 1; i < CameraView.LIGHT_SAMPLE_FRAMES; i++) cameraView.onPreviewFrame(bright, null);
        cameraView.onPreviewFrame(dark, null);
        for (int i = 1; i < CameraView.LIGHT_SAMPLE_FRAMES; i++) cameraView.onPreviewFrame(dark, null);
        cameraView.onPreviewFrame(bright, null);

        // Exactly two reports come from these frames: dark true, then dark false.
        assertEquals(Arrays.asList("opened", "dark true", "dark false"), heard);
    }
}
