package com.solsabex.framework.service.action;

import android.os.Bundle;

public interface ActionInterceptor {

    /**
     * @return true when the action is consumed and later interceptors don't see it
     */
    boolean onAction(String action, Bundle args);
}
