/*
 * Framework service contract exposing a single parent-control config loading call.
 */
package cn.cyvorio.androidaiclass.base;

import com.solsabex.framework.service.BaseService;

public interface ParentControlConfigService extends BaseService {
    public void loadConfig();
}
