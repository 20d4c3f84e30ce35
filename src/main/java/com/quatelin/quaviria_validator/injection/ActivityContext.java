/*
 * Runtime-retained injection qualifier that separates the bindings it marks from others of the
 * same type.
 */
package com.quatelin.quaviria_validator.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityContext {}
