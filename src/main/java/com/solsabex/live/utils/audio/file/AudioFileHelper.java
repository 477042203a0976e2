/*
 * Writes raw audio into a WAV file. open creates the file with a 44-byte header holding
 * placeholder sizes, write appends sample bytes, and finish patches both sizes from the final
 * length, closes the file and reports the path. setFilePath and setRecordConfig must be called
 * before open; without either, open only logs, write then does nothing and finish reports an
 * error. IOExceptions are caught in the public methods and passed to the listener as text, and
 * cancel closes and deletes an unfinished file.
 */
package com.solsabex.live.utils.audio.file;

import android.media.AudioFormat;
import android.text.TextUtils;

import com.solsabex.live.utils.audio.IdealRecorder;
import com.solsabex.live.utils.audio.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件写入帮助类，包括
 * <p/>
 * 打开文件
 * <p/>
 * 写入数据
 * <p/>
 * 保存文件并更新头部
 */
public class AudioFileHelper {

    private RandomAccessFile wavFile;
    /**
     * Never changed in this class, so the header is always written and later patched.
     */
    private boolean writeHeader = true;
    private File file;
    private IdealRecorder.RecordConfig recordConfig;
    private String filePath;
    private AudioFileListener listener;

    public AudioFileHelper(AudioFileListener listener) {
        this.listener = listener;
    }


    public void setFilePath(String str) {
        this.filePath = str;
    }

    public void setRecordConfig(IdealRecorder.RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public void open() {
        try {
            openFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(e.toString());
        }
    }

    public void write(byte[] buffer, int offset, int count) {
        if (wavFile == null)
            return;
        try {
            writeData(wavFile, buffer, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(e.toString());
        }
    }

    public void finish() {
        try {
            finalizeFile();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(e.toString());
        }
    }

    private void openFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            Log.d("AudioFileHelper", "Path not set , data will not save");
            return;
        }
        if (recordConfig == null) {
            Log.d("AudioFileHelper", "RecordConfig not set , data will not save");
            return;
        }
        file = new File(path);
        // An old file at the path is deleted first; otherwise the parent folder is created so
        // RandomAccessFile can open the path.
        if (file.exists()) {
            file.delete();
        } else {
            File tmpFile = file.getParentFile();
            if (!tmpFile.exists())
                tmpFile.mkdirs();
        }

        // Create a new wav file with the specified file name
        wavFile = new RandomAccessFile(file, "rw");
        int bitsPerSample;
        // Defaults to stereo, and only CHANNEL_IN_MONO switches to 1; likewise only
        // ENCODING_PCM_16BIT gives 16 bits, and any other encoding is written as 8.
        int channels = 2;
        int sampleRate;

        if (recordConfig.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16;
        } else {
            bitsPerSample = 8;
        }

        if (recordConfig.getChannelConfig() == AudioFormat.CHANNEL_IN_MONO) {
            channels = 1;
        }

        sampleRate = recordConfig.getSampleRate();
        // Set file length to 0, to prevent unexpected behavior in case the file already existed
        wavFile.setLength(0);
        if (writeHeader) {

            // Write file header

            // Size of the wav portion of the file, which follows the first 8 bytes.
            wavFile.writeBytes("RIFF");
            // Placeholder RIFF size at offset 4, filled in by finalizeFile; a zero needs no byte
            // reversal.
            wavFile.writeInt(0);

            // The file header
            wavFile.writeBytes("WAVE");

            // Write "fmt " sub-chunk (LITTLE ENDIAN)
            wavFile.writeBytes("fmt ");
            // RandomAccessFile writes big-endian, but WAV fields are little-endian, so every
            // non-zero number is byte-reversed.
            wavFile.writeInt(Integer.reverseBytes(16));       // Sub-chunk size, 16 for PCM
            wavFile.writeShort(Short.reverseBytes((short) 1));// AudioFormat, 1 for PCM
            wavFile.writeShort(Short.reverseBytes((short) channels));// Number of channels, 1 for mono, 2 for stereo
            wavFile.writeInt(Integer.reverseBytes(sampleRate));// Sample rate
            // For 16000 Hz, mono, 16-bit: byte rate 16000 * 16 * 1 / 8 = 32000, and block align 1
            // * 16 / 8 = 2.
            wavFile.writeInt(Integer.reverseBytes(sampleRate * bitsPerSample * channels / 8));// Byte rate, SampleRate*NumberOfChannels*BitsPerSample/8
            wavFile.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));// Block align, NumberOfChannels*BitsPerSample/8
            wavFile.writeShort(Short.reverseBytes((short) bitsPerSample));// Bits per sample

            // Write "data" sub-chunk
            wavFile.writeBytes("data");
            // Placeholder data size at offset 40; the header ends here at 44 bytes, where sample
            // data begins.
            wavFile.writeInt(0);
        }

        Log.d("AudioFileHelper", "saved file path: " + path);
    }

    private void writeData(RandomAccessFile file, byte[] data, int offset, int count) throws IOException {
        // Appends at the current file pointer, which sits just past the header after open.
        file.write(data, offset, count);
    }

    private void finalizeFile() throws IOException {
        try {
            if (wavFile == null) {
                if (listener != null)
                    listener.onError("File save error exception occurs");
                return;
            }
            if (writeHeader) {
                // Write size to RIFF header
                wavFile.seek(4);
                // Sizes come from the final length: a 32044-byte file gets a RIFF size of 32036
                // and a data size of 32000.
                wavFile.writeInt(Integer.reverseBytes((int) (wavFile.length() - 8)));
                // Write size to Subchunk2Size field
                wavFile.seek(40);
                wavFile.writeInt(Integer.reverseBytes((int) (wavFile.length() - 44)));
            }
            Log.d("AudioFileHelper", "file size: " + wavFile.length());
            if (listener != null)
                listener.onFileSaved(filePath);
        } finally {
            // Closing and nulling in finally means later write calls return early and a second
            // finish reports an error, even when patching threw.
            if (wavFile != null) {
                wavFile.close();
                wavFile = null;
            }
        }

    }

    /**
     * 取消本次录制并删除本次录制文件
     */
    public void cancel() {
        // 已经录制结束，或者正处于非录制状态，不能进行中止动作
        if (wavFile == null)
            return;
        // Does nothing when no file is open. Otherwise the stream is closed before the file is
        // deleted, and a close failure is only printed.
        try {
            wavFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 录制文件不存在
        if (file == null)
            return;
        // 录制文件存在
        if (file.exists()) {
            file.delete();
        }

        // Both are cleared so that later write, finish or cancel calls see no open recording.
        wavFile = null;
        file = null;
    }
}
