/*
 * Lets the user pay for a printing order with Alipay or WeChat Pay and, once payment is reported,
 * confirms it with the server and switches to a paid layout. Extras from the previous screen
 * identify the order; onCreate stores the print order id locally and registers a local receiver
 * for PAYMENT_ACTION. Alipay runs its blocking SDK call on a worker thread and calls confirmOrder
 * on success, while the WeChat path only sends the request and waits for a broadcast whose code
 * extra is 0. confirmOrder waits 1.5 seconds, posts the confirmation, then shows the paid state,
 * records the ids and queries the order.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.api.ApiClient;
import com.cymezo.YicunIDPhoto.api.ApiService;
import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.PayBean;
import com.cymezo.YicunIDPhoto.domain.bean.WxPayBean;
import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;
import com.cymezo.YicunIDPhoto.util.ChannelUtil;
import com.cymezo.YicunIDPhoto.util.LocalOrderStore;
import com.cymezo.YicunIDPhoto.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposingPaymentActivity extends BaseActivity {

    private TextView serialNumberText;
    private TextView selectTitleText;
    private CheckBox alipayCheckBox;
    private CheckBox wechatCheckBox;
    private LinearLayout selectLayout;
    private LinearLayout successLayout;
    private Button seeDetailButton;
    private Button payButton;

    private String serialNumber;
    private Spec spec;
    private String orderIdPrint;
    private String orderId;
    private int backNumber;
    private boolean isPaid;

    private static final int SELECTED_ICON_RES = R.mipmap.choiced_icon;
    private static final int NORMAL_ICON_RES = R.mipmap.choicenormal_icon;
    public static final String PAYMENT_ACTION = "wechat_payment_action";

    /**
     * Starts true to match the icons set in onCreate; only selectAlipay and selectWechat change
     * it.
     */
    private boolean isAlipaySelected = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PaymentResultReceiver resultReceiver;
    private LocalOrderStore orderStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composing_payment);

        loadIntentExtras();

        alipayCheckBox = findViewById(R.id.pay_checkbox_alipay);
        selectTitleText = findViewById(R.id.payment_select_title);
        wechatCheckBox = findViewById(R.id.pay_checkbox_wechat);
        serialNumberText = findViewById(R.id.payment_serial_number);
        selectLayout = findViewById(R.id.payment_select_layout);
        seeDetailButton = findViewById(R.id.payment_see_detail_btn);
        payButton = findViewById(R.id.payment_pay_btn);
        successLayout = findViewById(R.id.payment_on_success_layout);

        serialNumberText.setText(serialNumber);

        alipayCheckBox.setBackgroundResource(R.mipmap.choiced_icon);
        wechatCheckBox.setBackgroundResource(R.mipmap.choicenormal_icon);

        orderStore = new LocalOrderStore(this);
        // The print order id is stored as soon as the screen opens, before any payment attempt.
        orderStore.saveOrder(orderIdPrint);

        resultReceiver = new PaymentResultReceiver();
        // Only local broadcasts with PAYMENT_ACTION reach the receiver; it is the only path by
        // which a WeChat payment gets confirmed here.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver , new IntentFilter(PAYMENT_ACTION));
    }

    public void loadIntentExtras() {
        spec = (Spec) getIntent().getSerializableExtra("spec");
        orderIdPrint = getIntent().getStringExtra("order_id_print");
        serialNumber = getIntent().getStringExtra("serial_number");
        orderId = getIntent().getStringExtra("order_id");
        backNumber = getIntent().getIntExtra("back_number" , 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // showPaidState makes the detail button visible, so once payment is confirmed,
                // back leads to MainActivity instead of just closing.
                if (seeDetailButton.getVisibility() == View.GONE) {
                    finish();
                } else {
                    startActivity(new Intent(this , MainActivity.class));
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        if (seeDetailButton.getVisibility() == View.GONE) {
            finish();
        } else {
            startActivity(new Intent(this , MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    /**
     * The provider follows the flag set by the two select handlers, Alipay by default.
     */
    public void payment(View view) {
        if (isAlipaySelected) {
            requestAlipayPayment();
        }else {
            requestWechatPayment();
        }
    }


    /**
     * Sets the flag and swaps both icons together so exactly one option shows as selected.
     */
    public void selectWechat(View view) {
        isAlipaySelected = false;
        alipayCheckBox.setBackgroundResource(R.mipmap.choicenormal_icon);
        wechatCheckBox.setBackgroundResource(R.mipmap.choiced_icon);
    }

    public void selectAlipay(View view) {
        isAlipaySelected = true;
        alipayCheckBox.setBackgroundResource(R.mipmap.choiced_icon);
        wechatCheckBox.setBackgroundResource(R.mipmap.choicenormal_icon);
    }

    private void requestAlipayPayment(){
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        // backNumber goes to the server as a decimal string, e.g. 2 becomes "2".
        service.getAlipayOrder(orderIdPrint , "" + backNumber).enqueue(new Callback<PayBean>() {
            @Override
            public void onResponse(Call<PayBean> call, Response<PayBean> response) {
                if (response.body() == null || "".equals(response.body())) {
                    Logger.showToast("获取支付信息失败" , Toast.LENGTH_LONG);
                } else {
                    if(!response.body().getCode().equals("200")){
                        Logger.showToast("获取支付信息失败" , Toast.LENGTH_LONG);
                    } else {
                        // The order string from the server is passed to the SDK unchanged.
                        final String orderInfo = response.body().getOrder_string();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ComposingPaymentActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                // Only a resultStatus of "9000" leads to confirmOrder, called on
                                // this worker thread; any other value posts message 0 so the
                                // failure toast is shown on the handler's thread.
                                String resultStatus = result.get("resultStatus");
                                if (resultStatus.equals("9000")) {
                                    confirmOrder(orderIdPrint);
                                }else {
                                    messageHandler.sendEmptyMessage(0);
                                }
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
            }

            @Override
            public void onFailure(Call<PayBean> call, Throwable t) {
                showPayInfoError();
            }
        });

    }

    private void requestWechatPayment() {
        Log.d("WECHATPAY" , "start");
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        Log.d("ORDERID" , orderIdPrint);
        service.getWxPayOrder(orderIdPrint , "" + backNumber).enqueue(new Callback<WxPayBean>() {
            @Override
            public void onResponse(Call<WxPayBean> call, Response<WxPayBean> response) {
                if (response.body() == null || "".equals(response.body())) {
                    Logger.showToast("获取支付信息失败" , Toast.LENGTH_LONG);
                } else {
                    if (!response.body().getCode().equals("200")) {
                        Logger.showToast("获取支付信息失败" , Toast.LENGTH_LONG);
                    } else {
                        // The request is filled from fields the server returned, with a fixed
                        // package value and the server's signature.
                        WxPayBean.PayString payString = response.body().getOrder_string();
                        IWXAPI api = WXAPIFactory.createWXAPI(ComposingPaymentActivity.this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        PayReq req = new PayReq();
                        req.appId          = "YOUR_WECHAT_APP_ID";
                        req.nonceStr       = payString.getNoncestr();
                        req.packageValue   = "Sign=WXPay";
                        req.partnerId      = payString.getPartnerid();
                        req.prepayId       = payString.getPrepayid();
                        req.timeStamp      = payString.getTimestamp();
                        req.sign = payString.getSign();
                        Log.d("PAYREQ" , "paystring" + payString.toString());
                        Log.d("PAYREQ" , "parteid" + req.partnerId);
                        // sendReq does not return the payment outcome; this screen learns of
                        // success only through PaymentResultReceiver.
                        api.sendReq(req);
                    }
                }
            }

            @Override
            public void onFailure(Call<WxPayBean> call, Throwable t) {
                showPayInfoError();
            }
        });
    }

    private void showPayInfoError() {
        Logger.showToast("获取支付信息失败" , Toast.LENGTH_LONG);
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread constructing the activity; only what 0 is handled.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Logger.showToast("支付失败" , Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    private void confirmOrder(final String printOrderId) {
        Log.d("order_id",printOrderId);
        // The task runs once after 1500 ms; the cancel after enqueue ends the timer thread so each
        // call leaves no thread behind.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The channel value read from the UMENG_CHANNEL meta-data is sent along with the
                // print order id.
                Call call = ApiClient.getInstance().create(ApiService.class).confirmPayment(printOrderId , ChannelUtil.getMetaData(ComposingPaymentActivity.this, "UMENG_CHANNEL"));
                Log.d("URL", "网址是：  " + call.request().url());
                call.enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (response.body() == null || "".equals(response.body())) {
                            Logger.toast("未获取有效信息");
                        } else {
                            // On "200" the paid layout is shown, the print id is stored again, and
                            // the order is then queried by orderId rather than by the print id.
                            if (response.body().getCode().equals("200")) {
                                showPaidState();
                                orderStore.saveOrder(printOrderId);
                                Log.d("PAY","支付完成");
                                fetchPaymentPage(orderId);
                            } else {
                                Logger.toast("未获取有效信息");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        Logger.toast("未获取有效信息");
                    }
                });
                timer.cancel();
            }
        },1500);

    }

    /**
     * This is the only place that makes the detail button visible, which back navigation checks.
     */
    private void showPaidState() {
        payButton.setVisibility(View.GONE);
        seeDetailButton.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        selectTitleText.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The null check and clearing keep a second destroy pass from unregistering twice.
        if (resultReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Only the print order id is passed; without fromWhere, ComposingInfoActivity reads 0 and
     * opens MainActivity when left.
     */
    public void seeOrderDetail(View view) {
        Intent intent = new Intent(ComposingPaymentActivity.this, ComposingInfoActivity.class);
        intent.putExtra("order_id_print", orderIdPrint);
        startActivity(intent);
    }


    private void fetchPaymentPage(final String orderId) {
        Call call = ApiClient.getInstance().create(ApiService.class).queryOrder(orderId);
        Logger.debug("网址是" + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read only for logging; saveOrder runs for every HTTP response,
                    // even with a null body, but not when the request fails.
                    if (response.body() != null) Logger.debug(response.body().string() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                orderStore.saveOrder(orderId);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.debug("请求失败：" + call.request().url() + t.toString());
            }
        });
    }

    private class PaymentResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of 100 means a broadcast without a code extra is not taken as success;
            // only a code of 0 triggers confirmation.
            if (intent.getIntExtra("code", 100) == 0) {
                confirmOrder(orderIdPrint);
            }
        }
    }
}
