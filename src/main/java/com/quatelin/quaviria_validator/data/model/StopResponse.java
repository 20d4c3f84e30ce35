/*
 * Wraps the reply to a stop lookup, which is a status number plus a nested ClosestStop object that
 * Gson reads from the status and stop keys. It is not a Realm object and lives only in memory.
 */
package com.quatelin.quaviria_validator.data.model;

import com.google.gson.annotations.SerializedName;

public class StopResponse {

    @SerializedName("status")
    private Integer status;
    /**
     * Gson fills this from the nested JSON object under stop, and leaves it null when that key is
     * absent or null.
     */
    @SerializedName("stop")
    private ClosestStop stop;

    /**
     * There is no no-argument constructor, so Gson creates instances without calling this one.
     */
    public StopResponse(Integer status, ClosestStop stop) {
        this.status = status;
        this.stop = stop;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The stop
     */
    public ClosestStop getStop() {
        return stop;
    }

    /**
     * 
     * @param stop
     *     The stop
     */
    public void setStop(ClosestStop stop) {
        this.stop = stop;
    }

    /**
     * The text embeds stop through its own toString, or the word null.
     */
    @Override
    public String toString() {
        return "StopResponse{" +
                "status=" + status +
                ", stop=" + stop +
                '}';
    }
}
