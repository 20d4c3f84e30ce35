/*
 * Holds one reason entry, an id, its text and an active flag, mapped to the JSON keys reason, id
 * and active. Realm stores it, and Parceler copies it through its getters and setters.
 */
package com.quatelin.paymodels.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ReasonRealmProxy;

import org.parceler.Parcel;

@Parcel(
        analyze = {Reason.class},
        value = Parcel.Serialization.BEAN,
        implementations = { ReasonRealmProxy.class }
)
public class Reason extends RealmObject {

    @SerializedName("reason")
    private String reason;

    @SerializedName("id")
    private Long id;

    // Boxed, so a missing active value stays null, and unboxing getActive into a boolean would
    // then throw.
    @SerializedName("active")
    private Boolean active;

    public Reason(){}

    public Reason(Long id, String reason, Boolean active) {
        this.id = id;
        this.reason = reason;
        this.active = active;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
