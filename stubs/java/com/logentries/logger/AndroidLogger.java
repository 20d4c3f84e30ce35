// Stand-in for the Logentries Android client (the library is not available here): each entry is
// appended as a line to LogentriesLogStorage.log in the app's files folder, the local storage where
// the real client queues entries before upload. Nothing goes over the network.
package com.logentries.logger;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AndroidLogger {

    private static final String LOG_STORAGE_FILE = "LogentriesLogStorage.log";

    private final File storage;

    private AndroidLogger(Context context) {
        storage = new File(context.getFilesDir(), LOG_STORAGE_FILE);
    }

    public static AndroidLogger createInstance(Context context, boolean useHttpPost, boolean useSsl,
                                               boolean isUsingDataHub, String dataHubAddress, int dataHubPort,
                                               String token, boolean logHostName) throws IOException {
        // Every argument but context is ignored here, while the Logentries client uses the token
        // and transport flags to send each logged entry to the service.
        return new AndroidLogger(context);
    }

    public synchronized void log(String message) {
        try (Writer writer = new FileWriter(storage, true)) {
            writer.write(message + System.lineSeparator());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
