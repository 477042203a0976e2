/*
 * Keeps one shared record of which oral-evaluation engine type is active for each subject and
 * hands out the matching VoxEvalService from an Activity's system services. Subject 1 uses the cn
 * fields and preference keys, and subject 2 uses the en ones. Engine types 0, 1 and 2 map to the
 * service names in getEvalService. The switch methods cycle to the next engine, save it and return
 * the new service, and setEngineTypes supplies the cycle order. initEvalServices must run before
 * reportEngineError, since only it assigns umengService.
 */
package com.cyvorio.rc.commons.xutils.en.oral;

import android.app.Activity;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OralEvalServiceHelper {

    private static OralEvalServiceHelper instance = null;

    public int enEngineType;
    public int cnEngineType;
    private ArrayList<Integer> cnEngineTypes = new ArrayList<>();//中文引擎类型数组
    private ArrayList<Integer> enEngineTypes = new ArrayList<>();//英文引擎类型数组
    private String appKey;
    private String serverUrl;
    private int mode;
    private String token;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two racing
     * first calls from each creating one.
     */
    public static OralEvalServiceHelper getInstance() {

        if (instance == null) {
            synchronized (OralEvalServiceHelper.class) {
                if (instance == null) {
                    instance = new OralEvalServiceHelper();
                }
            }
        }
        return instance;
    }

    public VoxEvalService getCnEvalService(Activity activity ) {

        // Starts from the saved cn engine type, or 0 if none is saved; which field records it
        // depends on subject, not on this method.
        int defaultCnEngine = AppPreferences.getIntValueWithDefault("key_type_oral_cn", 0);
        return getEvalService(activity, defaultCnEngine);

    }

    private VoxEvalService getEvalService(Activity activity, int engineType) {

        // Records the type for the current subject, whichever getter called; a subject other than
        // 1 or 2 records nothing.
        if (subject == 1) {
            cnEngineType = engineType;
        } else if (subject == 2) {
            enEngineType = engineType;
        }

        // A type other than 0, 1 or 2 leaves the name empty.
        String serviceName = "";
        if (engineType == 1) {
            serviceName = "vox_eval_extend_srv";
        } else if (engineType == 0) {
            serviceName = "vox_eval_srv";
        } else if (engineType == 2) {
            serviceName = "sing_eval_srv";
        }

        return (VoxEvalService) activity
                .getSystemService(serviceName);
    }

    public VoxEvalService getEnEvalService(Activity activity) {

        int defaultEnEngine = AppPreferences.getIntValueWithDefault("key_type_oral_en", 0);
        return getEvalService(activity, defaultEnEngine);
    }

    public VoxEvalService getDefaultEvalService(Activity activity) {

        // Forces type 0, which also sets the current subject's recorded type to 0.
        return getEvalService(activity, 0);
    }

    /**
     * Looks up and initialises the three engine services in turn, and assigns umengService, which
     * reportEngineError needs.
     */
    public void initEvalServices(Activity activity) {
        umengService = (UmengService) BaseApp.getAppContext().getSystemService(
                "service_umeng");

        VoxEvalService voxEvalService = ((VoxEvalService) activity
                .getSystemService("vox_eval_extend_srv"));
        voxEvalService.initEngine(activity);

        voxEvalService = ((VoxEvalService) activity
                .getSystemService("vox_eval_srv"));
        voxEvalService.initEngine(activity);

        voxEvalService = ((VoxEvalService) activity
                .getSystemService("sing_eval_srv"));
        voxEvalService.initEngine(activity);
    }

    /**
     * Chooses the cn (1) or en (2) fields; set it through setSubject before getting or switching
     * services.
     */
    private int subject;
    private int level;
    private UmengService umengService;

    public boolean switched=false;

    public VoxEvalService switchEnEngine(Activity activity) {
        int type = enEngineType;
        //获取英文引擎列表,依次切换
        if (enEngineTypes.size() > 0){
            // A type missing from the list gives -1, so the cycle restarts at the list's first
            // entry. For example, list [2, 0] from type 0 gives index 1 + 1 = 2, which wraps to 0
            // and picks 2.
            int index = enEngineTypes.indexOf(type);
            index ++;
            if (index == enEngineTypes.size()){
                index = 0;
            }
            type = enEngineTypes.get(index);
        }else {
            // With no list this cycles 0 to 1 to 2 and back to 0; any other type stays as it is.
            if (type == 0) {
                type = 1;
            } else if (type == 1) {
                type = 2;
            } else if (type == 2) {
                type = 0;
            }
        }

        enEngineType = type;
        // Saved so that getEnEvalService returns the switched engine later.
        AppPreferences.setIntValue("key_type_oral_en", type);

        VoxEvalService voxEvalService = getEvalService(activity, type);
        // The new service gets the current subject, which the getters do not set.
        voxEvalService.setEvalSubject(subject);
        switched = true;

        return voxEvalService;

    }

    /**
     * Same cycling as switchEnEngine, applied to the cn list, field and preference key.
     */
    public VoxEvalService switchCnEngine(Activity activity) {

        int type = cnEngineType;
        //获取中文引擎列表,依次切换
        if (cnEngineTypes.size() > 0){
            int index = cnEngineTypes.indexOf(type);
            index ++;
            if (index == cnEngineTypes.size()){
                index = 0;
            }
            type = cnEngineTypes.get(index);
        }else {
            if (type == 0) {
                type = 1;
            } else if (type == 1) {
                type = 2;
            } else if (type == 2) {
                type = 0;
            }
        }
        cnEngineType = type;
        AppPreferences.setIntValue("key_type_oral_cn", type);

        VoxEvalService voxEvalService = getEvalService(activity, type);
        voxEvalService.setEvalSubject(subject);
        switched = true;

        return voxEvalService;

    }


    /**
     * 判断当前科目的引擎类型是不是1
     */
    public boolean isEngineTypeOne(){
        boolean ret = false;
        if (subject == 1) {
            ret = (cnEngineType == 1);
        }else if (subject == 2){
            ret = (enEngineType == 1);
        }
        return ret;
    }

    /**
     * 判断当前科目的引擎类型是不是2
     */
    public boolean isEngineTypeTwo(){
        boolean ret = false;
        if (subject == 1) {
            ret = (cnEngineType == 2);
        }else if (subject == 2){
            ret = (enEngineType == 2);
        }
        return ret;
    }


    /**
     * True only for the fixed codes listed; any other value is treated as not retryable.
     */
    public static boolean isRetryableError(int errorType) {
        return ((errorType == -1) || (errorType == 0) || (errorType == -2) || (errorType == -65534)
                || (errorType == -3) || (errorType == -4) || (errorType == -5) || (errorType == -6)
                || (errorType == -7) || (errorType == -8) || (errorType == -9)
                || (errorType == 8195) || (errorType == 8193) || (errorType == 8198)
                || (errorType == 49153) || (errorType == 49155) || (errorType == 49160)
                || (errorType == -1101) || (errorType == -1102) || (errorType == -1103)
                || (errorType == -1104) || (errorType == -1105) || (errorType == -1106)
				);
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    /**
     * Sends the code, subject and saved default engine to both UmengService and BoxLogUtils; any
     * subject other than 2 is reported under the cn event and keys.
     */
    public void reportEngineError(String ec) {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("errorCode", ec);
        paras.put("subject", subject + "");
        if (subject == 2) {
            int defaultEnEngine = AppPreferences.getIntValue("key_type_default_oral_en");
            paras.put("defaultEngine", defaultEnEngine + "");
            umengService.onEventWithParams("change_engine_en", paras);
        } else {
            int defaultCnEngine = AppPreferences.getIntValue("key_type_default_oral_cn");
            paras.put("defaultEngine", defaultCnEngine + "");
            umengService.onEventWithParams("change_engine_cn", paras);
        }

        //boxLog 上传
        BoxLogUtils.logEvent("8125", paras, true);
    }

    /**
     * 保存科目当前的引擎类型和默认的引擎类型
     */
    public void saveEngineType(int subject, int attr) {
        // Writes both the current and the default key; a subject other than 1 or 2 writes nothing.
        if (subject == 2) {
            AppPreferences.setIntValue("key_type_oral_en", attr);
            AppPreferences.setIntValue("key_type_default_oral_en", attr);
        } else {
            if (subject == 1) {
                AppPreferences.setIntValue("key_type_oral_cn", attr);
                AppPreferences.setIntValue("key_type_default_oral_cn", attr);
            }
        }

    }

    public void setEngineTypes(int subject,ArrayList<Integer> types){

        // Null or empty input changes neither the list nor the saved types.
        if (types==null || types.size()==0){
            return;
        }
        if (subject == 2) {
            // The caller's list is kept by reference, so later changes to it alter the cycle.
            enEngineTypes = types;
        } else {
            if (subject == 1) {
                cnEngineTypes = types;
            }
        }

        // The first entry becomes both the current and the default engine; for example, [2, 0]
        // saves 2.
        saveEngineType(subject,types.get(0));

    }


    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public String getAppKey() {
        return appKey;
    }

}
