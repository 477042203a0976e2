// Stand-in for the Unisound oral-evaluation SDK (a vendor SDK scoring speech on its cloud service,
// not to be had here). start() reports SDKError.NOT_AVAILABLE through the callback's
// onError, at once and on the calling thread, and nothing is recorded or scored.
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;

import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

public class OralEvalSDKFactory {

    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        IOralEvalSDK sdk = new IOralEvalSDK() {
            @Override
            public void stop() {
            }
        };
        callback.onError(sdk, new SDKError(SDKError.NOT_AVAILABLE, "oral evaluation not available"), null);
        return sdk;
    }

    /** The settings of one evaluation, around the check JSON of the text to read. */
    public static class StartConfig {
        private final String checkJson;
        private String serviceType;
        private OralEvalEnum oralEvalMode;
        private float scoreAdjust = 1f;
        private int vadAfterMs;
        private int vadBeforeMs;
        private boolean bufferLog;
        private int autoStopTimeout;
        private boolean volumeReport;
        private String uid;
        private boolean mp3Audio;

        public StartConfig(String checkJson) {
            this.checkJson = checkJson;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setOralEvalMode(OralEvalEnum oralEvalMode) {
            this.oralEvalMode = oralEvalMode;
        }

        public void setScoreAdjuest(float scoreAdjust) {
            this.scoreAdjust = scoreAdjust;
        }

        public void setVadAfterMs(int vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        public void setVadBeforeMs(int vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        public void setBufferLog(boolean bufferLog) {
            this.bufferLog = bufferLog;
        }

        public void setAutoStopTimeout(int autoStopTimeout) {
            this.autoStopTimeout = autoStopTimeout;
        }

        public void setVolumeReport(boolean volumeReport) {
            this.volumeReport = volumeReport;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }
    }
}
