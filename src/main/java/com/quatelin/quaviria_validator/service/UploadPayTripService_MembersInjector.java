/*
 * Implements Dagger's MembersInjector for UploadPayTripService: injectMembers takes a DataManager
 * from the provider and assigns it to the service's package-visible mDataManager field through the
 * static injectMDataManager, which must run before onCreate reads preferences.
 */
package com.quatelin.quaviria_validator.service;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadPayTripService_MembersInjector implements MembersInjector<UploadPayTripService> {
  private final Provider<DataManager> mDataManagerProvider;

  public UploadPayTripService_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<UploadPayTripService> create(Provider<DataManager> mDataManagerProvider) {
      return new UploadPayTripService_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(UploadPayTripService instance) {
    injectMDataManager(instance, mDataManagerProvider.get());
  }

  public static void injectMDataManager(UploadPayTripService instance, DataManager mDataManager) {
    instance.mDataManager = mDataManager;
  }
}
