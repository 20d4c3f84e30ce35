/*
 * Marker type for the main screen's view; it adds nothing to MvpView.
 */
package com.quatelin.quaviria_validator.ui.main;

import com.quatelin.quaviria_validator.ui.base.MvpView;

public interface MainView extends MvpView {

}
