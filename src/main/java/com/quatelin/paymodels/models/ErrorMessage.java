/*
 * P2P model that carries no data; its fixed data type text alone marks it as an error message.
 */
package com.quatelin.paymodels.models;

public class ErrorMessage implements P2pModel {

    public static final String DATA_TYPE_ERROR_MESSAGE = "DATA_TYPE_ERROR_MESSAGE";

    @Override
    public String getDataType() {
        return DATA_TYPE_ERROR_MESSAGE;
    }
}
