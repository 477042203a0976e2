/*
 * Groups constants by area; only UrlConfig holds anything, and the other nested types are empty.
 */
package cn.cyvorio.androidaiclass.utils;

import java.util.Hashtable;

public interface ParentConsts {
    class UrlConfig {
        /**
         * Map shared across the whole process; Hashtable synchronizes each call and rejects null
         * keys or values with NullPointerException.
         */
        public static Hashtable<String, String> urlConfigMap = new Hashtable<>();
    }

    interface Login {
    }

    class User {
    }


    class Guide {
    }


    /**
     * 环境切换
     */
    class Env {
    }


    class Remote {

    }



    class Living {
    }


    class ProtectEye {
    }

    class ParentControl {

    }


    /**
     * 输入验证码时子类型
     */
    class VerifyCodeViewInputType {
    }
}
