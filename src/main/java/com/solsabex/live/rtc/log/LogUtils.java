/*
 * Builds analytics records for live sessions, on-demand playback and status events, and posts them
 * as JSON to a logging service on a background pool. Callers first store the current class and
 * lesson numbers with setClassNumbers. Each send method then stamps the bean through fillBaseInfo
 * with those ids, the user ids and the connection type, and sets its type. It serializes the bean,
 * wraps it with the device IP as a clientIp/message pair, and hands the POST to ThreadPoolManager.
 * getBaseUrl picks the host from the API environment, and getNetworkIp with intToIp derives the
 * client IP.
 */
package com.solsabex.live.rtc.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.spring.PropertyPreFilters;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.rtc.log.bean.LiveLogBean;
import com.solsabex.live.rtc.log.bean.LogBaseJson;
import com.solsabex.live.rtc.log.bean.LogFinalPostJson;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.utils.UmengUtils;
import com.solsabex.live.utils.Utils;
import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;

public class LogUtils {
    /**
     * Static state read by every send method through fillBaseInfo. All three start empty, so until
     * setClassNumbers runs, each id in a record is written as 0.
     */
    private static String miniClassNumber = "";
    private static String classNumber = "";
    private static String courseLessonNumber = "";

    /**
     * Replaces all three numbers together. Logs already queued keep the old values, because their
     * JSON body is built on the caller's thread before the post is queued.
     */
    public static void setClassNumbers(String mini, String clz, String course) {
        miniClassNumber = mini;
        classNumber = clz;
        courseLessonNumber = course;
    }

    /**
     * Returns the stored numbers as raw strings, not parsed as fillBaseInfo does, plus the user
     * number from the srv_log system service. The cast requires that service to be a
     * BoxLogServerImpl and otherwise throws ClassCastException.
     */
    public static HashMap<String, String> buildNumberMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseLessonNumber", courseLessonNumber);
        map.put("classNumber", classNumber);
        map.put("miniClassNumber", miniClassNumber);
        map.put("userNumber", ((BoxLogServerImpl) BaseApp.getAppContext().getSystemService("srv_log")).getUserNumber());
        return map;
    }

    /**
     * Serialization and the IP lookup run on the caller's thread, so the posted body is a snapshot
     * of the bean at call time; only the network POST runs on the pool. The method returns
     * nothing, so callers learn nothing about delivery.
     */
    public static void sendLive(final Context context, LiveLogBean bean) {
        fillBaseInfo(context, bean);
        bean.type = LogConstant.liveType;
        // Only live records carry clientTime, since that field exists on LiveLogBean and not on
        // the shared base.
        bean.clientTime = System.currentTimeMillis();
        // message is itself a JSON string, so the body nests the record as an escaped string, e.g.
        // {"clientIp":"<ip>","message":"{\"type\":\"live\",...}"}.
        final JSONObject messageJson = (JSONObject) JSONObject.toJSON(bean);
        final String jsonString = messageJson.toJSONString();
        Log.i("sendLiveAnalytics", jsonString);
        final LogFinalPostJson logFinalPostJson = new LogFinalPostJson(getNetworkIp(context), jsonString);
        final JSONObject jsonObject = (JSONObject) JSONObject.toJSON(logFinalPostJson);
        final String postBody = jsonObject.toJSONString();
        // getNetworkIp runs a second time here, once for the body and once for this log line.
        Log.i("sendLiveAnalytics", getNetworkIp(context));
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new DataAcquirer<BaseObject>().post(getBaseUrl() + "/logger-api/collect/live", postBody, new BaseObject());
            }
        });
    }

    /**
     * Same pipeline as sendLive, but it sets type to vod, sets no clientTime and posts to the vod
     * collect path.
     */
    public static void sendVod(final Context context, VodLogBean bean) {
        fillBaseInfo(context, bean);
        bean.type = LogConstant.vodType;
        final JSONObject messageJson = (JSONObject) JSONObject.toJSON(bean);
        final String jsonString = messageJson.toJSONString();
        Log.i("sendVodAnalytics", jsonString);
        final LogFinalPostJson logFinalPostJson = new LogFinalPostJson(getNetworkIp(context), jsonString);
        final JSONObject jsonObject = (JSONObject) JSONObject.toJSON(logFinalPostJson);
        final String postBody = jsonObject.toJSONString();
        Log.i("sendVodAnalytics", getNetworkIp(context));
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new DataAcquirer<BaseObject>().post(getBaseUrl() + "/logger-api/collect/vod", postBody, new BaseObject());
            }
        });
    }

    /**
     * mode_online and mode_preview share the production host; every other environment gets the
     * test host. Package-private so VodPlayErrRunnable can build its own endpoint.
     */
    static String getBaseUrl() {
        AIClassOnlineServices.OnlineApiEnv env = AIClassOnlineServices.getApiEnv();
        if (env == AIClassOnlineServices.OnlineApiEnv.mode_online ||
                env == AIClassOnlineServices.OnlineApiEnv.mode_preview) {
            return "https://log-api.example";
        } else {
            return " http://log-api-test.example";
        }
    }

    /**
     * value is excluded from the fastjson pass, and after reparsing it is put back through
     * org.json so it lands in message as nested JSON. If bean.value is null, org.json's put
     * removes the key, so message has no value field.
     */
    public static void sendVodConnect(final Context context, VodLogBean bean) {
        fillBaseInfo(context, bean);
        bean.type = LogConstant.vodType;
        PropertyPreFilters filters = new PropertyPreFilters();
        String[] excludes = {"value"};
        PropertyPreFilters.MySimplePropertyPreFilter filter = filters.addFilter();
        filter.addExcludes(excludes);
        final String jsonString = JSONObject.toJSONString(bean, filter, new SerializerFeature[0]);
        Log.i("sendVodAnalytics", jsonString);
        final org.json.JSONObject jsonObject = new org.json.JSONObject();
        // On JSONException the catch only prints the trace. If reparsing fails, the posted body is
        // {}; if a later put fails, the body may lack message or clientIp.
        try {
            final org.json.JSONObject bean2json = new org.json.JSONObject(jsonString);
            bean2json.put("value",bean.value);
            jsonObject.put("message", bean2json.toString());
            jsonObject.put("clientIp",getNetworkIp(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("sendVodAnalytics", jsonObject.toString());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new DataAcquirer<BaseObject>().post(getBaseUrl() + "/logger-api/collect/vodConnect", jsonObject.toString(), new BaseObject());
            }
        });
    }

    /**
     * Identical to sendVodConnect except for the collect path it posts to.
     */
    public static void sendVodPlayInfo(final Context context, VodLogBean bean) {
        fillBaseInfo(context, bean);
        bean.type = LogConstant.vodType;
        PropertyPreFilters filters = new PropertyPreFilters();
        String[] excludes = {"value"};
        PropertyPreFilters.MySimplePropertyPreFilter filter = filters.addFilter();
        filter.addExcludes(excludes);
        final String jsonString = JSONObject.toJSONString(bean, filter, new SerializerFeature[0]);
        Log.i("sendVodAnalytics", jsonString);
        final org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            final org.json.JSONObject bean2json = new org.json.JSONObject(jsonString);
            bean2json.put("value",bean.value);
            jsonObject.put("message", bean2json.toString());
            jsonObject.put("clientIp",getNetworkIp(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("sendVodAnalytics", jsonObject.toString());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new DataAcquirer<BaseObject>().post(getBaseUrl() + "/logger-api/collect/vodPlayInfo", jsonObject.toString(), new BaseObject());
            }
        });
    }

    /**
     * Same shape as sendVod with type stat; statId, reason, status and subType are whatever the
     * caller set.
     */
    public static void sendStat(final Context context, StatLogBean bean) {
        fillBaseInfo(context, bean);
        bean.type = LogConstant.statType;
        final JSONObject messageJson = (JSONObject) JSONObject.toJSON(bean);
        final String jsonString = messageJson.toJSONString();
        Log.i("sendStatAnalytics", jsonString);
        final LogFinalPostJson logFinalPostJson = new LogFinalPostJson(getNetworkIp(context), jsonString);
        final JSONObject jsonObject = (JSONObject) JSONObject.toJSON(logFinalPostJson);
        final String postBody = jsonObject.toJSONString();
        Log.i("sendStatAnalytics", getNetworkIp(context));
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new DataAcquirer<BaseObject>().post(getBaseUrl() + "/logger-api/collect/stat", postBody, new BaseObject());
            }
        });
    }

    /**
     * Mutates the passed bean in place and overwrites the ids, mobile, userId, appUserId and
     * connectType, so any values a caller set there beforehand are lost.
     */
    private static void fillBaseInfo(Context context, LogBaseJson logObject) {
        // classNumber feeds bigClassId and miniClassNumber feeds classId; an empty or non-numeric
        // number becomes 0.
        logObject.bigClassId = parseIdOrZero(classNumber);
        logObject.classId = parseIdOrZero(miniClassNumber);
        logObject.courseId = parseIdOrZero(courseLessonNumber);
        logObject.mobile = 0;

        HashMap<String, String> map = new HashMap<>();
        // userId comes from the live user id when one is present, otherwise from the app user id;
        // appUserId always uses the app user id. result 6 or 7 records which branch ran, and 8
        // records that a lookup or parse threw. On a throw, fields assigned before it keep their
        // new values and the rest keep their old ones (0 for a fresh bean).
        try {
            if (TextUtils.isEmpty(Utils.getCurrentUser().liveUserId)) {
                logObject.userId = Long.parseLong(BaseApp.getUserInfo().userId);
                map.put("result", "6");
            } else {
                logObject.userId = Long.parseLong(Utils.getCurrentUser().liveUserId);
                map.put("result", "7");
            }
            logObject.appUserId = Long.parseLong(BaseApp.getUserInfo().userId);
        } catch (Exception e) {
            e.printStackTrace();
            map.put("result", "8");
        }

        // Fires on every record sent, carrying only the result code set above.
        UmengUtils.onEventWithParams(UmengUtils.appInfoEventId, map);

        // With a null context connectType is empty, and getNetworkIp likewise returns an empty
        // clientIp.
        if (context == null) {
            logObject.connectType = "";
        } else {
            // Only a network type of 2 is reported as wifi; any other value is reported as 4G.
            logObject.connectType = NetworkHelpers.getNetworkType(context) == 2 ? "wifi" : "4G";
        }

    }

    /**
     * Examples: "12345" gives 12345; "" or null gives 0 through the isEmpty check; "12a" gives 0
     * through the NumberFormatException catch.
     */
    private static long parseIdOrZero(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                return Long.valueOf(id);
            }
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取当前网络ip
     */
    public static String getNetworkIp(Context context) {
        // An address is returned only for an active, connected mobile or wifi network; every other
        // case, and a SocketException, ends in an empty string.
        if (context == null) {
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // On mobile, returns the first non-loopback IPv4 address of any interface, in the
            // order NetworkInterface enumerates them. Interfaces are not filtered, so the address
            // may belong to an interface other than the cellular one.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = (NetworkInterface) en.nextElement();
                        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // getIpAddress packs the address with the first octet in the lowest byte, which
                // intToIp unpacks in that order.
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                return ip;
            }
        }
        return "";
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
