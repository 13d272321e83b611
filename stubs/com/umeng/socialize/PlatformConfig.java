// Stand-in for Umeng share (not to be had from Maven Central): no share platform here, so the keys go nowhere.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
