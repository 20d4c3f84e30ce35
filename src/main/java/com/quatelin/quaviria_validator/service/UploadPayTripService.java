/*
 * Uploads stored trips on a fixed period while a network is available. onCreate reads the period
 * in minutes once and posts a Runnable to a main-looper Handler that re-posts itself before each
 * upload; onDestroy sets stop, after which the next run neither uploads nor re-posts.
 */
package com.quatelin.quaviria_validator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.network.NetworkUtil;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UploadPayTripService extends Service {

  @Inject DataManager mDataManager;

  private int tripUploadTime;
  private boolean stop;

  @Override public void onCreate() {
    super.onCreate();
    QuaviriaApp.getInstance().getComponent().inject(this);
    // Read once, so a changed preference applies only when the service is created again.
    tripUploadTime = mDataManager.getPreferencesHelper().getSharedPreferenceInt(getResources()
        .getString(R.string.pref_key_cards_push_minutes), 1);
    stop = false;

    final Handler handler = new Handler();

    handler.post(new Runnable() {
      @Override public void run() {
        if (!stop) {
          // Re-posting first makes the period count from the start of each run; for the default 1
          // the delay is 60000 ms.
          handler.postDelayed(this, TimeUnit.MILLISECONDS.convert(tripUploadTime, TimeUnit.MINUTES));
          RmLogger.getInstance(getApplicationContext()).info("Running Upload Pay Trip Service");

          if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            SmartcardUtil.batchCreateTrips(mDataManager, getApplicationContext());
          } else {

            RmDebugger.e("No internet. Unable to grab upload trip data.");
          }
        }
      }
    });

  }

  /**
   * Returning null means the service cannot be bound and runs only through start requests.
   */
  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    stop = true;
    RmLogger.getInstance(getApplicationContext()).info("Stopping Upload Trip Service");
  }
}
