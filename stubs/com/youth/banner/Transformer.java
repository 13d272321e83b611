// Stand-in for youth banner 1.4's page animations (the served 2.x has another API): this banner has one, a plain switch.
package com.youth.banner;

public class Transformer {
    public static final int Default = 0;
}
