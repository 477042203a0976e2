/*
 * Declares storage for a parent-control usage timer: the time used so far and the moment counting
 * started, each with a setter and a getter.
 */
package cn.cyvorio.androidaiclass.base.services;

import com.solsabex.framework.service.BaseService;

public interface ParentControlService extends BaseService {

    /**
     * 设置已使用时长
     */
    void setSpendTime(long time);

    /**
     * 获取已使用时长
     */
    long getSpendTime();

    /**
     * 设置开始计算使用时长的时间
     */
    void setStartAtTime(long time);

    long getStartAtTime();
}
