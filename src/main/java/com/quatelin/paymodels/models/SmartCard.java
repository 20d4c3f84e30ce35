/*
 * Realm-stored model with no fields here; Realm needs its public no-argument constructor.
 */
package com.quatelin.paymodels.models;

import io.realm.RealmObject;

public class SmartCard extends RealmObject {

    public SmartCard() {}
}
