/*
 * Answer of a single-spec lookup by id: the inherited code and the Spec in result.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.Spec;
import com.cymezo.YicunIDPhoto.domain.bean.base.BaseBean;

public class SignSpecBean extends BaseBean {
    private Spec result;

    public Spec getResult() {
        return result;
    }
}
