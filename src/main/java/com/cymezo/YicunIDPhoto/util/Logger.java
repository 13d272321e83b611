package com.cymezo.YicunIDPhoto.util;

import android.content.Context;
import android.widget.Toast;

import com.cymezo.baselibrary.utils.LogHelper;

/**
 * 日志与提示: debug only logs; toast and showToast show the text with the application context.
 */
public class Logger {
    public static void debug(String msg) {
        LogHelper.INSTANCE.debug(msg);
    }

    public static void toast(String msg) {
        LogHelper.INSTANCE.toast(msg);
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int length) {
        Context context = LogHelper.INSTANCE.getContext();
        if (context != null) {
            Toast.makeText(context, msg, length).show();
        }
    }
}
