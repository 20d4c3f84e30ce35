/*
 * Wraps outgoing messages in transfer models and hands them to DataTransferService through
 * start-service intents, so the network write runs on the service's worker thread rather than the
 * caller's. Both methods put the target ip, the port and the model under the service's extra keys,
 * and the intent action picks the branch the service takes.
 */
package com.quatelin.quaviria_validator.transfer;

import android.content.Context;
import android.content.Intent;

import com.quatelin.paymodels.models.fixedroute.SmartcardTapDTO;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModelGenerator;
import com.quatelin.paymodels.models.fixedroute.transfer.IFixedRouteTransferable;

public class DataSender {

    public static void sendCardTap(Context context, String ip, int port, SmartcardTapDTO dto) {

        IFixedRouteTransferable data = DataTransferModelGenerator.generateCardTapTransferModel(dto);

        Intent i = new Intent(context, DataTransferService.class);
        i.setAction(DataTransferService.SEND_CARD_TAP);
        i.putExtra(DataTransferService.IP, ip);
        i.putExtra(DataTransferService.PORT, port);
        // The service reads this extra back with getSerializable, so the model is passed as a
        // Serializable value.
        i.putExtra(DataTransferService.DATA, data);

        context.startService(i);

    }

    public static void sendRouteAck(Context context, String ip, int port) {

        // The acknowledgement model is built without any route data; only the action and the
        // target address tell it apart from a tap.
        IFixedRouteTransferable data = DataTransferModelGenerator.generateRouteTransferAck();

        Intent i = new Intent(context, DataTransferService.class);
        i.setAction(DataTransferService.SEND_ROUTE_ACK);
        i.putExtra(DataTransferService.IP, ip);
        i.putExtra(DataTransferService.PORT, port);
        i.putExtra(DataTransferService.DATA, data);

        context.startService(i);

    }


}
