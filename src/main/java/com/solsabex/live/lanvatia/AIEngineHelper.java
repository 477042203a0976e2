/*
 * Gives process-wide access to a speech evaluation service: initEngine sets the service up once
 * and reports readiness, and the start and stop methods forward recording requests to it.
 * getInstance keeps one instance, which holds the Context from the first call. The service comes
 * from LanvatiaEvalService.getInstance and receives the init listener and AIConfig when it is that
 * type. It is then initialised with the stored Context. startEvaluation and stopEvaluation do
 * nothing until setupService has run.
 */
package com.solsabex.live.lanvatia;

import android.content.Context;

import com.lanvatia.AIConfig;
import com.lanvatia.LanvatiaEvalService;
import com.solsabex.live.base.AIClassOnlineServices;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;

public class AIEngineHelper {

    private static AIEngineHelper instance;
    private String tag = "AIEngineHelper";
    private Context context;
    private VoxEvalService voxEvalService;

    public static AIEngineHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AIEngineHelper(context);
        }
        return instance;
    }

    private AIEngineHelper(Context context) {
        this.context = context;
    }

    /**
     * Ready only after setupService has assigned the service and the service itself reports its
     * engine ready.
     */
    public boolean isReady() {
        return voxEvalService != null && voxEvalService.isEngineReady();
    }

    public void initEngine(Context context,LanvatiaEvalService.LanvatiaInitListener lanvatiaInitListener) {
        // When already ready, the listener is notified at once and no second initialisation
        // happens.
        if (isReady()) {
            if (lanvatiaInitListener != null) {
                lanvatiaInitListener.onInitSuccess();
            }
        } else {
            // getInstance returns the existing instance here, so this context argument does not
            // replace the stored one.
            AIEngineHelper helper = getInstance(context);
            helper.setupService(AIClassOnlineServices.getAiConfig(), lanvatiaInitListener);
        }
    }


    /**
     * The listener and config are attached before initEngine, so they are in place when
     * initialisation runs.
     */
    public void setupService(AIConfig aiConfig, LanvatiaEvalService.LanvatiaInitListener lanvatiaInitListener) {
        voxEvalService = LanvatiaEvalService.getInstance();
        if (lanvatiaInitListener != null && voxEvalService instanceof LanvatiaEvalService) {
            ((LanvatiaEvalService) voxEvalService).setInitListener(lanvatiaInitListener);
        }
        if (aiConfig != null && voxEvalService instanceof LanvatiaEvalService) {
            ((LanvatiaEvalService) voxEvalService).applyConfig(aiConfig);
        }
        // Uses the Context stored by the constructor, not one passed to initEngine.
        voxEvalService.initEngine(context);
    }

    public int startEvaluation(String param, VoxEvalService.VoxType type, int timeout, VoxEvalRecordListener recordListener) {
        if (voxEvalService != null) {
            // timeout is given in seconds, the service expects milliseconds
            voxEvalService.startRecord(context, type, timeout * 1000, param, recordListener);
        }
        // Returns 1 whether or not a recording was started.
        return 1;
    }

    public int stopEvaluation() {
        if (voxEvalService != null) {
            voxEvalService.stopRecord();
        }
        // Returns 0 whether or not a service existed.
        return 0;
    }
}
