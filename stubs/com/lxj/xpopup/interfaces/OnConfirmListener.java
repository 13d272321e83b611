// Stand-in for XPopup (not to be had from Maven Central): the confirm button's listener.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
