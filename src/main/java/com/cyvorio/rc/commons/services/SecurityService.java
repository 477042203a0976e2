/*
 * Declares a service that supplies the app's distribution channel name.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 *
 * 安全服务
 */
public interface SecurityService extends BaseService {
    String getChannel(Context context);

}
