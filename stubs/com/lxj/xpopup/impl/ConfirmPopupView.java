// Stand-in for XPopup (not to be had from Maven Central): a title/content/cancel/confirm dialog drawn from the layout
// given to bindLayout, whose views carry the ids tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private int bindLayoutId;
    private CharSequence title;
    private CharSequence content;
    private OnConfirmListener confirmListener;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public void setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public ConfirmPopupView bindLayout(int layoutId) {
        bindLayoutId = layoutId;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // This returns 0 unless bindLayout was called, so nothing is inflated and the popup has no
        // text or buttons; XPopup's own confirm popup falls back to its built-in layout instead.
        return bindLayoutId;
    }

    protected View findByName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onCreate() {
        TextView tvTitle = (TextView) findByName("tv_title");
        TextView tvContent = (TextView) findByName("tv_content");
        View tvCancel = findByName("tv_cancel");
        View tvConfirm = findByName("tv_confirm");
        if (tvTitle != null) tvTitle.setText(title);
        if (tvContent != null) {
            tvContent.setText(content);
            tvContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        }
        if (tvCancel != null) tvCancel.setOnClickListener(v -> dismiss());
        if (tvConfirm != null) tvConfirm.setOnClickListener(v -> {
            dismiss();
            onConfirmClick();
        });
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
    }
}
