/*
 * Fills DataSyncService's mDataManager from a Provider: create wraps the provider, injectMembers
 * takes one DataManager from it per call, and the static injectMDataManager writes it straight
 * into the field.
 */
package com.quatelin.quaviria_validator.service;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataSyncService_MembersInjector implements MembersInjector<DataSyncService> {
  private final Provider<DataManager> mDataManagerProvider;

  public DataSyncService_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<DataSyncService> create(Provider<DataManager> mDataManagerProvider) {
      return new DataSyncService_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(DataSyncService instance) {
    // The provider is asked again on every call; its binding decides whether that gives a shared
    // instance.
    injectMDataManager(instance, mDataManagerProvider.get());
  }

  public static void injectMDataManager(DataSyncService instance, DataManager mDataManager) {
    // A plain field write, so the field must stay non-private and in this package.
    instance.mDataManager = mDataManager;
  }
}
