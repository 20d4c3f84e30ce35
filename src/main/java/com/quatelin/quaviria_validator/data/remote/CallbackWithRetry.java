/*
 * Retrofit callback base that re-sends a failed call after a five-second delay, up to twenty times
 * for each callback instance; subclasses supply onResponse. Each retry enqueues a clone with this
 * same object, so retryCount keeps counting across every attempt of one request.
 */
package com.quatelin.quaviria_validator.data.remote;

import android.os.Handler;
import android.util.Log;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A callback which offers the abitlity to retry a failed API call
 * @param <T>
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {

    /**
     * Private and never reset, so one instance used for a second request starts from the count the
     * first one left.
     */
    private int retryCount = 0;
    private static final int TOTAL_RETRIES = 20;

    private static final String TAG = CallbackWithRetry.class.getSimpleName();

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        Log.e(TAG,String.valueOf(t.getLocalizedMessage()));
        // Incremented before the check, so failures 1 to 20 each schedule a retry: a count of 20
        // still retries, while 21 stops.
        retryCount++;
        if (
                retryCount <= TOTAL_RETRIES) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RmLogger.getInstance(QuaviriaApp.getAppContext()).error("Retrying... (" + retryCount + " out of " + TOTAL_RETRIES + ")");
                    retry(call);
                }
            }, 5000);
        }
        else {
            RmDebugger.e("Total retries reached.");
        }
    }

    @SuppressWarnings("unchecked")
    private void retry(Call<T> call) {
        // A Retrofit Call can run only once, so a clone is enqueued; passing this keeps the same
        // counter and the subclass's handlers.
        call.clone().enqueue(this);
    }
}
