/*
 * Fills GpsDataService's mDataManager from a Provider: create wraps the provider, injectMembers
 * takes one DataManager from it per call, and the static injectMDataManager writes it straight
 * into the field.
 */
package com.quatelin.quaviria_validator.service;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsDataService_MembersInjector implements MembersInjector<GpsDataService> {
  private final Provider<DataManager> mDataManagerProvider;

  public GpsDataService_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<GpsDataService> create(Provider<DataManager> mDataManagerProvider) {
      return new GpsDataService_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(GpsDataService instance) {
    // The provider is asked again on every call; its binding decides whether that gives a shared
    // instance.
    injectMDataManager(instance, mDataManagerProvider.get());
  }

  public static void injectMDataManager(GpsDataService instance, DataManager mDataManager) {
    // A plain field write, so the field must stay non-private and in this package.
    instance.mDataManager = mDataManager;
  }
}
