package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

/**
 * 支付宝下单: order_string is handed to PayTask.
 */
public class PayBean extends BaseBean {
    private String order_string;

    public String getOrder_string() {
        return order_string;
    }
}
