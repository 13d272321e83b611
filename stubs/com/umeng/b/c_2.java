// Stand-in for the Umeng common SDK's set-up call, under the name the app calls (the SDK can't be had here): only remembers the flag.
package com.umeng.b;

public final class c_2 {
    private static boolean logEnabled;

    public static void b(boolean enabled) {
        logEnabled = enabled;
    }
}
