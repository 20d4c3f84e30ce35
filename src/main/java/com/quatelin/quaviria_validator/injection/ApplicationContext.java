/*
 * Runtime-retained injection qualifier, which ApplicationComponent puts on the Context it exposes.
 */
package com.quatelin.quaviria_validator.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {}
