/*
 * Realm-stored model, fieldless here, whose public no-argument constructor Realm needs.
 */
package com.quatelin.paymodels.models.hhv;

import io.realm.RealmObject;

public class Rider extends RealmObject {

    public Rider() {}
}
