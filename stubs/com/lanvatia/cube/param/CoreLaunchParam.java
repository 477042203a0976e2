// Stand-in for the Lanvatia speech-evaluation engine (a vendor SDK with a native engine and a cloud
// service, neither to be had here). What one recording is to be evaluated as: core type, reference
// text and options.
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

public class CoreLaunchParam {
    private final boolean online;
    private final CoreType coreType;
    private final boolean extra;
    private final String refText;
    private final RefText refTextPattern;
    private final boolean vadEnable;
    private final Request request = new Request();
    private String res;
    private Rank rank;
    private long vadRefDuration;

    public CoreLaunchParam(boolean online, CoreType coreType, String refText, boolean vadEnable) {
        this(online, coreType, false, refText, vadEnable);
    }

    public CoreLaunchParam(boolean online, CoreType coreType, boolean extra, String refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.extra = extra;
        this.refText = refText;
        this.refTextPattern = null;
        this.vadEnable = vadEnable;
    }

    public CoreLaunchParam(boolean online, CoreType coreType, RefText refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.extra = false;
        this.refText = null;
        this.refTextPattern = refText;
        this.vadEnable = vadEnable;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public void setVadRefDuration(long vadRefDuration) {
        this.vadRefDuration = vadRefDuration;
    }

    public Request getRequest() {
        return request;
    }

    public static class Request {
        private boolean attachAudioUrl;

        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }
    }
}
