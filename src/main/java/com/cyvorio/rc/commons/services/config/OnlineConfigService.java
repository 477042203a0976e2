package com.cyvorio.rc.commons.services.config;

import com.solsabex.framework.service.BaseService;

/**
 * The app's online config (service "service_config"): the last loaded config, its settings table,
 * and the observer that tells listeners when a new config was applied.
 */
public interface OnlineConfigService extends BaseService {

    /**
     * Fetches the config; the implementation applies it when it arrives.
     */
    void loadOnlineConfig();

    /**
     * @return the last applied config, or null before the first one
     */
    OnlineConfigInfo getConfigInfo();

    String getSetting(String key);

    boolean hasSettings();

    boolean isVipEnabled();

    OnlineConfigServiceObserver getObserver();
}
