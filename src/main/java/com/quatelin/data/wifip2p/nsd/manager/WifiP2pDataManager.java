/*
 * Carries length-prefixed messages over one connected socket. The run method runs on its own
 * thread. It first posts itself to the Handler with MY_HANDLE, so the receiver holds the object it
 * can call write on. It then loops: it reads a 4-byte big-endian length and that many payload
 * bytes, and posts each payload with MESSAGE_READ. write frames outgoing data the same way. The
 * socket is closed whenever the read loop ends, whether by end of stream, a negative length or an
 * I/O error.
 */
package com.quatelin.data.wifip2p.nsd.manager;

import android.os.Handler;
import android.os.StrictMode;

import com.quatelin.data.controller.WifiP2pController;
import com.quatelin.debugger.RmDebugger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class WifiP2pDataManager implements Runnable {

    /**
     * This is the largest read buffer. A payload of 20000 bytes arrives in passes of 8192, 8192
     * and 3616 bytes.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    private Socket mSocket = null;
    private Handler mHandler;
    private OutputStream mOutputStream;

    public WifiP2pDataManager(Socket socket, Handler handler) {
        this.mSocket = socket;
        this.mHandler = handler;
    }


    @Override
    public void run() {
        InputStream inputStream;
        try {
            inputStream = mSocket.getInputStream();
            // This stream is set before MY_HANDLE is posted. write depends on it, so write must
            // not be called before run reaches this point.
            mOutputStream = mSocket.getOutputStream();
            byte[] buffer = new byte[4];
            int bytes;
            mHandler.obtainMessage(WifiP2pController.MY_HANDLE, this)
                    .sendToTarget();
            try {
                // The 4-byte length header may arrive in parts: after its first byte the rest is
                // read in full before it is decoded.
                while (inputStream.read(buffer, 0, 1) != -1) {
                    new DataInputStream(inputStream).readFully(buffer, 1, buffer.length - 1);
                    // ByteBuffer reads big-endian by default, which matches putInt in write. For
                    // example, header bytes 00 00 01 00 give 256.
                    int len = ByteBuffer.wrap(buffer).getInt();
                    // A negative length ends the connection. A length of 0 makes an empty chunk,
                    // skips the inner loop and posts an empty payload.
                    if (len < 0) {
                        break;
                    }
                    ByteArrayOutputStream dataStream =
                            new ByteArrayOutputStream(Math.min(len, READ_CHUNK_SIZE));
                    byte[] chunk = new byte[Math.min(len, READ_CHUNK_SIZE)];
                    //Read chunks of data
                    int total = 0;
                    bytes = 0;
                    while (total < len) {
                        // Each read asks for no more than the bytes still owed, so the next
                        // message's header is never consumed as payload.
                        bytes = inputStream.read(chunk, 0, Math.min(chunk.length, len - total));
                        if (bytes == -1) {
                            break;
                        }
                        dataStream.write(chunk, 0, bytes);
                        total += bytes;
                    }
                    // End of stream in the middle of a payload drops the partial data and ends the
                    // loop instead of posting it.
                    if (bytes == -1) {
                        break;
                    }
                    byte[] dataBuffer = dataStream.toByteArray();
                    // arg1 carries the byte count, which equals dataBuffer.length. arg2 is unused
                    // and set to -1.
                    mHandler.obtainMessage(WifiP2pController.MESSAGE_READ, total, -1, dataBuffer)
                            .sendToTarget();
                }
            } catch (IOException e) {
                RmDebugger.e(e, "WifiP2pDataManager read error.");
            }
        } catch (IOException e) {
            // This catch covers a failure to get the socket's streams, in which case nothing is
            // posted.
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the socket however run exits.
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the payload with its length prepended as 4 big-endian bytes. For example, 5 bytes go
     * out as 00 00 00 05 followed by the data. Errors from the stream propagate to the caller.
     */
    public void write(byte[] bytes) throws IOException {
        // Create Byte Stream with size int
        final ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.SIZE/Byte.SIZE);

        //Write size of data in byte buffer
        byteBuffer.putInt(bytes.length);

        //create final packet with data prepended with size
        byte[] buffer = new byte[byteBuffer.array().length + bytes.length];
        // The header is copied first and the payload after it, at offset 4.
        System.arraycopy(byteBuffer.array(), 0, buffer, 0, byteBuffer.array().length);
        System.arraycopy(bytes, 0, buffer, byteBuffer.array().length, bytes.length);

        // This replaces the calling thread's StrictMode policy with one that permits everything,
        // so a blocking socket write is not flagged on that thread. The new policy stays in force
        // on that thread after write returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mOutputStream.write(buffer);
    }
}
