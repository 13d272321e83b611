/*
 * Keeps two string lists in a private SharedPreferences file, each stored as a fastjson array
 * string: the search history and the ids of orders placed on this device. Every read parses a
 * fresh ArrayList and every write serializes the whole list, so callers may change what they get
 * without affecting storage until they save it.
 */
package com.cymezo.YicunIDPhoto.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储: the search history and the ids of the orders made on this phone, each a JSON array.
 */
public class LocalOrderStore {
    private static final String KEY_HISTORY = "search_history";
    private static final String KEY_ORDER_IDS = "order_ids";
    private final SharedPreferences preferences;

    public LocalOrderStore(Context context) {
        preferences = context.getSharedPreferences("local_order_store", Context.MODE_PRIVATE);
    }

    private List<String> load(String key) {
        String value = preferences.getString(key, null);
        // A missing key gives an empty list, not null.
        return value == null ? new ArrayList<String>() : new ArrayList<>(JSON.parseArray(value, String.class));
    }

    private void save(String key, List<String> list) {
        preferences.edit().putString(key, JSON.toJSONString(list)).apply();
    }

    public List<String> loadHistory() {
        return load(KEY_HISTORY);
    }

    public void saveHistory(List<String> history) {
        save(KEY_HISTORY, history);
    }

    public List<String> getOrderIds() {
        return load(KEY_ORDER_IDS);
    }

    public void clearOrderIds() {
        preferences.edit().remove(KEY_ORDER_IDS).apply();
    }

    /**
     * Appends without checking for duplicates, unlike saveOrder.
     */
    public void addOrderIds(List<String> ids) {
        List<String> orderIds = getOrderIds();
        orderIds.addAll(ids);
        save(KEY_ORDER_IDS, orderIds);
    }

    public void saveOrder(String orderId) {
        List<String> orderIds = getOrderIds();
        // Null ids and ids already stored are ignored, so repeated calls with one id store it
        // once.
        if (orderId != null && !orderIds.contains(orderId)) {
            orderIds.add(orderId);
            save(KEY_ORDER_IDS, orderIds);
        }
    }
}
