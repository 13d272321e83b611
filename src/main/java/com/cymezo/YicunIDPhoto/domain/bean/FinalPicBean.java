package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

/**
 * 提取信息: the code and the paths of the photo and of its print layout (url_print, may be empty).
 */
public class FinalPicBean extends BaseBean {
    private String extract_code;
    private String url;
    private String url_print;
    private String time;

    public String getExtract_code() {
        return extract_code;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_print() {
        return url_print;
    }

    public String getTime() {
        return time;
    }
}
