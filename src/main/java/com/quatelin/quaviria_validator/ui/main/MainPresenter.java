/*
 * Presenter for the main screen, built by injection with the data manager. Besides the base class
 * handling, it keeps its own reference to the attached view, set in attachView and cleared in
 * detachView.
 */
package com.quatelin.quaviria_validator.ui.main;

import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.ui.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class MainPresenter extends BasePresenter<MainView> {

    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";

    private final DataManager mDataManager;
    private final Map<String, Object> mLoginMap = new HashMap<>();
    private MainView mMainView;

    @Inject
    public MainPresenter(DataManager dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public void attachView(MainView mvpView) {
        super.attachView(mvpView);
        mMainView = mvpView;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared on detach so the presenter does not hold a screen that has gone away.
        mMainView = null;
    }

}
