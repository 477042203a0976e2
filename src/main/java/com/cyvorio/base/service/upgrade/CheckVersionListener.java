package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;

public interface CheckVersionListener {

    /**
     * A version newer than the installed one is offered.
     */
    void onNewVersion(boolean manual, Version version);

    /**
     * No update: code 1 means already current, 2 means the check gave no usable version.
     */
    void onCheckResult(boolean manual, int code);
}
