/*
 * Parses a task list response: user pay info, treasure info and a list of tasks in array order.
 * After reading these, parse derives hasReward from userInfo.payStatus and
 * treasureInfo.hasTreasure. That derivation must come after both beans are built.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseTaskList extends BaseObject implements Serializable{

    public UserInfoBean userInfo;
    public TreasureInfoBean treasureInfo;
    public boolean hasReward;
    public List<TaskListBean>  taskList = new ArrayList<TaskListBean>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        // TreasureInfoBean keeps its defaults (no treasure, zero counts) when treasureInfo is
        // absent.
        userInfo = new UserInfoBean(dataObject.optJSONObject("userInfo"));
        treasureInfo = new TreasureInfoBean(dataObject.optJSONObject("treasureInfo"));
        JSONArray array = dataObject.optJSONArray("taskList");
        for(int i=0;i<array.length(); i++){
            TaskListBean tasklist = new TaskListBean(array.optJSONObject(i));
            taskList.add(tasklist);
        }
        // When payStatus is 3, hasReward is true only if a treasure is available; for any other
        // payStatus it is set true. Example: payStatus 3 with hasTreasure false leaves hasReward
        // false, while payStatus 1 sets it true whatever the treasure.
        if(userInfo==null||userInfo.payStatus==3){
            if(treasureInfo!=null&&treasureInfo.hasTreasure){
                hasReward=true;
            }
            return;
        }
        hasReward=true;
    }

    public static class UserInfoBean implements Serializable {
        public int payStatus;
        public boolean isWillExpire;
        public int expiredDay;

        public UserInfoBean(JSONObject jsonObject){
            payStatus = jsonObject.optInt("payStatus");
            expiredDay = jsonObject.optInt("expiredDay");
            // isWillExpire is true only for an exact 1.
            isWillExpire = jsonObject.optInt("isWillExpire")==1;
        }
    }

    public static class TreasureInfoBean implements Serializable{
        public boolean hasTreasure;
        public int pkCount;
        public int coinCount;
        public int integralCount;

        /**
         * Keys ending in Cnt map to the Count fields. A null object leaves all counts at zero and
         * hasTreasure false.
         */
        public TreasureInfoBean(JSONObject jsonObject){
            if(jsonObject!=null){
                hasTreasure = jsonObject.optInt("hasTreasure")==1;
                coinCount = jsonObject.optInt("coinCnt");
                integralCount = jsonObject.optInt("integralCnt");
                pkCount = jsonObject.optInt("pkCnt");
            }
        }
    }

    public static class TaskListBean implements Serializable {
        public int type;
        public int pkCount;
        public int coinCount;
        public int integralCount;
        public int status;
        public String title;
        public int integral;
        public String subTitle;

        /**
         * integralCnt and integral are separate keys read into two separate fields, integralCount
         * and integral.
         */
        public TaskListBean(JSONObject jsonObject){
            type = jsonObject.optInt("type");
            status = jsonObject.optInt("status");
            pkCount = jsonObject.optInt("pkCnt");
            coinCount = jsonObject.optInt("coinCnt");
            integralCount = jsonObject.optInt("integralCnt");
            integral = jsonObject.optInt("integral");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
        }
    }

}
