package com.solsabex.framework.service.action;

import android.os.Bundle;

import com.solsabex.framework.service.BaseService;

/**
 * Hands named actions to the registered interceptors, in the order they were added.
 */
public interface ActionService extends BaseService {

    void addInterceptor(ActionInterceptor interceptor);

    void removeInterceptor(ActionInterceptor interceptor);

    void sendAction(String action, Bundle args);
}
