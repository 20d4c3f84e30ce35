/*
 * Runtime-retained injection scope annotation, which is placed on ConfigComponent.
 */
package com.quatelin.quaviria_validator.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {
}
