/*
 * Maps the reader's card-type byte to an enum value, with INVALID as the catch-all.
 */
package com.quatelin.quaviria_validator.tmp;

/**
 * Card types the reader reports in the first byte of its UID frame.
 */
public enum SmartCardType {
    INVALID,
    MifareOne,
    ISO15693;

    /**
     * 0x01 is a Mifare One card, 0x02 an ISO 15693 card; any other value is a card the reader could
     * not read.
     */
    public static SmartCardType fromCode(byte code) {
        // The signed byte is compared with int constants, so only 1 and 2 match and a code such as
        // 0x81 falls to INVALID.
        switch (code) {
            case 0x01:
                return MifareOne;
            case 0x02:
                return ISO15693;
            default:
                return INVALID;
        }
    }
}
