/*
 * Read-only Gson holder for one delta-sync command; with no setters, its values come only from
 * parsing.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One delta-sync command: the operation ("add" or "remove") and the changed record, kept as JSON
 * so that CommandParserUtil can read it as a pass, smartcard or external card.
 */
public class SyncCommand {

    @SerializedName("operation")
    private String operation;
    /**
     * Kept as an untyped JsonObject so one class fits every record kind; a missing value key
     * leaves it null.
     */
    @SerializedName("value")
    private JsonObject value;

    public String getOperation() {
        return operation;
    }

    public JsonObject getValue() {
        return value;
    }
}
