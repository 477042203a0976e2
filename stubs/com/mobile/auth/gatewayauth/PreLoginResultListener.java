// Stand-in for Alibaba's one-key phone sign-in SDK (a carrier gateway service, not to be had here):
// told whether the sign-in page could be made ready.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String reason);
}
