/*
 * Dagger factory for the logging interceptor from RestModule.getHttpLoggingInterceptor. It has no
 * dependencies, so each get() builds a new interceptor at level NONE. It throws a
 * NullPointerException only if the module returns null.
 */
package com.quatelin.quaviria_validator.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class RestModule_GetHttpLoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final RestModule module;

  public RestModule_GetHttpLoggingInterceptorFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static HttpLoggingInterceptor provideInstance(RestModule module) {
    return proxyGetHttpLoggingInterceptor(module);
  }

  public static RestModule_GetHttpLoggingInterceptorFactory create(
      RestModule module) {
    return new RestModule_GetHttpLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor proxyGetHttpLoggingInterceptor(
      RestModule instance) {
    // The message states the rule that a @Provides method without @Nullable may not return null.
    return Preconditions.checkNotNull(
        instance.getHttpLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
