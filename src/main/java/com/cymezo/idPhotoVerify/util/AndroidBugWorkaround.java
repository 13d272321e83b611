/*
 * Keeps a view's layout height in step with the bottom edge of the window's visible display frame.
 * apply registers a global-layout listener, and on each layout pass resizeContent compares the
 * current bottom with the last value seen. Only when they differ does it rewrite the height in the
 * view's layout params and request another layout. hasNavigationBar is a separate static check: it
 * reads the platform's navigation-bar resource and lets a system property override that result.
 */
package com.cymezo.idPhotoVerify.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 监听全局布局，将视图高度设为窗口可见区域的底部坐标
 */
public class AndroidBugWorkaround {

    private View contentView;
    private int usableHeight;
    private ViewGroup.LayoutParams contentLayoutParams;

    private AndroidBugWorkaround(View target) {
        contentView = target;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> resizeContent());
        contentLayoutParams = contentView.getLayoutParams();
    }

    public static void apply(View target) {
        new AndroidBugWorkaround(target);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        // getIdentifier returns 0 when the resource is not found, so the default of false stands.
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is read through reflection. A value of "1" forces false, "0" forces
            // true, and any other value keeps the resource result, as does any exception.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Returns the bottom coordinate rather than the frame height, so the view reaches down to
        // that edge even when the frame starts below the top of the screen.
        return r.bottom;
    }

    private void resizeContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeight starts at 0, so the first pass writes the height unless the bottom is 0.
        // After that the comparison stops requestLayout from triggering another write on every
        // layout pass.
        if (usableHeightNow != usableHeight) {
            contentLayoutParams.height = usableHeightNow;
            contentView.requestLayout();
            usableHeight = usableHeightNow;
        }
    }
}
