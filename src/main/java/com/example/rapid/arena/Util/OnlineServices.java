/*
 * Builds request addresses for the arena, hurdle, class PK, ad, punch and prop endpoints, plus
 * form data for two POST-style bodies, as static helpers on top of CommonOnlineServices. Most
 * builders follow the same order: the base from getPhpSharkUrl(httpsEnabled), then a fixed path,
 * then buildCommonQuery(), then any call-specific parameters, each written with a leading '&'.
 * getCleanupCommitUrl and getPowerCardUseUrl stop after the path. The two KeyValuePair builders
 * instead wrap the device-info JSON plus extra keys into a single form field named data.
 */
package com.example.rapid.arena.Util;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 单词大作战在线接口地址
 */
public class OnlineServices extends CommonOnlineServices {

    /**
     * Takes no arguments, so the result is only the base, the hurdle entry-page path and the
     * common query.
     */
    public static String getEntryPageUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/hurdle/section/get-entry-page")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 获取单词大作战开关接口
     **/
    public static String getGradeListUrl() {
        // With a base B and common query Q, the result is B + "/arena/section/grade-list" + Q; the
        // other builders extend this same order with their own parameters after Q.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/grade-list")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 根据年级获取获取作战地图列表
     */
    public static String getSectionListUrl(String grade) {
        // grade is joined by string concatenation as given, so a null grade becomes the text
        // grade=null; the era is fixed to Stone under the key type, whereas the sub-section and
        // pk-select builders send Stone under gameEra.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/section-list")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&grade=" + grade)
                .append("&type=Stone")
                .toString();
    }

    /**
     * 根据sectionId获取子地图列表
     */
    public static String getSubSectionListUrl(String sectionId) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/sub-section-list")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionID=" + sectionId)
                .append("&gameEra=Stone")
                .toString();
    }

    /**
     * 关卡选择（匹配或者滚动列表）
     */
    public static String getPkSelectUrl(String sectionId) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/pk-select")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionID=" + sectionId)
                .append("&gameEra=Stone")
                .toString();
    }

    /**
     * version is an int written in decimal, so version 3 gives &version=3; no era parameter is
     * sent on this path.
     */
    public static String getReceiveGiftboxUrl(String sectionId, int version) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/receive-giftbox")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionID=" + sectionId)
                .append("&version=" + version)
                .toString();
    }

    /**
     * 构建带sectionID的请求参数
     */
    public static ArrayList<KeyValuePair> getSectionRequestData(String sectionId) {
        // object stays null if getDeviceInfoJson throws or returns null (the first put then throws
        // and is caught), which makes the data field an empty string; if a later step such as
        // getCurrentUserId fails, the partly filled object is still sent.
        JSONObject object = null;
        try {
            object = getDeviceInfoJson();
            object.put("sectionID", sectionId);
            object.put("token", Utils.getCurrentUserId());
        } catch (Exception e) {
        }
        // The list holds exactly one pair, keyed data, so callers get a usable list even when
        // building the JSON failed.
        ArrayList<KeyValuePair> result = new ArrayList<>();
        result.add(new KeyValuePair("data", object != null ? object.toString() : ""));
        return result;
    }

    /**
     * 作战结束后获取作战提升相关
     */
    public static String getCleanupCommitUrl() {
        // No common query is appended here, so the base and path form the whole address.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/homework/cleanup/commit")
                .toString();
    }


    /**
     * 作战使用三联卡
     */
    public static String getPowerCardUseUrl() {
        // Same shape as getCleanupCommitUrl: base and path only, without the common query.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/prop/power/card-use")
                .toString();
    }

    /**
     * 作战使用三联卡
     */
    public static ArrayList<KeyValuePair> getUsePowerCardRequestData() {
        // Same failure handling as getSectionRequestData, with the transaction key set to
        // useOnePowerCard in place of sectionID; an exception leaves data as an empty string or a
        // partly filled object.
        JSONObject object = null;
        try {
            object = getDeviceInfoJson();
            object.put("transaction", "useOnePowerCard");
            object.put("token", Utils.getCurrentUserId());
        } catch (Exception e) {
        }
        ArrayList<KeyValuePair> result = new ArrayList<>();
        result.add(new KeyValuePair("data", object != null ? object.toString() : ""));
        return result;
    }

    /**
     * 提交PK答案
     */
    public static String getSubmitPkAnswerUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/classpk/class-pk/submit-pk-answer")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 提交pass答案
     */
    public static String getSubmitThroughAnswerUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/classpk/class-pk/submit-through-answer")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 开宝箱
     */
    public static String getOpenBoxUrl(String id, int opt) {
        // id is a String and opt an int, both written as text, so id "a1" with opt 0 gives
        // &box_id=a1&opt=0.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/hurdle/box/open-box")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&box_id=" + id)
                .append("&opt=" + opt)
                .toString();
    }

    /**
     * 主页信息
     */
    public static String getArenaMainInfoUrl(int grade) {
        // grade is an int here, unlike the String taken by getSectionListUrl; grade 5 becomes
        // &grade=5, and the challenge, intro and class rank builders below append it the same way.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/main/info")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&grade=" + grade)
                .toString();
    }

    /**
     * 宝箱兑换
     */
    public static String getBoxReceiveUrl(int option) {
        // The int option is sent under the hyphenated key box-id, not the box_id used by
        // getOpenBoxUrl; option 2 gives &box-id=2.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/challenge/box-receive")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&box-id=" + option)
                .toString();
    }

    /**
     * 题目选择
     */
    public static String getChallengeSearchUrl(int grade) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/challenge/search")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&grade=" + grade)
                .toString();
    }

    /**
     * 挑战提交
     */
    public static String getChallengeSubmitUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/challenge/submit")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 座驾介绍
     */
    public static String getArenaIntroUrl(int grade) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/main/intro")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&grade=" + grade)
                .toString();
    }

    /**
     * 班级机甲排行榜
     */
    public static String getClassRankUrl(int grade) {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/rank/class")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&grade=" + grade)
                .toString();
    }

    /**
     * 获取pass 大本营的题目
     */
    public static String getThroughQuestionsUrl(String sectionId) {
        // Only sectionID is added; no era parameter is sent, unlike getSubSectionListUrl.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/through-questions")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionID=" + sectionId)
                .toString();
    }

    /**
     * pass 大本营提交
     */
    public static String getThroughSubmitUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/through-submit")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 获取pk题目
     */
    public static String getPkQuestionsUrl(String sectionId, String pkStudentId, String add_integral, String pk_rank, String gameEra) {
        // Query keys differ from the argument names: pkStudentId goes out as studentID,
        // add_integral as addIntegral and pk_rank as pkRank, and gameEra comes from the caller
        // rather than being fixed to Stone.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/pk-questions")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionID=" + sectionId)
                .append("&studentID=" + pkStudentId)
                .append("&addIntegral=" + add_integral)
                .append("&pkRank=" + pk_rank)
                .append("&gameEra=" + gameEra)
                .toString();
    }

    /**
     * pk 提交
     */
    public static String getPkSubmitUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/pk-submit")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * pk 中退出
     *
     * @parma isClassPk (0不播了，1已播放)
     */
    public static String getPkExitUrl(String homeworkId, String pkStudentId, String sectionId, String isClassPk) {
        // isClassPk is passed through as a string, with the 0 and 1 values documented above; the
        // student goes out as pkStudentID here, not studentID as in getPkQuestionsUrl.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/pk-exit")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&homeworkID=" + homeworkId)
                .append("&pkStudentID=" + pkStudentId)
                .append("&sectionID=" + sectionId)
                .append("&isClassPk=" + isClassPk)
                .toString();
    }

    /**
     * PK广告接口
     */
    public static String getAdArenaPkUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/ad/ad/arena-pk")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * PASS大本营广告接口
     */
    public static String getAdArenaThroughUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/ad/ad/arena-through")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 打卡奖励接口
     */
    public static String getPunchToastUrl(String gameId, float rightRate, int time, int rightNum, int totalNum) {
        // gameId is sent under sectionId and time under spendTime; rightRate is a float, so
        // concatenation prints it in Java float form, e.g. 0.75f gives rightRate=0.75 and 1f gives
        // rightRate=1.0.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/punch/punch/toast")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&sectionId=" + gameId)
                .append("&spendTime=" + time)
                .append("&rightRate=" + rightRate)
                .append("&rightQuestionNum=" + rightNum)
                .append("&totalQuestionNum=" + totalNum)
                .toString();
    }

    /**
     * 护盾加成弹窗
     */
    public static String getReplyHelpUrl() {
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/section/reply-help")
                .append(CommonOnlineServices.buildCommonQuery())
                .toString();
    }

    /**
     * 获取应援是否激活弹窗
     */
    public static String getHelpInfoUrl(String cups) {
        // The cups argument is sent under the key type.
        return new StringBuffer().append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled))
                .append("/arena/main/get-help-info")
                .append(CommonOnlineServices.buildCommonQuery())
                .append("&type=" + cups)
                .toString();
    }

    /**
     * Case-insensitive match on getSource(); calling equalsIgnoreCase on the literal means a null
     * source returns false instead of throwing.
     */
    public static boolean isAndroidAiClassNew() {
        return "androidAiClassNew".equalsIgnoreCase(getSource());
    }
}
