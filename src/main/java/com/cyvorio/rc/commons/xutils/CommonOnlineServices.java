/*
 * Builds the server base addresses and the request URLs, query strings, key/value lists and JSON
 * bodies that the app sends to its backends. A process-wide environment decides which string-array
 * resource of server addresses getServerUrls loads. buildUrl then picks one entry of that array by
 * API type and adds the scheme in front of it. The getXxxUrl helpers add an endpoint path and a
 * shared set of client fields: source, version, channel, umid, token and device data. These read
 * static state (env, source, httpsEnabled and two lazily fetched service objects) at call time, so
 * setEnv and setSource affect only URLs built after them.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.UmengService;
import com.mob.tools.utils.DeviceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonOnlineServices {

    /**
     * Server environments, each tied to a fixed integer code. The declaration order (3, 2, 1, 0,
     * 6, …) differs from code order, so stored or compared values must use getCode() rather than
     * ordinal().
     */
    public static enum OnlineApiEnv {
        mode_online(3), mode_preview(2), mode_debug(1), mode_develop(0), mode_tk_preview(6), mode_tk_debug(5),
        mode_custom(4), mode_buke_listening_debug(7), mode_buke_listening_preview(8), mode_buke_listening_online(9),
        mode_buke_listening_develop(10), mode_en_qingke_online(11), mode_en_qingke_preview(12), mode_en_qingke_debug(13), mode_en_qingke_develop(14);

        int code;

        private OnlineApiEnv(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Linear search over values(). An unknown code such as 99 or -1 falls back to mode_online
         * instead of failing.
         */
        public static OnlineApiEnv fromCode(int code) {
            for (OnlineApiEnv env : OnlineApiEnv.values()) {
                if (code == env.getCode()) {
                    return env;
                }
            }
            return mode_online;
        }
    }

    /**
     * Selects the position in the per-environment address array that buildUrl reads: php_shark 0,
     * php_old 1, php_pay 2, web 3, ai_web 4. Each array resource must keep that order.
     */
    public static enum OnlineApiType {
        php_shark, //Shark API
        php_old, //旧的SERVER_API_URL
        php_pay, //PAY_API_URL
        web, //H5 URL
        ai_web, //AI WEB_URL
    }

    /**
     * Environment that every getXxxUrl helper passes to buildUrl through getEnv(). It stays online
     * until setEnv is called.
     */
    private static OnlineApiEnv env = OnlineApiEnv.mode_online;
    /**
     * Default scheme flag that the helpers pass to buildUrl. buildUrl still uses http for
     * mode_develop whatever this holds.
     */
    public static boolean httpsEnabled = true;

    /**
     * Filled by getUmengService on first use. A service assigned here beforehand is used instead
     * of the system-service lookup, except in getCommonParams, which looks it up again.
     */
    protected static UmengService mUmengService;

    protected static SecurityService mSecurityService;

    public static void setEnv(OnlineApiEnv env) {
        CommonOnlineServices.env = env;
    }

    public static OnlineApiEnv getEnv() {
        return env;
    }

    /**
     * Client identifier written into the query strings, key/value list and device JSON built here.
     * buildPayParams, buildChargeParams and buildAgreementParams ignore it and hard-code their own
     * source value.
     */
    private static String source = "androidRCStudent";

    public static void setSource(String _source) {
        source = _source;
    }

    public static String getSource() {
        return source;
    }

    public static String buildUrl(boolean httpsEnabled, OnlineApiType apiType, OnlineApiEnv apiEnv) {
        String rs = null;

        String[] values = getServerUrls(apiEnv);
        switch (apiType) {
            case php_shark:
                rs = values[0];
                break;
            case php_old:
                rs = values[1];
                break;
            case php_pay:
                rs = values[2];
                break;
            case web:
                rs = values[3];
                break;
            case ai_web:
                rs = values[4];
                break;
            // Only a guard, since every OnlineApiType value has its own case above.
            default:
                rs = values[0];
                break;
        }
        if (httpsEnabled && apiEnv != OnlineApiEnv.mode_develop) {
            rs = "https" + rs;
        } else {
            rs = "http" + rs;
        }

        return rs;
    }

    /**
     * Maps each environment to a string-array resource found by name through ResourceUtils, then
     * reads that array from the application context. mode_buke_listening_develop shares the
     * "develop" array.
     */
    private static String[] getServerUrls(OnlineApiEnv apiEnv) {
        int id = 0;
        switch (apiEnv) {
            case mode_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
            case mode_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "preview");
                break;
            case mode_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "debug");
                break;
            case mode_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_tk_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_preview");
                break;
            case mode_tk_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_debug");
                break;
            case mode_buke_listening_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_debug");
                break;
            case mode_buke_listening_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_preview");
                break;
            case mode_buke_listening_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_online");
                break;
            case mode_buke_listening_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_en_qingke_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_online");
                break;
            case mode_en_qingke_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_preview");
                break;
            case mode_en_qingke_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_debug");
                break;
            case mode_en_qingke_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_develop");
                break;
            // Custom mode builds the array from addresses saved in preferences under these keys,
            // in the shark/old/pay/web order that buildUrl indexes. This array holds four entries,
            // not five.
            case mode_custom:
                return new String[]{
                        AppPreferences.getStringValue("user_http_location_shark"),
                        AppPreferences.getStringValue("user_http_location_server_new"),
                        AppPreferences.getStringValue("user_http_location_pay"),
                        AppPreferences.getStringValue("user_http_location_fe")
                };
            default:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
        }
        // Every branch except mode_custom reaches this line, so the resource array is read again
        // on each call rather than cached.
        return BaseApp.getAppContext().getResources().getStringArray(id);
    }

    /**
     * The four helpers below pass the current env straight through. requireSSL becomes buildUrl's
     * flag, so develop mode still yields http.
     */
    public static String getWebUrl(boolean requireSSL) {
        return buildUrl(requireSSL, OnlineApiType.web, getEnv());
    }

    public static String getPhpSharkUrl(boolean requireSSL) {
        return buildUrl(requireSSL, OnlineApiType.php_shark, getEnv());
    }


    public static String getPhpPayUrl(boolean requireSSL) {
        return buildUrl(requireSSL, OnlineApiType.php_pay, getEnv());
    }

    public static String getPhpOldUrl(boolean requireSSL) {
        return buildUrl(requireSSL, OnlineApiType.php_old, getEnv());
    }

    /**
     * Maps the base environment to its listening counterpart and returns that environment's
     * php_shark entry. Only online, preview, debug and develop have counterparts. Any other env,
     * e.g. mode_tk_debug or mode_custom, falls back to the listening online servers.
     */
    public static String getBukeListeningSharkUrl(boolean requireSSL) {
        OnlineApiEnv apiEnv;
        switch (getEnv()) {
            case mode_online:
                apiEnv = OnlineApiEnv.mode_buke_listening_online;
                break;
            case mode_preview:
                apiEnv = OnlineApiEnv.mode_buke_listening_preview;
                break;
            case mode_debug:
                apiEnv = OnlineApiEnv.mode_buke_listening_debug;
                break;
            case mode_develop:
                apiEnv = OnlineApiEnv.mode_buke_listening_develop;
                break;
            default:
                apiEnv = OnlineApiEnv.mode_buke_listening_online;
                break;
        }
        return buildUrl(requireSSL, OnlineApiType.php_shark, apiEnv);
    }

    /**
     * Builds web base + path, then the token when a user with a non-empty token exists, then
     * source, umid, channel, version and a fixed productId, then the extra pairs. All values are
     * appended without URL encoding. Example: path "/a" with no token gives base + "/a?source=…";
     * path "/a?x=1" with a token gives base + "/a?x=1&token=…&source=…".
     */
    public static String buildApiUrl(String path, NameValuePair... pairs) {
        StringBuffer sb = new StringBuffer();
        sb.append(getWebUrl(httpsEnabled));
        sb.append(path);
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            // The token separator checks only path, but the source separator below searches the
            // whole buffer. A '?' added with the token is therefore reused, keeping a single '?'
            // when path had none.
            sb.append((path.contains("?") ? "&" : "?") + "token=" + info.token);
        }
        sb.append(sb.indexOf("?") < 0 ? "?source=" : "&source=");
        sb.append(source);
        sb.append("&umid=" + getUmengService().getUmengId(BaseApp.getAppContext()));
        sb.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        sb.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        sb.append("&productId=6");


        // A varargs call with no pairs passes an empty array, so this check matters only when null
        // is passed explicitly.
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                sb.append("&" + pairs[i].getName() + "=" + pairs[i].getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Same query layout as buildApiUrl, but on a caller-supplied path with no base address in
     * front. The token is URL-encoded as UTF-8, and umid comes straight from UMConfigure rather
     * than from the cached UmengService.
     */
    public static String buildWebUrl(String path, NameValuePair... pairs) {
        StringBuffer sb = new StringBuffer();
        sb.append(path);
        try {
            BasicUserInfo info = BaseApp.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.token)) {
                if (!path.contains("?")) {
                    sb.append("?token=" + URLEncoder.encode(info.token, "UTF-8"));
                } else {
                    sb.append("&token=" + URLEncoder.encode(info.token, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append(sb.indexOf("?") < 0 ? "?source=" : "&source=");
        sb.append(source);
        sb.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        sb.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        sb.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        sb.append("&productId=6");

        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                sb.append("&" + pairs[i].getName() + "=" + pairs[i].getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Collects the client fields as JSON, which getUseOnePowerCardParams and getCheckUpdateUrl
     * extend. source, version and channel are put outside the try, so a JSONException there
     * reaches the caller. A failure in any later field is swallowed, and the object is returned
     * with whatever was added before it.
     */
    public static JSONObject getDeviceInfoJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("source", source);
        json.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        json.put("channel", getSecurityService().getChannel(BaseApp.getAppContext()));
        try {
            json.put("umid", getUmengService().getUmengId(BaseApp.getAppContext()));
            json.put("deviceVersion", Build.VERSION.RELEASE);
            // Spaces become underscores here, while the query builders remove them. For example, a
            // model "Model X 2" is sent as "Model_X_2" here and "ModelX2" there.
            json.put("deviceType", Build.MODEL.replace(" ", "_"));

            BasicUserInfo userInfo = BaseApp.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                json.put("token", BaseApp.getUserInfo().token);
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Returns a query that begins with '?', for appending to a path with no query yet. Callers
     * then add their own '&name=value' fields. Values are not URL-encoded, and the token appears
     * only when a user with a non-empty token exists.
     */
    public static String buildCommonQuery() {
        StringBuilder cqBuilder = new StringBuilder();
        cqBuilder.append("?");
        cqBuilder.append("source=");
        cqBuilder.append(source);
        cqBuilder.append("&version=");
        cqBuilder.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            cqBuilder.append("&token=");
            cqBuilder.append(info.token);
        }
        cqBuilder.append("&appVersion=")
                .append(VersionUtils.getVersionName(BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=RCStudent")
                .append("&channel=")
                .append(getSecurityService().getChannel(BaseApp.getAppContext()))
                .append("&umid=" + getUmengService().getUmengId(BaseApp.getAppContext()))
                .append("&deviceVersion=" + Build.VERSION.RELEASE)
                .append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return cqBuilder.toString();
    }

    /**
     * Variant that begins with '&', for appending to a URL that already has a query. Here the
     * token is UTF-8 encoded. It reads BaseApp.getUserInfo().token without a null check on the
     * user object, so a user object must exist.
     */
    public static String buildCommonQueryWithToken() {
        StringBuilder cqBuilder = new StringBuilder();
        cqBuilder.append("&");
        cqBuilder.append("source=");
        cqBuilder.append(source);
        cqBuilder.append("&version=");
        cqBuilder.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        String token = BaseApp.getUserInfo().token;
        if (!TextUtils.isEmpty(token)) {
            try {
                cqBuilder.append("&token=");
                cqBuilder.append(URLEncoder.encode(token, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        cqBuilder.append("&appVersion=")
                .append(VersionUtils.getVersionName(BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=RCStudent")
                .append("&channel=")
                .append(getSecurityService().getChannel(BaseApp.getAppContext()))
                .append("&umid=" + getUmengService().getUmengId(BaseApp.getAppContext()))
                .append("&deviceVersion=" + Build.VERSION.RELEASE)
                .append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return cqBuilder.toString();
    }

    /**
     * Returns the common fields as key/value pairs, with the token added last and only when
     * non-empty. Both services are looked up again through getSystemService rather than the cached
     * getters, so a service preset in mUmengService or mSecurityService is not used here.
     */
    public static ArrayList<KeyValuePair> getCommonParams() {
        UmengService umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");

        SecurityService securityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");

        ArrayList<KeyValuePair> params = new ArrayList<>();
        params.add(new KeyValuePair("source", getSource()));
        params.add(new KeyValuePair("appVersion", VersionUtils.getVersionName(BaseApp.getAppContext())));
        params.add(new KeyValuePair("platform", "Android"));
        params.add((new KeyValuePair("appName", "RCStudent")));
        params.add(new KeyValuePair("umid", umengService.getUmengId(BaseApp.getAppContext())));
        params.add(new KeyValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new KeyValuePair("deviceType", Build.MODEL.replaceAll(" ", "")));
        params.add(new KeyValuePair("channel", securityService.getChannel(BaseApp.getAppContext())));
        params.add(new KeyValuePair("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext()))));
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            params.add(new KeyValuePair("token", info.token));
        }
        return params;
    }


    /**
     * Shark base + path + common query, then the flag as a plain number. For example,
     * isStudyCardUser 1 ends the URL with "&isStudyCardUser=1".
     */
    public static String getNoviceGiftPacksUrl(int isStudyCardUser) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled));

        sb.append("/hurdle/section/get-novice-gift-packs");
        sb.append(buildCommonQuery())
                .append("&isStudyCardUser=" + isStudyCardUser);

        return sb.toString();
    }

    /**
     * 使用能量卡
     */
    public static String getPowerCardUseUrl() {
        // Returns only base + path, without the common query that most helpers here add.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled));

        sb.append("/prop/power/card-use");

        return sb.toString();
    }

    /**
     * Wraps the device JSON plus transaction "useOnePowerCard" into one "data" pair. If
     * getDeviceInfoJson throws, data stays null and the pair carries an empty string. If a later
     * put fails, the partly filled object is still sent. The token is put again whenever a user
     * object exists, replacing any earlier value even when empty.
     */
    public static ArrayList<KeyValuePair> getUseOnePowerCardParams() {
        ArrayList<KeyValuePair> params = new ArrayList<>();
        JSONObject data = null;
        try {
            data = getDeviceInfoJson();
            data.put("transaction", "useOnePowerCard");
            if (BaseApp.getUserInfo() != null) {
                data.put("token", BaseApp.getUserInfo().token);
            }
        } catch (Exception e) {
        }

        params.add(new KeyValuePair("data", data != null ? data.toString() : ""));

        return params;
    }

    /**
     * Fetches the service named "service_umeng" from the application context and caches it. A null
     * result is not cached, so the lookup repeats on the next call.
     */
    private static UmengService getUmengService() {
        if (mUmengService == null) {
            mUmengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        }
        return mUmengService;
    }

    /**
     * Same lazy lookup and caching as getUmengService, under the name "com.cyvorio.security".
     */
    private static SecurityService getSecurityService() {
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        return mSecurityService;
    }

    /**
     * Bare shark endpoint with no query fields.
     */
    public static String getPowerUpdateUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled));
        sb.append("/user/profile/power-update");
        return sb.toString();
    }

    /**
     * Appends the device JSON plus a force flag (isClear true gives 1, false gives 0) directly
     * after "?data=", without encoding. If building the JSON throws, the URL ends in "?data=" with
     * no value.
     */
    public static String getCheckUpdateUrl(boolean isClear) {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(httpsEnabled));
        sb.append("/common/version/check-update?data=");
        try {
            JSONObject data = getDeviceInfoJson();
            data.put("force", isClear ? 1 : 0);
            sb.append(data.toString());
        } catch (Exception e) {
        }
        return sb.toString();
    }

    //会员销售二层弹窗
    public static String getMemberSalePopUrl(String productId) {
        // productId follows the common query unencoded, after the common fields.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/student/member/member-sale-pop-window");
        sb.append(buildCommonQuery());
        sb.append("&productId=" + productId);
        return sb.toString();
    }

    //开始听课
    public static String getBeginPlayUrl(String sectionId) {
        // Uses the listening servers chosen by getBukeListeningSharkUrl for the current env, not
        // the main shark servers. sectionId follows the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getBukeListeningSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/listen/play/begin-play");
        sb.append(buildCommonQuery());
        sb.append("&sectionId=" + sectionId);
        return sb.toString();
    }

    //结束听课
    public static String getFinishPlayUrl(String sectionId) {
        // Same base and query layout as getBeginPlayUrl, on the finish endpoint.
        StringBuffer sb = new StringBuffer();
        sb.append(getBukeListeningSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/listen/play/finish-play");
        sb.append(buildCommonQuery());
        sb.append("&sectionId=" + sectionId);
        return sb.toString();
    }

    //课程详情
    public static String getCourseDetailUrl(String courseId) {
        // Listening servers again, with courseId appended after the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getBukeListeningSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/listen/listen/get-course-detail");
        sb.append(buildCommonQuery());
        sb.append("&courseId=" + courseId);
        return sb.toString();
    }

    //会员活动信息
    public static String getMemberActInfoUrl() {
        // Shark base + path + common query, with no extra fields.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/pay/member-act/info");
        sb.append(buildCommonQuery());
        return sb.toString();
    }

    //ＶＩＰ套餐页面
    public static String getMemberSalePageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/pay/common/member-sale-page-app");
        sb.append(buildCommonQuery());
        return sb.toString();
    }

    // 组合支付相关参数
    public static String[] buildPayParams(String productId, String groupSaleProductId, String payChannel, String payUrl) {
        // Returns {url, jsonBody}. Only mode_debug honours httpsEnabled, and other environments
        // pass true. buildUrl still turns mode_develop into http, so that environment gets http
        // here too.
        StringBuffer sb = new StringBuffer();
        if (CommonOnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_debug) {
            sb.append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        } else {
            sb.append(CommonOnlineServices.getPhpSharkUrl(true));
        }
        sb.append(payUrl);
        // The token comes from Utils.getCurrentUserId() instead of BaseApp's user info, and source
        // is a fixed string instead of the configurable field. A put that throws is logged, and
        // the body keeps the fields added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("token", Utils.getCurrentUserId());
            params.put("source", "androidNewParent");
            params.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            params.put("productId", productId);
            params.put("groupSaleProductId", groupSaleProductId);
            params.put("payType", "pingxx");
            params.put("payChannel", payChannel);
            params.put("identity", "student");
            params.put("userSource", "NEW-PARENT-COMMON");
            params.put("clientChannel", Utils.getUmengChannel());
            params.put("clientVersion", VersionUtils.getVersionCode(BaseApp.getAppContext()));
            params.put("deviceBrand", DeviceHelper.a(BaseApp.getAppContext()).j());
            params.put("deviceModel", DeviceHelper.a(BaseApp.getAppContext()).i());
            params.put("OSName", "android");
            params.put("OSVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
            // pageChannel is sent only when a non-empty value is saved under
            // "payment_channel_log".
            String pageChannel = AppPreferences.getStringValue("payment_channel_log");
            if (!TextUtils.isEmpty(pageChannel))
                params.put("pageChannel", pageChannel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new String[]{sb.toString(), params.toString()};
    }

    // 开通Vip 支付相关参数
    public static String[] buildChargeParams(String productId, String groupSaleProductId, String chargeContent, String chargeUrl) {
        // Same URL rule and {url, body} result as buildPayParams, with a shorter body that carries
        // chargeContent.
        StringBuffer sb = new StringBuffer();
        if (CommonOnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_debug) {
            sb.append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        } else {
            sb.append(CommonOnlineServices.getPhpSharkUrl(true));
        }
        sb.append(chargeUrl);
        JSONObject params = new JSONObject();
        try {
            params.put("token", Utils.getCurrentUserId());
            params.put("source", "androidNewParent");
            params.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            params.put("productId", productId);
            params.put("groupSaleProductId", groupSaleProductId);
            params.put("chargeContent", chargeContent);
            params.put("payType", "pingxx");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new String[]{sb.toString(), params.toString()};
    }
    //支付协议相关参数
    public  static String[] buildAgreementParams(String productId,String agreementContent,String billId,String agreeUrl){
        // Same URL rule and result shape as buildPayParams. The body carries the agreement content
        // and billId.
        StringBuffer sb = new StringBuffer();
        if (CommonOnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_debug) {
            sb.append(CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        } else {
            sb.append(CommonOnlineServices.getPhpSharkUrl(true));
        }
        sb.append(agreeUrl);
        JSONObject params = new JSONObject();
        try {
            params.put("token", Utils.getCurrentUserId());
            params.put("source", "androidNewParent");
            params.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            params.put("productId", productId);
            params.put("agreementContent", agreementContent);
            params.put("billId", billId);
            params.put("userSource", "NEW-PARENT-COMMON");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new String[]{sb.toString(), params.toString()};
    }
    // 获取支付结果
    public static String getPayResultUrl() {
        // Shark base + path + common query, with no extra fields.
        StringBuffer sb = new StringBuffer();
        sb.append(getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        sb.append("/ad/ad/pay-result");
        sb.append(buildCommonQuery());
        return sb.toString();
    }

    // 使用会员卡
    public static String getUseMemberCardUrl(boolean isUseMember) {
        // isUseMember picks one of two card endpoints. Both get the common query.
        StringBuilder sb = new StringBuilder();
        sb.append(getPhpSharkUrl(CommonOnlineServices.httpsEnabled));
        if (isUseMember) {
            sb.append("/student/mall/use-member-card");
        } else {
            sb.append("/student/mall/use-act-member-card");
        }
        sb.append(buildCommonQuery());
        return sb.toString();
    }
    //获取VIP服务协议，页面地址换到服务域名下
    public static String getMemberServiceAgreementUrl() {
        // Builds the page on the web base through buildApiUrl. Because the path has no '?', the
        // "?token="/"?source=" part lands after the '#', inside the fragment. String.replace then
        // swaps every occurrence of the page host text, including any in query values. Without a
        // match, the URL is returned unchanged.
        String webPageUrl = buildApiUrl("#/member/member_service_agreement");
        String rootUrl = "pages.example";
        String serviceUrl = "member.example";
        if(!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains(rootUrl)){
            webPageUrl = webPageUrl.replace(rootUrl,serviceUrl);
        }
        return webPageUrl;
    }

    //会员续费页面，页面地址换到服务域名下
    public static String getMemberRenewUrl(){
        // Same host swap as getMemberServiceAgreementUrl. The "?" inside the hash fragment comes
        // before the "&token=" or "&source=" that buildApiUrl appends.
        String webPageUrl = buildApiUrl("#/member/member_xufei?hideTitleBar=false");
        String rootUrl = "pages.example";
        String serviceUrl = "member.example";
        if(!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains(rootUrl)){
            webPageUrl = webPageUrl.replace(rootUrl,serviceUrl);
        }
        return webPageUrl;
    }
}
