package com.cyvorio.base.service.login;

import com.solsabex.framework.service.BaseService;

/**
 * The service for sign-in with other platforms, registered as "com.jens.base.thirdPartyService".
 * The app asks nothing of it yet; it holds nothing to release.
 */
public class ThirdPartyServiceImpl implements BaseService {

    @Override
    public void releaseAll() {
    }
}
