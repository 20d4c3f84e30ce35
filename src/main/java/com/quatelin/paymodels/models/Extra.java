/*
 * Realm-stored model, fieldless here, whose public no-argument constructor Realm needs.
 */
package com.quatelin.paymodels.models;

import io.realm.RealmObject;

public class Extra extends RealmObject {

    public Extra() {}
}
