/*
 * Service contract exposing one operation, loadConfig, which takes no arguments and returns
 * nothing.
 */
package cn.cyvorio.androidaiclass.base;

import com.solsabex.framework.service.BaseService;

/**
 * 提供配置项接口
 */
public interface ConfigService extends BaseService {

    void loadConfig();
}
