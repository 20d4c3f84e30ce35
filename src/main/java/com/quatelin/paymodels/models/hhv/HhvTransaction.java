/*
 * Realm-stored model with no fields here, built by its public no-argument constructor.
 */
package com.quatelin.paymodels.models.hhv;

import io.realm.RealmObject;

public class HhvTransaction extends RealmObject {

    public HhvTransaction() {}
}
