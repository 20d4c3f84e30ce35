/*
 * Dagger module that hands out the activity it was built with as the @ActivityContext Context.
 */
package com.quatelin.quaviria_validator.injection.module;

import android.app.Activity;
import android.content.Context;

import com.quatelin.quaviria_validator.injection.ActivityContext;

import dagger.Module;
import dagger.Provides;

/**
 * Module of ActivityComponent. It holds the activity it was built with.
 */
@Module
public class ActivityModule {

    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    @ActivityContext
    Context provideContext() {
        // The same activity comes back on every call, so anything holding this Context keeps that
        // activity reachable.
        return mActivity;
    }
}
