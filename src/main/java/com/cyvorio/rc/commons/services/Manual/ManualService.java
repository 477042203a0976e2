/*
 * Declares a counter service: a count with a maximum and an offset, advanced on a timer by
 * startSync, refreshed from a server by syncNow, and reported through an observer.
 */
package com.cyvorio.rc.commons.services.Manual;

import com.solsabex.framework.service.BaseService;

public interface ManualService extends BaseService {

    /**
     * 说明书数量开始同步
     * @param step 步长
     * @param min 单位分钟
     */
    public void startSync(int step, int min, int offset, int maxCount);

    /**
     * 立即从服务器同步说明书数量
     */
    public void syncNow();

    /**
     * 本地设置说明书数量
     */
    public void setCount(int count);

    public int getCount();

    public int getMaxCount();

    /**
     * 为使统计进度，需设置偏移量offset
     */
    public void setOffset(int offset);

    public ManualObserver getObserver();
}
