/*
 * Builds request URLs, query strings and JSON request bodies for the app's backend and H5 pages
 * from shared static settings. Every builder reads the static apiEnv and appName on each call, so
 * calling setApiEnv or setAppName changes every URL built afterwards. apiEnv picks the host list
 * and the scheme, and appName picks the v2 or v3 path segment and fills the source and s
 * parameters. Most URLs follow the same order: getServerUrl for scheme and host, then a path, then
 * getCommonQuery's string starting with "?", then extra parameters joined with "&". The body
 * builders start from buildCommonParams, add their own keys and return the JSON text.
 */
package com.solsabex.live.base;

import android.os.Build;
import android.text.TextUtils;

import com.lanvatia.AIConfig;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.live.utils.Utils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import org.json.JSONException;
import org.json.JSONObject;

public class AIClassOnlineServices {

    /**
     * Defaults to mode_debug until setApiEnv is called. Every URL builder here passes it to
     * getServerUrl, and it alone decides whether http or https is used.
     */
    private static OnlineApiEnv apiEnv = OnlineApiEnv.mode_debug;
    /**
     * Read by isNewApp, getApiVersion, getCommonQuery, getWebSocketUrl and buildCommonParams.
     * Setting it to "androidAiClassNew", in any letter case, switches the versioned paths from v2
     * to v3.
     */
    public static String appName = "androidAiClass";
    /**
     * Taken from AIConfig.getInstance() when the class is loaded; in this class only setAiConfig
     * and getAiConfig touch it.
     */
    public static AIConfig aiConfig = AIConfig.getInstance();

    public static void setApiEnv(OnlineApiEnv envMode) {
        apiEnv = envMode;
    }

    public static OnlineApiEnv getApiEnv() {
        return apiEnv;
    }

    public static void setAppName(String appName1) {
        appName = appName1;
    }

    public static String getAppName() {
        return appName;
    }

    //是否是新的App策略
    public static boolean isNewApp() {
        // Calling equalsIgnoreCase on the literal means a null appName gives false instead of
        // throwing.
        return "androidAiClassNew".equalsIgnoreCase(appName);
    }

    public static void setAiConfig(AIConfig aiConfig1) {
        aiConfig = aiConfig1;
    }

    public static AIConfig getAiConfig() {
        return aiConfig;
    }

    /**
     * Loads the host array for env, takes entry 0 for java_main or entry 1 for h5, and puts a
     * scheme in front. Each entry is joined directly after "http" or "https", so it must hold all
     * the text that follows the scheme. The array needs at least two entries, or an h5 lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getServerUrl(OnlineApiType apiType, OnlineApiEnv env) {
        String host = "";
        String[] apis = getHostsByEnv(env);
        switch (apiType) {
            case java_main:
                host = apis[0];
                break;
            case h5:
                host = apis[1];
                break;
        }
        // The scheme depends on the static apiEnv, not on the env argument. Only apiEnv
        // mode_develop gives plain http, so with apiEnv mode_develop and env mode_online the
        // online host is still returned with http.
        if (apiEnv == OnlineApiEnv.mode_develop) {
            return "http" + host;
        }
        return "https" + host;
    }

    /**
     * Finds the array resource by name at run time through ResourceUtils.getArrayId and the
     * application context. The four environments map to ai_online, ai_preview, ai_debug and
     * ai_develop.
     */
    private static String[] getHostsByEnv(OnlineApiEnv env) {
        int resId;
        switch (env) {
            case mode_online:
                resId = com.solsabex.framework.utils.ResourceUtils.getArrayId(com.solsabex.framework.utils.BaseApp.getAppContext(), "ai_online");
                break;
            case mode_preview:
                resId = com.solsabex.framework.utils.ResourceUtils.getArrayId(com.solsabex.framework.utils.BaseApp.getAppContext(), "ai_preview");
                break;
            case mode_debug:
                resId = com.solsabex.framework.utils.ResourceUtils.getArrayId(com.solsabex.framework.utils.BaseApp.getAppContext(), "ai_debug");
                break;
            case mode_develop:
                resId = com.solsabex.framework.utils.ResourceUtils.getArrayId(com.solsabex.framework.utils.BaseApp.getAppContext(), "ai_develop");
                break;
            // None of the four constants reaches this branch. It keeps resId definitely assigned
            // and falls back to the online hosts.
            default:
                resId = com.solsabex.framework.utils.ResourceUtils.getArrayId(com.solsabex.framework.utils.BaseApp.getAppContext(), "ai_online");
                break;
        }
        // getStringArray throws Resources.NotFoundException if resId does not name an array
        // resource.
        return com.solsabex.framework.utils.BaseApp.getAppContext().getResources().getStringArray(resId);
    }

    /**
     * 在线环境
     */
    public enum OnlineApiEnv {
        /**
         * 线上
         */
        mode_online(3), //线上
        /**
         * 预览
         */
        mode_preview(2), //预览
        /**
         * 调试
         */
        mode_debug(1), //调试
        /**
         * 开发
         */
        mode_develop(0);//开发
        /**
         * Numeric form of the environment; fromCode turns it back into a constant.
         */
        int code;

        private OnlineApiEnv(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }

        /**
         * Searches the four constants in order. A code that matches none falls back to
         * mode_online: fromCode(1) returns mode_debug, and fromCode(7) returns mode_online.
         */
        public static OnlineApiEnv fromCode(int code) {
            for (OnlineApiEnv env : OnlineApiEnv.values()) {
                if (code == env.getCode()) {
                    return env;
                }
            }
            return OnlineApiEnv.mode_online;
        }

    }

    /**
     * Builds page URLs on the h5 host, which is entry 1 of the host array, using the current
     * apiEnv.
     */
    public static class H5Url {
        /**
         * The hash path comes before the common query, so the query ends up inside the fragment,
         * as in host + "/center/#/class_detail?source=...&courseNumber=42".
         */
        public static String getH5ClassDetailUrl(String courseNumber) {
            return getServerUrl(OnlineApiType.h5, apiEnv) + "/center/#/class_detail" + getCommonQuery() + "&courseNumber=" + courseNumber;
        }

        public static String getH5ShippingAddressUrl() {
            return getServerUrl(OnlineApiType.h5, apiEnv) + "/center/#/ShippingAddress" + getCommonQuery();
        }
        /**
         * url goes right after "/", and the token is joined with "&" rather than "?". So url is
         * expected to carry its own query already. No common query is added here.
         */
        public static String getH5TokenUrl(String url){
            return getServerUrl(OnlineApiType.h5, apiEnv) + "/" +url+ "&token="+ Utils.getCurrentAccount();
        }
    }

    /**
     * Chooses the host array entry that getServerUrl uses: index 0 for java_main, index 1 for h5.
     */
    public enum OnlineApiType {
        java_main,//java服务器
        h5 ;//h5服务器
    }

    /**
     * Builds the student socket URL on the java_main host with its own parameter list instead of
     * getCommonQuery. The version is fixed at 2.2.1 here, while getCommonQuery sends 2.2.0. The
     * app name is sent twice, as form and as s. Utils.getCurrentUser() must return a user, since
     * its loginInfo is read at the end.
     */
    public static String getWebSocketUrl(CourseMessage message) {
        StringBuilder sb = new StringBuilder(getServerUrl(OnlineApiType.java_main, getApiEnv()) + "/ws/student");
        sb.append("?").append("token="  +  Utils.getCurrentAccount());
        sb.append("&").append("version=2.2.1");
        sb.append("&").append("form=" + AIClassOnlineServices.getAppName());
        sb.append("&").append("sid=" + message.sid);
        sb.append("&").append("miniClassNumber=" + message.classId);
        sb.append("&").append("courseType=" + message.courseType);
        sb.append("&").append("courseName=" + message.courseName);
        sb.append("&").append("miniClassLessonNumber=" + message.miniClassLessonNumber);
        sb.append("&").append("courseId=" + message.courseId);
        sb.append("&").append("buttonStatus=" + message.buttonStatus);
        sb.append("&").append("aiCourseId=" + message.aiCourseId);
        sb.append("&").append("s=" + AIClassOnlineServices.getAppName());
        sb.append("&").append("appVersion=" + com.solsabex.framework.utils.VersionUtils.getAppVersion(com.solsabex.framework.utils.BaseApp.getAppContext()));
        sb.append("&").append("loginInfo=" + Utils.getCurrentUser().loginInfo);

        return sb.toString();
    }

    /**
     * Collects the fields that every JSON body shares. source, appVersion and version are put
     * outside the try, so a JSONException from them reaches the caller. An exception thrown inside
     * the try stops the remaining puts, and the object is still returned with the keys added so
     * far. appName is fixed to androidAiClass, while s follows getAppName.
     */
    public static JSONObject buildCommonParams() throws JSONException {
        SecurityService hs = (SecurityService) com.solsabex.framework.utils.BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        JSONObject result = new JSONObject();
        result.put("source", CommonOnlineServices.getSource());
        result.put("appVersion", com.solsabex.framework.utils.VersionUtils.getAppVersion(com.solsabex.framework.utils.BaseApp.getAppContext()));
        // appVersion here comes from getAppVersion, while getCommonQuery's appVersion parameter
        // uses getVersion, which is stored here under "version".
        result.put("version", com.solsabex.framework.utils.VersionUtils.getVersion(com.solsabex.framework.utils.BaseApp.getAppContext()));
        try {
            result.put("channel", hs.getChannel(com.solsabex.framework.utils.BaseApp.getAppContext()));
            result.put("platform", "Android");
            result.put("appName", "androidAiClass");
            result.put("apiVersion", "3");
            result.put("deviceVersion", android.os.Build.VERSION.RELEASE);
            // Spaces in the model name become underscores, so "Pixel 7" gives "Pixel_7".
            // getCommonQuery removes the spaces instead.
            result.put("deviceType", Build.MODEL.replace(" ", "_"));
            result.put("token", Utils.getCurrentAccount());
            result.put("s", AIClassOnlineServices.getAppName());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The result starts with "?", so callers add their own parameters after it with "&". The token
     * is added only when it is not empty, and spaces are removed from the device model ("Pixel 7"
     * becomes "Pixel7"). With appName androidAiClass and no token, the result begins
     * "?source=androidAiClass&s=androidAiClass&version=2.2.0&appVersion=".
     */
    public static String getCommonQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("?source=")
                .append(AIClassOnlineServices.getAppName())
                .append("&s=")
                .append(AIClassOnlineServices.getAppName());
        sb.append("&version=").append("2.2.0");
        String userToken = Utils.getCurrentAccount();
        if (!TextUtils.isEmpty(userToken)) {
            sb.append("&token=").append(userToken);
        }
        sb.append("&appVersion=").append(com.solsabex.framework.utils.VersionUtils.getVersion(com.solsabex.framework.utils.BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=androidAiClass")
                .append("&deviceVersion="+android.os.Build.VERSION.RELEASE)
                .append("&deviceType="+Build.MODEL.replaceAll(" ", ""));
        return sb.toString();
    }

    /**
     * 接受奖状
     */
    public static String getAcceptAwardUrl() {
        StringBuffer path = new StringBuffer();
        // Same shape as most builders below: the java_main host for the current apiEnv, then a
        // fixed unversioned path, then the common query.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/course/acceptAward")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 上报专注力
     */
    public static String getRecordConcentrationUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/common/recordConcentration")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取oss配置首次上传信息
     */
    public static String getOssPreUploadUrl(int bucketType, int pathType, int atcTokenAction) {
        StringBuffer path = new StringBuffer();
        // pathType is sent as folderType and atcTokenAction as needAcs, all in decimal after the
        // common query. Arguments (1, 2, 0) give "&bucketType=1&folderType=2&needAcs=0".
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv) + "/app/common/ossPreUpload")
                .append(getCommonQuery())
                .append("&bucketType=").append(bucketType)
                .append("&folderType=").append(pathType)
                .append("&needAcs=").append(atcTokenAction);
        return path.toString();
    }

    /**
     * 获取可选课程
     */
    public static String getSearchCourseListUrl() {
        StringBuffer path = new StringBuffer();
        // Versioned path. With appName androidAiClassNew this gives host +
        // "/v3/course/search-course-list?...", and otherwise "/v2/...".
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/search-course-list")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取不同状态的课程列表
     */
    public static String getSearchClassListUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/course/searchClassList")
                .append(getCommonQuery());
        return path.toString();
    }

    public static String getTodoListUrl() {
        StringBuffer path = new StringBuffer();
        // Versioned like getSearchCourseListUrl, so the segment follows getApiVersion at call
        // time.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/todo-list")
                .append(getCommonQuery());
        return path.toString();
    }

    public static String getReportPlaybackUrl(String classId, String courseId, int playbackDuration) {
        StringBuffer path = new StringBuffer();
        // classId and courseId are added as given, then playbackDuration as a plain int.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/report-playback-duration")
                .append(getCommonQuery())
                .append("&classId=" + classId)
                .append("&courseId=" + courseId)
                .append("&playbackDuration=" + playbackDuration);
        return path.toString();
    }

    /**
     * 获取选课首页导航
     */
    public static String getSelectedCourseIndexUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/sale/selectedCourseIndex.do")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取选课课程列表
     */
    public static String getSelectedCourseListUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/sale/selectedCourseList.do")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取城市列表
     */
    public static String getCityListUrl(int parentCityCode) {
        StringBuffer path = new StringBuffer();
        // parentCityCode is sent under the name cityId, the same name getSchoolListUrl uses for
        // its argument.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/common/cityList")
                .append(getCommonQuery())
                .append("&cityId=")
                .append(parentCityCode);
        return path.toString();
    }

    /**
     * 获取学校列表
     */
    public static String getSchoolListUrl(int cityId) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/common/schoolList")
                .append(getCommonQuery())
                .append("&cityId=")
                .append(cityId);
        return path.toString();
    }

    /**
     * 获取学生信息
     */
    public static String getStudentInfoUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/student/info")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取url带参数
     * @param url
     * @param pairs
     */
    public static String getUrlWithParams(String url, KeyValuePair... pairs) {
        // url goes between the host and the common query, so it should be a path that starts with
        // "/" and has no query of its own. Each pair adds "&key=value" in array order; with no
        // pairs, only host, path and common query remain, and a null array is skipped. For
        // example, ("/a", k=v) gives host + "/a?source=...&k=v".
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv)).append(url)
        .append(getCommonQuery());
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                // Keys and values are turned into text by string concatenation, so a null value
                // shows up as "null".
                path.append("&" + pairs[i].getKey() + "=" + pairs[i].getValue());
            }
        }
        return path.toString();
    }

    public static String getClassListUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/class-list")
                .append(getCommonQuery());
        return path.toString();
    }

    public static String getLiveCourseUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/get-live-course")
                .append(getCommonQuery());
        return path.toString();
    }

    public static String getRankListUrl(String classId) {
        StringBuffer path = new StringBuffer();
        // classId is the only parameter after the common query and is added unchanged.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/course/rankList")
                .append(getCommonQuery())
                .append("&classId=" + classId);
        return path.toString();
    }

    /**
     * 上传推送 channelId
     * @param channelId
     */
    public static String getUpdatePushChannelUrl(String channelId) {
        StringBuffer path = new StringBuffer();
        // channelId is added unchanged after the common query.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/student/updatePushChannel")
                .append(getCommonQuery())
                .append("&channelId=" + channelId);
        return path.toString();
    }

    public static String getResourceListUrl() {
        StringBuffer path = new StringBuffer();
        // Unversioned path right under the host, with no /app prefix; getResourceSyncUrl follows
        // the same form.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/course/platform/resource/list")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * Adds lessonNumber to the common fields from buildCommonParams and returns the JSON text. A
     * JSONException is printed, not rethrown.
     */
    public static String buildLessonNumberBody(String lessonNumber) {
        JSONObject json = null;
        try {
            json = buildCommonParams();
            json.put("lessonNumber", lessonNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String getResourceSyncUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/course/platform/resource/sync")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * roomNumber is stored as a JSON string, and userNumber and action as JSON numbers, on top of
     * the common fields.
     */
    public static String buildRoomActionBody(String roomNumber, int userNumber, int action) {
        JSONObject json = null;
        try {
            json = buildCommonParams();
            json.put("roomNumber", roomNumber);
            json.put("userNumber", userNumber);
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same as buildRoomActionBody plus msgBody. org.json's put removes the key when the value is
     * null, so msgBody is absent from the text when info is null. The JSON text of info is parsed
     * again, so a parse failure shows up as a JSONException and is printed.
     */
    public static String buildRoomMsgBody(String roomNumber, int userNumber, int action, com.alibaba.fastjson.JSONObject info) {
        JSONObject json = null;
        try {
            json = buildCommonParams();
            json.put("roomNumber", roomNumber);
            json.put("userNumber", userNumber);
            json.put("action", action);
            // The fastjson object is copied into an org.json object and stored as the msgBody value.
            json.put("msgBody", info == null ? null : new JSONObject(info.toJSONString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 预览课程用户点击完成时给后台上传日志
     */
    public static String getFinishPreviewUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/app/course/finishPreview")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * 获取作业详情
     */
    public static String getHomeworkDetailUrl(String homeworkId) {
        StringBuffer path = new StringBuffer();
        // homeworkId is added as given after the common query on the new-parent path, which does
        // not depend on apiEnv's version segment.
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/new-parent/student/homework-detail")
                .append(getCommonQuery())
                .append("&homeworkId=")
                .append(homeworkId);
        return path.toString();
    }

    /**
     * 提交作业
     */
    public static String getSubmitHomeworkUrl() {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/new-parent/student/submit-homework")
                .append(getCommonQuery());
        return path.toString();
    }

    /**
     * monthlyCalendar is added in decimal as startTime, so 123 gives "&startTime=123".
     */
    public static String getMonthlyCalendarUrl(long monthlyCalendar) {
        return getServerUrl(OnlineApiType.java_main, apiEnv)  + "/" + getApiVersion()
                + "/course/get-monthly-calendar" + getCommonQuery() + "&startTime=" + monthlyCalendar;
    }

    /**
     * Uses the same startTime parameter as getMonthlyCalendarUrl, on the date-course-list path.
     */
    public static String getDateCourseListUrl(long allCourseListTime) {
        return getServerUrl(OnlineApiType.java_main, apiEnv) + "/"  + getApiVersion() +  "/course/date-course-list" +
                getCommonQuery() + "&startTime=" + allCourseListTime;
    }

    /**
     * Sends miniClassLessonNumber, classId, courseId and aiCourseId in that order. A null argument
     * appears as the text "null".
     */
    public static String getCourseDetailUrl(String miniClassLessonNumber, String classId, String courseId, String aiCourseId) {
        return getServerUrl(OnlineApiType.java_main, apiEnv) + "/" + getApiVersion() + "/course/course-detail" + getCommonQuery()
                + "&miniClassLessonNumber=" + miniClassLessonNumber + "&classId=" + classId + "&courseId=" + courseId
                + "&aiCourseId=" + aiCourseId;
    }

    /**
     * lessonNumber is sent as miniClassLessonNumber, and classId comes before bigClassId in the
     * query whatever the argument order.
     */
    public static String getAcceptFinishAwardUrl(String bigClassId, String classId, String courseId, String lessonNumber) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/competence/accept-finish-award")
                .append(getCommonQuery())
                .append("&classId=").append(classId)
                .append("&bigClassId=").append(bigClassId)
                .append("&courseId=").append(courseId)
                .append("&miniClassLessonNumber=").append(lessonNumber);
        return path.toString();
    }

    /**
     * Always uses the v2 segment instead of calling getApiVersion, so this path stays the same
     * when appName changes.
     */
    public static String getLiveStatusUrl(String classId, String courseId) {
        return getServerUrl(OnlineApiType.java_main, apiEnv)  + "/" + "v2"
                + "/course/get-live-status" + getCommonQuery() + "&classId=" + classId + "&courseId=" + courseId;

    }

    /**
     * Gives v3 only when isNewApp is true and v2 otherwise. It is read on every call, so a later
     * setAppName affects later URLs.
     */
    private static String getApiVersion() {
        return isNewApp() ? "v3" : "v2";
    }

    /**
     * learnStatus is sent under the name classType, after classId and bigClassId.
     */
    public static String getClassDetailUrl(String bigClassId, String classId, int learnStatus) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/competence/class-detail")
                .append(getCommonQuery())
                .append("&classId=").append(classId)
                .append("&bigClassId=").append(bigClassId)
                .append("&classType=").append(learnStatus);
        return path.toString();
    }

    /**
     * Sends the same classId and bigClassId query as getConnectTeacherSchemaUrl and
     * getWechatAccountSchemaUrl; only the path differs.
     */
    public static String getClassQrcodeUrl(String bigClassId, String classId) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/class-qrcode")
                .append(getCommonQuery())
                .append("&classId=").append(classId)
                .append("&bigClassId=").append(bigClassId);
        return path.toString();
    }

    /**
     * Uses the competence path segment rather than course, with the same versioned prefix.
     */
    public static String getConnectTeacherSchemaUrl(String bigClassId, String classId) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/competence/connect-teacher-schema")
                .append(getCommonQuery())
                .append("&classId=").append(classId)
                .append("&bigClassId=").append(bigClassId);
        return path.toString();
    }

    /**
     * Course path segment, with classId then bigClassId after the common query.
     */
    public static String getWechatAccountSchemaUrl(String bigClassId, String classId) {
        StringBuffer path = new StringBuffer();
        path.append(getServerUrl(OnlineApiType.java_main, apiEnv))
                .append("/").append(getApiVersion())
                .append("/course/wechat-account-schema")
                .append(getCommonQuery())
                .append("&classId=").append(classId)
                .append("&bigClassId=").append(bigClassId);
        return path.toString();
    }

}
