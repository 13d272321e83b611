// Stand-in for Umeng share (not to be had from Maven Central): the debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
