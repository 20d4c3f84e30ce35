/*
 * Dagger factory for the payment-API RestService built by RestModule.getRetrofit. get() pulls the
 * OkHttpClient and the application context from their providers and passes both to getRetrofit,
 * which also refreshes the module's static network and SIM fields. The module is called on every
 * get(), so the single instance promised by @Singleton relies on the component's caching. A null
 * service raises a NullPointerException.
 */
package com.quatelin.quaviria_validator.injection.module;

import android.content.Context;

import com.quatelin.quaviria_validator.data.remote.RestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RestModule_GetRetrofitFactory
    implements Factory<RestService> {
  private final RestModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> contextProvider;

  public RestModule_GetRetrofitFactory(
      RestModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RestService get() {
    return provideInstance(module, okHttpClientProvider, contextProvider);
  }

  public static RestService provideInstance(
      RestModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    // Both providers are resolved here, so a failure in either happens before getRetrofit starts.
    return proxyGetRetrofit(
        module, okHttpClientProvider.get(), contextProvider.get());
  }

  public static RestModule_GetRetrofitFactory create(
      RestModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    return new RestModule_GetRetrofitFactory(
        module, okHttpClientProvider, contextProvider);
  }

  public static RestService proxyGetRetrofit(
      RestModule instance, OkHttpClient okHttpCli, Context context) {
    return Preconditions.checkNotNull(
        instance.getRetrofit(okHttpCli, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
