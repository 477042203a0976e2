/*
 * Holds the most recently applied online configuration and answers lookups against its settings
 * table. Subclasses pass a fetched config to applyConfig, which stores it, copies every setting
 * into AppPreferences, stores the member activity field and then notifies listeners through the
 * observer created in the constructor. Until a config is applied, lookups return null and the flag
 * checks return false.
 */
package com.cyvorio.rc.commons.services.config;

import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;

import java.util.Hashtable;
import java.util.Set;

public abstract class OnlineConfigServiceImpl implements OnlineConfigService {

    private OnlineConfigServiceObserver observer;

    private OnlineConfigInfo configInfo;

    public OnlineConfigServiceImpl() {
        observer = new OnlineConfigServiceObserver();
    }

    @Override
    public OnlineConfigServiceObserver getObserver() {
        return observer;
    }

    @Override
    public OnlineConfigInfo getConfigInfo() {
        return configInfo;
    }

    @Override
    public String getSetting(String key) {
        // Returns null for an empty key, for no config and for an empty table alike, so a null
        // result does not tell a caller which of these applied.
        if (TextUtils.isEmpty(key) || configInfo == null || configInfo.getSettings() == null || configInfo.getSettings().isEmpty()) {
            return null;
        } else {
            return configInfo.getSettings().get(key);
        }
    }

    @Override
    public void releaseAll() {
    }

    @Override
    public boolean isVipEnabled() {
        return configInfo != null && configInfo.vipEnabled;
    }

    @Override
    public boolean hasSettings() {
        return !(configInfo == null || configInfo.getSettings() == null || configInfo.getSettings().isEmpty());
    }


    protected void applyConfig(OnlineConfigInfo configInfo) {
        // The field must be set before saving, because saveSettingsToPreferences reads the field
        // and not the argument.
        this.configInfo = configInfo;
        //保存SharedPreferences
        saveSettingsToPreferences();

        //保存会员活动信息
        AppPreferences.put("TAG_GET_MEMBER_ACT_INFO", this.configInfo.getMemberActInfo);

        // Listeners are notified last, so by the time they run the settings are already in
        // AppPreferences.
        getObserver().notifyChanged();
    }

    protected void saveSettingsToPreferences() {
        Hashtable<String, String> settings = configInfo != null ? configInfo.getSettings() : null;
        if (configInfo != null && settings != null && !settings.isEmpty()) {
            Set<String> keys = settings.keySet();
            for (String key : keys) {
                AppPreferences.put(key, settings.get(key));
            }
        }
    }

}
