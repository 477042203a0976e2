/*
 * Parses hybrid-bridge URIs and forwards a hybrid URL to the main module through ModuleManager.
 * The scheme is the text before the first colon, and the method name comes after "method/". The
 * URI must contain the literal "hybird:" for a method to be found.
 */
package com.cyvorio.rc.commons.xutils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class WebUtils {
	/**
	 * 从URL地址中获得scheme头部信息
	 * @param uri 统一资源标识符
	 * @return scheme头部信息
	 */
	public static String extractScheme(String uri){
		try {
			if(TextUtils.isEmpty(uri)){
				return null;
			}
			String str = URLDecoder.decode(uri, "UTF-8");
			if(!TextUtils.isEmpty(str) && str.indexOf(":")!=-1){
				return str.substring(0, str.indexOf(":"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * 从uri地址中提取hybrid定义的方法名
	 * note:格式为:hybird://method/
	 * @param uri 统一资源标识符
	 * @return 扩展方法的名称
	 */
	public static String extractHybridMethod(String uri){
		try {
			String str = URLDecoder.decode(uri, "UTF-8");
			if(!TextUtils.isEmpty(str)){
				if(str.indexOf("hybird:")==-1 || str.indexOf("method/")==-1){
					return null;
				}
				int start = str.indexOf("method/") + 7;
				if(start >= str.length()){
					return null;
				}
				int end = str.indexOf("?", start);
				return str.substring(start, end==-1 ? str.length(): end);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * 解析uri地址中的参数
	 * @param uri  统一资源标识符
	 */
	public static HashMap<String, String> parseQueryParams(String uri){
		HashMap<String, String> params = new HashMap<String, String>();
		// Relies on Uri for query parsing. A repeated key keeps its first value, and an opaque URI
		// makes getQueryParameterNames throw.
		Uri tmpUri = Uri.parse(uri);
		Set<String> queryNames = tmpUri.getQueryParameterNames();
		for(String key : queryNames){
			params.put(key, tmpUri.getQueryParameter(key));
		}
		return params;
	}

	/**
	 * 主模块内打开Hybrid
	 * @param fragment
	 * @param hybridUrl
	 */
	public static void openHybridInMain(BaseUIFragment fragment, String hybridUrl){
		if (TextUtils.isEmpty(hybridUrl)){
			return;
		}
		// The URL is passed in a Bundle to a fixed action on the main module; an empty URL does
		// nothing.
		ModuleManager moduleManager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
		Bundle bundle = new Bundle();
		bundle.putString("bundle_args_hybird_url", hybridUrl);
		moduleManager.runModuleAction(fragment, "module_id_cyvorio_main", "handle_hybird_in_main", bundle);
	}
}
