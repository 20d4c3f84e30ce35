/*
 * Reads one fixed-size UID frame at a time from the reader's stream into a buffer the caller
 * supplies and sizes.
 */
package com.quatelin.quaviria_validator.tmp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Waits for the reader's UID frame, which it sends when a card is presented: type byte, UID length
 * byte, then the UID in up to 10 bytes, padded with zeros to 12 bytes in all.
 */
public class SmartCardUidReader {

    private final InputStream mInputStream;

    public SmartCardUidReader(InputStream inputStream) {
        mInputStream = inputStream;
    }

    /**
     * Blocks until a whole frame has filled the buffer. False on a read error. When the line has
     * closed no card can come any more, so the call keeps blocking, as on a serial port with no
     * reader attached.
     */
    public boolean read(byte[] frame) {
        try {
            int length = 0;
            // A read may return fewer bytes than asked, so the loop keeps reading from the offset
            // reached until the buffer is full; an empty buffer returns true at once.
            while (length < frame.length) {
                int count = mInputStream.read(frame, length, frame.length - length);
                if (count < 0) {
                    Thread.sleep(Long.MAX_VALUE);
                }
                length += count;
            }
            return true;
        } catch (IOException | InterruptedException e) {
            // An interrupt during the endless sleep also lands here and returns false, which is
            // how a reader stuck on a closed line can be stopped.
            return false;
        }
    }
}
