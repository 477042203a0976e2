/*
 * Holds the speech engine's settings in one shared instance. Callers set keys, user, audio format,
 * paths and the debug flag through setters, and whoever creates the engine reads them back.
 * Nothing is checked or defaulted: a getter returns null or false until its setter runs, and the
 * last value set wins.
 */
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

/**
 * The settings the speech engine is created with: account keys, user, audio format and where its
 * provision file and resources lie. One shared instance.
 */
public class AIConfig {

    /**
     * Created when the class loads, so getInstance returns the same object every time.
     */
    private static final AIConfig INSTANCE = new AIConfig();

    /**
     * The keys are kept exactly as given and are returned unchanged by their getters.
     */
    private String appKey;
    private String secretKey;
    private String userId;
    private boolean debugEnable;
    private AudioFormat audioFormat;
    private String downloadFilePath;
    private String resdirectory;
    private String provisionFile;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public String getResdirectory() {
        return resdirectory;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }
}
