package cn.cyvorio.androidaiclass.userHomepage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A region of the address tree (province, city or district) with the regions under it.
 */
public class CityModel {

    private final String id;
    private final String name;
    private final List<CityModel> children = new ArrayList<>();

    public CityModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getChildren() {
        return children;
    }
}
