// Stand-in for Sensors analytics (not to be had from Maven Central): clicks are tracked nowhere.
package com.sensorsdata.analytics.android.sdk;

import android.view.MenuItem;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackMenuItem(Object object, MenuItem menuItem) {
    }
}
