/*
 * Builds a selectable list entry from JSON that describes either a school or a city.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import org.json.JSONObject;

public class NewAddressBean {
    public int cityId ;
    public String name ;
    public int cityLevel ;
    public boolean isSelected = false;


    public NewAddressBean(JSONObject jsonObject) {
        // A null object leaves the defaults: cityId 0, name null, cityLevel 0.
        if (jsonObject != null) {
            // The presence of "schoolId" selects the school form: {"schoolId":5,"schoolName":"A"}
            // gives cityId 5, name "A" and cityLevel -1.
            if (jsonObject.has("schoolId")) {
                cityId = jsonObject.optInt("schoolId");
                name = jsonObject.optString("schoolName");
                cityLevel = -1;
            } else {
                cityId = jsonObject.optInt("cityId");
                name = jsonObject.optString("cityName");
                cityLevel = jsonObject.optInt("cityLevel");
            }
        }
    }

}
