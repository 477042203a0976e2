/*
 * Holds a sudoku puzzle parsed from JSON: the cells to show, the answer cells, a tip counter, a
 * draft flag and a per-key count of filled digits. initFromJson fills the lists, while addNumber
 * and subNumber keep the counts that hasNumber and getNumberCount read back.
 */
package com.solsabex.live.bean.sudoku;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SudokuData {
    public String text;
    /**
     * 数独类型
     */
    public int type;
    /**
     * 提示币的数量
     */
    public int tipsCount;
    /**
     * 是否打开草稿
     * 0-关闭，1-打开
     */
    public int pencil;
    /**
     * 每个数字已填写的数量
     */
    private Map<String, Integer> mArrayMap;
    /**
     * 显示的数独内容
     */
    public List<String> showList;
    /**
     * 答案数独
     */
    public List<String> answerList;

    /**
     * Missing fields read as empty text or 0 through the opt calls. Both lists are replaced on
     * each call, but the digit counts are left as they were.
     */
    public void initFromJson(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            text = jsonObject.optString("text");
            type = jsonObject.optInt("type");
            tipsCount = jsonObject.optInt("tips_count");
            pencil = jsonObject.optInt("pencil");
            // type only sets the initial capacity, and the lists can grow past it. A negative type
            // throws IllegalArgumentException, which the JSONException catch does not handle.
            showList = new ArrayList<>(type);
            answerList = new ArrayList<>(type);
            JSONArray jsonArray = jsonObject.optJSONArray("show_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0 ; i < length ; i ++) {
                    String content = jsonArray.getString(i);
                    if (content != null) {
                        // 去掉内容中的 ^ 标记
                        if (content.contains("^")) {
                            // For example, "5^" is stored as "5". Answer entries below are stored
                            // unchanged.
                            content = content.replace("^", "");
                        }
                        showList.add(content);
                    }
                }
            }

            JSONArray answerJsonArray = jsonObject.optJSONArray("answer_list");
            if (answerJsonArray != null && answerJsonArray.length() > 0) {
                int length = answerJsonArray.length();
                for (int i = 0 ; i < length ; i ++) {
                    answerList.add(answerJsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses ArrayMap from KitKat upward and HashMap below it. Both are used only through the Map
     * interface.
     */
    public SudokuData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mArrayMap = new ArrayMap<>();
        } else {
            mArrayMap = new HashMap<>();
        }
    }

    /**
     * 空的解析失败的
     */
    public boolean isEmpty() {
        return showList == null || answerList == null
                || showList.isEmpty() || answerList.isEmpty();
    }

    /**
     * 是否有提示，没了就不让使用了
     */
    public boolean hasTips() {
        return tipsCount > 0;
    }

    /**
     * 是否开启草稿
     */
    public boolean isOpenDraft() {
        return pencil == 1;
    }

    /**
     * 添加数字
     */
    public void addNumber(String key) {
        // Empty or null keys are ignored. A new key starts at 1, so adding "3" twice gives a count
        // of 2.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mArrayMap.containsKey(key)) {
            int number = mArrayMap.get(key);
            number ++;
            mArrayMap.put(key, number);
        } else {
            mArrayMap.put(key, 1);
        }
    }

    /**
     * 清除数字
     */
    public int subNumber(String key) {
        // Unknown keys return 0 without being added. A known key is lowered even from 0, giving
        // -1, which hasNumber treats as absent.
        if (mArrayMap.containsKey(key)) {
            int number = mArrayMap.get(key);
            number --;
            mArrayMap.put(key, number);
            return number;
        }
        return 0;
    }

    public void subTipsCount() {
        // Has no lower bound. hasTips turns false once the count reaches 0 or below.
        tipsCount --;
    }

    public Map<String, Integer> getNumberMap() {
        // Returns the live map, so any changes made through it alter the counts.
        return mArrayMap;
    }

    public boolean hasNumber(String key) {
        return getNumberCount(key) > 0;
    }

    public int getNumberCount(String key) {
        if (mArrayMap.containsKey(key)) {
            return mArrayMap.get(key);
        }
        return 0;
    }
}
