/*
 * Data for one mission node: position and size, status strings for locked, unlocked and three
 * numbered states, and an optional picture node. parseJson reads the base fields first, then these
 * keys.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务节点数据
 *
 */

public class MissionNode extends JsonMapNode implements Serializable {

    public String statusLock;
    public String statusUnlock;
    public String status1;
    public String status2;
    public String status3;

    public PicNode picNode;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

        if (null != jsonObject) {
            statusLock = jsonObject.optString("status_lock");
            statusUnlock = jsonObject.optString("status_unlock");
            status1 = jsonObject.optString("status_1");
            status2 = jsonObject.optString("status_2");
            status3 = jsonObject.optString("status_3");

            // picNode is replaced only when pic_node is an object; otherwise it keeps whatever
            // value it already had.
            JSONObject picJsonObj = jsonObject.optJSONObject("pic_node");
            if (null != picJsonObj){
                picNode = new PicNode();
                picNode.parseJson(picJsonObj);
            }
        }
    }
}
