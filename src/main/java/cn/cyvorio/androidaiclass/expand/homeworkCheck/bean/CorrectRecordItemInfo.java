/*
 * List entry holding one correction record, with the fixed type code 1002.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

public class CorrectRecordItemInfo extends BaseItemInfo<OnlineOcrCorrectRecordInfo.CorrectRecordInfo> {

    @Override
    public int getItemType() {
        return 1002;
    }
}
