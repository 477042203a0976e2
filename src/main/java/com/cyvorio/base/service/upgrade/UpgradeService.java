package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;
import com.solsabex.framework.service.BaseService;

public interface UpgradeService extends BaseService {

    /**
     * Asks the backend for the newest version; the result says whether the request worked.
     */
    Version fetchVersion();

    UpgradeServiceObserver getObserver();
}
