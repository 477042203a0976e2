/*
 * Checks that the caller-side calls initEngine, setEvalSubject, startRecord, stopRecord and
 * startReplay reach an engine that implements only initialize, setMode, startEval, stop and
 * replay. It also checks that the engine's answers reach both the listener passed with each call
 * and the observer's listeners. Plain JUnit is enough, because the engine is a local fake and the
 * contexts passed are null. Every step appends to heard, and the single list comparison at the end
 * checks both which calls arrived and their order.
 */
package com.cyvorio.rc.commons.services.voxeval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoxEvalServiceTest {

    /**
     * The engine, the per-call listeners and the observer's listeners all write here.
     * ExtendService is an inner class, so it can reach this list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * An engine that names its jobs and tells its listeners as the extend service
     * ("vox_eval_extend_srv", OralEvalServiceImpl) does.
     */
    private class ExtendService implements VoxEvalService {
        /**
         * getObserver always returns this one instance, so listeners the test adds receive the
         * engine's notify calls.
         */
        private final VoxEvalObserver observer = new VoxEvalObserver();

        @Override
        public VoxEvalObserver getObserver() {
            return observer;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public void initialize(Context context) {
            heard.add("initialize");
        }

        @Override
        public void setMode(int mode) {
            heard.add("mode " + mode);
        }

        /**
         * Answers synchronously and in a fixed order. First comes a start, then a score of 90 sent
         * to the caller and then to the observer, then a failure with code -1 and tips "again"
         * sent the same way. The expected list shows the caller's onStart and onResult receive
         * what onRecordStart and onRecordResult are given, with a null result marking the failure.
         */
        @Override
        public void startEval(Context context, VoxType voxType, long timeout, String refText, VoxEvalRecordListener listener) {
            heard.add("eval " + refText + " " + timeout);
            listener.onRecordStart();
            VoxResult result = new VoxResult();
            result.score = 90;
            listener.onRecordResult(0, false, "", result);
            getObserver().notifyRecordResult(0, false, "", result);
            listener.onRecordResult(-1, true, "again", null);
            getObserver().notifyRecordFailed(-1, true, "again");
        }

        @Override
        public void stop() {
            heard.add("stop");
        }

        /**
         * Replay ends at once. onReplayStart and onReplayStop are expected to arrive as the
         * caller's onPlayStart and onReplayFinish, and notifyReplayStop as the observer listener's
         * onReplayFinish.
         */
        @Override
        public void replay(Context context, VoxEvalReplayListener listener) {
            listener.onReplayStart();
            listener.onReplayStop();
            getObserver().notifyReplayStop();
        }

        @Override
        public void stopReplay() {
        }

        @Override
        public boolean isRecording() {
            return false;
        }

        @Override
        public boolean isReplaying() {
            return true;
        }

        @Override
        public void releaseAll() {
        }
    }

    @Test
    public void theCallersFormsReachAnEngineThatNamesItsJobsOtherwiseAndItsAnswersReachTheirListeners() {
        VoxEvalService service = new ExtendService();
        // The failure sent through notifyRecordFailed is expected to arrive here too, which gives
        // "observer -1 again".
        service.getObserver().addRecordListener(new VoxEvalRecordListener() {
            @Override
            public void onRecordResult(int code, boolean isForce, String tips, VoxResult result) {
                heard.add("observer " + code + " " + tips);
            }
        });
        service.getObserver().addReplayListener(new VoxEvalReplayListener() {
            @Override
            public void onReplayFinish() {
                heard.add("observer replay end");
            }
        });

        // As OralEvalServiceHelper, VoxEvalKeyBoard and EnBaseVoiceView call it.
        service.initEngine(null);
        // setEvalSubject(2) is expected to reach setMode, and startRecord to pass refText and
        // timeout on to startEval unchanged, which gives "eval ni hao 60000".
        service.setEvalSubject(2);
        assertTrue(service.isAvailable() && service.isReplaying());
        service.startRecord(null, VoxEvalService.VoxType.cn_sent_score, 60000, "ni hao", new VoxEvalRecordListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onResult(int code, boolean isForce, String tips, VoxResult result) {
                heard.add(result == null ? "failed " + tips : "score " + result.score);
            }
        });
        // "stop" lands after every record answer, because the fake engine answers before startEval
        // returns.
        service.stopRecord();
        service.startReplay(null, new VoxEvalReplayListener() {
            @Override
            public void onPlayStart() {
                heard.add("replay start");
            }

            @Override
            public void onReplayFinish() {
                heard.add("replay end");
            }
        });

        assertEquals(Arrays.asList("initialize", "mode 2", "eval ni hao 60000", "start", "score 90",
                "observer 0 ", "failed again", "observer -1 again", "stop", "replay start", "replay end",
                "observer replay end"), heard);
    }
}
