/*
 * Static helpers for converting hex text, ints and chars, plus a null check for byte arrays.
 */
package com.utils;

public class ByteUtil {

    /** Parses one byte written as hex, e.g. "FF". */
    public static byte hexStringToByte(String hex) {
        // "FF" parses to 255, which narrows to the byte -1; only the low eight bits survive.
        return (byte) Integer.parseInt(hex, 16);
    }

    public static char intToChar(int value) {
        return (char) value;
    }

    public static boolean notNull(byte[] data) {
        return data != null;
    }
}
