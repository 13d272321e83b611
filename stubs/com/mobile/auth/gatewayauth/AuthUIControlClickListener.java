// Stand-in for the carrier one-click login SDK (not to be had from Maven Central): clicks on the sign-in page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
