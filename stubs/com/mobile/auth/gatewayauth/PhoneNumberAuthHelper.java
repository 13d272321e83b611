// Stand-in for the carrier one-click login SDK (not to be had from Maven Central): the carrier's gateway can't be
// reached, so the environment check and the token request fail at once and the app's other sign-in ways stay.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** The failure code the stand-in reports: one-click login unavailable. */
    public static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener tokenListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.tokenListener = listener;
        return instance;
    }

    // The sign-in page these set up is never shown.
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setActivityResultListener(ActivityResultListener listener) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void checkEnvAvailable(int serviceType) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    /** No sign-in page is ever open, so there is nothing to close. */
    public void quitLoginPage() {
    }

    private void fail() {
        if (tokenListener == null) return;
        try {
            tokenListener.onTokenFailed(new JSONObject().put("code", CODE_UNAVAILABLE).put("msg", "本机号码一键登录不可用").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
