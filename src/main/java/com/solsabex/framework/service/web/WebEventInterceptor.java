package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

public interface WebEventInterceptor {

    /**
     * @return true when the page's call is handled here and the fragment does not see it
     */
    boolean intercept(BaseWebFragment webFragment, String method, Hashtable<String, String> params);
}
