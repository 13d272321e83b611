// Seed data of the stand-in for the app's server (StubServer): a few specs, hot words, adverts, offers, coupons, materials.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.m;

final class Seed {
    final String img;
    final List<Map<String, Object>> specs = new ArrayList<>();
    final List<Map<String, Object>> colors;
    final List<String> hotWords = Arrays.asList("一寸", "二寸", "身份证", "护照", "驾驶证");
    final Map<String, List<Object>> ads = new LinkedHashMap<>();
    final Map<String, List<Object>> offers = new LinkedHashMap<>();
    final Map<String, Integer> promoCodes = new LinkedHashMap<>();
    final List<Object> coupons, bodySpecs, bodyBackgrounds, bodyModels, clothes, options, problems, feedbackReplies;
    final Map<String, Object> cutoutMaterials;

    Seed(String root) {
        img = root + "img/";
        Map<String, Object> white = color("白色", 0xffffff, 0xffffff), blue = color("蓝色", 0x438edb, 0x438edb),
                red = color("红色", 0xd9001b, 0xd9001b), grey = color("渐变灰", 0xf2f2f2, 0xbfbfbf);
        colors = Arrays.asList(white, blue, red, grey);
        spec(1, "一寸", "常用尺寸", "1寸 一寸照 寸照 简历 毕业", 295, 413, 25, 35, "10240", "40960", true, Arrays.asList(white, blue, red));
        spec(2, "二寸", "常用尺寸", "2寸 二寸照 寸照 简历", 413, 579, 35, 49, "20480", "102400", true, Arrays.asList(white, blue, red));
        spec(3, "小一寸", "常用尺寸", "小1寸 寸照", 260, 378, 22, 32, "10240", "40960", true, Arrays.asList(white, blue, red));
        spec(4, "身份证", "证件", "身份证件 二代证 居民", 358, 441, 26, 32, "14336", "40960", false, Arrays.asList(white));
        spec(5, "护照", "签证", "出国 出境 签证", 390, 567, 33, 48, "20480", "61440", true, Arrays.asList(white, blue));
        spec(6, "驾驶证", "证件", "驾照 驾驶 机动车", 260, 378, 22, 32, null, "40960", true, Arrays.asList(white));
        specs.get(0).put("extra_spec_info", Arrays.asList(m("extra_name", "电子版回执")));

        ads.put("articles", Arrays.asList(
                ad("证件照拍摄小技巧", "光线均匀、正对镜头，三步拍出合格证件照", "article1", "2024-05-01 10:00"),
                ad("常见证件照规格一览", "一寸、二寸、护照、驾驶证尺寸说明", "article2", "2024-04-20 09:30"),
                ad("电子版照片如何提交", "教你上传报名网站所需的电子照", "article3", "2024-04-02 15:00")));
        ads.put("subscribe_top", Arrays.asList(ad("会员无限次制作", "开通会员享受无限次制作", "vip_banner1", "2024-05-01 00:00"),
                ad("会员专享冲印优惠", "会员冲印八折", "vip_banner2", "2024-05-01 00:00")));
        ads.put("and_top", Arrays.asList(ad("首页活动", "新人首单立减", "home_banner1", "2024-05-01 00:00"),
                ad("形象照上线", "一键生成职业形象照", "home_banner2", "2024-05-01 00:00")));
        ads.put("activities", Arrays.asList(ad("新人礼包", "登录领取两张优惠券", "activity1", "2024-05-01 00:00")));

        offers.put("subscribe", Arrays.asList(offer("月度会员", "month", 1800, 31), offer("季度会员", "quarter", 4500, 93),
                offer("年度会员", "year", 12800, 365)));
        promoCodes.put("YH2024", 500);
        promoCodes.put("FREE100", 100000);
        coupons = Arrays.asList(m("id", 1, "coupon_id", 1, "name", "满10元减3元", "value", 300, "threshold", 1000, "expire_time", 1893456000L),
                m("id", 2, "coupon_id", 2, "name", "无门槛5元", "value", 500, "threshold", 0, "expire_time", 1893456000L));

        bodySpecs = Arrays.asList(m("spec_id", 101, "name", "形象照一寸", "px_size", Arrays.asList(295, 413)),
                m("spec_id", 102, "name", "形象照二寸", "px_size", Arrays.asList(413, 579)),
                m("spec_id", 103, "name", "简历形象照", "px_size", Arrays.asList(480, 640)));
        bodyBackgrounds = Arrays.asList(m("name", "纯白", "url", img + "body_bg_white.png"),
                m("name", "浅灰", "url", img + "body_bg_grey.png"), m("name", "商务蓝", "url", img + "body_bg_blue.png"));
        bodyModels = Arrays.asList(models("女士", "women"), models("男士", "men"), models("儿童", "children"));
        clothes = Arrays.asList(m("group_name", "男装", "value", Arrays.asList(m("id", 1, "url", img + "clothes_men1.png"))),
                m("group_name", "女装", "value", Arrays.asList(m("id", 2, "url", img + "clothes_women1.png"))));

        cutoutMaterials = m("background", Arrays.asList(
                        m("name", "纯色", "data", Arrays.asList(img + "cut_bg_white.png", img + "cut_bg_blue.png", img + "cut_bg_pink.png")),
                        m("name", "风景", "data", Arrays.asList(img + "cut_bg_sea.png", img + "cut_bg_forest.png"))),
                "stickers", Arrays.asList(m("name", "节日", "data", Arrays.asList(img + "sticker_star.png", img + "sticker_heart.png")),
                        m("name", "可爱", "data", Arrays.asList(img + "sticker_cat.png", img + "sticker_bear.png"))),
                "font_color", Arrays.asList(m("name", "默认", "data", Arrays.asList(0xffffff, 0x000000, 0xd9001b, 0x438edb))));

        options = Arrays.asList(m("content", "照片不满意", "type", "1", "checked", false),
                m("content", "规格选错了", "type", "2", "checked", false), m("content", "重复下单", "type", "3", "checked", false),
                m("content", "其他原因", "type", "4", "checked", false));
        problems = Arrays.asList(m("id", 1, "title", "照片无法保存"), m("id", 2, "title", "支付后没有照片"),
                m("id", 3, "title", "照片审核不通过"), m("id", 4, "title", "其他问题"));
        feedbackReplies = Arrays.asList(m("create_time", "2024-05-02 11:20", "order_id", "", "content", "如何开具发票？",
                "replied", true, "replied_content", "您好，在个人中心-发票中选择已支付订单即可开具。"));
    }

    private void spec(int id, String name, String group, String words, int w, int h, int mw, int mh, String min, String max,
            boolean print, List<Map<String, Object>> bg) {
        Map<String, Object> p = m("spec_id", id, "spec_name", name, "px_size", Arrays.asList(w, h), "mm_size", Arrays.asList(mw, mh),
                "file_size", Arrays.asList(min, max), "ppi", 300, "format", "jpg", "icon_url", img + "spec" + id + ".png",
                "is_insurance", id == 4, "is_print", print, "can_custom_text", false, "selected", false, "background_color", bg);
        specs.add(m("photo_params", p, "extra_spec_info", new ArrayList<>(), "face_params",
                Arrays.asList("免冠正面", "露出双耳", "表情自然", "不佩戴首饰", "背景无阴影", "衣着颜色与背景区分"), "_group", group, "_words", words));
    }

    private static Map<String, Object> color(String name, int start, int end) {
        return m("color_name", name, "start_color", start, "enc_color", end);
    }

    private Object ad(String name, String summary, String pic, String time) {
        return m("name", name, "summary", summary, "img_url", img + pic + ".png", "jump_url",
                img.replace("/img/", "/web/") + pic, "create_time", time);
    }

    private static Object offer(String name, String activity, int price, int days) {
        return m("name", name, "activity", activity, "price", price, "value", days, "selected", false);
    }

    private Object models(String name, String key) {
        List<Object> v = new ArrayList<>();
        for (int i = 1; i <= 3; i++) v.add(m("id", i, "model_url", img + "model_" + key + i + ".png", "selected", false));
        return m("name", name, "value", v);
    }
}
