/*
 * A focusable popup, full width and 300 dp high, with two lists: provinces parsed from a string
 * array, and the cities of the tapped province. Tapping a province resets the city and refills the
 * city list, while tapping a city sets it; both report province plus city to the listener. The
 * done button reports the same joined text again. The listener is optional and may be set after
 * construction.
 */
package com.cymezo.YicunIDPhoto.view.bottomLinkage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cymezo.YicunIDPhoto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省市联动选择: a popup at the bottom with the provinces and the cities of the chosen one
 * (R.array.linkage_provinces, "省:市,市,..."). Each choice reports the address so far; 完成 reports
 * it once more.
 */
public class BottomLinkageView extends PopupWindow {

    public interface OnConfirmClickListener {
        void onAddressSelected(String address);

        void onClickComplete(String address);
    }

    /**
     * May stay null, so each report checks it first.
     */
    private OnConfirmClickListener listener;
    private final List<String> cities = new ArrayList<>();
    private String province = "";
    /**
     * Both start empty, so tapping 完成 before any choice reports an empty string.
     */
    private String city = "";

    public BottomLinkageView(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.view_bottom_linkage, null),
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * context.getResources().getDisplayMetrics().density), true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        View root = getContentView();
        final String[] provinces = context.getResources().getStringArray(R.array.linkage_provinces);
        List<String> provinceNames = new ArrayList<>();
        for (String item : provinces) {
            // Each entry must contain ':'; e.g. "A:x,y" gives province "A". Without a colon,
            // indexOf returns -1 and substring throws.
            provinceNames.add(item.substring(0, item.indexOf(':')));
        }
        ListView provinceList = root.findViewById(R.id.linkage_province_list);
        ListView cityList = root.findViewById(R.id.linkage_city_list);
        provinceList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, provinceNames));
        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cities);
        cityList.setAdapter(cityAdapter);
        provinceList.setOnItemClickListener((parent, view, position, id) -> {
            String item = provinces[position];
            province = item.substring(0, item.indexOf(':'));
            city = "";
            // cities backs cityAdapter, so it is changed in place and then notified; e.g. "A:x,y"
            // refills it with [x, y]. Replacing the list object would leave the adapter showing
            // the old one.
            cities.clear();
            cities.addAll(Arrays.asList(item.substring(item.indexOf(':') + 1).split(",")));
            cityAdapter.notifyDataSetChanged();
            notifySelected();
        });
        cityList.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list the adapter shows, so it matches the tapped row.
            city = cities.get(position);
            notifySelected();
        });
        root.findViewById(R.id.linkage_complete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickComplete(province + city);
            }
        });
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onAddressSelected(province + city);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }
}
