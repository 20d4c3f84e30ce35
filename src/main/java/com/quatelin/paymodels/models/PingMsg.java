/*
 * P2P model with no content beyond its fixed ping data type text.
 */
package com.quatelin.paymodels.models;

public class PingMsg implements P2pModel {

    public static final String DATA_TYPE_PING_MSG = "DATA_TYPE_PING_MSG";

    @Override
    public String getDataType() {
        return DATA_TYPE_PING_MSG;
    }
}
