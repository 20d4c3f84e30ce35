/*
 * Realm-stored model, fieldless here, kept instantiable through its public no-argument
 * constructor.
 */
package com.quatelin.paymodels.models;

import io.realm.RealmObject;

public class Transaction extends RealmObject {

    public Transaction() {}
}
