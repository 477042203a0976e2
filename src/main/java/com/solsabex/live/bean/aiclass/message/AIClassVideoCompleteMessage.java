/*
 * Carries an action code chosen by the caller, together with branch and cell numbers, so the
 * caller decides which end-of-step event it reports.
 */
package com.solsabex.live.bean.aiclass.message;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.BaseSendMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          action	        分支路径	    方向	    说明
 *反馈上课正常结束	    12000	C -> S	1、上课时，老师点“下课”按钮
 *反馈心得总结正常结束	12001	C -> S	1、点击“完成心得总结”按钮
 *
 */
public class AIClassVideoCompleteMessage extends BaseSendMessage {



    private int action;
    /**
     * 上课中：老师点“下课”按钮 Branch
     * / 课后测：点击“完成”按钮 Branch
     * / 作业：教师点击“批阅完成”按钮 Branch
     */
    private int branchId;
    /**
     * 上课中：Cell序号=101
     * / 课后测：Cell序号=1
     * / 作业：Cell序号=
     */
    private int cellId;
    private int aiClassType;
    public AIClassVideoCompleteMessage(int action ,int branchId, int cellId) {
        this.action = action;
        this.branchId = branchId;
        this.cellId = cellId;
    }

    @Override
    public int getAction() {
        // Logs the action through LogUtil.error on every call, so each read of the action writes a
        // log line.
        LogUtil.error("ztzt","轻课视频播放完成："+action);
        return action;
    }

    @Override
    public JSONObject getParams() {
        // Only branchId and cellId go into the parameters, and the action travels through
        // getAction. A JSONException is only printed, and whatever was put before it is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branchId", branchId);
            jsonObject.put("cellId", cellId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
