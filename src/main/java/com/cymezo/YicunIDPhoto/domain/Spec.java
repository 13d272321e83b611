/*
 * Serializable so it can travel in intent extras and fragment arguments; it holds the spec's id
 * and name.
 */
package com.cymezo.YicunIDPhoto.domain;

import java.io.Serializable;

/**
 * 证件照规格
 */
public class Spec implements Serializable {
    private String spec_id;
    private String name;

    public String getSpec_id() {
        return spec_id;
    }

    public String getName() {
        return name;
    }
}
