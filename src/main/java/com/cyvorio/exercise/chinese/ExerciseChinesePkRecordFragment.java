/*
 * Chinese PK record page. It supplies ExercisePkRecordFragment with the record-list URL for a user
 * and subject, and maps three numbered actions to analytics events.
 */
package com.cyvorio.exercise.chinese;

import android.os.Bundle;

import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePkRecordFragment;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;

import java.util.HashMap;

/**
 * 语文PK记录页面
 */
public class ExerciseChinesePkRecordFragment extends ExercisePkRecordFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    protected String getRecordListUrl(String userId, int subject) {
        // Both values are passed straight to the Chinese record URL builder.
        return OnlineServices.getChineseOwnerPkRecordUrl(userId, subject);
    }

    /**
     * UMeng统计
     * @param type 统计事件字段数字
     * @param params 额外参数集合，可根据需求自定义
     */
    @Override
    protected void uMengCount(int type, Object... params) {
        HashMap<String, String> defaultMap = new HashMap<>();
        // Status is the global mPayStatus minus one. Action 1 logs "sc5r", 2 logs "sc5t", 3 logs
        // "sc5s", and any other value logs nothing.
        defaultMap.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        switch (type) {
            case 1:
                BoxLogUtils.log("sc5r",defaultMap,false);
                break;
            case 3:
                BoxLogUtils.log("sc5s",defaultMap,false);
                break;
            case 2:
                BoxLogUtils.log("sc5t",defaultMap,false);
                break;
        }
    }

}
