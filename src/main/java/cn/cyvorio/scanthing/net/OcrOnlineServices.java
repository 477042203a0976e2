/*
 * Builds the request URLs for the homework OCR endpoints as plain strings. Each one starts from
 * getPhpSharkUrl(useTestServer) and adds an endpoint path. Most then append buildCommonQuery()
 * followed by endpoint-specific parameters joined with '&'. Parameter values are appended as
 * given, with no encoding, and nothing is cached, so each call reads useTestServer afresh.
 */
package cn.cyvorio.scanthing.net;

import android.text.TextUtils;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import org.json.JSONArray;

public class OcrOnlineServices extends CommonOnlineServices {

    /**
     * Public and mutable: changing it switches the base for every URL built afterwards, since each
     * getter passes it to getPhpSharkUrl on every call.
     */
    public static boolean useTestServer = true;

    /**
     * isDelaySubmit is written as its decimal text, and only pageNo[0] is used, only when
     * non-empty. For example, isDelaySubmit 1 with pageNo "3" ends the URL with
     * &isDelaySubmit=1&pageNo=3. With no pageNo, or an empty first one, the URL ends at
     * &isDelaySubmit=1, and further pageNo entries are ignored.
     */
    public static String getUploadQuestionPicUrl(String link, String pageId, int isDelaySubmit, String ...pageNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useTestServer)).
                append("/homework/ocr-homework/upload-question-pic").
                append(buildCommonQuery()).
                append("&imgUrl=")
                .append(link).append("&homeworkId=")
                .append(pageId).append("&isDelaySubmit=")
                .append("" + isDelaySubmit);

        if (pageNo != null && pageNo.length > 0 && !TextUtils.isEmpty(pageNo[0])) {
            sb.append("&pageNo=" + pageNo[0]);
        }

        return sb.toString();
    }

    /**
     * Adds homeworkId and imgId after the common query; a null homeworkId is appended by
     * StringBuffer as the text null.
     */
    public static String getHomeworkResultUrl(String homeworkId, int imgId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useTestServer)).
                append("/homework/ocr-homework/get-homework-result").
                append(buildCommonQuery()).
                append("&homeworkId=").
                append(homeworkId).append("&imgId=").
                append(imgId);
        return sb.toString();
    }

    public static String getHomeworkFeedbackUrl(String homeworkId, int imgId, String content) {
        StringBuffer sb = new StringBuffer();

        sb.append(getPhpSharkUrl(useTestServer)).
                append("/homework/ocr-homework/feedback-to-ocrfault");
        return sb.toString();
    }

    public static String getEnglishFeedbackUrl() {//只有英语作文检测错误反馈
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(useTestServer)).append("/homework/ocr-english-homework/feedback-to-ocrfault").append(buildCommonQuery());
        return sb.toString();
    }

    public static String getEnglishFeedbackListUrl() {//只有英语作文反馈列表
        return getPhpSharkUrl(useTestServer) + "/homework/ocr-english-homework/get-english-feedback-list"
                + buildCommonQuery();
    }

    public static String getAddCertificateUrl() {//拍照检测上传单份证据链
        return getPhpSharkUrl(useTestServer) + "/homework/ocrpic/add-certificate"
                + buildCommonQuery();
    }

    /**
     * Unlike the list and feedback getters, this method and getDelWrongQuestionUrl add no common
     * query, so the result is only base plus path.
     */
    public static String getAddWrongQuestionUrl() {//拍照检测添加错题
        return getPhpSharkUrl(useTestServer) + "/homework/ocrpic/add-wrong-question";
    }

    public static String getDelWrongQuestionUrl() {//拍照检测删除错题
        return getPhpSharkUrl(useTestServer) + "/homework/ocrpic/del-wrong-question";
    }

    /**
     * lastWrongQuestionId is appended as decimal text, so 0 gives &lastWrongQuestionId=0 after the
     * common query.
     */
    public static String getWrongQuestionListUrl(int lastWrongQuestionId) {//拍照检测错题列表
        return getPhpSharkUrl(useTestServer) + "/homework/ocrpic/get-wrong-question-list"
                + buildCommonQuery() + "&lastWrongQuestionId=" + lastWrongQuestionId + "";
    }

    public static String getImproveCourseUrl(int level) {
        return getPhpSharkUrl(useTestServer) + "/homework/ocrpic/improve-course"
                + buildCommonQuery() + "&level=" + level + "";
    }

    /**
     * 作文检测ocr结果
     */
    public static String getTaskOcrResultUrl(int taskId,JSONArray imgIds ){
        // StringBuffer.append(Object) writes imgIds through its toString, so the parameter carries
        // JSON text. Ids 5 and 7 give &imgId=[5,7], and a null array gives &imgId=null.
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/get-task-ocrresult")
                .append(buildCommonQuery())
                .append("&taskId=")
                .append(taskId)
                .append("&imgId=")
                .append(imgIds).toString();
    }

    /**
     * 作文检测提交图片
     */
    public static String getArticleUploadUrl(String imgeUrl,int taskId,int imgCnt ){
        // The image URL goes in unchanged, followed by taskId and imgCnt as decimal text.
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/upload-question-pic")
                .append(buildCommonQuery())
                .append("&imgUrl=")
                .append(imgeUrl)
                .append("&taskId=")
                .append(taskId)
                .append("&imgCnt=")
                .append(imgCnt).toString();
    }

    public static String getArticleFeedbackUrl(){
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/feedback-to-ocrfault")
                .append(buildCommonQuery())
                .toString();
    }

    public static String getArticleSuggestUrl(){
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/suggest")
                .append(buildCommonQuery())
                .toString();
    }

    public static String getArticleFeedbackImgListUrl(){
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/feedback-img-list")
                .append(buildCommonQuery())
                .toString();
    }

    public static String getArticleFeedbackImgUrl(){
        return new StringBuffer().append(getPhpSharkUrl(useTestServer))
                .append("/homework/ocr-article/feedback-img")
                .append(buildCommonQuery())
                .toString();
    }
}
