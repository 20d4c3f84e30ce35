/*
 * Realm-stored model with no fields here; Realm needs its public no-argument constructor.
 */
package com.quatelin.paymodels.models.fixedroute;

import io.realm.RealmObject;

public class Price extends RealmObject {

    public Price() {}
}
