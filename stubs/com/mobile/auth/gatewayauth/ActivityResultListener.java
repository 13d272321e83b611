// Stand-in for the carrier one-click login SDK (not to be had from Maven Central): results of pages the sign-in page opened.
package com.mobile.auth.gatewayauth;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
