/*
 * WeChat payment order answer: the inherited code plus an order_string that is a nested object,
 * not a string, carrying nonce, partner id, prepay id, timestamp and sign as strings.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

/**
 * 微信下单: the fields of the PayReq.
 */
public class WxPayBean extends BaseBean {
    private PayString order_string;

    public PayString getOrder_string() {
        return order_string;
    }

    /**
     * Field names match the JSON keys, so renaming any of them breaks parsing.
     */
    public static class PayString {
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String sign;

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
