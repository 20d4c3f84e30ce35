/*
 * Builds LandingPresenter instances for dependency injection. get() constructs a new presenter on
 * every call with a data manager taken from the provider, with no caching here; create wraps a
 * provider, and newLandingPresenter takes a ready data manager.
 */
package com.quatelin.quaviria_validator.ui.landing;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LandingPresenter_Factory implements Factory<LandingPresenter> {
  private final Provider<DataManager> dataManagerProvider;

  public LandingPresenter_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public LandingPresenter get() {
    return provideInstance(dataManagerProvider);
  }

  public static LandingPresenter provideInstance(Provider<DataManager> dataManagerProvider) {
    return new LandingPresenter(dataManagerProvider.get());
  }

  public static LandingPresenter_Factory create(Provider<DataManager> dataManagerProvider) {
    return new LandingPresenter_Factory(dataManagerProvider);
  }

  public static LandingPresenter newLandingPresenter(DataManager dataManager) {
    return new LandingPresenter(dataManager);
  }
}
