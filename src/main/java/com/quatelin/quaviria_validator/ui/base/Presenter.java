package com.quatelin.quaviria_validator.ui.base;

/**
 * Base interface that any class that wants to act as a presenter in the MVP (Model View Presenter)
 * pattern must implement. Generic interface that defines methods for attaching and detaching a
 * view to the presenter.
 */
public interface Presenter<V extends MvpView> {

    void attachView(V mvpView);

    /**
     * Pairs with attachView. Call it when the view goes away so the presenter drops it.
     */
    void detachView();
}
