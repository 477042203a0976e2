package cn.cyvorio.androidaiclass.utils;

import cn.cyvorio.androidaiclass.base.OnlineServices;

import java.util.HashMap;
import java.util.Map;

public class Consts {

    /**
     * The pages that the agreement texts link to, by name; the callers add the common query.
     */
    public static class UrlConfig {
        public static final Map<String, String> urlMap = new HashMap<>();

        static {
            urlMap.put("servicePolicy", OnlineServices.getServiceAgreementUrl());
            urlMap.put("privacyPolicy", OnlineServices.getPrivacyPolicyUrl());
        }
    }
}
