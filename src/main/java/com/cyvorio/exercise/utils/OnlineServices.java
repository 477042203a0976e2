/*
 * Builds the request and page URLs for the exercise features (math, Chinese, English, vertical,
 * midterm review, short video, multiple steps, terminal sprint and the notebook) as static getters
 * on top of the inherited CommonOnlineServices helpers. Most getters join
 * getPhpSharkUrl(httpsEnabled), a fixed path and buildCommonQuery(), then add their own
 * "&name=value" pairs by plain string concatenation. The submit and commit getters stop after the
 * path. Web pages go through buildApiUrl instead, and companion pages have "production" swapped
 * for "preview" outside the online environment. Nothing is cached, so each call rereads
 * httpsEnabled and the environment.
 */
package com.cyvorio.exercise.utils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import org.apache.http.NameValuePair;

/*
 * 练习业务的网络服务配置
 */
public class OnlineServices extends CommonOnlineServices {

    /**
     * Goes through the inherited buildApiUrl with a relative page path rather than getPhpSharkUrl,
     * so no common query or extra parameters are added by this class.
     */
    public static String getCoinsMallUrl() {
        return buildApiUrl("page/coinsmall/CoinsMall.html");
    }

    public static String getHomePageUrl() {
        // The path starts with a slash because it is appended directly to whatever getPhpSharkUrl
        // returns. The common query follows the path with no separator added here.
        return new StringBuffer().append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/home-page")
                .append(buildCommonQuery()).toString();
    }

    /**
     * Same construction as getHomePageUrl with the chinese path segment, so a change to the base
     * or the common query affects both in the same way.
     */
    public static String getChineseHomePageUrl() {
        return new StringBuffer().append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/chinese/home-page")
                .append(buildCommonQuery()).toString();
    }

    /**
     * Example: courseSectionId "42" yields base, then /exercise/exercise/begin-exercise-new, then
     * the common query, then &courseSectionId=42.
     */
    public static String getBeginExerciseUrl(String courseSectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/begin-exercise-new")
                .append(buildCommonQuery());
        // Joined with '&', which relies on buildCommonQuery having already opened the query
        // string. A null id is concatenated as the text null, giving &courseSectionId=null.
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * Unlike the begin call, no common query is appended, so the returned URL ends at the submit
     * path.
     */
    public static String getExerciseSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/submit");
        return sb.toString();
    }

    /**
     * Same pattern as getBeginExerciseUrl but for the knowledge-list path, with the section id
     * appended after the common query.
     */
    public static String getKnowledgeListUrl(String courseSectionId) {

        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/knowledge-list").append(buildCommonQuery());
        // The id is inserted as given, with no escaping, so any '&' or '=' inside it would become
        // part of the query syntax.
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * No per-call parameters; the result is base, section-page-new path and common query only.
     */
    public static String getExerciseSectionPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/section-page-new").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese counterpart of getExerciseSectionPageUrl, differing only in the path segment.
     */
    public static String getChineseSectionPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/section-page-new").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Product list for the exercise segment; takes no arguments, so its query is exactly the
     * common query.
     */
    public static String getExerciseProductListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-product-list-new").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * The only getter here that targets the adventure path rather than an exercise or collection
     * path.
     */
    public static String getAdventureProductListUrl(int module) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/adventure/map-adventure/get-product-list").
                append(buildCommonQuery());
        // module is an int, so it becomes its decimal text; module 3 gives &module=3 and a
        // negative value keeps its minus sign.
        sb.append("&module=" + module);
        return sb.toString();
    }

    /**
     * Lists every product for the exercise segment, as opposed to getExerciseProductListUrl's
     * get-product-list-new path.
     */
    public static String getExerciseAllProductListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-all-product-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese version of the all-product list; only the path segment differs.
     */
    public static String getChineseAllProductListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-all-product-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * English version of the all-product list; only the path segment differs.
     */
    public static String getEnglishAllProductListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-all-product-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Shares the payout-award path with the ForUnit and ByType variants; this one takes the award
     * type as an int.
     */
    public static String getExercisePayoutAwardUrl(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        return sb.toString();
    }

    /**
     * Takes both values as Strings and appends type before unitId, so a null in either shows up as
     * the text null in the URL.
     */
    public static String getExercisePayoutAwardForUnitUrl(String type, String unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Treasure award uses its own payout-treasure-award path and takes no arguments.
     */
    public static String getExerciseTreasureAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/payout-treasure-award").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * String-typed sibling of getExercisePayoutAwardUrl that appends type right after the common
     * query.
     */
    public static String getExercisePayoutAwardByTypeUrl(String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/payout-award").
                append(buildCommonQuery());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * PK page data for the exercise segment, built from base, path and common query only.
     */
    public static String getExercisePkPageInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-pk-page-info").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese counterpart of getExercisePkPageInfoUrl.
     */
    public static String getChinesePkPageInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-pk-page-info").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Opponent matching for exercise PK; no per-call parameters are appended.
     */
    public static String getExerciseMatchPlayerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/match-player").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Exercise unit list with only the common query.
     */
    public static String getExerciseUnitListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/unit-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Unit list under the midterm-review segment rather than the exercise segment.
     */
    public static String getMidtermReviewUnitListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/midterm-review/unit-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Textbook list for the exercise segment; the selection itself is made through
     * getExerciseChooseTextbookUrl.
     */
    public static String getExerciseTextbookListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/textbook-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * teachingAssistId is an int here and is appended after the common query, e.g. 7 gives
     * &teachingAssistId=7.
     */
    public static String getExerciseChooseTextbookUrl(int teachingAssistId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/choose-textbook").
                append(buildCommonQuery());
        sb.append("&teachingAssistId=" + teachingAssistId);
        return sb.toString();
    }

    /**
     * Levels for one unit; unitId is an int, unlike the String unitId taken by the payout-for-unit
     * getters.
     */
    public static String getExerciseLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/level-list").
                append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Same shape as getExerciseLevelListUrl but under the short-video segment.
     */
    public static String getShortVideoLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/short-video/level-list").
                append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Same shape as getExerciseLevelListUrl but under the midterm-review segment.
     */
    public static String getMidtermReviewLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/midterm-review/level-list").
                append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Unlike getExerciseSubmitUrl, this PK submit URL does carry the common query.
     */
    public static String getExercisePkSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/pk-submit").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * The int type is appended as a parameter, so each ranking type maps to its own URL.
     */
    public static String getExerciseRankPageUrl(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-rank-page").
                append(buildCommonQuery());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * Award rules for the exercise ranking, with no parameters beyond the common query.
     */
    public static String getExerciseAwardRuleUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-award-rule").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Task list for the exercise segment; the blank line before the return changes nothing.
     */
    public static String getExerciseTaskListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-task-list").
                append(buildCommonQuery());

        return sb.toString();
    }

    /**
     * Video list for the exercise segment, common query only.
     */
    public static String getExerciseVideoListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/get-video-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Takes both the watch status and the video id, but appends them in the opposite order to the
     * arguments.
     */
    public static String getPostVideoWatchRecordUrl(int status, String videoId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/post-video-watch-record").
                append(buildCommonQuery());
        // videoId goes first and status second; e.g. videoId "v1" and status 2 give
        // &videoId=v1&status=2.
        sb.append("&videoId=" + videoId);
        sb.append("&status=" + status);
        return sb.toString();
    }

    /**
     * Page URL built through buildApiUrl rather than by appending a path to getPhpSharkUrl.
     */
    public static String getExerciseParentLetterUrl() {

        return buildApiUrl("/page/exerciseLetter4parents.html");
    }

    /**
     * Paging request: start arrives as text and cnt as a number. For example, start "0" and cnt 20
     * give &start=0&cnt=20.
     */
    public static String getExerciseOwnerPkRecordUrl(String start, int cnt) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/get-owner-pk-record")
                .append(buildCommonQuery());
        sb.append("&start=" + start);
        sb.append("&cnt=" + cnt);
        return sb.toString();
    }

    /**
     * 开始阶段考试的接口
     */
    public static String getMidtermReviewBeginExerciseUrl(String courseSectionId) {
        // Midterm-review begin call; the section id is joined after the common query exactly as in
        // getBeginExerciseUrl.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/midterm-review/begin-exercise")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * 阶段考试提交接口
     */
    public static String getMidtermReviewSubmitUrl() {
        // Stops after the path with no common query, matching the other submit getters.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/midterm-review/submit");
        return sb.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="分步讲题">

    /**
     * App分步讲题作业习题列表页接口
     */
    public static String getMultipleStepsUnitListUrl() {
        // Unit list under the multiple-steps segment, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/unit-list")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     *  App分步讲题习题等级接口
     */
    public static String getMultipleStepsLevelListUrl(int unitId, int subject) {
        // Appends unitId then subject, so one path serves more than one subject.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/level-list")
                .append(buildCommonQuery());
        // Both values are ints; unitId 5 and subject 1 give &unitId=5&subject=1.
        sb.append("&unitId=" + unitId);
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * App分步讲题首页教材列表接口
     */
    public static String getMultipleStepsTextbookListUrl(int subject) {
        // subject is the only extra parameter, so the textbook list is chosen per subject.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/textbook-list")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * App分步讲题首页选中教材接口
     */
    public static String getMultipleStepsChooseTextbookUrl(int teachingAssistId, int subject) {
        // Appends teachingAssistId before subject, both as decimal text.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/choose-textbook")
                .append(buildCommonQuery());
        sb.append("&teachingAssistId=" + teachingAssistId);
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * Knowledge list for multiple steps, keyed by section id and subject.
     */
    public static String getMultipleStepsKnowledgeListUrl(String courseSectionId, int subject) {

        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/knowledge-list").append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="语文接口">

    public static String getChineseOwnerPkRecordUrl(String start, int cnt) {
        // Chinese PK record paging, built the same way as getExerciseOwnerPkRecordUrl with a
        // different path.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/chinese/get-owner-pk-record")
                .append(buildCommonQuery());
        sb.append("&start=" + start);
        sb.append("&cnt=" + cnt);
        return sb.toString();
    }

    /**
     * Chinese ranking page, keyed by the int type.
     */
    public static String getChineseRankPageUrl(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-rank-page")
                .append(buildCommonQuery());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * Chinese unit list, common query only.
     */
    public static String getChineseUnitListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/unit-list")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese levels for one unit, with unitId appended as decimal text.
     */
    public static String getChineseLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/level-list").
                append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Chinese knowledge list; the section id is concatenated as given, so null becomes the text
     * null.
     */
    public static String getChineseKnowledgeListUrl(String courseSectionId) {

        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/knowledge-list").append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * Chinese award rules, common query only.
     */
    public static String getChineseAwardRuleUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-award-rule").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese textbook list, common query only.
     */
    public static String getChineseTextbookListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/textbook-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese textbook selection, with the int teachingAssistId after the common query.
     */
    public static String getChineseChooseTextbookUrl(int teachingAssistId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/choose-textbook").
                append(buildCommonQuery());
        sb.append("&teachingAssistId=" + teachingAssistId);
        return sb.toString();
    }

    /**
     * Chinese begin call; the path here is begin-exercise, not the begin-exercise-new used by
     * getBeginExerciseUrl.
     */
    public static String getChineseBeginExerciseUrl(String courseSectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/begin-exercise").
                append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * 语文任务列表- 获取待做作业接口
     */
    public static String getChineseTaskListUrl() {
        // Chinese pending-task list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-task-list").
                append(buildCommonQuery());
        return sb.toString();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="vertical接口">

    /**
     * vertical_首页
     */
    public static String getVerticalPageUrl() {
        // Vertical landing page at path page1, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/vertical/page1").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * vertical_习题列表
     */
    public static String getVerticalUnitListUrl(String teachingAssistId) {
        // teachingAssistId is a String here rather than an int, so it is appended exactly as
        // passed.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/unit-list")
                .append(buildCommonQuery());
        sb.append("&teachingAssistId=" + teachingAssistId);
        return sb.toString();
    }

    /**
     * Vertical knowledge list keyed by section id.
     */
    public static String getVerticalKnowledgeListUrl(String courseSectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/vertical/knowledge-list").
                append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * Vertical levels for one unit, with the int unitId appended after the common query.
     */
    public static String getVerticalLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/level-list")
                .append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * vertical_教材列表
     */
    public static String getVerticalTextbookListUrl() {
        // Vertical textbook list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/textbook-list")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * vertical_选择教材
     */
    public static String getVerticalChooseTextbookUrl(int textbookId) {
        // The parameter is sent as textbookId, not the teachingAssistId name the other
        // choose-textbook getters use.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/choose-textbook")
                .append(buildCommonQuery());
        sb.append("&textbookId=" + textbookId);
        return sb.toString();
    }

    /**
     * vertical_开始做题
     */
    public static String getVerticalBeginExerciseUrl(String courseSectionId) {
        // Vertical begin call; the section id follows the common query, and the blank line before
        // the return changes nothing.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/begin-exercise")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);

        return sb.toString();
    }

    /**
     * vertical_做题提交
     */
    public static String getVerticalSubmitUrl() {
        // No common query, like the other submit paths.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/vertical/submit");
        return sb.toString();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="语数阶段考试接口">

    public static String getChineseSubmitUrl() {
        // Chinese submit path with nothing after it.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/chinese/submit");
        return sb.toString();
    }

    /**
     * 阶段考试提交接口
     */
    public static String getMidtermReviewSubmitPageUrl() {
        // Produces the same string as getMidtermReviewSubmitUrl, since the path and construction
        // are identical.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/midterm-review/submit");
        return sb.toString();
    }
    // </editor-fold>


    public static String getChinesePkSubmitUrl() {
        // Chinese PK submit includes the common query, like getExercisePkSubmitUrl.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/chinese/pk-submit")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese opponent matching, common query only.
     */
    public static String getChineseMatchPlayerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/match-player").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese payout award taking the type as an int.
     */
    public static String getChinesePayoutAwardUrl(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        return sb.toString();
    }

    /**
     * Chinese payout for a unit, appending type before unitId.
     */
    public static String getChinesePayoutAwardForUnitUrl(String type, String unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * Chinese payout that takes the type as a String.
     */
    public static String getChinesePayoutAwardByTypeUrl(String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        return sb.toString();
    }

    /**
     * Chinese treasure award, common query only.
     */
    public static String getChineseTreasureAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/payout-treasure-award").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Partner award lives under the exercise segment; no subject-specific variants appear here.
     */
    public static String getExercisePartnerAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/exercise/payout-partner-award").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Chinese product list on get-product-list, without the -new suffix used by the exercise
     * version.
     */
    public static String getChineseProductListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/chinese/get-product-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 开始视频练习的接口
     */
    public static String getShortVideoBeginExerciseUrl(String courseSectionId) {
        // Short-video begin call keyed by section id after the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/short-video/begin-exercise")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * 视频练习提交接口
     */
    public static String getShortVideoSubmitUrl() {
        // Short-video submit path with no common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/short-video/submit");
        return sb.toString();
    }


    // <editor-fold defaultstate="collapsed" desc="英语接口">
    public static String getEnglishHomePageUrl() {
        // English home page built from base, path and common query, as getHomePageUrl does for its
        // segment.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/home-page").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * English section page, on the same section-page-new path name as the math and Chinese
     * versions.
     */
    public static String getEnglishSectionPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/section-page-new").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语任务列表-获取待做作业接口
     */
    public static String getEnglishTaskListUrl() {
        // English pending-task list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-task-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语知识点列表接口
     */
    public static String getEnglishKnowledgeListUrl(String courseSectionId) {
        // English knowledge list keyed by section id.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/knowledge-list")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * English levels for one int unitId.
     */
    public static String getEnglishLevelListUrl(int unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/level-list").
                append(buildCommonQuery());
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * 英语unit列表接口
     */
    public static String getEnglishUnitListUrl() {
        // English unit list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/unit-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语教材列表接口
     */
    public static String getEnglishTextbookListUrl() {
        // English textbook list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/textbook-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     *  首页选中教材接口
     */
    public static String getEnglishChooseTextbookUrl(int teachingAssistId) {
        // English textbook selection with the int teachingAssistId.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/choose-textbook")
                .append(buildCommonQuery());
        sb.append("&teachingAssistId=" + teachingAssistId);
        return sb.toString();
    }

    /**
     * 开始英语练习接口
     */
    public static String getEnglishBeginExerciseUrl(String courseSectionId) {
        // English begin call keyed by section id.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/begin-exercise")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * 英语提交答案接口
     */
    public static String getEnglishSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        // English submit path; nothing is appended after it.
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/submit");
        return sb.toString();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="提交接口">

    /**
     * 阶段考试提交接口
     */
    public static String getMidtermReviewSubmitAddressUrl() {
        // Same string as getMidtermReviewSubmitUrl and getMidtermReviewSubmitPageUrl, built the
        // same way.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/midterm-review/submit");
        return sb.toString();
    }

    /**
     * Math-specific sprint submit path, kept apart from the general sprint-submit path below; no
     * common query.
     */
    public static String getTerminalSprintMathSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/terminal-sprint/sprint-submit-math");
        return sb.toString();
    }


    /**
     * General terminal-sprint submit path, no common query.
     */
    public static String getTerminalSprintSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/terminal-sprint/sprint-submit");
        return sb.toString();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="英语PK的其他接口">
    /**
     * 获取英语PK页信息
     */
    public static String getEnglishPkPageInfoUrl() {
        // English PK page data, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-pk-page-info").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语PK结果提交接口
     */
    public static String getEnglishPkSubmitUrl() {
        // English PK submit carries the common query, like the math and Chinese PK submits.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/pk-submit")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语商品列表接口
     */
    public static String getEnglishProductListUrl() {
        // English product list, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-product-list").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * English opponent matching, common query only.
     */
    public static String getEnglishMatchPlayerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/match-player").
                append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * English PK record paging with start as text and cnt as a number.
     */
    public static String getEnglishOwnerPkRecordUrl(String start, int cnt) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/get-owner-pk-record")
                .append(buildCommonQuery());
        sb.append("&start=" + start);
        sb.append("&cnt=" + cnt);
        return sb.toString();
    }

    /**
     * English payout award taking the type as a String.
     */
    public static String getEnglishPayoutAwardByTypeUrl(String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        return sb.toString();
    }

    /**
     * English payout for a unit, appending type then unitId.
     */
    public static String getEnglishPayoutAwardForUnitUrl(String type, String unitId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/payout-award").
                append(buildCommonQuery());
        sb.append("&type= " + type);
        sb.append("&unitId=" + unitId);
        return sb.toString();
    }

    /**
     * English treasure award, common query only.
     */
    public static String getEnglishTreasureAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/payout-treasure-award").
                append(buildCommonQuery());
        return sb.toString();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="排行榜接口">
    public static String getEnglishRankPageUrl(int type) {
        // English ranking page keyed by the int type.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-rank-page").
                append(buildCommonQuery());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * 排行奖励规则接口
     */
    public static String getEnglishAwardRuleUrl() {
        // English ranking award rules, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/english/get-award-rule").
                append(buildCommonQuery());
        return sb.toString();
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="家长信wap页接口">
    public static String getEnglishParentLetterUrl() {
        // English parent-letter page, sent through buildApiUrl.
        return buildApiUrl("/page/exerciseLetter4parentsEnglish.html");
    }

    /**
     * Chinese parent-letter page, sent through buildApiUrl.
     */
    public static String getChineseParentLetterUrl() {
        return buildApiUrl("/page/exerciseLetter4parentsChinese.html");
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="伴读接口">

    public static String getDialogPayPageUrl(NameValuePair... parameters) {
        // Relative path with no leading slash, passed to getCompanionPageUrl, which may rewrite
        // its production segment.
        return getCompanionPageUrl("companion/dist/production/dialog-pay.html", parameters);
    }

    public static String getRecordPageUrl(NameValuePair... parameters) {
        // Companion record page; the caller's parameters are forwarded untouched.
        return getCompanionPageUrl("/companion/dist/production/record.html", parameters);
    }

    public static String getPayPageUrl(NameValuePair... parameters) {
        // Companion pay page; it differs from the dialog-pay page only in file name.
        return getCompanionPageUrl("companion/dist/production/pay.html", parameters);
    }

    public static String getAboutDailyPageUrl(NameValuePair... parameters) {
        // Companion about-daily page with forwarded parameters.
        return getCompanionPageUrl("/companion/dist/production/about-daily.html", parameters);
    }

    public static String getJoinRecordPageUrl(NameValuePair... parameters) {
        // Companion join-record page with forwarded parameters.
        return getCompanionPageUrl("/companion/dist/production/join-record.html", parameters);
    }

    public static String getLetter4ParentsPageUrl(NameValuePair... parameters) {
        // Companion parent-letter page with forwarded parameters.
        return getCompanionPageUrl("/companion/dist/production/letter4parents.html", parameters);
    }

    /**
     * Picks the preview or production copy of a companion page and hands the final path plus
     * parameters to buildApiUrl.
     */
    public static String getCompanionPageUrl(String path, NameValuePair... parameters) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one skips straight to the
        // fallback at the end.
        if (!TextUtils.isEmpty(path)) {
            // 非线上环境时将路径中的 production 换成 preview
            if (getEnv() != OnlineApiEnv.mode_online && path.indexOf("production") > 0) {
                // The path is copied into a buffer so the matched segment can be replaced by
                // index.
                StringBuffer sb = new StringBuffer();
                sb.append(path);
                // indexOf finds only the first "production", so any later occurrence is left
                // unchanged.
                int startIndex = sb.indexOf("production");
                // Example: "companion/dist/production/pay.html" has "production" starting at 15;
                // characters 15 to 25 become "preview", giving "companion/dist/preview/pay.html".
                sb.replace(startIndex, startIndex + "production".length(), "preview");
                // The rewritten path keeps the caller's parameters.
                return buildApiUrl(sb.toString(), parameters);
            }
            // Reached in the online environment, or when "production" is absent or sits at index
            // 0; the path is used unchanged.
            return buildApiUrl(path, parameters);
        }
        // For an empty or null path the parameters are not passed on; only buildApiUrl("") is
        // returned.
        return buildApiUrl("");
    }
    // </editor-fold>

    public static String getExerciseExchangeUrl(String productId) {
        // Exchange request for one product; productId is appended after the common query as given.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/exchange")
                .append(buildCommonQuery());
        sb.append("&productId=" + productId);
        return sb.toString();
    }

    /**
     * Monthly notebook statistics under the collection path, with date then subject appended as
     * Strings.
     */
    public static String getNotebookMonthStatisticsUrl(String date, String subject) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/get-notebook-month-statistics")
                .append(buildCommonQuery());
        sb.append("&date=" + date);
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * Math wrong-question list, filtered by date and then exerSRC.
     */
    public static String getMathWrongQuestionListUrl(String date, String exerSRC) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/get-math-wrong-question-list")
                .append(buildCommonQuery());
        sb.append("&date=" + date);
        sb.append("&exerSRC=" + exerSRC);
        return sb.toString();
    }

    /**
     * Chinese wrong-question list, built like the math version.
     */
    public static String getChineseWrongQuestionListUrl(String date, String exerSRC) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/get-chinese-wrong-question-list")
                .append(buildCommonQuery());
        sb.append("&date=" + date);
        sb.append("&exerSRC=" + exerSRC);
        return sb.toString();
    }

    /**
     * English wrong-question list, built like the math version.
     */
    public static String getEnglishWrongQuestionListUrl(String date, String exerSRC) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/get-english-wrong-question-list")
                .append(buildCommonQuery());
        sb.append("&date=" + date);
        sb.append("&exerSRC=" + exerSRC);
        return sb.toString();
    }

    /**
     * Math notebook commit path with no common query.
     */
    public static String getMathCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/math-commit");
        return sb.toString();
    }

    /**
     * Chinese notebook commit path with no common query.
     */
    public static String getChineseCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/chinese-commit");
        return sb.toString();
    }

    /**
     * English notebook commit path with no common query.
     */
    public static String getEnglishCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/english-commit");
        return sb.toString();
    }

    /**
     * Physical-strength expenditure under the collection path, common query only.
     */
    public static String getExpendPhysicalStrengthUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/expend-physical-strength")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Wrong-question info under the collection path, common query only.
     */
    public static String getShowWrongQuestionInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/show-wrong-question-info")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Today's correction info for one int subject.
     */
    public static String getShowTodayCorrectInfoUrl(int subject) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/show-today-correct-info")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * Notebook award payout for one int subject, on a different path from the exercise
     * payout-award getters.
     */
    public static String getNotebookPayoutAwardUrl(int subject) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/collection/notebook/payout-award")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        return sb.toString();
    }

    /**
     * Multiple-steps begin call keyed by section id.
     */
    public static String getMultipleStepsBeginExerciseUrl(String courseSectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).
                append("/exercise/multiple-steps/begin-exercise")
                .append(buildCommonQuery());
        sb.append("&courseSectionId=" + courseSectionId);
        return sb.toString();
    }

    /**
     * 分步讲题提交接口
     */
    public static String getMultipleStepsSubmitUrl() {
        // Unlike most submit getters, this one appends the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/multiple-steps/submit")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 奖章接口
     */
    public static String getExerciseMedalInfoUrl() {
        // Math medal info, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/medal-info")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 语文奖章接口
     */
    public static String getChineseMedalInfoUrl() {
        // Chinese medal info, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/chinese/medal-info")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 英语奖章接口
     */
    public static String getEnglishMedalInfoUrl() {
        // English medal info, common query only.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/english/medal-info")
                .append(buildCommonQuery());
        return sb.toString();
    }

    //【http】【冲刺】获取错题接口
    public static String getTerminalSprintQuestionWrongUrl(int subject, int stage) {
        // Appends subject then stage as decimal text; subject 1 and stage 2 give
        // &subject=1&stage=2.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/terminal-sprint/question-wrong")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        sb.append("&stage=" + stage);
        return sb.toString();
    }

    //【http】【冲刺】开启冲刺
    public static String getTerminalSprintStartUrl(int subject, String teachingAssistId, String cardId) {
        // Three parameters in fixed order: int subject, then teachingAssistId and cardId as given
        // Strings.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/terminal-sprint/start-sprint")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        sb.append("&teachingAssistId=" + teachingAssistId);
        sb.append("&cardId=" + cardId);
        return sb.toString();
    }

    //【冲刺】更正接口
    public static String getTerminalSprintCorrectUrl() {
        // Sprint correction path, which keeps the common query even though it is not a begin call.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/terminal-sprint/sprint-correct")
                .append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * 获取用户信息
     */
    public static String getExerciseUserInfoUrl(int subject, int type) {
        // Appends subject then type, both as decimal text.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/get-exercise-user-info")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * 抽奖接口
     */
    public static String getExerciseDrawDownUrl(int subject, int type) {
        // Draw request with the same subject and type pair as getExerciseUserInfoUrl, on the
        // draw-down path.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/draw-down")
                .append(buildCommonQuery());
        sb.append("&subject=" + subject);
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * Study-time upload path with the common query and no per-call parameters.
     */
    public static String getUploadStudyTimeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled))
                .append("/exercise/exercise/upload-study-time")
                .append(buildCommonQuery());
        return sb.toString();
    }


    /**
     * True only when the inherited source equals "androidAiClassNew", ignoring case.
     */
    public static boolean isAiClassNewEnv() {
        // Calling equalsIgnoreCase on the literal means a null getSource() returns false rather
        // than throwing.
        return "androidAiClassNew".equalsIgnoreCase(getSource());
    }

}
