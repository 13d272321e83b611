// Stand-in for the carrier one-click login SDK (not to be had from Maven Central): the look of its sign-in page.
// The stand-in never shows that page (the login is always unavailable), so the settings are taken and dropped.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    private AuthUIConfig() {
    }

    public static class Builder {
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setCheckedImgDrawable(Drawable value) { return this; }
        public Builder setLightColor(boolean value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setLogBtnOffsetY(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setLogBtnTextSizeDp(int value) { return this; }
        public Builder setLogBtnWidth(int value) { return this; }
        public Builder setLogoImgPath(String value) { return this; }
        public Builder setLogoOffsetY(int value) { return this; }
        public Builder setNavColor(int value) { return this; }
        public Builder setNavHidden(boolean value) { return this; }
        public Builder setNavReturnImgDrawable(Drawable value) { return this; }
        public Builder setNavReturnImgHeight(int value) { return this; }
        public Builder setNavReturnImgWidth(int value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setNumFieldOffsetY(int value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumberLayoutGravity(int value) { return this; }
        public Builder setNumberSizeDp(int value) { return this; }
        public Builder setPageBackgroundPath(String value) { return this; }
        public Builder setPrivacyConectTexts(String[] texts) { return this; }
        public Builder setPrivacyMargin(int value) { return this; }
        public Builder setPrivacyOffsetX(int value) { return this; }
        public Builder setPrivacyOffsetY(int value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setProtocolGravity(int value) { return this; }
        public Builder setProtocolLayoutGravity(int value) { return this; }
        public Builder setScreenOrientation(int value) { return this; }
        public Builder setSloganHidden(boolean value) { return this; }
        public Builder setStatusBarColor(int value) { return this; }
        public Builder setStatusBarHidden(boolean value) { return this; }
        public Builder setStatusBarUIFlag(int value) { return this; }
        public Builder setSwitchAccHidden(boolean value) { return this; }
        public Builder setUncheckedImgDrawable(Drawable value) { return this; }
        public Builder setVendorPrivacyPrefix(String value) { return this; }
        public Builder setVendorPrivacySuffix(String value) { return this; }
        public Builder setWebNavColor(int value) { return this; }
        public Builder setWebNavTextColor(int value) { return this; }
        public Builder setWebNavTextSizeDp(int value) { return this; }
        public Builder setWebViewStatusBarColor(int value) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
