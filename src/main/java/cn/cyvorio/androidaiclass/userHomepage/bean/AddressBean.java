/*
 * Wraps a CityModel for selection lists, copying its name and id once at construction and passing
 * child lookups through to the model.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import java.util.List;

public class AddressBean {
    public CityModel cityModel;
    public String name;
    public boolean isSelected = false;
    public String id;


    /**
     * Starts at -1, which is outside any list index.
     */
    public int selectIndex = -1;

    public AddressBean(CityModel cityModel) {
        this.cityModel = cityModel;
        this.name = cityModel.getName();
        this.id = cityModel.getId();
    }

    public List<CityModel> getChildren() {
        return cityModel.getChildren();
    }
}
