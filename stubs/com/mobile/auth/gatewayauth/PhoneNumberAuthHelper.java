// Stand-in for Alibaba's one-key phone sign-in SDK (a carrier gateway service, not to be had here).
// There is no carrier gateway, so getting the sign-in page ready and asking for the sign-in token
// always fail, through the listeners' onTokenFailed, at once and on the calling thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener tokenListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (listener != null) {
            instance.tokenListener = listener;
        }
        return instance;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        listener.onTokenFailed("none", "phone number sign-in not available");
    }

    public void getLoginToken(Context context, int timeout) {
        if (tokenListener != null) {
            tokenListener.onTokenFailed("phone number sign-in not available");
        }
    }

    /** Told the sign-in token of the phone's own number, or why there is none. */
    public interface TokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String reason);
    }
}
