/*
 * Search answer holding the matching specs; unlike the BaseBean answers, it has no code field.
 */
package com.cymezo.YicunIDPhoto.domain.bean;

import com.cymezo.YicunIDPhoto.domain.Spec;

import java.util.List;

public class SpecBean {
    private List<Spec> specs;

    public List<Spec> getSpecs() {
        return specs;
    }
}
