package com.cyvorio.rc.commons.services.integral;

import com.solsabex.framework.service.BaseService;

/**
 * The pupil's arena points (integral) and level; changes reach the observer's listeners.
 */
public interface IntegralService extends BaseService {

    IntegralObserver getObserver();
}
