/*
 * Fills MainActivity's mDataManager field. create wraps a DataManager provider, and each
 * injectMembers call takes a fresh value from that provider and assigns it through the static
 * injectMDataManager, which can also set the field directly. Whether repeated injections share one
 * DataManager depends only on what the provider returns.
 */
package com.quatelin.quaviria_validator.ui.main;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DataManager> mDataManagerProvider;

  public MainActivity_MembersInjector(Provider<DataManager> mDataManagerProvider) {
    this.mDataManagerProvider = mDataManagerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<DataManager> mDataManagerProvider) {
    return new MainActivity_MembersInjector(mDataManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectMDataManager(instance, mDataManagerProvider.get());
  }

  public static void injectMDataManager(MainActivity instance, DataManager mDataManager) {
    instance.mDataManager = mDataManager;
  }
}
