/*
 * Offers a web page's call to each registered interceptor in registration order and returns true
 * at the first one that handles it. It returns false when none does or none are registered. The
 * copy-on-write list lets interceptors register during a dispatch without disturbing it, and
 * releaseAll drops them all.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebEventServiceImpl implements WebEventService {

    private final List<WebEventInterceptor> interceptors = new CopyOnWriteArrayList<WebEventInterceptor>();

    @Override
    public void registerInterceptor(WebEventInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public boolean intercept(BaseWebFragment webFragment, String method, Hashtable<String, String> params) {
        for (WebEventInterceptor interceptor : interceptors) {
            if (interceptor.intercept(webFragment, method, params)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void releaseAll() {
        interceptors.clear();
    }
}
