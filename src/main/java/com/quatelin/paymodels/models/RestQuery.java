/*
 * Holds one query key and value as a Realm object, so RestCall can keep its query pairs in a
 * RealmList.
 */
package com.quatelin.paymodels.models;

import io.realm.RealmObject;

public class RestQuery extends RealmObject {

    private String key;
    private String value;

    public RestQuery(){}

    public RestQuery(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
