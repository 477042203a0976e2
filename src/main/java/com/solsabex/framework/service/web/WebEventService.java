package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.BaseService;

import java.util.Hashtable;

/**
 * Lets the app see the calls that web pages make before the web fragment handles them.
 */
public interface WebEventService extends BaseService {

    void registerInterceptor(WebEventInterceptor interceptor);

    boolean intercept(BaseWebFragment webFragment, String method, Hashtable<String, String> params);
}
