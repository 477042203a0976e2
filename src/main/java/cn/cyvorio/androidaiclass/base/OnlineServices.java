/*
 * Builds the URLs, query strings, key-value lists and JSON bodies the app sends to its servers.
 * Most php_shark, php_old and php_web addresses come from getApiBaseUrl, which picks an entry from
 * the environment's string-array resource. Other addresses come from the inherited host getters
 * keyed on httpsEnabled, or are delegated to AIClassOnlineServices. Several similar builders
 * rebuild the common client parameters on every call; they differ in where the token comes from
 * and in what version and appVersion hold. The encrypted bodies wrap an AES key and iv with RSA,
 * encrypt the payload with them and attach an AES-encrypted signParams digest. State shared across
 * calls is the static apiEnv set by setApiEnv, the sendCount counter and the lazily filled service
 * fields.
 */
package cn.cyvorio.androidaiclass.base;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.bean.OnlineUploadQiniuInfo;
import cn.cyvorio.androidaiclass.utils.AESUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.utils.RSAUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.mob.tools.utils.DeviceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and share apiEnv, sendCount and the inherited service fields, so a change
 * made through one call is seen by every later call in the process.
 */
public class OnlineServices extends CommonOnlineServices {

    /**
     * Starts as mode_online until setApiEnv replaces it. It decides the scheme in
     * getApiBaseUrl and is the environment most URL builders here pass in.
     */
    private static CommonOnlineServices.OnlineApiEnv apiEnv = CommonOnlineServices.OnlineApiEnv.mode_online;
    /**
     * Counter read only by getSendVoiceCodeUrl; it starts at 0 and nothing else in this class
     * reads or changes it.
     */
    private static int sendCount = 0;
    /**
     * Thin pass-through to AIClassOnlineServices.H5Url; the page URLs are whatever that class
     * builds, and nothing here adds parameters to them.
     */
    public static class H5Url{
        public static String getH5ClassDetailUrl(String path) {
            return AIClassOnlineServices.H5Url.getH5ClassDetailUrl(path);
        }
        
        public static String getH5ShippingAddressUrl() {
            return AIClassOnlineServices.H5Url.getH5ShippingAddressUrl();
        }
    }

    /**
     * Replaces the process-wide environment. Builders that pass apiEnv take both host and scheme
     * from the new value on their next call; URLs built earlier keep what they had.
     */
    public static void setApiEnv(CommonOnlineServices.OnlineApiEnv defaultEnv) {
        OnlineServices.apiEnv = defaultEnv;
    }

    /**
     * Selects which entry of the environment's host array getApiBaseUrl reads: php_shark takes
     * index 0, php_old index 1 and php_web index 3.
     */
    public enum OnlineApiType {
        php_shark,
        php_old,
        php_web
    }

    /**
     * The host comes from the env argument, but the scheme comes from the static apiEnv, so the
     * two can disagree when a caller passes another env. For example, getUserAgreementUrl asks for
     * mode_online hosts, yet under mode_develop it still gets http. The scheme is joined to the
     * array entry with nothing in between, so each entry must carry the separator and host itself.
     * Example: php_web with mode_online returns "https" followed by online[3].
     */
    public static String getApiBaseUrl(OnlineApiType type, CommonOnlineServices.OnlineApiEnv defaultEnv) {
        String[] strs = getHostsForEnv(defaultEnv);
        String host = "";
        switch (type) {
            case php_shark:
                host = strs[0];
                break;
            case php_old:
                host = strs[1];
                break;
            case php_web:
                host = strs[3];
                break;
        }
        return (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_develop ? "http" : "https") + host;
    }

    /**
     * Maps an environment to its string-array resource; the R.array.online default covers any
     * value not listed. The array is read from the app resources on every call, so each base-URL
     * build does one resource lookup.
     */
    private static String[] getHostsForEnv(CommonOnlineServices.OnlineApiEnv env) {
        int id = R.array.online;
        switch (env) {
            case mode_online:
                id = R.array.online;
                break;
            case mode_preview:
                id = R.array.preview;
                break;
            case mode_debug:
                id = R.array.debug;
                break;
            case mode_develop:
                id = R.array.develop;
                break;
        }
        String[] strs = BaseApp.getAppContext().getResources().getStringArray(id);
        return strs;
    }

    /**
     * Base fields for JSON request bodies. Here appVersion holds the version code and version
     * holds the version name, which is the reverse of getQueryParams and getTokenQueryString.
     */
    public static JSONObject getCommonJsonParams() throws JSONException {

        // Fetched through getSystemService on each call instead of using the cached service field
        // that the query builders fill.
        SecurityService mSecurityService = (SecurityService) BaseApp.getAppContext()
                .getSystemService("com.cyvorio.security");

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("source", getSource());
        jsonObject.put("appVersion", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        jsonObject.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));

        // Everything from channel on sits in a try that discards any exception. If the service
        // lookup gives null or a value throws, the object still comes back with source,
        // appVersion, version and whichever later keys were put before the failure.
        try {
            jsonObject.put("channel", mSecurityService.getChannel(BaseApp.getAppContext()));
            jsonObject.put("platform", "Android");
            jsonObject.put("appName", "androidAiClass");
            jsonObject.put("apiVersion", "3");
            jsonObject.put("deviceId", DeviceHelper.a(BaseApp.getAppContext()).k());
            jsonObject.put("deviceVersion", Build.VERSION.RELEASE);
            // Spaces in the model name become underscores here, whereas the URL builders strip
            // them out.
            jsonObject.put("deviceType", Build.MODEL.replace(" ", "_"));
            // The token here comes from Utils.getCurrentAccount; other builders read it from
            // preferences or from Utils.getUserToken.
            jsonObject.put("token", Utils.getCurrentAccount());
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * 通用url参数
     */
    public static String getCommonUrlQuery() {
        // The result starts with '?', so it must follow a path that has no query yet; callers add
        // further parameters after it with '&'. Both version and appVersion carry the version name
        // in this builder.
        StringBuilder sb = new StringBuilder()
                .append("?source=" + getSource())
                .append("&version=" + VersionUtils.getVersionName(App.getAppContext()));

        String token = Utils.getCurrentAccount();
        // The token is left out when empty, so the query can be built before anyone has signed in.
        if (!TextUtils.isEmpty(token)) {
            sb.append("&token=").append(token);
        }
        // Spaces are removed from the model name so it stays a single unbroken value in the URL.
        return sb.append("&appVersion=" + VersionUtils.getVersionName(App.getAppContext()))
                .append("&platform=Android")
                .append("&appName=androidAiClass")
                .append("&deviceId=" + DeviceHelper.a(App.getAppContext()).k())
                .append("&deviceVersion=" + Build.VERSION.RELEASE)
                .append("&deviceType=" + Build.MODEL.replaceAll(" ", ""))
                .toString();
    }

    public static String getRecordConcentrationUrl() {
        return AIClassOnlineServices.getRecordConcentrationUrl();
    }

    //操作记录
    public static String buildDotListJson(String dotListJsonArr) {

        // If dotListJsonArr is not a JSON array, the error is printed and jsonArray stays null.
        // With org.json, putting a null value removes the key, so the body then carries the common
        // fields without dotList.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(dotListJsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = getCommonJsonParams();
            jsonObject.put("dotList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getOssPreUploadUrl(int bucketType, int pathType, int atcTokenAction) {
        return AIClassOnlineServices.getOssPreUploadUrl(bucketType, pathType, atcTokenAction);
    }

    public static String getSelectedCourseIndexUrl() {
        return AIClassOnlineServices.getSelectedCourseIndexUrl();
    }

    /**
     * Numbers are sent as strings, and a subjectId of 0 means no subject key. Grade 3 with subject
     * 0 gives {"grade":"3"}; grade 3 with subject 5 adds "subject":"5".
     */
    public static String buildGradeSubjectJson(int grade, int subjectId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("grade", grade + "");

            if (subjectId != 0) {
                jsonObject.put("subject", subjectId + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getSelectedCourseListUrl() {
        return AIClassOnlineServices.getSelectedCourseListUrl();
    }

    //课程选择页
    public static String buildCourseAreaJson(String courseAreaId, int pageNum, int pageSize, int type) {

        JSONObject jsonObject = null;
        try {
            jsonObject = getCommonJsonParams();

            jsonObject.put("courseAreaItemId", courseAreaId);
            // Paging values go as strings: a pageNum of 2 becomes "2".
            jsonObject.put("pageNum", pageNum + "");
            jsonObject.put("pageSize", pageSize + "");
            // The type argument is what fills the grade key.
            jsonObject.put("grade", type + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getCityListUrl(int parentCityCode) {
        return AIClassOnlineServices.getCityListUrl(parentCityCode);
    }

    public static String getSchoolListUrl(int cityId) {
        return AIClassOnlineServices.getSchoolListUrl(cityId);
    }

    private static int retryCount = 0;

    /**
     * Host, environment and query all come from AIClassOnlineServices: the environment is whatever
     * its getApiEnv reports, not apiEnv here.
     */
    public static String getRemoteConfigUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(AIClassOnlineServices.getServerUrl(AIClassOnlineServices.OnlineApiType.java_main, AIClassOnlineServices.getApiEnv()));
        sb.append("/v3/common/remote-config");
        sb.append(AIClassOnlineServices.getCommonQuery());
        return sb.toString();
    }

    /**
     * Delegates all parameter joining to AIClassOnlineServices.getUrlWithParams; nothing from this
     * class's common query is added.
     */
    public static String buildAIClassUrl(String firstUrl, KeyValuePair... parameters) {
        return AIClassOnlineServices.getUrlWithParams(firstUrl, parameters);
    }

    public static String getUpdatePushChannelUrl(String channel) {
        return AIClassOnlineServices.getUpdatePushChannelUrl(channel);
    }

    /**
     * Uses the user/auth path on the php_shark host. The phone number goes through
     * AESUtils.encodeCode and is placed after the common query.
     */
    public static String getCancelPrivacyUrl(String phoneNum) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/user/auth/cancel-privacy-new")
                .append(getCommonUrlQuery())
                .append("&mobile=").append(AESUtils.encodeCode(phoneNum));
        return sb.toString();
    }

    public static String getParentLoginUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/login");
        return sb.toString();
    }

    /**
     * Returns a new list on each call, so callers such as buildRegisterStudentParams can add to it
     * freely. version holds the version code as text and appVersion the version name. Unlike in
     * getCommonJsonParams, a failing channel lookup is not caught here.
     */
    public static ArrayList<KeyValuePair> getBaseKeyValuePairs() {
        ArrayList<KeyValuePair> params = new ArrayList<>();
        params.add(new KeyValuePair("source", getSource()));
        params.add(new KeyValuePair("appVersion", VersionUtils.getVersionName(BaseApp.getAppContext())));
        params.add(new KeyValuePair("platform", "Android"));
        params.add(new KeyValuePair("appName", "androidAiClass"));
        params.add(new KeyValuePair("umid", UMConfigure.getUMIDString(BaseApp.getAppContext())));
        params.add(new KeyValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new KeyValuePair("deviceType", Build.MODEL.replaceAll(" ", "")));
        // Fills the inherited service field on first need; later builders in this class reuse the
        // same instance.
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        params.add(new KeyValuePair("channel", mSecurityService.getChannel(BaseApp.getAppContext())));
        params.add(new KeyValuePair("version", VersionUtils.getVersionCode(BaseApp.getAppContext()) + ""));
        // The token is read from stored preferences under current_account and is left out when
        // empty.
        String token = AppPreferences.getString("current_account");
        if (!TextUtils.isEmpty(token)) {
            params.add(new KeyValuePair("token", token));
        }
        return params;
    }

    public static String getCheckPrivacyStateUrl(String phoneNum) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/check-privacy-state")
                .append(getCommonUrlQuery())
                .append("&mobile=" + AESUtils.encodeCode(phoneNum));
        return sb.toString();
    }

    public static String getClassroomProtocolUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineServices.OnlineApiType.php_web, apiEnv));
        // php_web and php_old paths are appended without a leading '/', unlike the php_shark
        // paths, which start with '/'.
        sb.append("protocol/protocol-classroom-child-Android-20220112.html");
        return sb.toString();
    }

    public static String getServiceAgreementUrl() {

        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineServices.OnlineApiType.php_web, apiEnv));
        sb.append("web4activity/feed_agreement/aiclass-service-20220112.html");
        return sb.toString();
    }

    public static String getPrivacyPolicyUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineServices.OnlineApiType.php_web, apiEnv));
        sb.append("web4activity/feed_agreement/aiclass-privacy-20220112.html");
        return sb.toString();
    }

    public static String getUserAgreementUrl() {
        StringBuffer url = new StringBuffer();
        // Hosts come from the online array whatever apiEnv holds; only the scheme still follows
        // apiEnv. source is taken from App.SOURCE here instead of getSource, and the finished URL
        // is written to the debug log.
        url.append(OnlineServices.getApiBaseUrl(OnlineServices.OnlineApiType.php_web, CommonOnlineServices.OnlineApiEnv.mode_online));
        url.append("teacher_platform/pages/aiclass-userAgreement.html?source=" + App.SOURCE + "&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        LogUtil.debug("devlog", url.toString());
        return url.toString();
    }

    public static String getLoginByCodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/login-by-code");
        return sb.toString();
    }

    public static String getQuickLoginUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/quick-login");
        return sb.toString();
    }

    /**
     * 隐私设置
     */
    public static String getSetPrivacyUrl(String personType) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/set-privacy")
                .append(getQueryParams(personType));
        return sb.toString();
    }

    /**
     * Same parameters in the same order as getTokenQueryString; the only difference is that the
     * token comes from the argument instead of stored preferences. The result starts with '?'.
     */
    public static String getQueryParams(String token) {
        StringBuilder params = new StringBuilder();
        params.append("?source=").append(getSource());
        params.append("&version=").append(VersionUtils.getVersionCode(BaseApp.getAppContext()));
        if (!TextUtils.isEmpty(token)) {
            params.append("&token=").append(token);
        }
        params.append("&appVersion=" + VersionUtils.getVersionName(BaseApp.getAppContext()));
        params.append("&platform=Android");
        params.append("&appName=androidAiClass");
        // Looked up on first need and cached in the inherited field, which the other builders
        // share.
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        params.append("&channel=" + mSecurityService.getChannel(BaseApp.getAppContext()));
        params.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        params.append("&deviceVersion=" + Build.VERSION.RELEASE);
        params.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return params.toString();
    }

    /**
     * 绑定
     */
    public static final String getBindUrl() {
        StringBuffer param = new StringBuffer();
        param.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv));
        param.append("/parent/auth/bind");
        param.append(getTokenQueryString());
        return param.toString();
    }

    /**
     * 拼接token参数
     */
    public static String getTokenQueryString() {
        StringBuilder params = new StringBuilder();
        params.append("?source=").append(getSource());
        params.append("&version=").append(VersionUtils.getVersionCode(BaseApp.getAppContext()));
        // Reads the stored account on every call, so a sign-in or sign-out between two calls
        // changes the result.
        String token = AppPreferences.getString("current_account");
        if (!TextUtils.isEmpty(token)) {
            params.append("&token=").append(token);
        }
        params.append("&appVersion=" + VersionUtils.getVersionName(BaseApp.getAppContext()));
        params.append("&platform=Android");
        params.append("&appName=androidAiClass");
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        params.append("&channel=" + mSecurityService.getChannel(BaseApp.getAppContext()));
        params.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        params.append("&deviceVersion=" + Build.VERSION.RELEASE);
        params.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return params.toString();
    }

    /**
     * 注册孩子
     */
    public static String getRegisterStudentUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/register-student-and-bind");
        return sb.toString();
    }

    public static ArrayList<KeyValuePair> buildRegisterStudentParams(String gender, String studentName, String grade) {
        // Starts from getBaseKeyValuePairs, so the common pairs come first and these three follow.
        // gender is sent under the key sex and studentName under username.
        ArrayList<KeyValuePair> params = getBaseKeyValuePairs();
        params.add(new KeyValuePair("sex", gender));
        params.add(new KeyValuePair("username", studentName));
        params.add(new KeyValuePair("grade", grade));
        return params;
    }

    /**
     * 密码绑定
     */
    public static final String getPasswordBindUrl() {
        StringBuffer param = new StringBuffer();
        // Only host and path are built; no query string is added here.
        param.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv));
        param.append("/parent/auth/password-bind");
        return param.toString();
    }

    /**
     * 检测手机号
     */
    public static String getCheckMobileUrl(String phoneNum) {
        return getMobileUrl("/parent/auth/check-mobile", phoneNum);
    }

    /**
     * The parent sign-in path with the encoded phone number.
     */
    private static String getMobileUrl(String path, String phoneNum) {
        // The php_shark callers here all pass paths that begin with '/'. The encoded mobile
        // parameter is added last, after the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append(path)
                .append(getCommonUrlQuery())
                .append("&mobile=" + AESUtils.encodeCode(phoneNum));
        return sb.toString();
    }

    /**
     * 是否需要图形验证码
     */
    public static String getCaptchaNecessityUrl(String phoneNum) {
        return getMobileUrl("/parent/auth/captcha-necessity", phoneNum);
    }

    /**
     * 图形验证码
     */
    public static String getCaptchaUrl(String phoneNum) {
        return getMobileUrl("/parent/auth/captcha", phoneNum);
    }

    /**
     * 验证码绑定
     */
    public static final String getVcodeBindUrl() {
        StringBuffer param = new StringBuffer();
        param.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv));
        param.append("/parent/auth/vcode-bind");
        param.append(getTokenQueryString());
        return param.toString();
    }

    /**
     * 发送语音验证码
     */
    public static String getSendVoiceCodeUrl(String phoneNum, String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/user/auth/send-voice-code")
                .append(getCommonUrlQuery())
                .append("&mobile=" + AESUtils.encodeCode(phoneNum))
                .append("&actionType=" + type)
                .append("&sendCnt=" + sendCount++);
        return sb.toString();
    }

    /**
     * 发送验证码
     */
    public static String getSendVcodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/send-vcode")
                .append(getTokenQueryString());
        return sb.toString();
    }

    public static String getCreateParentRoleUrl() {
        StringBuffer sb = new StringBuffer();
        // php_old host with a path that has no leading '/' and no query string.
        sb.append(getApiBaseUrl(OnlineApiType.php_old, apiEnv));
        sb.append("parent/user-new/create-parent-role");
        return sb.toString();
    }

    public static String getStudentBindParentUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/student-bind-parent")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    public static String getAdListUrl(String width, String height) {
        // The host comes from the inherited getPhpSharkUrl keyed on httpsEnabled, not from apiEnv
        // through getApiBaseUrl. width and height follow the common query as given.
        StringBuffer sb = new StringBuffer().append(getPhpSharkUrl(httpsEnabled))
                .append("/user/notice/ad-list")
                .append(getCommonUrlQuery())
                .append("&width=" + width)
                .append("&height=" + height);
        return sb.toString();
    }

    public static String getUserInfoUrl(String token) {
        StringBuffer sb = new StringBuffer().append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/get-user-info")
                .append("?source=" + getSource())
                .append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()))
                .append("&appVersion=" + VersionUtils.getVersionName(BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=androidAiClass");
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        sb.append("&channel=" + mSecurityService.getChannel(BaseApp.getAppContext()));
        sb.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        sb.append("&deviceVersion=" + Build.VERSION.RELEASE);
        sb.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        // The token argument is appended last and unconditionally, unlike the common builders,
        // which drop an empty token.
        sb.append("&token=" + token);
        return sb.toString();
    }

    /**
     * 票据登录
     */
    public static String getNpssTicketLoginUrl(String ticket) {
        StringBuffer sb = new StringBuffer();
        // Only the ticket follows the path; none of the common parameters are added.
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv) + "/parent/auth/npss-ticket-login")
                .append("?ticket=" + ticket);
        return sb.toString();
    }

    /**
     * 忘记密码
     */
    public static String getForgetPasswordUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv) + "/parent/auth/forget-password")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * 注册
     */
    public static String getRegisterUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv) + "/parent/auth/register")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * 检测验证码
     */
    public static String getCheckVcodeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/check-vcode")
                .append(getTokenQueryString());
        return sb.toString();
    }

    public static final String getCheckAuthUrl(String token) {
        StringBuffer sb = new StringBuffer()
                .append(OnlineServices.getApiBaseUrl(OnlineServices.OnlineApiType.php_shark, apiEnv))
                .append("/parent/auth/check-auth")
                .append("?source=" + OnlineServices.getSource())
                .append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()))
                .append("&token=" + token)
                .append("&appVersion=" + VersionUtils.getVersionName(BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=androidAiClass");
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        sb.append("&channel=" + mSecurityService.getChannel(BaseApp.getAppContext()));
        // umid comes from the lazily cached UmengService here, while the other builders ask
        // UMConfigure.getUMIDString directly.
        if (mUmengService == null) {
            mUmengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        }
        sb.append("&umid=" + mUmengService.getUmengId(BaseApp.getAppContext()));
        sb.append("&deviceVersion=" + Build.VERSION.RELEASE);
        sb.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return sb.toString();
    }

    /**
     * 设置新密码
     */
    public static String getSetNewPasswordUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv) + "/parent/auth/set-new-password")
                .append(getTokenQueryString());
        return sb.toString();
    }

    public static String getLogoffUrl() {
        StringBuffer sb = new StringBuffer();
        // Host and path only; no query is appended.
        sb.append(getApiBaseUrl(OnlineApiType.php_shark, apiEnv) + "/parent/auth/logoff");
        return sb.toString();
    }

    public static String getNoticeListUrl() {
        StringBuffer url = new StringBuffer().append(getApiBaseUrl(OnlineServices.OnlineApiType.php_shark, apiEnv))
                .append("/user/notice/list")
                .append(getCommonUrlQuery())
                .append("&transaction=getTransferNotice")

                .append("&isOpenPushService=" + (NotificationManagerCompat.from(BaseApp.getAppContext()).areNotificationsEnabled() ?
                        "1" : "0"));
        return url.toString();
    }

    public static String getHeadPhotoInfoUrl() {
        StringBuffer url = new StringBuffer().append(getApiBaseUrl(OnlineServices.OnlineApiType.php_shark, apiEnv))
                .append("/user/profile/get-head-photo-info").append(getCommonUrlQuery());
        return url.toString();
    }

    public static String getProfileModifyUrl() {
        StringBuffer url = new StringBuffer().append(getApiBaseUrl(OnlineServices.OnlineApiType.php_shark, apiEnv))
                .append("/user/profile/profile-modify").append(getCommonUrlQuery());
        return url.toString();
    }

    public static String buildModifyInfoJson(String key, String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = getCommonJsonParams();

            jsonObject.put("transaction", "modifyInfo");

            // Replaces the token that getCommonJsonParams put in, since JSONObject.put overwrites an
            // existing key.
            jsonObject.put("token", Utils.getUserToken());

            // key and value are added only when both are non-null. Because put replaces existing
            // keys, they can overwrite a common field of the same name. Any JSONException gives an
            // empty string rather than partial JSON.
            if (key != null && value != null) {

                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * 获取阿里云OSS配置
     */
    public static String getAliossSettingUrl() {
        StringBuffer sb = new StringBuffer();
        // The host comes from the inherited pay host getter keyed on httpsEnabled, not from
        // apiEnv.
        sb.append(OnlineServices.getPhpPayUrl(httpsEnabled) + "/common/alioss/setting")
                .append(OnlineServices.getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * Builds a three-field body from the caller's AES key and iv. The key and iv are turned into
     * text, wrapped in JSON and RSA-encrypted into key. The token and userSource JSON is
     * AES-encrypted with that key and iv into data. The signParams digest of those two fields,
     * salted with the key text, is AES-encrypted into signature. Each field is Base64 text, and
     * any exception yields null, so callers must check for it.
     */
    public static String buildEncryptedLoginBody(byte[] key, byte[] iv) {
        try {
            // keyList fixes which fields enter the signature and in what order; it must name the
            // same fields that are put into obj.
            List<String> keyList = new ArrayList<>();
            keyList.add("token");
            keyList.add("userSource");

            JSONObject obj = new JSONObject();
            obj.put("token", Utils.getUserToken());
            obj.put("userSource", "susuan");
            RSAPublicKey rsaPublicKey = (RSAPublicKey) RSAUtils.getPublicKey();

            JSONObject encrypt = new JSONObject();
            // The key and iv bytes are decoded as UTF-8, so they must be valid UTF-8 text for the
            // server to recover the same bytes.
            encrypt.put("key", new String(key, StandardCharsets.UTF_8));
            encrypt.put("iv", new String(iv, StandardCharsets.UTF_8));
            byte[] encrypt_enc = RSAUtils.encrypt(encrypt.toString().getBytes(StandardCharsets.UTF_8), rsaPublicKey);
            JSONObject json = new JSONObject();
            json.put("key", Base64.encode(encrypt_enc));
            byte[] data_enc = AESUtils.encrypt(key, iv, obj.toString());
            json.put("data", Base64.encode(data_enc));

            byte[] encrypt_sign = AESUtils.encrypt(key, iv, signParams(keyList, obj, new String(key,
                    StandardCharsets.UTF_8)));
            json.put("signature", Base64.encode(encrypt_sign));

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the app's identity and tracking parameters to a page URL while keeping its hash parts
     * in place. A parameter is added only when its name is not already a substring of leftUrl as
     * passed in. The checks never see what this method has appended so far.
     */
    public static String buildFullUrl(String originUrl, NameValuePair... parameters) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }

        LogUtil.debug("OnlineServices", " OriginUrl: " + originUrl);
        String rightUrl = "";
        String firstLeftUrl = "";

        // 针对哈希模式的url拼接进行处理
        if (originUrl.contains("/#/")) {
            firstLeftUrl = originUrl.substring(0, originUrl.indexOf("/#/") + 3);
            originUrl = originUrl.substring(originUrl.indexOf("/#/") + 3);
        }

        String leftUrl = originUrl;
        // A remaining '#' splits off a trailing fragment, which is kept in rightUrl and
        // re-appended last. In the example, leftUrl becomes page?a=1 and rightUrl becomes #x.
        if (originUrl.contains("#")) {
            int indexOf = originUrl.indexOf("#");
            leftUrl = originUrl.substring(0, indexOf);
            rightUrl = originUrl.substring(indexOf);
        }
        LogUtil.debug("OnlineServices", " firstLeftUrl: " + firstLeftUrl);
        LogUtil.debug("OnlineServices", " url: " + originUrl);
        LogUtil.debug("OnlineServices", " leftUrl: " + leftUrl);
        LogUtil.debug("OnlineServices", " rightUrl: " + rightUrl);
        StringBuilder sb = new StringBuilder(leftUrl);
        if (!leftUrl.contains("?")) {
            sb.append("?t=");
        }
        if (!leftUrl.contains("token=")) {
            sb.append("&token=");
            sb.append(Utils.getUserToken());
        }
        if (!leftUrl.contains("umid=")) {
            sb.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        }

        // This check has no '=', so any occurrence of source in leftUrl, even inside another name
        // or value, skips the parameter.
        if (!leftUrl.contains("source")) {
            sb.append("&source=");
            sb.append(getSource());
        }
        // grade comes from the stored sp_user_grade value, which is -1 when nothing is stored.
        if (!leftUrl.contains("grade")) {
            sb.append("&grade=");
            sb.append(com.solsabex.framework.utils.AppPreferences.getInt("sp_user_grade", -1));
        }
        if (!leftUrl.contains("appVersion")) {
            sb.append("&appVersion=");
            sb.append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        }
        // Substring matching means a URL that already holds appVersion also counts as holding
        // version, so it gets no version parameter.
        if (!leftUrl.contains("version")) {
            sb.append("&version=");
            sb.append(VersionUtils.getVersionCode(BaseApp.getAppContext()));
        }
        if (!leftUrl.contains("pageChannel=")) {
            sb.append("&pageChannel=");
            String paymentChannel = com.solsabex.framework.utils.AppPreferences.getString("payment_channel_log");
            sb.append(paymentChannel);
        }
        if (!leftUrl.contains("categoryId=")) {
            sb.append("&categoryId=");
            String paymentCategory = com.solsabex.framework.utils.AppPreferences.getString("payment_category_log");
            sb.append(paymentCategory);
        }
        // Extra parameters are appended as given, even when their names repeat one added above.
        if (parameters != null) {
            for (int i = 0; i < parameters.length; ++i) {
                sb.append("&" + parameters[i].getName() + "=" + parameters[i].getValue());
            }
        }
        // 针对哈希模式的url拼接进行处理
        if (!TextUtils.isEmpty(firstLeftUrl)) {
            sb.insert(0, firstLeftUrl);
        }

        if (!TextUtils.isEmpty(rightUrl)) {
            sb.append(rightUrl);
        }
        return sb.toString();
    }

    public static String getQiniuAccessTokenUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(OnlineServices.getPhpPayUrl(httpsEnabled) + "/common/qiniu/get-access-token")
                .append(OnlineServices.getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * Builds the same three-field body as buildEncryptedLoginBody, but the key and iv are made
     * here with AESUtils.generateRandomString(32) and (16). When info is non-null, their text
     * forms are stored in it, so the caller holds the same key and iv after the call. A null info
     * still yields a body, and any exception yields null.
     */
    public static String buildQiniuUploadBody(OnlineUploadQiniuInfo info) {
        try {
            List<String> keyList = new ArrayList<>();
            keyList.add("token");
            keyList.add("userSource");

            JSONObject obj = new JSONObject();
            obj.put("token", Utils.getUserToken());
            obj.put("userSource", "susuan");
            byte[] key = AESUtils.generateRandomString(32);
            byte[] iv = AESUtils.generateRandomString(16);

            if (info != null) {
                info.mKey = new String(key, StandardCharsets.UTF_8);
                info.mIv = new String(iv, StandardCharsets.UTF_8);
            }

            RSAPublicKey rsaPublicKey = (RSAPublicKey) RSAUtils.getPublicKey();

            JSONObject encrypt = new JSONObject();
            encrypt.put("key", new String(key, StandardCharsets.UTF_8));
            encrypt.put("iv", new String(iv, StandardCharsets.UTF_8));
            byte[] encrypt_enc = RSAUtils.encrypt(encrypt.toString().getBytes(StandardCharsets.UTF_8), rsaPublicKey);
            JSONObject json = new JSONObject();
            json.put("key", Base64.encode(encrypt_enc));
            byte[] data_enc = AESUtils.encrypt(key, iv, obj.toString());
            json.put("data", Base64.encode(data_enc));

            byte[] encrypt_sign = AESUtils.encrypt(key, iv, signParams(keyList, obj, new String(key,
                    StandardCharsets.UTF_8)));
            json.put("signature", Base64.encode(encrypt_sign));

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getXianShengAuthUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getPhpSharkUrl(httpsEnabled));
        url.append("/user/notice/xian-sheng-authorize");
        url.append("?source=" + getSource());
        // version is a fixed literal here instead of the package version; the other parameters
        // follow the same order as getCommonUrlQuery.
        url.append("&version=" + "2.2.0");
        String token = Utils.getCurrentAccount();
        if (!TextUtils.isEmpty(token)) {
            url.append("&token=").append(token);
        }
        url.append("&appVersion=" + VersionUtils.getVersionName(App.getAppContext()));
        url.append("&platform=Android");
        url.append("&appName=androidAiClass");
        url.append("&deviceId=" + DeviceHelper.a(App.getAppContext()).k());
        url.append("&deviceVersion=" + Build.VERSION.RELEASE);
        url.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return url.toString();
    }

    /**
     * Returns a pair: index 0 is url unchanged and index 1 is the JSON body. Several arguments
     * travel under other keys: productId as orderId, username as name, region as district and
     * address as detail. hbTerm and the stored payment_channel_log value are added only when
     * non-empty. On an error the body keeps whatever keys were put before it.
     */
    public static String[] buildAddressOrderParams(String productId, String addressId, String username, String
            mobile, String city, String region, String address, String province, String payType, String
            payChannel, String url, String hbTerm) {
        StringBuffer sb = new StringBuffer().append(url);
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("token", Utils.getUserToken());
            bodyObj.put("source", getSource());
            bodyObj.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()) + "");
            bodyObj.put("orderId", productId);
            bodyObj.put("addressId", addressId);
            bodyObj.put("name", username);
            bodyObj.put("mobile", mobile);
            bodyObj.put("province", province);
            bodyObj.put("city", city);
            bodyObj.put("district", region);
            bodyObj.put("detail", address);
            bodyObj.put("payType", payType);
            bodyObj.put("payChannel", payChannel);
            if (!TextUtils.isEmpty(hbTerm)) {
                bodyObj.put("hbTerm", hbTerm);
            }
            String paymentChannel = com.solsabex.framework.utils.AppPreferences.getString("payment_channel_log");
            if (!TextUtils.isEmpty(paymentChannel)) {
                bodyObj.put("pageChannel", paymentChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[]{sb.toString(), bodyObj.toString()};
    }

    /**
     * Concatenates each listed key followed by its value from params, in list order, then appends
     * the token argument, and returns the MD5Util digest of that text. A missing key adds an empty
     * value, since optString returns "". Example: keys token and userSource with values t1 and
     * susuan, plus token argument K, hash the string tokent1userSourcesusuanK.
     */
    public static String signParams(List<String> paramList, JSONObject params, String token) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramList.size(); ++i) {
            sb.append(paramList.get(i));
            sb.append(params.optString(paramList.get(i)));
        }
        sb.append(token);
        return MD5Util.encode(sb.toString());
    }

    /**
     * Same [url, body] pair as buildAddressOrderParams; payment is sent as chargeContent and the
     * url is returned unchanged.
     */
    public static String[] buildProductOrderParams(String productId, String payment, String payType, String url) {
        StringBuffer sb = new StringBuffer().append(url);
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("token", Utils.getUserToken());
            bodyObj.put("source", getSource());
            bodyObj.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()) + "");
            bodyObj.put("productId", productId);
            bodyObj.put("chargeContent", payment);
            bodyObj.put("payType", payType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new String[]{sb.toString(), bodyObj.toString()};
    }

    //    判断是否为在线接口地址
    public static boolean isOnlineApiUrl(String url) {
        // An empty or null URL gives false. Anything else is a prefix match against the four
        // inherited host getters at the current httpsEnabled setting, so URLs built from the
        // resource arrays match only when they share one of those prefixes.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith(getPhpPayUrl(httpsEnabled)) || url.startsWith(getPhpOldUrl(httpsEnabled)) ||
                url.startsWith(getWebUrl(httpsEnabled)) || url.startsWith(getPhpSharkUrl(httpsEnabled));
    }

    public static String getPersonalClassUrl() {
        StringBuffer sb = new StringBuffer();
        // Same php_web host handling as the agreement pages; the path has no leading '/' and no
        // query.
        sb.append(getApiBaseUrl(OnlineServices.OnlineApiType.php_web, apiEnv));
        sb.append("protocol/personal-list-class.html");
        return sb.toString();
    }

    /**
     * 获取第三方收集信息列表
     */
    public static String getPermissionSdkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl(OnlineServices.OnlineApiType.php_web, apiEnv));
        sb.append("protocol/AllPermissonSdk.html");
        return sb.toString();
    }

    public static String getStudentInfoUrl() {
        StringBuffer url = new StringBuffer();
        // Built like getRemoteConfigUrl, from the AIClassOnlineServices java_main host and that
        // class's common query.
        url.append(AIClassOnlineServices.getServerUrl(AIClassOnlineServices.OnlineApiType.java_main, AIClassOnlineServices.getApiEnv()));
        url.append("/v3/student/info");
        url.append(AIClassOnlineServices.getCommonQuery());
        return url.toString();
    }

    /**
     * 获取教师信息h5地址
     */
    public static String getTeachersInfoUrl() {
        StringBuffer sb = new StringBuffer();
        // A fixed host with a hash route; neither apiEnv nor the common parameters affect it.
        sb.append("https://m.edu.example/#/teachers-info");
        return sb.toString();
    }

    /**
     * 获取合同信息h5地址
     */
    public static String getContractUrl() {
        StringBuffer sb = new StringBuffer();
        // Same fixed host as getTeachersInfoUrl, with a different route.
        sb.append("https://m.edu.example/#/contract");
        return sb.toString();
    }

    /**
     * 获取价格图片地址
     */
    public static String getCoursePriceImageUrl() {
        StringBuffer sb = new StringBuffer();
        // The imgUrl value is already percent-encoded and is kept verbatim.
        sb.append("https://m.edu.example/#/img-view?imgUrl=https%253A%252F%252Fcdn.edu.example%252Ffe%252Fwww"
                + "-m%252Fcourse-price-info.jpeg");
        return sb.toString();
    }

    /**
     * 获取上课监督图片地址
     */
    public static String getSuperviseImageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("https://m.edu.example/#/img-view?imgUrl=https%253A%252F%252Fcdn.edu.example%252Ffe%252Fwww"
                + "-m%252Fsupervise-description.jpg");
        return sb.toString();
    }

    /**
     * 查询拍照搜题历史接口
     */
    public static String getOcrHistoryUrl(int pageNo) {
        // pageNo is appended after the common query; nothing here checks its range.
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/historys")
                .append(getCommonUrlQuery())
                .append("&pageNo=" + pageNo);
        return sb.toString();
    }

    /**
     * 删除拍照搜题接口
     */
    public static String getDelOcrHistoryUrl() {
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/del-history")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    public static ArrayList<KeyValuePair> buildTaskIdPairs(String taskId) {
        // A new list holding only taskId, without the common pairs from getBaseKeyValuePairs.
        ArrayList<KeyValuePair> params = new ArrayList<>();

        params.add(new KeyValuePair("taskId", taskId));

        return params;
    }

    /**
     * 删除拍照搜题接口（全部）
     */
    public static String getDelAllOcrHistoryUrl() {
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/del-all-historys")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * 识别错误反馈接口
     */
    public static String getOcrFeedbackUrl(int taskId, int isGood, String feedbackContent) {
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/feedback-to-ocrfault");
        return sb.toString();
    }

    /**
     * 查询拍照搜题结果接口
     */
    public static String getOcrResultUrl(int taskId, int imgId) {
        // taskId and imgId follow the common query as plain integers.
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/get-task-ocrresult")
                .append(getCommonUrlQuery())
                .append("&taskId=").append(taskId)
                .append("&imgId=").append(imgId);
        return sb.toString();
    }

    /**
     * 上传图片题目状态同步接口
     * imgUrl---图片地址
     * taskId---拍照搜题TaskId
     * imgCnt---当前进度
     */
    public static String getUploadQuestionPicUrl(String imgUrl, int taskId, int imgCnt) {
        // imgUrl is appended as given, followed by the task id and the progress count.
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/upload-question-pic")
                .append(getCommonUrlQuery())
                .append("&imgUrl=").append(imgUrl)
                .append("&taskId=").append(taskId)
                .append("&imgCnt=").append(imgCnt);
        return sb.toString();
    }

    /**
     * 修改题目框位置
     */
    public static String getUpdatePointUrl(int taskId, int imgId, String data) {
        // data is appended as given, after the two ids.
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/homework/ocrpic/update-point")
                .append(getCommonUrlQuery())
                .append("&taskId=").append(taskId)
                .append("&imgId=").append(imgId)
                .append("&data=").append(data);
        return sb.toString();
    }

    /**
     * 拍照搜题广告位接口
     */
    public static String getOcrAdListUrl() {
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/ad/ad/ocr-ad-list")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    /**
     * 红钻价格
     */
    public static String getRedDiamondUrl() {
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/arena/vip/red-diamond")
                .append(getCommonUrlQuery());
        return sb.toString();
    }

    public static String getExerciseListUrl() {
        // Same shark host getter and common query as the other OCR builders; only the path
        // differs.
        StringBuffer sb = new StringBuffer()
                .append(getPhpSharkUrl(httpsEnabled))
                .append("/framework/index/get-exercise-list-page")
                .append(getCommonUrlQuery());
        return sb.toString();
    }
}
