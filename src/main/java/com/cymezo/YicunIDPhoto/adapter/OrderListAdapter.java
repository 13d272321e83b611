/*
 * Backs a ListView of local orders: each row shows one order's id, a kind label taken from
 * is_print, and a check box. The box's state is written into the order object itself, so
 * getCheckedIds can later collect the ids to delete by scanning the same list the adapter shows.
 */
package com.cymezo.YicunIDPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.domain.bean.LocalOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单列表: a check box per order (for deleting) and its id and kind.
 */
public class OrderListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, so checked flags set here are seen by whoever passed
     * it in.
     */
    private final List<LocalOrderBean.OrderList> orders;

    public OrderListAdapter(Context context, List<LocalOrderBean.OrderList> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Returns ids in list order; the list is empty when no box is ticked.
     */
    public List<String> getCheckedIds() {
        List<String> ids = new ArrayList<>();
        for (LocalOrderBean.OrderList order : orders) {
            if (order.isChecked()) {
                ids.add(order.getOrder_id());
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public LocalOrderBean.OrderList getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_order, parent, false);
        }
        final LocalOrderBean.OrderList order = orders.get(position);
        CheckBox checkBox = convertView.findViewById(R.id.local_order_check);
        // The row view may be recycled from another position, so the box is reset from this
        // order's flag before the new listener is attached.
        checkBox.setChecked(order.isChecked());
        checkBox.setOnClickListener(v -> order.setChecked(((CheckBox) v).isChecked()));
        ((TextView) convertView.findViewById(R.id.local_order_id)).setText(order.getOrder_id());
        ((TextView) convertView.findViewById(R.id.local_order_kind)).setText(order.getIs_print() == 1 ? "冲印订单" : "证件照");
        return convertView;
    }
}
