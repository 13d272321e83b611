/*
 * Answer to a composing-order submit: the inherited code plus a result string.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

public class ComposingBean extends BaseBean {
    private String result;

    public String getResult() {
        return result;
    }
}
