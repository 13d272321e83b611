/*
 * Shows the pay-rule page in an in-app WebView; MainActivity uses this screen when no browser can
 * open the page as a Custom Tab. The layout is bound in onCreate and the page is loaded in
 * onStart, so it reloads each time the activity becomes visible. Links stay inside the WebView,
 * and the bound title follows the loaded page.
 */
package com.cymezo.YicunIDPhoto.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.base.BaseActivity;
import com.cymezo.YicunIDPhoto.databinding.DataBindingUtil;
import com.cymezo.YicunIDPhoto.databinding.PayRuleActivityBinding;

public class PayRuleActivity extends BaseActivity {

    private PayRuleActivityBinding binding;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payrule);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadPayRulePage();
    }

    private void loadPayRulePage() {
        WebSettings webSettings = binding.webView.getSettings();
        // JavaScript is turned on for the loaded page and for any page it navigates to.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        binding.webView.loadUrl("https://www.app-service.example/payrule");
        binding.webView.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each finished page, so the bound title tracks whichever page is showing.
            binding.setTitle(view.getTitle());
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
