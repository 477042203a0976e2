/*
 * Holds one award entry of a section, filled from server JSON by parse, and claims its awards over
 * the network. parse fills the display fields, the award id list and the completion rewards. It
 * reads the extra reward only when completion rewards are present. getPrize reads awardIdList, so
 * it sends nothing unless a parse has filled that list first. It posts the ids on a pool thread
 * and reports success or failure to a GetRewardListener on the UI thread.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.AIBaseObject;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAwardInfo extends AIBaseObject{
    public int status;//0:不显示，1：已完成，2：未完成，3：已超期
    public String name;//标题
    public int buttonStyle;//0:不显示按钮，1：浅色背景按钮；2：深色背景按钮
    public String buttonText;//按钮上得文字提示
    public int finishTag;//0:未做完标；1：完成标；2：请假标

    public List<Integer> awardIdList;//奖品id
    public List<FinishRewardChildInfo> completionAward;//完成奖励
    public FinishRewardChildInfo additionalAward;//补测完成奖励

    /**
     * Returns false until a parse has seen a non-empty completionAward array; later empty or
     * missing arrays leave the earlier list in place.
     */
    public boolean hasCompletionAward(){
        return completionAward != null && completionAward.size() > 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        status = jsonObject.optInt("status");
        name = jsonObject.optString("name");
        buttonStyle = jsonObject.optInt("buttonStyle");
        buttonText = jsonObject.optString("buttonText");
        finishTag = jsonObject.optInt("finishTag");
        JSONArray awardArray = jsonObject.optJSONArray("awardIdList");
        // An empty or missing array skips this block, so a reused instance keeps the ids from its
        // previous parse; a non-empty one replaces them, e.g. [3, 7] gives the list 3, 7.
        if(awardArray != null && awardArray.length() != 0){
            if(awardIdList == null){
                awardIdList = new ArrayList<>();
            }else{
                awardIdList.clear();
            }
            for(int i = 0 ; i < awardArray.length() ; i++){
                awardIdList.add(awardArray.optInt(i));
            }
        }
        JSONArray completionAwardArray = jsonObject.optJSONArray("completionAward");
        if(completionAwardArray != null && completionAwardArray.length() != 0){
            if(completionAward == null){
                completionAward = new ArrayList<>();
            }else{
                completionAward.clear();
            }
            for(int i = 0; i < completionAwardArray.length() ; i++){
                FinishRewardChildInfo completionAwardItem = new FinishRewardChildInfo();
                // Each element becomes a fresh FinishRewardChildInfo, kept in array order.
                completionAwardItem.parse(completionAwardArray.optJSONObject(i));
                completionAward.add(completionAwardItem);
            }
            // 补测奖励只在有完成奖励时解析
            JSONObject additionalAwardObj = jsonObject.optJSONObject("additionalAward");
            // Without an additionalAward object parsing ends here, leaving any earlier
            // additionalAward unchanged.
            if(additionalAwardObj == null){
                return;
            }
            if(additionalAward == null){
                additionalAward = new FinishRewardChildInfo();
            }
            additionalAward.parse(additionalAwardObj);
        }
    }

    public void getPrize(GetRewardListener listener){
        // With no ids nothing is sent and the listener is never called.
        if(awardIdList == null || awardIdList.size() == 0){
            return;
        }
        String url = AIClassOnlineServices.getAcceptAwardUrl();
        JSONArray ids = new JSONArray();
        for (Integer idItem : awardIdList) {
            ids.put(idItem.intValue());
        }
        JSONObject jsonObject = null;
        try {
            // The shared request fields come first, then the ids are added under awardIdList, e.g.
            // ids 3 and 7 go out as [3,7].
            jsonObject = AIClassOnlineServices.buildCommonParams();
            jsonObject.put("awardIdList",ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postPairs = jsonObject.toString();
        LogUtil.debug("ztzt","postPairs：" + postPairs);

        // The POST runs off the calling thread; both outcomes go back through UiThreadHandler so
        // the listener runs on the UI thread, and a null listener drops the result.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<AIBaseObject> acquirer = new DataAcquirer<>();
                // The reply is parsed into a plain AIBaseObject, whose isAvailable decides which
                // outcome is posted.
                AIBaseObject result = (AIBaseObject)acquirer.post(url, postPairs,new AIBaseObject());
                if(result.isAvailable()){
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.getPrize(true);
                            }
                        }
                    });
                }else{
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.getPrize(false);
                            }
                        }
                    });
                }
            }
        });
    }

    public static interface GetRewardListener{
        public void getPrize(boolean success);
    }
}
