/*
 * Hosts the validator's main screen. On creation it installs a process-wide crash handler, injects
 * its dependencies, binds views and loads the landing fragment with the activity's bundle. On each
 * resume it re-applies immersive full-screen flags.
 */
package com.quatelin.quaviria_validator.ui.main;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.receiver.CrashExceptionHandler;
import com.quatelin.quaviria_validator.ui.base.BaseActivity;

import javax.inject.Inject;

public class MainActivity extends BaseActivity {

    String validatorId;
    @Inject DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before injection and fragment loading, so an uncaught failure during that setup also
        // reaches the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
        // Inject dependencies
        activityComponent().inject(this);

        ButterKnife.bind(this);

        // Load the base landing fragment
        loadLandingFragment(getBundle(), false);
    }

    @Override
    public void onResume() {
        // Full screen mode
        super.onResume();
        // Re-applied on every resume because the system can clear these flags while the activity
        // is away. Sticky immersive mode hides the bars again after a swipe shows them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

}
