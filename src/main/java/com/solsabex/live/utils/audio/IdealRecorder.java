/*
 * Records the microphone into a file through AudioFileHelper, until stop() is called or
 * maxRecordTime passes. Callers set up the singleton with chained setters before start(). start()
 * opens and starts the AudioRecord and opens the file helper on the calling thread, then hands a
 * read loop to recordThread. The volatile recording flag is shared by both threads: stop() only
 * clears it, and the loop then stops and releases the recorder, finishes the file and reports
 * onStop. Errors and onStart reach the listener on the caller's thread; audio data, file results
 * and onStop come from the recording thread.
 */
package com.solsabex.live.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.solsabex.live.utils.audio.file.AudioFileHelper;
import com.solsabex.live.utils.audio.file.AudioFileListener;
import com.solsabex.live.utils.audio.utils.Log;

/**
 * Records the microphone as 16-bit PCM on a worker thread into a WAV file (AudioFileHelper), up to
 * a maximum time, and reports start, stop, saved file and errors to the status listener.
 */
public class IdealRecorder {

    private static final String TAG = "IdealRecorder";
    /**
     * Double-checked locking: volatile makes the instance written inside the synchronized block
     * visible to threads that read it without the lock.
     */
    private static volatile IdealRecorder instance;

    private Context context;
    private RecordConfig recordConfig = new RecordConfig();
    /**
     * In milliseconds, so 60 * 1000 is one minute, measured by wall-clock time in the read loop.
     */
    private long maxRecordTime = 60 * 1000;
    private String recordFilePath;
    private StatusListener statusListener;
    /**
     * Set by start() and cleared by stop() or by the loop as it ends; volatile so the recording
     * thread sees a stop() made on another thread.
     */
    private volatile boolean recording;
    /**
     * The last read loop started; start() joins it so that a new recording never overlaps the
     * previous one's stop, release and file finish.
     */
    private Thread recordThread;

    public static IdealRecorder getInstance() {
        if (instance == null) {
            synchronized (IdealRecorder.class) {
                if (instance == null) {
                    instance = new IdealRecorder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.recordConfig = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.recordFilePath = path;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /**
     * Starts recording unless a recording runs; false when the microphone can't be opened.
     */
    public synchronized boolean start() {
        // A start during a recording returns false and leaves the running one alone.
        if (recording) {
            return false;
        }
        // The loop clears the flag before it cleans up, so a start right after that waits here for
        // the cleanup; skipping the current thread keeps a start from inside the loop's own
        // callbacks from joining itself forever.
        if (recordThread != null && recordThread != Thread.currentThread()) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up the start.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // getMinBufferSize returns a negative error code for unsupported settings; the max keeps
        // the size positive, and a minimum of 1280 bytes becomes 2048.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(recordConfig.getSampleRate(),
                recordConfig.getChannelConfig(), recordConfig.getAudioFormat()), 2048);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(recordConfig.getAudioSource(), recordConfig.getSampleRate(),
                    recordConfig.getChannelConfig(), recordConfig.getAudioFormat(), bufferSize);
            // A recorder that cannot get the microphone is built without an exception but left
            // uninitialized, and it must still be released.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                notifyError("microphone not available");
                return false;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            notifyError("microphone not available: " + e.getMessage());
            return false;
        }
        // Each file event reads statusListener when it happens, so a listener set later still
        // receives it.
        final AudioFileHelper fileHelper = new AudioFileHelper(new AudioFileListener() {
            @Override
            public void onFileSaved(String savePath) {
                if (statusListener != null) {
                    statusListener.onFileSaved(savePath);
                }
            }

            @Override
            public void onError(String msg) {
                if (statusListener != null) {
                    statusListener.onFileFailed(msg);
                }
            }
        });
        fileHelper.setFilePath(recordFilePath);
        fileHelper.setRecordConfig(recordConfig);
        fileHelper.open();
        // Set before the thread starts, so a stop() that comes before the loop's first check still
        // ends the recording.
        recording = true;
        if (statusListener != null) {
            statusListener.onStart();
        }
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long startTime = System.currentTimeMillis();
                // The condition is checked before each read, so the last read starts before the
                // limit and the recording can end up to one buffer past it.
                while (recording && System.currentTimeMillis() - startTime < maxRecordTime) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // A negative count is an AudioRecord error code; breaking out still runs the
                    // cleanup below.
                    if (read < 0) {
                        Log.e(TAG, "read error " + read);
                        break;
                    }
                    if (read > 0) {
                        fileHelper.write(buffer, 0, read);
                        if (statusListener != null) {
                            statusListener.onAudioData(buffer);
                        }
                    }
                }
                // Cleared here as well, so that a recording ended by the time limit or by a read
                // error lets the next start() through.
                recording = false;
                // stop() throws IllegalStateException when the recorder is not recording; catching
                // it lets the release and the file finish still run.
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.toString());
                }
                audioRecord.release();
                fileHelper.finish();
                if (statusListener != null) {
                    statusListener.onStop();
                }
            }
        }, TAG);
        recordThread.start();
        return true;
    }

    /**
     * Ends the recording; the file is finished and reported on the recording thread.
     */
    public void stop() {
        // Returns at once; the loop sees the flag only after its current read returns.
        recording = false;
    }

    private void notifyError(String msg) {
        Log.e(TAG, msg);
        if (statusListener != null) {
            // Errors from start() all carry code -1 and are reported on the caller's thread.
            statusListener.onErrorOccurred(-1, msg);
        }
    }

    /**
     * Microphone, 16 kHz, mono, 16-bit PCM unless set otherwise.
     */
    public static class RecordConfig {
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int sampleRate = 16000;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public int getAudioSource() {
            return audioSource;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelConfig() {
            return channelConfig;
        }

        public int getAudioFormat() {
            return audioFormat;
        }
    }
}
