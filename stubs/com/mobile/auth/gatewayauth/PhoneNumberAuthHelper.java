// Stand-in for Alibaba's one-key phone sign-in SDK (a carrier gateway service, not to be had here).
// There is no carrier gateway, so getting the sign-in page ready always fails, through the listener's
// onTokenFailed, at once and on the calling thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        return instance;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        listener.onTokenFailed("none", "phone number sign-in not available");
    }

    /** Told the sign-in token; the callers pass none, and no token is issued here. */
    public interface TokenResultListener {
    }
}
