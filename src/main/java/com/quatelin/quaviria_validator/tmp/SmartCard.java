/*
 * Built from the reader's UID frame: byte 0 picks the card type through SmartCardType.fromCode,
 * byte 1 gives the UID length and the UID follows; block data is set later and read back as text.
 */
package com.quatelin.quaviria_validator.tmp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A card as the reader's UID frame describes it, with the data block read from it.
 */
public class SmartCard {

    private final SmartCardType mSmartCardType;
    private final byte[] mUid;
    private byte[] mData = new byte[0];

    public SmartCard(byte[] uidFrame) {
        mSmartCardType = SmartCardType.fromCode(uidFrame[0]);
        // For a frame starting 01 04 the UID is bytes 2 to 5; a length running past the frame's
        // end leaves zero bytes at the tail, as copyOfRange pads.
        mUid = Arrays.copyOfRange(uidFrame, 2, 2 + uidFrame[1]);
    }

    public SmartCardType getSmartCardType() {
        return mSmartCardType;
    }

    /**
     * The UID bytes, in frame order, read as one unsigned number.
     */
    public String getUidDecimalString() {
        // Sign 1 makes the bytes read as positive, so UID bytes 01 02 give 258.
        return new BigInteger(1, mUid).toString();
    }

    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * The block's text up to its zero padding; empty for a blank block.
     */
    public String getDataAsAsciiString() {
        int length = 0;
        // Stops at the first zero byte; a block with no zero is read in full.
        while (length < mData.length && mData[length] != 0) {
            length++;
        }
        return new String(mData, 0, length, StandardCharsets.US_ASCII);
    }
}
