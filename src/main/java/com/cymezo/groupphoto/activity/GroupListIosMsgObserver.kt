/*
 * Copies url.title into AppConfig.token and url.message into AppConfig.userId, using empty strings
 * for nulls, only when code is 200 and url is present.
 */
package com.cymezo.groupphoto.activity

import androidx.lifecycle.Observer
import com.cymezo.baselibrary.model.IOSMsgBean
import com.cymezo.groupphoto.AppConfig

internal object GroupListIosMsgObserver : Observer<IOSMsgBean> {
    override fun onChanged(bean: IOSMsgBean) {
        if (bean.code == 200 && bean.url != null) {
            AppConfig.token = bean.url!!.title ?: ""
            AppConfig.userId = bean.url!!.message ?: ""
        }
    }
}
