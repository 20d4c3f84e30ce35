/*
 * Realm-stored model with no fields here, built by its public no-argument constructor.
 */
package com.quatelin.paymodels.models;

import io.realm.RealmObject;

public class Driver extends RealmObject {

    public Driver() {}
}
