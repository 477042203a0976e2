/*
 * Routes hybrid links handed to the main module: runAction unpacks a URL from the bundle,
 * handleHybirdUrl picks a parser by scheme, and dispatchHybirdMethod maps a method name plus
 * string parameters onto an app screen, dialog, WeChat call or browser launch. Plain http and
 * https links are forwarded to the main module's "web" action instead. findClassName resolves
 * scene ids through the SceneIds table.
 */
package cn.cyvorio.androidaiclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cyvorio.androidaiclass.attendCourse.LearningPlanDetailFragment;
import cn.cyvorio.androidaiclass.attendCourse.RankFragment;
import cn.cyvorio.androidaiclass.base.dialog.CustomServiceDialog;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.ShootAndCorrectFragment;
import cn.cyvorio.androidaiclass.selectingCourse.ExerciseEnterFragment;
import cn.cyvorio.androidaiclass.wxapi.WXUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.ids.SceneIds;
import com.cyvorio.rc.commons.services.module.Module;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class RootModule extends Module {

    /**
     * Empty or null ids map to an empty string; any other id is looked up in the scene table and
     * cast to String.
     */
    @Override
    protected String findClassName(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return (String) SceneIds.getScenes().get(s);
    }

    /**
     * Runs the base action first, then stops when the fragment or its activity is gone. Only
     * "handle_hybird_in_main" is handled; its URL comes from "bundle_args_hybird_url".
     */
    @Override
    public void runAction(BaseUIFragment baseUIFragment, String actionName, Bundle bundle) {
        super.runAction(baseUIFragment, actionName, bundle);
        if (baseUIFragment == null || baseUIFragment.getActivity() == null) {
            return;
        }
        switch (actionName) {
            case "handle_hybird_in_main":
                String hybirdUrl = bundle.getString("bundle_args_hybird_url");
                handleHybirdUrl(baseUIFragment, hybirdUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty URLs are ignored, as are schemes other than the three handled below.
     */
    private void handleHybirdUrl(BaseUIFragment baseUIFragment, String hybirdUrl) {
        if (TextUtils.isEmpty(hybirdUrl)) {
            return;
        }
        if (TextUtils.equals("hybird", WebUtils.extractScheme(hybirdUrl))) {
            try {
                String methodPart = hybirdUrl.replace("hybird://method/", "");
                if (methodPart.indexOf("?") != -1) {
                    String methodName = methodPart.substring(0, methodPart.indexOf("?"));
                    String realParam = methodPart.replace(methodName + "?", "");
                    // Each pair must split into exactly two parts or it is dropped: "a=b=c" and a
                    // bare "flag" are skipped, "k=" also drops because split removes the trailing
                    // empty part, while "=v" is kept under an empty key.
                    String[] temps = realParam.split("&");
                    HashMap<String, String> paramMap = new HashMap<>();
                    for (int i = 0; i < temps.length; i++) {
                        String temp = temps[i];
                        String[] params = temp.split("=");
                        if (params.length != 2) {
                            continue;
                        }
                        String key = TextUtils.isEmpty(params[0]) ? "" : params[0];
                        String value = TextUtils.isEmpty(params[1]) ? "" : params[1];
                        // Keys and values are URL-decoded, so "a%20b" and "a+b" both become "a b";
                        // a malformed escape throws, is caught below, and then nothing is
                        // dispatched.
                        paramMap.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    }
                    dispatchHybirdMethod(baseUIFragment, methodName, paramMap, hybirdUrl);
                } else {
                    // Without a query the whole remainder is the method name and the parameter map
                    // is empty.
                    dispatchHybirdMethod(baseUIFragment, hybirdUrl.replace("hybird://method/", ""), new HashMap<String,
                            String>(), hybirdUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("kbxiaoheketang", WebUtils.extractScheme(hybirdUrl))) {
            // For the second custom scheme the method is the last path segment and the query is
            // parsed by WebUtils; an empty segment dispatches nothing.
            Uri uri = Uri.parse(hybirdUrl);
            String methodName = uri.getLastPathSegment();
            HashMap<String, String> params = WebUtils.parseQueryParams(hybirdUrl);
            if (!TextUtils.isEmpty(methodName)) {
                dispatchHybirdMethod(baseUIFragment, methodName, params, hybirdUrl);
            }
        } else if (TextUtils.equals("http", WebUtils.extractScheme(hybirdUrl)) || TextUtils.equals("https", WebUtils
                .extractScheme(hybirdUrl))) {
            // Web links are not opened here but passed to the main module's "web" action under the
            // "weburl" key.
            ModuleManager moduleManager = (ModuleManager) baseUIFragment.getSystemService("com.cyvorio.module_manager");
            Bundle bundle = new Bundle();
            bundle.putString("weburl", hybirdUrl);
            moduleManager.runModuleAction(baseUIFragment, "module_id_cyvorio_main", "web", bundle);
        }
    }

    /**
     * @return 请求是否被拦截
     */
    public boolean dispatchHybirdMethod(final BaseUIFragment baseUIFragment, String methodName, HashMap<String,
            String> paramMap, String realUrl) {
        // True marks the cases that open an app screen or dialog; the WeChat and browser cases
        // return false even when they act, unknown names return false, and a missing WeChat app
        // returns true early, which also skips the pageChannel logging below.
        ModuleManager moduleManager = (ModuleManager) baseUIFragment.getSystemService("com.cyvorio.module_manager");
        boolean isRequestIntercepted = false;
        switch (methodName) {
            case "openClassRank":  //打开班级排行榜
                String classId = paramMap.get("classId");
                RankFragment.openRankFragment(baseUIFragment, classId);
                isRequestIntercepted = true;
                break;
            case "callCustomerService"://客服拨打电话
                final String telNum = paramMap.get("telNum");
                // Bottom-sheet dialog that gets the phone number under the "number" argument.
                CustomServiceDialog dialog = CustomServiceDialog.createBottomDialog(baseUIFragment
                        .getActivity(), CustomServiceDialog.class, 0);
                Bundle bundle = new Bundle();
                bundle.putString("number", telNum);
                dialog.setArguments(bundle);
                dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
                dialog.show(baseUIFragment);
                isRequestIntercepted = true;
                break;
            // The live-room entry opens the learning-plan detail screen with justWrapUp set to
            // true.
            case "openLiveScean"://打开直播间
                openLearningPlanDetail(baseUIFragment, paramMap, true);
                isRequestIntercepted = true;
                break;
            case "openSyncRootListPage":
                baseUIFragment.showFragment(ExerciseEnterFragment.class, new Bundle());
                isRequestIntercepted = true;
                break;
            case "openPhotoCheck"://拍照检测
                Bundle photoCheckArgs = new Bundle();
                photoCheckArgs.putBoolean("SHOW_BACK_ARROWS", true);
                baseUIFragment.showFragment(ShootAndCorrectFragment.class, photoCheckArgs);
                isRequestIntercepted = true;
                break;
            case "openRapidExerciseHomework"://打开练习作业
                moduleManager.openFragment(baseUIFragment, "arena", null, null);
                isRequestIntercepted = true;
                break;
            case "openCustomParamsWXMiniProgram"://跳转微信小程序带自定义参数
                if (!WXUtils.isWXAppInstalled(baseUIFragment.getContext())) {
                    ToastUtils.showShortToast(baseUIFragment.getContext(), "您尚未安装微信");
                    return true;
                }
                // Builds a query string from every parameter except userName and path,
                // miniProgramType included; {userName=u, path=pages/a, x=1} gives "pages/a?x=1".
                // Values are appended without re-encoding, and with several extras their order
                // follows HashMap iteration, which is unspecified.
                String customParams="";
                for (String key : paramMap.keySet()) {
                    if ("userName".equals(key) || "path".equals(key)) {
                        continue;
                    }

                    if (TextUtils.isEmpty(customParams)) {
                        customParams+="?"+key+"="+paramMap.get(key);
                    } else {
                        customParams+="&"+key+"="+paramMap.get(key);
                    }
                }
                String miniProgramPath = paramMap.get("path");
                String miniProgramType = paramMap.get("miniProgramType");
                // A missing miniProgramType means 0; a non-numeric one throws inside the try and
                // is only logged, so nothing opens.
                try {
                    WXUtils.openMiniProgram(baseUIFragment.getContext(), "YOUR_WX_APP_ID",
                            paramMap.get("userName"), (TextUtils.isEmpty(paramMap.get("path")) ? "" : miniProgramPath) + customParams,
                            TextUtils.isEmpty(miniProgramType) ? 0 : Integer.parseInt(miniProgramType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "openWXSubscribe"://跳转微信订阅消息
                try {
                    // A missing or non-numeric "scene" makes parseInt throw NumberFormatException,
                    // which is logged, and no request is made.
                    WXUtils.requestSubscribeMessage(baseUIFragment.getActivity(), "YOUR_WX_APP_ID", "YOUR_WX_TEMPLATE_ID", Integer.parseInt(paramMap.get("scene")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case "openWXMiniProgram"://跳转微信小程序
                // Same as the custom-parameter case but passes path exactly as given, or an empty
                // string when it is missing.
                String plainMiniProgramType = paramMap.get("miniProgramType");
                try {
                    WXUtils.openMiniProgram(baseUIFragment.getContext(), "YOUR_WX_APP_ID",
                            paramMap.get("userName"), TextUtils.isEmpty(paramMap.get("path")) ? "" : paramMap.get("path"),
                            TextUtils.isEmpty(plainMiniProgramType) ? 0 : Integer.parseInt(plainMiniProgramType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "openBrowser":  //打开系统浏览器
                // Hands the url to any app that can view it; an empty or missing url does nothing.
                String url = paramMap.get("url");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    baseUIFragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
        }

        // For any method name, unhandled ones included, a non-empty pageChannel is stored under
        // "payment_channel_log".
        if (paramMap.containsKey("pageChannel") && !paramMap.get("pageChannel").equals("")) {
            AppPreferences.putString("payment_channel_log", paramMap.get("pageChannel"));
        }
        return isRequestIntercepted;
    }


    /**
     * Needs classId and type, else nothing opens. type must parse as an integer or the error is
     * only logged, while bigClassId and courseId are passed on even when null; courseId goes in as
     * the stage argument.
     */
    public void openLearningPlanDetail(BaseUIFragment baseUIFragment, HashMap<String, String> paramMap, boolean
            justWrapUp) {
        String bigClassId = paramMap.get("bigClassId");
        String classId = paramMap.get("classId");
        String packageType = paramMap.get("type");
        String stage = paramMap.get("courseId");
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(packageType)) {
            return;
        }
        try {
            LearningPlanDetailFragment.launchWithLive(baseUIFragment, bigClassId, classId, stage,
                    Integer.valueOf(packageType), justWrapUp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
