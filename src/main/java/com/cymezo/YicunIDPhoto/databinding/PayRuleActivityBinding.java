/*
 * Exposes the pay-rule layout's web view for the screen to load, and lets it set the toolbar title
 * text. Both views are found once, in the constructor.
 */
package com.cymezo.YicunIDPhoto.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymezo.YicunIDPhoto.R;

/**
 * activity_payrule: the web view and the toolbar title.
 */
public class PayRuleActivityBinding {
    public final WebView webView;
    private final TextView titleText;

    PayRuleActivityBinding(View root) {
        webView = root.findViewById(R.id.pay_rule_web_view);
        titleText = root.findViewById(R.id.pay_rule_title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
