/*
 * Holds one teacher shown for a section, with name, display role text, role type code and avatar,
 * filled from JSON by parse; a null object leaves the fields unchanged.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class TeacherInfo extends AIBaseObject{
    public String teacherName;//老师名字
    public String teacherRole;//展示文案
    public int roleType;//老师类型;0:班主任；1：讲师；2：导师；99：其他
    public String teacherAvatar;//头像信息

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        teacherName = jsonObject.optString("teacherName");
        teacherRole = jsonObject.optString("teacherRole");
        roleType = jsonObject.optInt("roleType");
        teacherAvatar = jsonObject.optString("teacherAvatar");
    }
}
