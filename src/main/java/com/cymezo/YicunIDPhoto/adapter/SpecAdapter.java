/*
 * Feeds a ListView with the specs of a search result, one platform simple_list_item_1 row per spec
 * showing its name. getItem returns the Spec itself, so a click handler can pass it on.
 */
package com.cymezo.YicunIDPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.domain.Spec;

import java.util.List;

/**
 * 搜索结果: one row per spec, showing its name.
 */
public class SpecAdapter extends BaseAdapter {
    private final Context context;
    private final List<Spec> specs;

    public SpecAdapter(Context context, List<Spec> specs) {
        this.context = context;
        this.specs = specs;
    }

    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public Spec getItem(int position) {
        return specs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(specs.get(position).getName());
        return convertView;
    }
}
