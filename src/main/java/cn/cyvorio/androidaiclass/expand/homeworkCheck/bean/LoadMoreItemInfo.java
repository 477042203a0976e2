/*
 * List entry with the fixed type code 1000 and an untyped value.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

public class LoadMoreItemInfo extends BaseItemInfo {

    @Override
    public int getItemType() {
        return 1000;
    }
}
