/*
 * Config-scoped component that depends on ApplicationComponent and creates an ActivityComponent
 * from each ActivityModule passed to it.
 */
package com.quatelin.quaviria_validator.injection.component;

import com.quatelin.quaviria_validator.injection.Config;
import com.quatelin.quaviria_validator.injection.module.ActivityModule;

import dagger.Component;

@Config
@Component(dependencies = ApplicationComponent.class)
public interface ConfigComponent {

    ActivityComponent activityComponent (ActivityModule activityModule);

}
