/*
 * Turns the data.response array of a reply into a module list and lets a caller stamp one owner id
 * onto every module afterwards. setOwnerId reaches only modules already parsed, so it must run
 * after parse to have any effect.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvelopDataInfo extends AIBaseObject {
    public List<EnvelopModuleInfo> moduleList;

    /**
     * Does nothing while the list is null or empty.
     */
    public void setOwnerId(String id) {
        if (hasModules()) {
            for (EnvelopModuleInfo module : moduleList) {
                module.ownerId = id;
            }
        }
    }

    public boolean hasModules() {
        return moduleList != null && moduleList.size() > 0;
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            JSONObject resObj = dataObj.getJSONObject("data");
            JSONArray moduleObjs;
            // A missing or non-array response becomes an empty array. With nothing to read, the
            // list is neither created nor cleared, so an earlier result survives.
            if (resObj.optJSONArray("response") != null) {
                moduleObjs = resObj.getJSONArray("response");
            } else {
                moduleObjs = new JSONArray();
            }
            if (moduleObjs.length() > 0) {
                if (moduleList == null) {
                    moduleList = new ArrayList<>();
                } else {
                    moduleList.clear();
                }
                // 只取第一个模块
                EnvelopModuleInfo module = new EnvelopModuleInfo();
                module.parse(moduleObjs.getJSONObject(0));
                moduleList.add(module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
