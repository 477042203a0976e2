/*
 * List entry with type code 1001 that holds a string value and a separate timeText field.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

public class CorrectRecordTimeItemInfo extends BaseItemInfo<String> {

    public String timeText;
    @Override
    public int getItemType() {
        return 1001;
    }
}
