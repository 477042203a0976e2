/*
 * Passes each action to the interceptors in the order they were added and stops at the first that
 * returns true. The copy-on-write list lets an interceptor add or remove interceptors during
 * sendAction without disturbing the loop in progress.
 */
package com.solsabex.framework.service.action;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionServiceImpl implements ActionService {

    private final List<ActionInterceptor> interceptors = new CopyOnWriteArrayList<ActionInterceptor>();

    @Override
    public void addInterceptor(ActionInterceptor interceptor) {
        if (interceptor != null) {
            // Duplicates are not filtered, so an interceptor added twice is called twice.
            interceptors.add(interceptor);
        }
    }

    @Override
    public void removeInterceptor(ActionInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    @Override
    public void sendAction(String action, Bundle args) {
        for (ActionInterceptor interceptor : interceptors) {
            if (interceptor.onAction(action, args)) {
                return;
            }
        }
    }

    @Override
    public void releaseAll() {
        interceptors.clear();
    }
}
