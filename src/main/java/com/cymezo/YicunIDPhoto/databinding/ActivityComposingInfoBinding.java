/*
 * Holds the four text views of the composing-info layout, looked up once from the layout root. It
 * fills them from an OrderDetail: serial number, consignee name, phone and address.
 */
package com.cymezo.YicunIDPhoto.databinding;

import android.view.View;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.domain.OrderDetail;

/**
 * activity_composing_info: the fields of the order detail.
 */
public class ActivityComposingInfoBinding {
    private final TextView serialNumberText;
    private final TextView nameText;
    private final TextView phoneText;
    private final TextView addressText;

    /**
     * Package-private, so it is built by DataBindingUtil.setContentView, which passes in the root
     * of the inflated layout.
     */
    ActivityComposingInfoBinding(View root) {
        serialNumberText = root.findViewById(R.id.composing_info_serial_number);
        nameText = root.findViewById(R.id.composing_info_name);
        phoneText = root.findViewById(R.id.composing_info_phone);
        addressText = root.findViewById(R.id.composing_info_address);
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        serialNumberText.setText(orderDetail.getSerial_number());
        nameText.setText(orderDetail.getConsignee_name());
        phoneText.setText(orderDetail.getConsignee_phone());
        addressText.setText(orderDetail.getConsignee_addr());
    }
}
