/*
 * Dagger factory that turns a Retrofit instance into a RestService through
 * RestModule.getApiInterface. Each get() fetches Retrofit from its provider and has it create the
 * service interface again, with no caching here. A null result raises a NullPointerException with
 * the message below.
 */
package com.quatelin.quaviria_validator.injection.module;

import com.quatelin.quaviria_validator.data.remote.RestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestModule_GetApiInterfaceFactory
    implements Factory<RestService> {
  private final RestModule module;

  private final Provider<Retrofit> retroFitProvider;

  public RestModule_GetApiInterfaceFactory(
      RestModule module, Provider<Retrofit> retroFitProvider) {
    this.module = module;
    this.retroFitProvider = retroFitProvider;
  }

  @Override
  public RestService get() {
    return provideInstance(module, retroFitProvider);
  }

  public static RestService provideInstance(
      RestModule module, Provider<Retrofit> retroFitProvider) {
    // Retrofit is fetched at get() time, not at construction, so the provider is used only when a
    // service is requested.
    return proxyGetApiInterface(module, retroFitProvider.get());
  }

  public static RestModule_GetApiInterfaceFactory create(
      RestModule module, Provider<Retrofit> retroFitProvider) {
    return new RestModule_GetApiInterfaceFactory(module, retroFitProvider);
  }

  public static RestService proxyGetApiInterface(
      RestModule instance, Retrofit retroFit) {
    return Preconditions.checkNotNull(
        instance.getApiInterface(retroFit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
