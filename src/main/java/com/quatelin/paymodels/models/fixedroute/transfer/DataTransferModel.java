/*
 * Envelope for fixed-route data between tablet and validator: a request code saying what the
 * payload is and the payload as JSON text, serialised under request_code and transferable_data,
 * with DATA_TYPE_DATA_TRANSFER as its P2P data type.
 */
package com.quatelin.paymodels.models.fixedroute.transfer;

import com.google.gson.annotations.SerializedName;
import com.quatelin.paymodels.models.P2pModel;

public class DataTransferModel implements IFixedRouteTransferable, P2pModel {

    public static final String DATA_TYPE_DATA_TRANSFER = "DATA_TYPE_DATA_TRANSFER";

    // Request codes: tablet to validator (route, location, sync) and validator to tablet (card tap, route ack)
    public static final int REQUEST_ROUTE = 3001;
    public static final int REQUEST_CARD_TAP = 3002;
    public static final int REQUEST_LOCATION = 3003;
    public static final int REQUEST_SYNC = 3004;
    public static final int REQUEST_ROUTE_ACK = 3005;

    /**
     * Meant to hold one of the REQUEST_ constants, though the constructor takes any int.
     */
    @SerializedName("request_code")
    private int requestCode;

    /**
     * Null when a request has no payload, as for the route acknowledgement.
     */
    @SerializedName("transferable_data")
    private String transferableData;

    /**
     * There are no setters, so both values are fixed here except through reflection, as when Gson
     * fills them.
     */
    public DataTransferModel(int requestCode, String transferableData) {
        this.requestCode = requestCode;
        this.transferableData = transferableData;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTransferableData() {
        return transferableData;
    }

    @Override
    public String getDataType() {
        return DATA_TYPE_DATA_TRANSFER;
    }
}
