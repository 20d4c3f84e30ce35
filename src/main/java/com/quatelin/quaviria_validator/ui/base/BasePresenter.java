/*
 * Holds at most one view for a presenter: attachView replaces any view held before, and detachView
 * clears the reference so the view is no longer kept.
 */
package com.quatelin.quaviria_validator.ui.base;

/**
 * Base class that keeps the view attached by attachView until detachView drops it.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    private V mMvpView;

    @Override
    public void attachView(V mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }
}
