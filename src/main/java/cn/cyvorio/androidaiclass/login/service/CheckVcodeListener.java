/*
 * Callbacks for checkVcode: start, then the server reply on success or on failure.
 */
package cn.cyvorio.androidaiclass.login.service;

import com.solsabex.framework.datacache.BaseObject;

public interface CheckVcodeListener {
    void onVcodeCheckStart();
    void onVcodeCheckSuccess(BaseObject baseObject);
    void onVcodeCheckFailure(BaseObject baseObject);
}
