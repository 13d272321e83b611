/*
 * Gson answer of the order-detail request: besides the inherited code, it carries the serial
 * number and the consignee name, phone and address that ActivityComposingInfoBinding shows, plus
 * result. Field names match the JSON keys.
 */
package com.cymezo.YicunIDPhoto.domain;

import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

/**
 * 冲印订单详情; result carries the server's message when code is not "200".
 */
public class OrderDetail extends BaseBean {
    private String result;
    private String serial_number;
    private String consignee_name;
    private String consignee_phone;
    private String consignee_addr;

    public String getResult() {
        return result;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getConsignee_addr() {
        return consignee_addr;
    }
}
