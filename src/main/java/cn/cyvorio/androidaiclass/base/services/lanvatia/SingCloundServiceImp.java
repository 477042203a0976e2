package cn.cyvorio.androidaiclass.base.services.lanvatia;

import android.content.Context;

import com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.lanvatia.cube.pattern.RefText;

/**
 * The evaluation service of the sing-cloud speech engine ("sing_eval_srv", engine type 2 of
 * OralEvalServiceHelper). That engine's SDK is not in the build: the engine is never ready, and a
 * recording started on it fails at once with {@link #ERROR_ENGINE_NOT_AVAILABLE}, so that the
 * caller switches to another engine.
 */
public class SingCloundServiceImp implements VoxEvalService {

    public static final int ERROR_ENGINE_NOT_AVAILABLE = -1;

    private final VoxEvalObserver observer = new VoxEvalObserver();

    @Override
    public VoxEvalObserver getObserver() {
        return observer;
    }

    @Override
    public void startRecording(Context context, VoxType type, String refText, VoxEvalRecordListener listener) {
        listener.onRecordError(ERROR_ENGINE_NOT_AVAILABLE);
    }

    @Override
    public void startEval(Context context, VoxType type, long timeout, String refText, VoxEvalRecordListener listener) {
        listener.onRecordError(ERROR_ENGINE_NOT_AVAILABLE);
    }

    @Override
    public void startEvalWithRefText(Context context, VoxType type, long timeout, RefText refText,
                                     VoxEvalRecordListener listener) {
        listener.onRecordError(ERROR_ENGINE_NOT_AVAILABLE);
    }

    @Override
    public void stopReplay() {
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void releaseAll() {
    }
}
