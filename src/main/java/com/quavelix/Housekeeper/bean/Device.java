/*
 * Holds jiqiSn, read through getJiqiSn. It is Serializable, so it can be passed between screens.
 */
package com.quavelix.Housekeeper.bean;

import java.io.Serializable;

/** A device handed to the authorization screen. */
public class Device implements Serializable {
    private String jiqiSn;

    public String getJiqiSn() {
        return jiqiSn;
    }
}
