/*
 * Gson answer of the local-orders request: a list of orders, each with an order id, a spec id and
 * an is_print flag, where 1 is shown as a print order.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import java.util.List;

/**
 * 本地订单: the orders the server still knows of the stored ids.
 */
public class LocalOrderBean {
    private List<OrderList> order_list;

    public List<OrderList> getOrder_list() {
        return order_list;
    }

    public static class OrderList {
        private String order_id;
        private String spec_id;
        private int is_print;
        /**
         * transient keeps Gson from reading or writing this flag, so the tick state lives only in
         * memory for the list screen.
         */
        private transient boolean checked;

        public String getOrder_id() {
            return order_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public int getIs_print() {
            return is_print;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
