/*
 * Static builders for the outgoing transfer envelopes a validator sends to the tablet.
 */
package com.quatelin.paymodels.models.fixedroute.transfer;

import com.quatelin.paymodels.GsonProvider;
import com.quatelin.paymodels.models.fixedroute.SmartcardTapDTO;

public class DataTransferModelGenerator {

    public static DataTransferModel generateCardTapTransferModel(SmartcardTapDTO dto) {
        // The tap becomes JSON with the shared Gson, and its keys are the SerializedName names,
        // such as card_id.
        return new DataTransferModel(DataTransferModel.REQUEST_CARD_TAP, GsonProvider.getGson().toJson(dto));
    }

    public static DataTransferModel generateRouteTransferAck() {
        // The payload is null; a default Gson, such as GsonProvider's, leaves null fields out, so
        // the JSON holds only request_code.
        return new DataTransferModel(DataTransferModel.REQUEST_ROUTE_ACK, null);
    }
}
