// Stand-in for XPopup (not to be had from Maven Central): a confirm dialog whose bound layout also has an et_input
// EditText; confirm hands the typed text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private CharSequence inputContent;
    private CharSequence hint;
    private OnInputConfirmListener inputConfirmListener;
    private EditText etInput;

    public InputConfirmPopupView(Context context) {
        super(context);
    }

    public void setInput(CharSequence inputContent, CharSequence hint, OnInputConfirmListener inputConfirmListener) {
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputConfirmListener = inputConfirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etInput = (EditText) findByName("et_input");
        if (etInput != null) {
            etInput.setText(inputContent);
            etInput.setHint(hint);
        }
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(etInput != null ? etInput.getText().toString() : "");
    }
}
