/*
 * Nests constant holder types inside one interface; all are empty except UrlConfig, whose static
 * table is shared by the whole process.
 */
package com.solsabex.live.utils;

import java.util.Hashtable;

public interface Consts {
    /** 登录 */
    interface Login {
    }

    class Living {
    }

    class User {
    }

    class Guide {
    }

    /* 护眼模式相关 */
    class ProtectEye {
    }

    /* 家长控制 */
    class ParentControl {
    }

    class UrlConfig {
        /**
         * Hashtable synchronizes each call and rejects null keys and values.
         */
        public static Hashtable<String, String> urls = new Hashtable<String, String>();
    }

    class Remote {
    }

    class Env {
    }

    /** 输入框类型 */
    class VerifyCodeViewInputType {
    }

    class ActionIntentData {
    }
}
