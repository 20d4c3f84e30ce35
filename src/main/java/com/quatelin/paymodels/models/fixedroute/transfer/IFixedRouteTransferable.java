/*
 * Contract for fixed-route requests, a numeric request code plus a JSON payload; it extends
 * Serializable so implementers can also pass through Java serialization.
 */
package com.quatelin.paymodels.models.fixedroute.transfer;

import java.io.Serializable;

public interface IFixedRouteTransferable extends Serializable {

    int getRequestCode();

    /** The request's payload as JSON text. */
    String getTransferableData();
}
