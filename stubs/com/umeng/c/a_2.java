// Stand-in for Umeng online config, under the names the app calls (the SDK can't be had here): no server serves
// values, so an update fetches nothing and every key reads "".
package com.umeng.c;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** Update of the online parameters. */
    public void a(Context context) {
    }

    /** The online parameter of key. */
    public String a(Context context, String key) {
        return "";
    }
}
