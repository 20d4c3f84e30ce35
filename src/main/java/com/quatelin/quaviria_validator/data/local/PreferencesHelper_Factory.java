/*
 * Dagger factory that builds a PreferencesHelper from a Context provider, making a fresh instance
 * on every get unless a scope caches it.
 */
package com.quatelin.quaviria_validator.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<Context> contextProvider;

  public PreferencesHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelper get() {
    return provideInstance(contextProvider);
  }

  public static PreferencesHelper provideInstance(Provider<Context> contextProvider) {
    // Asks the provider for its Context at build time, not when the factory is created.
    return new PreferencesHelper(contextProvider.get());
  }

  public static PreferencesHelper_Factory create(Provider<Context> contextProvider) {
    return new PreferencesHelper_Factory(contextProvider);
  }

  /**
   * Builds straight from a Context, with no provider, for callers that already hold one.
   */
  public static PreferencesHelper newPreferencesHelper(Context context) {
    return new PreferencesHelper(context);
  }
}
