/*
 * Dagger factory for the OkHttpClient made by RestModule.getOkHttpClient. Each get() takes a
 * logging interceptor from its provider and builds a new client around it. Two calls therefore
 * give two clients with separate connection pools unless the component scopes this binding. A null
 * result becomes a NullPointerException.
 */
package com.quatelin.quaviria_validator.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RestModule_GetOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final RestModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public RestModule_GetOkHttpClientFactory(
      RestModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideInstance(
      RestModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    // The interceptor provider is asked once per get(), so each client wraps whatever interceptor
    // that provider returns at that moment.
    return proxyGetOkHttpClient(module, httpLoggingInterceptorProvider.get());
  }

  public static RestModule_GetOkHttpClientFactory create(
      RestModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new RestModule_GetOkHttpClientFactory(
        module, httpLoggingInterceptorProvider);
  }

  public static OkHttpClient proxyGetOkHttpClient(
      RestModule instance, HttpLoggingInterceptor interceptor) {
    return Preconditions.checkNotNull(
        instance.getOkHttpClient(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
