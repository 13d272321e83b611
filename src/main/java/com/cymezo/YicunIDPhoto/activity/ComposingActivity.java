/*
 * Collects a delivery contact and address for printing an already composed photo, previews the
 * composed image, and submits a shipping order before moving on to payment. The order ids, spec,
 * back number and serial number arrive as intent extras in onCreate. A bottom popup fills the
 * province/city/district field through the two listener callbacks. confirmOrder validates the
 * form, posts it as JSON, and on a "200" reply hands the same extras on to
 * ComposingPaymentActivity.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.api.ApiClient;
import com.cymezo.YicunIDPhoto.api.ApiService;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.ComposingBean;
import com.cymezo.YicunIDPhoto.util.Logger;
import com.cymezo.YicunIDPhoto.view.bottomLinkage.BottomLinkageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposingActivity extends BaseActivity implements BottomLinkageView.OnConfirmClickListener {

    private ImageView composingImage;
    private EditText addressDetailEdit;
    private EditText contactPhoneEdit;
    private EditText addressEdit;
    private EditText contactNameEdit;
    private TextView titleText;

    private BottomLinkageView bottomLinkageView;
    private LinearLayout rootLayout;

    private Spec spec;
    private String composingUrl;
    private String orderId;
    /**
     * Holds the id sent to the server as order_id; orderId is only logged and forwarded to the
     * payment screen.
     */
    private String orderIdPrint;
    /**
     * Defaults to 0 when the launching intent has no back_number extra.
     */
    private int backNumber;
    private String serialNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composing);
        bottomLinkageView = new BottomLinkageView(this);
        bottomLinkageView.setOnConfirmClickListener(this);
        titleText = findViewById(R.id.composing_title);
        rootLayout = findViewById(R.id.composing_root);
        addressEdit = findViewById(R.id.composing_address_edit_text);
        contactPhoneEdit = findViewById(R.id.composing_contact_photo);
        contactNameEdit = findViewById(R.id.composing_contact_name);
        addressDetailEdit = findViewById(R.id.composing_address_detail);
        composingImage = findViewById(R.id.composing_image);

        // Must run before the next lines, which build the image address from composingUrl and read
        // the title from spec; a launch without the spec extra fails at getName.
        loadIntentExtras();

        // The relative path from the extras is appended directly to a fixed server prefix with no
        // separator added, so "a/b.jpg" becomes the prefix followed by "a/b.jpg".
        String url = "http://img-server.example/" + composingUrl;
        ImageLoader.getInstance().displayImage(url, composingImage);
        titleText.setText(spec.getName());
    }

    private void loadIntentExtras() {
        orderIdPrint = getIntent().getStringExtra("order_id_print");
        orderId = getIntent().getStringExtra("order_id");
        Logger.debug("订单号" + orderId);
        spec = (Spec) getIntent().getSerializableExtra("spec");
        serialNumber = getIntent().getStringExtra("serial_number");
        composingUrl = getIntent().getStringExtra("composingUrl");
        backNumber = getIntent().getIntExtra("back_number", 0);
        Logger.debug("地址：http://img-server.example/" + composingUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen and the item is still passed to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the View-argument signature of a click handler; opens the area picker anchored to the
     * bottom of the root layout.
     */
    public void selectArea(View v) {
        bottomLinkageView.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Updates the area field live while the popup stays open; onClickComplete sets it as well but
     * also closes the popup.
     */
    @Override
    public void onAddressSelected(String address) {
        addressEdit.setText(address);
    }

    @Override
    public void onClickComplete(String address) {
        addressEdit.setText(address);
        bottomLinkageView.dismiss();
    }

    public void confirmOrder(View view) {
        // Checks run in this order and stop at the first failure with its own toast; a blank phone
        // is caught before the format check, so it gets the "enter" message rather than the
        // "invalid" one.
        if (contactPhoneEdit.getText().toString().equals("")) {
            Logger.toast("请输入联系方式");
            return;
        } else if (!isValidPhone(contactPhoneEdit.getText().toString())) {
            Logger.toast("请输入正确的联系方式");
            return;
        } else if (contactNameEdit.getText().toString().equals("")) {
            Logger.toast("请输入联系人姓名");
            return;
        } else if (addressEdit.getText().toString().equals("")) {
            Logger.toast("请选择省市区");
            return;
        } else if (addressDetailEdit.getText().toString().equals("")) {
            Logger.toast("请输入详细联系方式");
            return;
        } else {
            ApiService apiService = ApiClient.getInstance().create(ApiService.class);
            Map<String, String> params = new HashMap<>();
            // The server's order_id key receives the print order id, not orderId.
            params.put("order_id", orderIdPrint);
            params.put("consignee_name", contactNameEdit.getText().toString());
            params.put("consignee_phone", contactPhoneEdit.getText().toString());
            // Area and detail are joined by a newline, e.g. "A B C" and "Room 1" give "A B C\nRoom
            // 1".
            params.put("consignee_addr", addressEdit.getText().toString() + "\n" + addressDetailEdit.getText().toString());

            String jsonParams = JSON.toJSONString(params);


            // The map is sent as a JSON string with a UTF-8 JSON content type, and the reply is
            // handled asynchronously in the callback.
            apiService.submitComposingOrder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams)).enqueue(new Callback<ComposingBean>() {
                @Override
                public void onResponse(Call<ComposingBean> call, Response<ComposingBean> response) {
                    if (response.body() == null || "".equals(response.body())) {
                        Logger.toast("连接服务器失败");
                    } else {
                        // Any code other than "200" shows the server's own result text; only "200"
                        // moves on to payment.
                        if (!response.body().getCode().equals("200")) {
                            Logger.toast(response.body().getResult());
                        } else {
                            // Forwards every extra this screen received except composingUrl.
                            Intent intent = new Intent(ComposingActivity.this , ComposingPaymentActivity.class);
                            intent.putExtra("order_id_print", orderIdPrint);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("spec", spec);
                            intent.putExtra("back_number", backNumber);
                            intent.putExtra("serial_number", serialNumber);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ComposingBean> call, Throwable t) {
                    Logger.toast("连接服务器失败");
                }
            });
        }
    }

    // Checks the number against the accepted mobile number prefixes
    private boolean isValidPhone(String phone) {
        // For example "13812345678" matches, since "138" is followed by eight digits, while
        // "15412345678" fails because 15 excludes a following 4.
        String regex= "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
        return Pattern.compile(regex).matcher(phone).matches();
    }
}
