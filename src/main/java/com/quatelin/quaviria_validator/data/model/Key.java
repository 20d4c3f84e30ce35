/*
 * Gson holder for a sector's key A and key B, read from the JSON keys key_a and key_b.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain Gson holder for a Mifare sector key pair, not stored in Realm. Each key is text of
 * space-separated hex bytes, e.g. "FF FF FF FF FF FF", as SmartcardUtil.getSectorKeyByteArray reads.
 */
public class Key {

    /**
     * Either key is null when its JSON key is absent; with no setters, only parsing fills them.
     */
    @SerializedName("key_a")
    private String keyA;
    @SerializedName("key_b")
    private String keyB;

    public String getKeyA() {
        return keyA;
    }

    public String getKeyB() {
        return keyB;
    }
}
