/*
 * Keeps the parent-control spend time and start time as long values in the AppPreferences
 * singleton, under two fixed keys. It has no fields, so releaseAll has nothing to free.
 */
package cn.cyvorio.androidaiclass.base.services;

import com.solsabex.framework.utils.AppPreferences;

/**
 * 家长控制
 */
public class ParentControlServiceImpl implements ParentControlService {

    @Override
    public void releaseAll() {

    }

    @Override
    public void setSpendTime(long time) {
        // Negative times are ignored, leaving the stored spend time as it was; setStartAtTime has
        // no such check.
        if (time >= 0) {
            AppPreferences.getInstance().setLongValue("parent_control_spend_time", time);
        }
    }

    @Override
    public long getSpendTime() {
        return AppPreferences.getInstance().getLongValue("parent_control_spend_time");
    }

    @Override
    public void setStartAtTime(long time) {
        AppPreferences.getInstance().setLongValue("parent_control_start_at_time", time);
    }

    @Override
    public long getStartAtTime() {
        return AppPreferences.getInstance().getLongValue("parent_control_start_at_time");
    }

}
