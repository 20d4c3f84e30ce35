/*
 * Builds the envelopes exchanged between peers: each factory picks a message type, turns any
 * payload into JSON text with the shared Gson instance and records the payload's data type so the
 * receiver knows how to read it. Every envelope goes through the one private constructor, which
 * fills in a random token when none is given and stamps a fixed version name.
 */
package com.quatelin.paymodels.models;

import com.quatelin.paymodels.GsonProvider;

import java.util.List;
import java.util.UUID;

public class Message {

    public static final String MESSAGE_TYPE_DATA = "MESSAGE_TYPE_DATA";
    public static final String MESSAGE_TYPE_ACKNOWLEDGEMENT = "MESSAGE_TYPE_ACKNOWLEDGEMENT";
    public static final String MESSAGE_TYPE_ERROR = "MESSAGE_TYPE_ERROR";
    public static final String MESSAGE_TYPE_PING = "MESSAGE_TYPE_PING";
    public static final String MESSAGE_TYPE_DISCONNECT = "MESSAGE_TYPE_DISCONNECT";

    public static final String MESSAGE_TYPE_NO_SHOW = "MESSAGE_TYPE_NO_SHOW";
    public static final String MESSAGE_TYPE_CANCELLED = "MESSAGE_TYPE_CANCELLED";

    public static final String DATA_TYPE_NULL = "DATA_TYPE_NULL";
    public static final String DATA_ARRAY = "_ARRAY";

    public static Message errorMessage(ErrorMessage msg, String token) {
        return new Message(MESSAGE_TYPE_ERROR, GsonProvider.getGson().toJson(msg), token, msg.getDataType());
    }

    public static Message pingMessage(PingMsg msg, String token) {
        return new Message(MESSAGE_TYPE_PING, GsonProvider.getGson().toJson(msg), token, msg.getDataType());
    }

    public static Message acknowledgmentMessage(String token) {
        return new Message(MESSAGE_TYPE_ACKNOWLEDGEMENT, null, token, DATA_TYPE_NULL);
    }

    public static Message disconnectMessage(String token) {
        return new Message(MESSAGE_TYPE_DISCONNECT, null, token, DATA_TYPE_NULL);
    }

    public static Message modelMessage(P2pModel model) {
        return new Message(MESSAGE_TYPE_DATA, GsonProvider.getGson().toJson(model), null, model.getDataType());
    }

    /**
     * The data type comes from the first element only, with the array suffix appended, so a list
     * of LogMessage gives DATA_TYPE_LOG_MESSAGE_ARRAY; an empty list is tagged DATA_TYPE_NULL,
     * though its data is still the JSON text of an empty array.
     */
    public static Message modelArrayMessage(List<? extends P2pModel> list) {
        return new Message(
                MESSAGE_TYPE_DATA,
                GsonProvider.getGson().toJson(list),
                null,
                list.size() == 0 ? DATA_TYPE_NULL : list.get(0).getDataType() + DATA_ARRAY);
    }

    /**
     * The rmid travels as its decimal text in the data field, so 42 becomes "42", with no data
     * type.
     */
    public static Message noShowMessage(int rmid) {
        return new Message(MESSAGE_TYPE_NO_SHOW, Integer.toString(rmid), null, DATA_TYPE_NULL);
    }

    /**
     * The booking source is carried in the token field, not in the data.
     */
    public static Message cancelledMessage(String bookingSource) {
        return new Message(MESSAGE_TYPE_CANCELLED, null, bookingSource, DATA_TYPE_NULL);
    }

    private String messageType;
    private String data;
    private String token;
    private String dataType;
    private String versionName;

    private Message(String messageType, String data, String token, String dataType) {
        this.messageType = messageType;
        this.data = data;
        this.dataType = dataType;
        // Data, model and no-show messages pass a null token, so each gets a fresh random UUID;
        // replies such as acknowledgements reuse the caller's token.
        this.token = token == null ? UUID.randomUUID().toString() : token;
        versionName = "1.3.0";
    }

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public String getDataType() {
        return dataType;
    }

    public String getVersionName() {
        return versionName;
    }
}
