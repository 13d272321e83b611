/*
 * A plain Dialog that takes a context and adds nothing to the platform dialog.
 */
package com.cymezo.YicunIDPhoto.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 更新提示对话框
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context);
    }
}
