package com.cyvorio.rc.commons.web;

import java.util.Hashtable;

public interface OnCallMethodInterceptListener {

    /**
     * @return true to take the page's call, so that the bridge does not see it
     */
    boolean interceptCallMethod(String method, Hashtable<String, String> params);
}
