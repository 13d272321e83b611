package com.cymezo.YicunIDPhoto.domain.bean.base;

/**
 * Every answer carries code, "200" on success.
 */
public class BaseBean {
    private String code;

    public String getCode() {
        return code;
    }
}
