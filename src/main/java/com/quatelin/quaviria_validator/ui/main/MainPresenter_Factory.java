/*
 * Dagger factory for MainPresenter. get draws a DataManager from the provider on each call and
 * passes it to the constructor. create wraps a provider, and newMainPresenter builds directly from
 * an instance.
 */
package com.quatelin.quaviria_validator.ui.main;

import com.quatelin.quaviria_validator.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
    private final Provider<DataManager> dataManagerProvider;

    public MainPresenter_Factory(Provider<DataManager> dataManagerProvider) {
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public MainPresenter get() {
        // Each call builds a new presenter; the factory itself caches nothing.
        return provideInstance(dataManagerProvider);
    }

    public static MainPresenter provideInstance(Provider<DataManager> dataManagerProvider) {
        return new MainPresenter(dataManagerProvider.get());
    }

    public static MainPresenter_Factory create(Provider<DataManager> dataManagerProvider) {
        return new MainPresenter_Factory(dataManagerProvider);
    }

    public static MainPresenter newMainPresenter(DataManager dataManager) {
        return new MainPresenter(dataManager);
    }
}
