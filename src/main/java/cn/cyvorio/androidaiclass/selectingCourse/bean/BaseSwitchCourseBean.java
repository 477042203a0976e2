/*
 * Common base for course-list row beans: each row carries an itemId and reports its row type by
 * delegating getItemType to the subclass's computeItemType.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean;

import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

public abstract class BaseSwitchCourseBean extends AIBaseObject implements MultiItemEntity {

    public String itemId;

    @Override
    public int getItemType() {
        return computeItemType();
    }

    public abstract int computeItemType();
}
