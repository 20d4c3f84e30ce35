/*
 * Realm-stored model, fieldless here, whose public no-argument constructor Realm needs.
 */
package com.quatelin.paymodels.models.fixedroute;

import io.realm.RealmObject;

public class FareTicker extends RealmObject {

    public FareTicker() {}
}
