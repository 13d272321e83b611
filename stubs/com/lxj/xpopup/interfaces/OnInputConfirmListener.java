// Stand-in for XPopup (not to be had from Maven Central): the input dialog's confirm listener, given the typed text.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
