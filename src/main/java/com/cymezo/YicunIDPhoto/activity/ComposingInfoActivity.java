/*
 * Shows the detail of a printing order fetched by its print order id, binding the server reply
 * into the layout, and decides where back navigation leads. fromWhere is read from the intent with
 * default 0; on back, a value of 0 opens MainActivity before this screen finishes.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.api.ApiClient;
import com.cymezo.YicunIDPhoto.api.ApiService;
import com.cymezo.YicunIDPhoto.databinding.ActivityComposingInfoBinding;
import com.cymezo.YicunIDPhoto.databinding.DataBindingUtil;
import com.cymezo.YicunIDPhoto.domain.OrderDetail;
import com.cymezo.YicunIDPhoto.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposingInfoActivity extends BaseActivity {

    private ActivityComposingInfoBinding binding;
    private int fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_composing_info);
        loadIntentExtras();

        loadOrderDetail();
    }

    private void loadIntentExtras() {
        fromWhere = getIntent().getIntExtra("fromWhere" , 0);
    }

    private void loadOrderDetail() {
        // Uses the same order_id_print extra key that ComposingPaymentActivity puts when opening
        // this screen.
        String orderId = getIntent().getStringExtra("order_id_print");
        ApiClient.getInstance().create(ApiService.class).getOrderDetail(orderId).enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                if (response.body() == null) {
                    Logger.toast("连接服务器失败");
                } else {
                    // Only a "200" reply is bound to the layout; otherwise the server's result
                    // text is toasted, and a null body is reported as a connection failure.
                    if (!response.body().getCode().equals("200")) {
                        Logger.toast(response.body().getResult());
                    } else {
                        binding.setOrderDetail(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderDetail> call, Throwable t) {
                Toast.makeText(ComposingInfoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // goBack already finishes the activity before the base back handling runs.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // A launch without the fromWhere extra reads 0, so backing out opens MainActivity; any
        // other value simply closes this screen.
        if (fromWhere == 0) {
            startActivity(new Intent(this , MainActivity.class));
        }
        finish();
    }
}
