/*
 * Dagger factory that returns the OkHttpClient from RestModule.provideOkHttpClient on each get,
 * through a static proxy that refuses null.
 */
package com.quatelin.quaviria_validator.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RestModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final RestModule module;

  public RestModule_ProvideOkHttpClientFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Calls the module method again each time; whether that means a new client depends on
    // provideOkHttpClient or a scope.
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(RestModule module) {
    return proxyProvideOkHttpClient(module);
  }

  public static RestModule_ProvideOkHttpClientFactory create(RestModule module) {
    return new RestModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvideOkHttpClient(RestModule instance) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
