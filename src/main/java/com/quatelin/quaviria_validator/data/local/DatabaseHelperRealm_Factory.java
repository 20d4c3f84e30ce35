/*
 * Injection factory for DatabaseHelperRealm. It passes the Realm provider itself into the helper,
 * not a resolved Realm, and caches nothing. Each get() therefore builds a new helper, and the
 * helper asks the provider for a Realm each time it needs one.
 */
package com.quatelin.quaviria_validator.data.local;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class DatabaseHelperRealm_Factory implements Factory<DatabaseHelperRealm> {
  private final Provider<Realm> realmProvider;

  public DatabaseHelperRealm_Factory(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public DatabaseHelperRealm get() {
    return provideInstance(realmProvider);
  }

  public static DatabaseHelperRealm provideInstance(Provider<Realm> realmProvider) {
    // The provider is handed over as is, so no Realm is opened while the helper is built.
    return new DatabaseHelperRealm(realmProvider);
  }

  public static DatabaseHelperRealm_Factory create(Provider<Realm> realmProvider) {
    return new DatabaseHelperRealm_Factory(realmProvider);
  }

  public static DatabaseHelperRealm newDatabaseHelperRealm(Provider<Realm> realmProvider) {
    return new DatabaseHelperRealm(realmProvider);
  }
}
