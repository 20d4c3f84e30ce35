/*
 * Subcomponent in the PerActivity scope, built with an ActivityModule, that fills the injected
 * members of the main activity, the landing fragment and the smart card reader.
 */
package com.quatelin.quaviria_validator.injection.component;

import com.quatelin.quaviria_validator.injection.module.ActivityModule;
import com.quatelin.quaviria_validator.injection.scope.PerActivity;
import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.ui.landing.LandingFragment;
import com.quatelin.quaviria_validator.ui.main.MainActivity;

import dagger.Subcomponent;

@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {
  void inject(MainActivity mainActivity);

  void inject(LandingFragment fragment);

  void inject(SmartCardReader smartCardReader);
}
