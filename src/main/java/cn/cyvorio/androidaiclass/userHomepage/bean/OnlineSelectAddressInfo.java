package cn.cyvorio.androidaiclass.userHomepage.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One level of the address picker: the regions under a region, or the schools of a district,
 * from the "data" array of the response.
 */
public class OnlineSelectAddressInfo extends AIBaseObject {

    public List<NewAddressBean> descList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray data = jsonObject == null ? null : jsonObject.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            descList.add(new NewAddressBean(data.optJSONObject(i)));
        }
    }
}
