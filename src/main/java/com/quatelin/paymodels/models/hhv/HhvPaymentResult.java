/*
 * Realm-stored model, fieldless here, kept instantiable through its public no-argument
 * constructor.
 */
package com.quatelin.paymodels.models.hhv;

import io.realm.RealmObject;

public class HhvPaymentResult extends RealmObject {

    public HhvPaymentResult() {}
}
