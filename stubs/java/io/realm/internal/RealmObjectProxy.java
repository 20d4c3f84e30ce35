// Stand-in for Realm's internal RealmObjectProxy: marks a generated proxy; CacheData is the type of the detached-copy cache.
package io.realm.internal;

import io.realm.RealmModel;

/**
 * Declares no methods and an empty CacheData, unlike Realm's, whose CacheData holds the copied
 * object and its depth.
 */
public interface RealmObjectProxy {

    class CacheData<E extends RealmModel> {
    }
}
