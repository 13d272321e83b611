/*
 * Lists the photo orders whose IDs are stored on the device, after the server filters them, and
 * lets the user delete selected orders or open one. onCreate reads the stored IDs and sends them
 * with the app version to the server, then fills the shared orders list that the adapter displays;
 * the IDs of the returned orders replace the stored ones. Deletion goes from the selected IDs
 * through a confirmation dialog to a server request, and only a "200" reply removes the entries
 * from the list. Tapping an entry opens ExtractPicActivity or ComposingInfoActivity according to
 * its print flag.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.adapter.OrderListAdapter;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.databinding.ActivityLocalPicBinding;
import com.cymezo.YicunIDPhoto.databinding.DataBindingUtil;
import com.cymezo.YicunIDPhoto.network.ApiClient;
import com.cymezo.YicunIDPhoto.network.ApiService;
import com.cymezo.YicunIDPhoto.domain.bean.LocalOrderBean;
import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;
import com.cymezo.YicunIDPhoto.util.LocalOrderStore;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 名称   本地过滤页面
 * 功能   根据订单ID过滤出有效订单，删除/跳转到各个订单
 */
public class LocalPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ActivityLocalPicBinding binding;
    /**
     * The same list instance is handed to the adapter, so changes here show up only after
     * notifyDataSetChanged.
     */
    private List<LocalOrderBean.OrderList> orders = new ArrayList<>();       //照片订单列表
    private LocalOrderStore orderStore;
    /**
     * Read once in onCreate and not refreshed after saveOrderIds rewrites the store.
     */
    private List<String> orderIds;         //本地保存的订单ID
    private ProgressDialog progressDialog;      //数据加载对话框
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //layout中绑定数据
        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_pic);
        // initLocalOrderStore must run before loadOrders iterates orderIds. The response callback
        // runs only after onCreate returns, so the adapter built by initListView exists by the
        // time the callback uses it.
        initLocalOrderStore();
        initProgressDialog();
        loadOrders();
        initListView();
    }

    /**
     * 初始化本地数据存储对象
     */
    private void initLocalOrderStore() {

        orderStore = new LocalOrderStore(this);
        orderIds = orderStore.getOrderIds();        //读取订单ID
    }

    /**
     * toolBar回退按钮点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:   // 后退
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 展示订单列表并设置item点击监听器
     */
    private void initListView() {

        adapter = new OrderListAdapter(this, orders);
        binding.orderListView.setAdapter(adapter);
        binding.orderListView.setOnItemClickListener(this);
        // The empty view shows whenever orders is empty, including while the first request is
        // still pending.
        binding.orderListView.setEmptyView(binding.emptyView);      //设置列表空状态
    }

    /**
     * 初始化 正在加载订单 对话框
     */
    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dialog_title_local));
        // Not cancelable, so only the request callbacks close it while a request is pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.dialog_content_loading));
    }

    /**
     * 展示对话框
     */
    private void showProgressDialog() {

        // Rebuilds the dialog if it was never created, and dismisses a visible one before showing
        // it again.
        if (progressDialog == null)
            initProgressDialog();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog.show();
    }

    /**
     * 关闭对话框
     */
    private void hideProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 向服务器发送有效订单ID， 获取订单列表
     */
    private void loadOrders() {

        showProgressDialog();

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        //订单ID数据放入JSONArray对象中
        JSONArray jsonArray = new JSONArray();
        for (String orderId : orderIds)
            jsonArray.put(orderId);

        // Falls back to 1 if the package lookup fails.
        int versionCode = 1;
        PackageManager packageManager = getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject requestBody = new JSONObject();
        //加入requestBody
        try {
            // The body becomes {"version_number":"<code>","order_list":[ids]}; a JSONException is
            // only logged and leaves the object partly filled.
            requestBody.put("version_number", versionCode + "");
            requestBody.put("order_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //JSONObject转化成RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString());

        Call<LocalOrderBean> call = apiService.getLocalOrders(body);
        //retrofit异步请求
        call.enqueue(new Callback<LocalOrderBean>() {
            @Override
            public void onResponse(Call<LocalOrderBean> call, Response<LocalOrderBean> response) {
                hideProgressDialog();

                if (response.body() == null) {
                    Toast.makeText(LocalPicActivity.this, getString(R.string.toast_message_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the orders the server returns are shown; a stored ID with no matching entry
                // is left out.
                orders.addAll(response.body().getOrder_list());
                adapter.notifyDataSetChanged();

                // The stored IDs are rewritten from the response, so any ID the server did not
                // return is dropped from storage.
                saveOrderIds(orders);
            }

            @Override
            public void onFailure(Call<LocalOrderBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 更新服务器返回的有效订单ID， 保存到本地
     */
    private void saveOrderIds(List<LocalOrderBean.OrderList> orderList) {
        List<String> idList = new ArrayList<>();

        for (LocalOrderBean.OrderList orderItem : orderList) {
            // Inserting at index 0 reverses the order: a server list A, B, C is stored as C, B, A.
            idList.add(0, orderItem.getOrder_id());
        }

        // The store is cleared before adding, so the result holds exactly the returned IDs.
        orderStore.clearOrderIds();
        orderStore.addOrderIds(idList);
    }

    /**
     * 全选
     */
    public void chooseAll(View view) {

        //按复选框是否选中更新数据
        for (LocalOrderBean.OrderList orderEntry : orders) {
            // Every entry takes the current state of the select-all box, so unchecking it clears
            // all selections.
            orderEntry.setChecked(binding.chooseAllBox.isChecked());
        }
        adapter.notifyDataSetChanged();   //更新列表
    }

    /**
     * 删除选中订单
     */
    public void deleteSelected(View view) {

        final List<String> ids = adapter.getCheckedIds();
        // An empty selection shows a toast and never opens the confirmation dialog.
        if (ids.size() == 0) {
            Toast.makeText(LocalPicActivity.this, "未选择有效内容", Toast.LENGTH_LONG).show();
        } else {
            confirmDelete(ids);
        }
    }

    /**
     * 展示确认删除对话框
     */
    private void confirmDelete(final List<String> ids) {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_local))      //标题
                .setMessage(getString(R.string.dialog_content_delete))      //内容
                .setNegativeButton(getString(R.string.dialog_btn_negative), null)
                .setPositiveButton(getString(R.string.dialog_btn_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only for the positive button; the negative button has no listener
                        // and just closes the dialog.
                        deleteOrdersOnServer(ids);
                    }
                })
                .show();
    }

    /**
     * 向服务器发送删除请求
     */
    private void deleteOrdersOnServer(final List<String> ids) {

        // The message is reset because the same dialog instance serves both loading and deleting.
        progressDialog.setMessage(getString(R.string.dialog_content_loading));
        //展示进度条
        showProgressDialog();

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        Map<String, List<String>> map = new HashMap<>();
        map.put("order_list", ids);

        // fastjson serializes the map to {"order_list":[ids]}.
        String jsonString = JSON.toJSONString(map);
        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        jsonString);

        Call<BaseBean> call = apiService.deleteOrders(requestBody);

        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                hideProgressDialog();

                if (response.body() == null) {
                    Toast.makeText(LocalPicActivity.this, getString(R.string.toast_message_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The list changes only on a "200" reply; any other code leaves it as it was with
                // no toast, and the stored IDs are not touched here.
                if (response.body().getCode().equals("200")) {       //删除订单成功
                    removeOrders(ids);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 从列表中删除对应的订单
     */
    private void removeOrders(List<String> ids) {

        List<LocalOrderBean.OrderList> tempList = new ArrayList<>();   //删除temp序列
        //找出要删除的项
        for (int i = 0; i < orders.size(); i++) {
            // Matching entries are collected first and removed together afterwards, so the index
            // loop never runs over a list that is shrinking.
            if (ids.contains(orders.get(i).getOrder_id())) {
                tempList.add(orders.get(i));
            }
        }

        orders.removeAll(tempList);
        adapter.notifyDataSetChanged();
    }

    /**
     * item 点击监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // is_print 0 opens the save page and 1 opens the composing page; any other value does
        // nothing.
        if (orders.get(position).getIs_print() == 0) {   //打开保存页面
            openExtractPage(position);
        } else if (orders.get(position).getIs_print() == 1) {   //打开合成页面
            openComposingPage(position);
        }
    }

    /**
     * 打开提取页面
     */
    private void openExtractPage(int index) {

        Intent intent = new Intent(LocalPicActivity.this, ExtractPicActivity.class);
        intent.putExtra("order_id", orders.get(index).getOrder_id());
        intent.putExtra("spec_id", orders.get(index).getSpec_id());
        // With page set to "local", ExtractPicActivity just finishes on back and returns to this
        // list.
        intent.putExtra("page", "local");
        startActivity(intent);
    }

    /**
     * 打开合成页面
     */
    private void openComposingPage(int index) {

        Intent intent = new Intent(LocalPicActivity.this, ComposingInfoActivity.class);
        // ComposingInfoActivity reads the order under its own key, "order_id_print", not
        // "order_id".
        intent.putExtra("order_id_print", orders.get(index).getOrder_id());
        intent.putExtra("fromWhere", 1);
        startActivity(intent);
    }
}
