/*
 * When run, posts the string form of json to the vodPlayErr collect path on the host from
 * getBaseUrl. json must be assigned before run, or run throws NullPointerException.
 */
package com.solsabex.live.rtc.log;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONObject;

final class VodPlayErrRunnable implements Runnable {
    JSONObject json;

    @Override
    public void run() {
        new DataAcquirer<BaseObject>().post( LogUtils.getBaseUrl()+ "/logger-api/collect/vodPlayErr", json.toString(), new BaseObject());
    }
}
