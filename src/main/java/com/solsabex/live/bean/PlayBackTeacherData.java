/*
 * Parses playback teacher data with fastjson into a code and a resource holder. The holder
 * contains a middle question list and a PPT image file list.
 */
package com.solsabex.live.bean;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.playback.PlayBackQuestionDetailData;

import java.util.List;

public class PlayBackTeacherData {

    public int code;
    public ResourceData data;

    public static PlayBackTeacherData parse(String jsonData) {
        PlayBackTeacherData playBackTeacherData = JSON.parseObject(jsonData, PlayBackTeacherData.class);
        return playBackTeacherData;
    }

    @Override
    public String toString() {
        // Prints only the first PPT image entry. It shows null when data or the list is missing or
        // empty.
        return "PlayBackTeacherData{" +
                "code=" + code +
                ", pptJpgList=" + (data == null || data.pptJpgList == null || data.pptJpgList.isEmpty()
                        ? null : String.valueOf(data.pptJpgList.get(0))) +
                '}';
    }

    public static class ResourceData {

        public List<PlayBackQuestionDetailData> middleQuestionList;
        public List<PPTInfo.FileItem> pptJpgList;

    }
}
