/*
 * Relaunches the app after a crash: when a thread throws an uncaught exception, it schedules
 * MainActivity to start about 100 ms later with a "crash" extra set to true, then finishes the
 * given activity and exits the process with status 2.
 */
package com.quatelin.quaviria_validator.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.ui.main.MainActivity;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public CrashExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("crash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(QuaviriaApp.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) QuaviriaApp.getInstance().getBaseContext().getSystemService(QuaviriaApp.getInstance().getBaseContext().ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finish();
        // The process ends here, so the alarm is what brings the app back.
        System.exit(2);
    }
}
