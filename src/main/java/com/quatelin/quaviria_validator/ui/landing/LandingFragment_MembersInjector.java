/*
 * Fills LandingFragment's two injected fields from providers. injectMembers asks each provider for
 * a value at call time, presenter first, then data manager; the static inject methods assign one
 * field directly and need the fields to be non-private.
 */
package com.quatelin.quaviria_validator.ui.landing;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandingFragment_MembersInjector implements MembersInjector<LandingFragment> {
  private final Provider<LandingPresenter> mLandingPresenterProvider;

  private final Provider<DataManager> dataManagerProvider;

  public LandingFragment_MembersInjector(
      Provider<LandingPresenter> mLandingPresenterProvider,
      Provider<DataManager> dataManagerProvider) {
    this.mLandingPresenterProvider = mLandingPresenterProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<LandingFragment> create(
      Provider<LandingPresenter> mLandingPresenterProvider,
      Provider<DataManager> dataManagerProvider) {
    return new LandingFragment_MembersInjector(mLandingPresenterProvider, dataManagerProvider);
  }

  @Override
  public void injectMembers(LandingFragment instance) {
    // Values are fetched on every call and not cached here; whether they repeat depends on the
    // provider.
    injectMLandingPresenter(instance, mLandingPresenterProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectMLandingPresenter(
      LandingFragment instance, LandingPresenter mLandingPresenter) {
    instance.mLandingPresenter = mLandingPresenter;
  }

  public static void injectDataManager(
      LandingFragment instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
