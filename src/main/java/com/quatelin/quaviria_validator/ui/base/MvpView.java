package com.quatelin.quaviria_validator.ui.base;

import android.content.Context;

/**
 * Base interface for views in the MVP (Model View Presenter) pattern.
 */
public interface MvpView {
    /**
     * Lets presenters reach an Android context and the hosting activity through the view.
     */
    Context getContext();
    BaseActivity getBaseActivity();
}
