// Stand-in for Umeng analytics (not to be had from Maven Central): events are sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }
}
