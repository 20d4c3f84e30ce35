/*
 * Implements Dagger's MembersInjector for SmartCardReader: injectMembers takes a DataManager from
 * the provider and writes it into the service's package-visible mDataManager field through the
 * static injectMDataManager.
 */
package com.quatelin.quaviria_validator.service;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartCardReader_MembersInjector implements MembersInjector<SmartCardReader> {
  private final Provider<DataManager> mDataManagerProvider;

  public SmartCardReader_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<SmartCardReader> create(Provider<DataManager> mDataManagerProvider) {
      return new SmartCardReader_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(SmartCardReader instance) {
    // get is called on every injection, so whether instances are shared depends on the provider's
    // scope.
    injectMDataManager(instance, mDataManagerProvider.get());
  }

  public static void injectMDataManager(SmartCardReader instance, DataManager mDataManager) {
    instance.mDataManager = mDataManager;
  }
}
