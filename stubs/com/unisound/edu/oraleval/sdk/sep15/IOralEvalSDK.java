// Stand-in for the Unisound oral-evaluation SDK (a vendor SDK scoring speech on its cloud service,
// not to be had here). A running evaluation, and the callback it reports to.
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
    void stop();

    interface ICallback {
        void onStart(IOralEvalSDK engine, int realRate);

        void onVolume(IOralEvalSDK engine, int volume);

        void onError(IOralEvalSDK engine, SDKError error, OfflineSDKError offlineError);

        void onStop(IOralEvalSDK engine, String resultJson, boolean savedAudio, String localPath, EndReason reason);

        void onAudioData(IOralEvalSDK engine, byte[] data, int offset, int len);

        void onOpusData(IOralEvalSDK engine, byte[] data, int offset, int len);

        void onAsyncResult(IOralEvalSDK engine, String result);

        void onCancel();

        void onStartOralEval();
    }

    /** An error of the offline engine; there is none here, so none is ever given. */
    class OfflineSDKError {
    }

    /** Why an evaluation stopped; no evaluation runs here, so none is ever given. */
    enum EndReason {
    }
}
