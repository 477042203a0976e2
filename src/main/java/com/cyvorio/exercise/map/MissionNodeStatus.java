/*
 * Status data for mission nodes: five status strings, an optional picture node and up to two
 * review tips, with each nested object parsed by its own class.
 */
package com.cyvorio.exercise.map;

import java.io.Serializable;

import org.json.JSONObject;

public class MissionNodeStatus extends JsonMapNode implements Serializable {

    public PicNode picNode;

    public MissionTipNode reviewTip1; //复习资料1
    public MissionTipNode reviewTip2; //复习资料2

    public String status1;
    public String status2;
    public String status3;
    public String statusLock;//锁定状态
    public String statusUnlock;//解锁状态

    @Override
    public void parseJson(JSONObject jsonObject) {


        if (null != jsonObject) {
            statusLock = jsonObject.optString("status_lock");
            statusUnlock = jsonObject.optString("status_unlock");
            status1 = jsonObject.optString("status_1");
            status2 = jsonObject.optString("status_2");
            status3 = jsonObject.optString("status_3");

            // Each nested object is parsed only when it is present; an absent one leaves its field
            // unchanged, which is null on a fresh object.
            JSONObject picNodeJobj = jsonObject.optJSONObject("pic_node");
            if (null != picNodeJobj){
                picNode = new PicNode();
                picNode.parseJson(picNodeJobj);
            }

            JSONObject reviewJobj1 = jsonObject.optJSONObject("status_review_1");
            if (null != reviewJobj1){
                reviewTip1 = new MissionTipNode();
                reviewTip1.parseJson(reviewJobj1);
            }

            JSONObject reviewJobj2 = jsonObject.optJSONObject("status_review_2");
            if (null != reviewJobj2){
                reviewTip2 = new MissionTipNode();
                reviewTip2.parseJson(reviewJobj2);
            }
        }
    }
}
