/*
 * Builds request data and addresses for the app's online API. The filter and grade builders turn
 * their arguments into JSON strings. The page URL getters join the host from getPhpSharkUrl,
 * chosen by httpsEnabled, with a fixed path and, except in getLivePostRedirectUrl, the output of
 * buildCommonQuery. The path getters return host-less paths, and buildProjectParams extends the
 * common parameter list.
 */
package cn.cyvorio.androidaiclass.base.services;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentOnlineServices extends CommonOnlineServices {

    private static OnlineApiEnv currentEnv = OnlineApiEnv.mode_debug;


    public static class H5Url {

    }


    /****
     * 线上接口环境
     */
    public enum OnlineApiEnv {
        mode_online(1),//线上
        mode_preview(2),//预发布
        mode_debug(3),
        mode_develop(4);
        int code;
        OnlineApiEnv(int code) {
            this.code = code;
        }
    }

    /**
     * Minus one marks a grade or subject to leave out, and a null or empty activityNumber is also
     * left out. For example, grade 3, subject -1 and activityNumber "" give {"grade":"3"}, while
     * -1, -1 and "" give {}. Numbers are stored as strings.
     */
    public static String buildFilterParams(int grade, int subject, String activityNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (grade != -1) {
                jsonObject.put("grade", String.valueOf(grade));
            }
            if (subject != -1) {
                jsonObject.put("subject", String.valueOf(subject));
            }
            if (!TextUtils.isEmpty(activityNumber)) {
                jsonObject.put("activityNumber", activityNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike buildFilterParams, this always writes grade, even -1, together with the platform and
     * the installed version code.
     */
    public static String buildGradeParams(int grade) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade", String.valueOf(grade));
            jsonObject.put("platform", "android");
            jsonObject.put("versionCode", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getHomepageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).append("/parent/ai-class/homepage").append(buildCommonQuery());
        return sb.toString();
    }

    public static String getAiClassHomepageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).append("/pay/guess/ai-class-homepage").append(buildCommonQuery());
        return sb.toString();
    }

    public static String getExerciseListPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled)).append("/framework/index/get-exercise-list-page").append(buildCommonQuery());
        return sb.toString();
    }

    /**
     * Appends project, path and params, in that order, after the entries returned by
     * getCommonParams.
     */
    public static ArrayList<KeyValuePair> buildProjectParams(String projectNo, String path, String params) {
        ArrayList<KeyValuePair> pairs = getCommonParams();
        pairs.add(new KeyValuePair("project", projectNo));
        pairs.add(new KeyValuePair("path", path));
        pairs.add(new KeyValuePair("params", params));
        return pairs;
    }

    public static String getLivePostRedirectUrl() {
        StringBuffer sb = new StringBuffer();
        // No common query string is appended here, unlike the other page URLs.
        sb.append(getPhpSharkUrl(httpsEnabled)).append("/pay/live/post-redirect");
        return sb.toString();
    }

    /**
     * These getters return paths only; the caller supplies the host.
     */
    public static String getSaleConfigPath() {
        return "/app/sale/config.do";
    }

    public static String getRenewRedEnvelopsPath() {
        return "/app/sale/renew/redEnvelops.do";
    }

    public static String getNewCourseListPath() {
        return "/app/sale/queryNewCourseList.do";
    }

    public static String getPopAdsPath() {
        return "/app/sale/popAds.do";
    }
}
