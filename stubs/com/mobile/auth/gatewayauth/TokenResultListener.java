// Stand-in for the carrier one-click login SDK (not to be had from Maven Central): gets the JSON results ("code", "msg", "token").
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
