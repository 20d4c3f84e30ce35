/*
 * Callbacks that update the landing screen: show a tap result, play result sounds, show reading
 * state, react to loaded data, toggle the no-internet icon.
 */
package com.quatelin.quaviria_validator.ui.landing;

import com.quatelin.quaviria_validator.data.model.CardTap;
import com.quatelin.quaviria_validator.ui.base.MvpView;

public interface LandingView extends MvpView {
    void showCardTap(CardTap cardTap);
    void dataLoaded();
    void playValidSound();
    void playInvalidSound();
    void isReading();
    void showNoInternetIcon();
    void hideNoInternetIcon();
}
