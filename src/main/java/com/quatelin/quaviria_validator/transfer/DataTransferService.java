/*
 * IntentService that handles queued intents one at a time on a worker thread and writes the JSON
 * of a transfer model to the tablet over a new TCP connection. onHandleIntent reads the
 * tablet-comms preference and then dispatches on the intent action. Card taps and route
 * acknowledgements are sent through sendData, while SEND_ROUTE_DATA only decodes its model. The
 * instance fields are overwritten by each intent, so they hold only the values of the latest one.
 */
package com.quatelin.quaviria_validator.transfer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.local.PreferencesHelper;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.paymodels.GsonProvider;
import com.quatelin.paymodels.models.fixedroute.transfer.IFixedRouteTransferable;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DataTransferService extends IntentService {

    String host;
    int port;
    IFixedRouteTransferable transferObject;
    Context context;
    boolean sendDataToTablet;

    public static final String SEND_ROUTE_DATA = "com.quatelin.quaviria_validator.SEND_ROUTE_DATA";
    public static final String SEND_CARD_TAP = "com.quatelin.quaviria_validator.SEND_CARD_TAP";
    public static final String SEND_ROUTE_ACK = "com.quatelin.quaviria_validator.SEND_ROUTE_ACK";

    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String DATA = "data";

    public DataTransferService() {
        super("DataTransferService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        context = getApplicationContext();

        PreferencesHelper preferencesHelper = QuaviriaApp.getDataManager().getPreferencesHelper();
        // Defaults to false, so nothing is sent until the preference is switched on. It is read
        // again for each intent, so a change applies to the next message.
        sendDataToTablet = preferencesHelper.getSharedPreferenceBoolean(context.getResources().getString(R.string.pref_key_comms_tablet), false);

        // An action that matches none of the cases does nothing.
        switch (intent.getAction()) {
            case SEND_ROUTE_DATA: {

                // The model is decoded here, but no sendData call follows, so nothing reaches the
                // tablet for this action.
                transferObject = (IFixedRouteTransferable) intent.getExtras().getSerializable(DATA);

                break;
            }
            case SEND_CARD_TAP: {

                transferObject = (IFixedRouteTransferable) intent.getExtras().getSerializable(DATA);
                sendData(intent, GsonProvider.getGson().toJson(transferObject));
                break;
            }
            case SEND_ROUTE_ACK: {

                transferObject = (IFixedRouteTransferable) intent.getExtras().getSerializable(DATA);
                sendData(intent, GsonProvider.getGson().toJson(transferObject));
                break;
            }
        }

    }


    /**
     * Each call opens its own socket to the ip and port taken from the intent, writes the UTF-8
     * JSON with no line terminator, and closes the connection. Connection or write failures are
     * only logged, and the message is not retried.
     */
    public void sendData(Intent intent, String data) {
        Socket socket = null;
        host = intent.getExtras().getString(IP);
        port = intent.getExtras().getInt(PORT);
        // When sending is turned off, the message is dropped with only a debug line.
        if (sendDataToTablet) {
            try {
                socket = new Socket(host, port);
                OutputStream outputStream = socket.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                writer.write(data);
                // Closing the writer flushes the buffered bytes before the stream is shut; without
                // it the JSON could stay unsent.
                writer.close();

            } catch (IOException e) {
                RmLogger.getInstance(context).error(e.getMessage());
            } finally {
                if (socket != null && socket.isConnected()) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        RmLogger.getInstance(context).error(e.getMessage());
                    }
                }
            }

        } else {

            RmDebugger.i("Sending data to tablet is turned off");

        }


    }
}
