/*
 * Holds one chosen extra as an item name, a price kept as text and an integer amount. Gson maps it
 * to JSON keys of the same names, Realm stores it, and Parceler copies it through its getters and
 * setters.
 */
package com.quatelin.paymodels.models;

import com.google.gson.annotations.SerializedName;

import io.realm.ExtraSelectionRealmProxy;
import io.realm.RealmObject;

import org.parceler.Parcel;

@Parcel(
        analyze = {ExtraSelection.class},
        value = Parcel.Serialization.BEAN,
        implementations = { ExtraSelectionRealmProxy.class })
public class ExtraSelection extends RealmObject {

    @SerializedName("itemName")
    private String itemName;
    @SerializedName("price")
    private String price;
    @SerializedName("amount")
    private int amount;

    // Realm and Parceler's bean mode need this no-argument constructor; all fields stay null or
    // zero until set.
    public ExtraSelection(){}

    public ExtraSelection(String itemName, String price, int amount) {
        this.itemName = itemName;
        this.price = price;
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
