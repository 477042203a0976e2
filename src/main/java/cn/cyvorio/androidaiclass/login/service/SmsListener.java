/*
 * Callbacks for the listener form of sendSmsCode: start, then the reply, which may be null on
 * failure.
 */
package cn.cyvorio.androidaiclass.login.service;

import com.solsabex.framework.datacache.BaseObject;

public interface SmsListener {
    void onSmsStart();
    void onSmsSuccess(BaseObject baseObject);
    void onSmsFailure(BaseObject baseObject);
}
