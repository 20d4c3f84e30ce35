/*
 * Realm-stored model with no fields here; Realm needs its public no-argument constructor.
 */
package com.quatelin.paymodels.models.hhv;

import io.realm.RealmObject;

public class HhvPayment extends RealmObject {

    public HhvPayment() {}
}
