// Stand-in for the billy CC component bus (not to be had from Maven Central): starts a component's activity.
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CCUtil {
    public static void navigateTo(CC cc, Class<? extends Activity> activityClass) {
        Context context = cc.getContext();
        if (context == null) throw new IllegalStateException("CC has no context: call CC.init(application) at start");
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
