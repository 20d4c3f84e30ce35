/*
 * Runs a TCP server on its own thread that takes one connection at a time, reads a single line of
 * JSON from it and passes the decoded transfer model to DataHandler. run opens the port and loops
 * on accept until tearDown clears acceptRequests and closes the server socket. handleData unwraps
 * an outer Message whose data field holds a DataTransferModel. Each connection is handled inline
 * on this thread, so a slow DataHandler holds up the next accept. tearDown can be called from
 * another thread, which is why the flag and socket are volatile.
 */
package com.quatelin.quaviria_validator.transfer;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.paymodels.GsonProvider;
import com.quatelin.paymodels.models.Message;
import com.quatelin.paymodels.models.fixedroute.transfer.DataTransferModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ConnectionListener extends Thread {

    private Context context;
    private int port;
    private volatile boolean acceptRequests = true;
    private volatile ServerSocket serverSocket;

    public ConnectionListener(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    @Override
    public void run() {
        try {

            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);

            if (!serverSocket.isBound()) {
                serverSocket.bind(new InetSocketAddress(port));
            }

            Socket client = null;
            InputStream is;

            while (acceptRequests) {
                // Blocks until a client connects; if tearDown closes the socket meanwhile, accept
                // throws a SocketException, an IOException, which lands in the catch below.
                client = serverSocket.accept();
                is = client.getInputStream();

                handleData(is);  // Read and process the incoming message

            }

            // Reached once tearDown() has stopped the accept loop between connections; a wait in
            // accept ends in the catch below, as its socket is closed
            RmDebugger.e("Connection listener terminated");

            if (client != null) {
                client.close();
            }


        } catch (IOException e) {
            RmLogger.getInstance(context).error(e.getMessage());
        } finally {
            // Running tearDown here releases the port on every exit path, including errors from
            // the constructor or accept.
            tearDown();
        }
    }


    /**
     * Parses in two stages: the line is read as a Message, then its data string is parsed again as
     * a DataTransferModel. Only the first line is read and anything after it is ignored. If the
     * client closes before sending, readLine returns null, Gson yields a null Message, and getData
     * throws a NullPointerException that the catch below logs.
     */
    private void handleData(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String inputLine = reader.readLine();

            Message message = GsonProvider.getGson().fromJson(inputLine, new TypeToken<Message>() {
            }.getType());
            DataTransferModel model = GsonProvider.getGson().fromJson(message.getData(), new TypeToken<DataTransferModel>() {
            }.getType());

            // Gson returns null when the data string is null or empty, so the model is checked
            // before it is dispatched.
            if (model != null) {
                RmDebugger.i("TRANSFER OBJECT: " + model.getTransferableData());
                new DataHandler(context, model).process();
            } else {
                RmDebugger.w("TRANSFER OBJECT: is null");
            }


        } catch (IOException | RuntimeException e) {
            // A connection closed before its line, or a line that is not a message, ends here
            // and the listener goes on to the next connection.
            RmLogger.getInstance(context).error(e.getMessage());
        } finally {
            // Closing the reader also closes the socket's input stream, and with it the client
            // socket for this connection.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                RmLogger.getInstance(context).error(e.getMessage());
            }
        }

    }


    /**
     * Closing the server socket ends a wait in accept and frees the port for the next listener.
     */
    public void tearDown() {
        // The flag is cleared before the close, so a loop that is between connections exits
        // instead of calling accept again.
        acceptRequests = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            RmLogger.getInstance(context).error(e.getMessage());
        }
    }

}
