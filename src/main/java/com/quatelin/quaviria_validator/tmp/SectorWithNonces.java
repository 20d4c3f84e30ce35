/*
 * Immutable holder filled by MifareDataIO; a failed read gives empty data and null nonces.
 */
package com.quatelin.quaviria_validator.tmp;

import java.util.Arrays;

/**
 * A data block read from a Mifare card, with the write and read nonces the reader returned (hex
 * text).
 */
public class SectorWithNonces {

    private final byte[] mData;
    private final String mWriteNonce;
    private final String mReadNonce;

    public SectorWithNonces(byte[] data, String writeNonce, String readNonce) {
        // The array is kept as given, not copied, and getData returns that same array, so a
        // caller's changes show through.
        mData = data;
        mWriteNonce = writeNonce;
        mReadNonce = readNonce;
    }

    public byte[] getData() {
        return mData;
    }

    public String getWriteNonce() {
        return mWriteNonce;
    }

    public String getReadNonce() {
        return mReadNonce;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as signed numbers, so 0xFF shows as -1.
        return "SectorWithNonces{data=" + Arrays.toString(mData) + ", writeNonce=" + mWriteNonce
                + ", readNonce=" + mReadNonce + '}';
    }
}
