// Stand-in for youth banner 1.4's settings (the served 2.x has another API): where the page indicator sits.
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
