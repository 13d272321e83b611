/*
 * Wires the four entries of the main layout (two search modes, pay rule, local pictures) to a
 * MainActivity.ClickHandler. Passing null, or calling unbind, removes all four listeners, so the
 * views no longer hold the handler.
 */
package com.cymezo.YicunIDPhoto.databinding;

import android.view.View;

import com.cymezo.YicunIDPhoto.R;
import com.cymezo.YicunIDPhoto.activity.MainActivity;

/**
 * activity_main: its entries call the click handler.
 */
public class MainActivityBinding {
    private final View root;
    private final View searchModeOne;
    private final View searchModeZero;
    private final View payRule;
    private final View localPic;

    MainActivityBinding(View root) {
        this.root = root;
        searchModeOne = root.findViewById(R.id.main_search_mode_one);
        searchModeZero = root.findViewById(R.id.main_search_mode_zero);
        payRule = root.findViewById(R.id.main_pay_rule);
        localPic = root.findViewById(R.id.main_local_pic);
    }

    /**
     * The layout root that DataBindingUtil passed in.
     */
    public View getRoot() {
        return root;
    }

    /**
     * A second call replaces all four listeners, so only the latest handler is invoked.
     */
    public void setClickHandler(final MainActivity.ClickHandler clickHandler) {
        searchModeOne.setOnClickListener(clickHandler == null ? null : v -> clickHandler.openSearchModeOne());
        searchModeZero.setOnClickListener(clickHandler == null ? null : v -> clickHandler.openSearchModeZero());
        payRule.setOnClickListener(clickHandler == null ? null : v -> clickHandler.openPayRule());
        localPic.setOnClickListener(clickHandler == null ? null : v -> clickHandler.openLocalPic());
    }

    public void unbind() {
        setClickHandler(null);
    }
}
