/*
 * Sends one read command to the card reader over a stream pair and turns the fixed 25-byte answer
 * into a SectorWithNonces, hex-encoding the two nonces with CommonUtil.bytesToHex.
 */
package com.quatelin.quaviria_validator.tmp;

import com.quatelin.quaviria_validator.util.CommonUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Reads a Mifare block with the reader's nonces. Command: 0x30, key (6 bytes), key type, block,
 * nonce sector, nonce block. Answer: status (0x00 read), 16 data bytes, write nonce (4 bytes), read
 * nonce (4 bytes).
 */
public class MifareDataIO {

    private static final byte READ_BLOCK_WITH_NONCES = 0x30;
    private static final int ANSWER_LENGTH = 25;

    private final InputStream mInputStream;
    private final OutputStream mOutputStream;

    public MifareDataIO(InputStream inputStream, OutputStream outputStream) {
        mInputStream = inputStream;
        mOutputStream = outputStream;
    }

    /**
     * A failed read gives no data and no nonces, so the card reads as blank.
     */
    public SectorWithNonces readBlockWithNonces(byte[] key, byte keyType, int block, int nonceBlock, int nonceSector) {
        // The key must hold at least 6 bytes or arraycopy throws; bytes past the sixth are
        // ignored.
        byte[] command = new byte[11];
        command[0] = READ_BLOCK_WITH_NONCES;
        System.arraycopy(key, 0, command, 1, 6);
        command[7] = keyType;
        // The int indexes are cast to byte, keeping only their low 8 bits, so 256 would go out as
        // 0.
        command[8] = (byte) block;
        command[9] = (byte) nonceSector;
        command[10] = (byte) nonceBlock;
        byte[] answer = new byte[ANSWER_LENGTH];
        try {
            mOutputStream.write(command);
            mOutputStream.flush();
            // readFully blocks until all 25 bytes arrive; a stream that ends first throws
            // EOFException, an IOException, and takes the blank path.
            new DataInputStream(mInputStream).readFully(answer);
        } catch (IOException e) {
            return new SectorWithNonces(new byte[0], null, null);
        }
        // Any nonzero status also gives the blank result, with empty data and null nonces.
        if (answer[0] != 0x00) {
            return new SectorWithNonces(new byte[0], null, null);
        }
        byte[] data = new byte[16];
        System.arraycopy(answer, 1, data, 0, 16);
        // Answer bytes 17 to 20 hold the write nonce and 21 to 24 the read nonce, 4 bytes each,
        // matching the 25-byte length.
        return new SectorWithNonces(data, CommonUtil.bytesToHex(Arrays.copyOfRange(answer, 17, 21)),
                CommonUtil.bytesToHex(Arrays.copyOfRange(answer, 21, 25)));
    }
}
