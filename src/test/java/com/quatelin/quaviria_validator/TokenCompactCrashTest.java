/*
 * Tests token refresh, Realm compaction and crash relaunch, each on an app launched fresh through
 * AppHost. Setup resets JwtAuthenticator's static retry counter, sets its private limit to 2 by
 * reflection, saves the default uncaught-exception handler and counts the authenticator's local
 * broadcasts. settle() then waits until sign-in, the four update stamps and the expected Realm
 * rows (3 smartcards, 3 passes, 2 external cards) are all in place. The tests act through the
 * host's back-end server and the data manager, then read the results from preferences, Realm and
 * Robolectric shadows.
 */
package com.quatelin.quaviria_validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.remote.JwtAuthenticator;
import com.quatelin.quaviria_validator.receiver.CrashExceptionHandler;
import com.quatelin.quaviria_validator.service.CompactRealmJobService;
import com.quatelin.quaviria_validator.ui.main.MainActivity;
import com.quatelin.quaviria_validator.util.SmartcardUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** J10 token refresh, J11 store compaction, J12 crash relaunch, each on a launched app. */
@RunWith(RobolectricTestRunner.class)
public class TokenCompactCrashTest {

    /**
     * Card numbers added to the back-end during a test; finding one in Realm shows that the
     * retried sync call succeeded.
     */
    private static final String CARD_21 = "1000000000000021", CARD_22 = "1000000000000022";
    /**
     * Counts the authenticator's broadcasts; zero means refresh never gave up.
     */
    private final AtomicInteger broadcasts = new AtomicInteger();
    /**
     * Restored in close, because the launched app installs CrashExceptionHandler as the default
     * handler.
     */
    private Thread.UncaughtExceptionHandler launcherHandler;
    private AppHost host;

    @Before
    public void launch() throws Exception {
        // each test is a new process: the authenticator's static counters start afresh
        JwtAuthenticator.AUTH_RETRY_COUNT = 0;
        Field limit = JwtAuthenticator.class.getDeclaredField("AUTH_RETRY_LIMIT");
        limit.setAccessible(true);
        // The field is static, so null is passed as the target object.
        limit.setInt(null, 2);
        launcherHandler = Thread.getDefaultUncaughtExceptionHandler();
        host = new AppHost().launch();
        // A broadcast is counted only if it matches both the action and the category.
        IntentFilter filter = new IntentFilter(JwtAuthenticator.BROADCAST_ACTION);
        filter.addCategory(JwtAuthenticator.BROADCAST_CATEGORY);
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, filter);
    }

    @After
    public void close() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(launcherHandler);
        if (host != null) host.close();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetriedWithIt() throws Exception {
        settle();
        String signedIn = jwt();
        // The server now rejects the current token, so the next sync call must get a refreshed
        // token before its retry can succeed.
        host.backend.expireToken();
        host.backend.add("smartcards", "{\"cardid\":\"" + CARD_21 + "\",\"status\":1,\"user_id\":21}");
        // Starts a smartcard sync directly; CARD_21 appearing in Realm proves the retried call
        // returned data.
        SmartcardUtil.getSmartcardSyncData(dm(), host.app);
        assertTrue(host.runUntil(() -> SmartcardUtil.getSmartcard(CARD_21, dm()) != null, 30000));
        String refreshed = jwt();
        assertNotEquals(signedIn, refreshed);

        // the next expiry is refreshed as well
        host.backend.expireToken();
        host.backend.add("smartcards", "{\"cardid\":\"" + CARD_22 + "\",\"status\":1,\"user_id\":22}");
        // The second expiry is reached through the tablet's sync path rather than the direct call.
        host.tablet.sync();
        assertTrue(host.runUntil(() -> SmartcardUtil.getSmartcard(CARD_22, dm()) != null, 30000));
        assertNotEquals(refreshed, jwt());
        // Both refreshes happened without the authenticator broadcasting.
        assertEquals(0, broadcasts.get());
    }

    @Test
    public void refreshOfForeignTokenIsRefusedAndALaterOneStillRefreshed() throws Exception {
        settle();
        String signedIn = jwt();
        // A token signed with a different HMAC secret, which the server refuses to refresh.
        String foreign = JWT.create().withClaim("user_id", 1).withJWTId("99").sign(Algorithm.HMAC256("another secret"));
        dm().getPreferencesHelper().setSharedPreferenceString(host.app.getString(R.string.const_jwt), foreign);
        host.backend.add("smartcards", "{\"cardid\":\"" + CARD_21 + "\",\"status\":1,\"user_id\":21}");
        SmartcardUtil.getSmartcardSyncData(dm(), host.app);
        // The broadcast marks the authenticator giving up; the extra second lets any late write
        // land before the checks.
        assertTrue(host.runUntil(() -> broadcasts.get() > 0, 30000));
        host.run(1000);
        assertEquals(foreign, jwt());
        assertNull(SmartcardUtil.getSmartcard(CARD_21, dm()));

        // a refusal leaves refresh working for the app's own token
        dm().getPreferencesHelper().setSharedPreferenceString(host.app.getString(R.string.const_jwt), signedIn);
        host.backend.expireToken();
        SmartcardUtil.getSmartcardSyncData(dm(), host.app);
        assertTrue(host.runUntil(() -> SmartcardUtil.getSmartcard(CARD_21, dm()) != null, 30000));
        assertNotEquals(signedIn, jwt());
    }

    @Test
    public void compactionJobKeepsStoreData() throws Exception {
        settle();
        // Job id 1 is the compaction job that start-up scheduled.
        JobInfo job = ((JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(CompactRealmJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 7,200,000 ms is two hours.
        assertEquals(7_200_000L, job.getIntervalMillis());
        File dir = dm().getDatabaseHelperRealm().getRealm().getConfiguration().getRealmDirectory();
        assertFalse("the job has ended when it returns", host.runJob(job));
        // a fresh instance on a copy of the compacted file sees the same rows
        Files.copy(new File(dir, "quaviria.realm").toPath(), new File(dir, "check.realm").toPath());
        Realm copy = Realm.getInstance(new RealmConfiguration.Builder().name("check.realm").build());
        for (Realm realm : new Realm[] {dm().getDatabaseHelperRealm().getRealm(), copy}) {
            assertEquals(3, count(realm, Smartcard.class));
            assertEquals(3, count(realm, Pass.class));
            assertEquals(2, count(realm, ExternalSmartcard.class));
        }
        copy.close();
        // No compaction work file is left in the store's folder.
        assertFalse(new File(dir, "default-compacted.realm").exists());
    }

    @Test
    public void uncaughtExceptionSchedulesRelaunchWithCrashExtra() throws Exception {
        // The launched app has replaced the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashExceptionHandler);
        AtomicInteger exit = new AtomicInteger(-1);
        SecurityManager previous = System.getSecurityManager();
        // The manager records the exit status and throws instead of exiting, so the test JVM
        // survives; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit.set(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // An exception thrown on a new thread goes to the default handler on that thread; join
            // waits until the handler has finished.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            crashing.join();
        } finally {
            // Restored in finally, so a failed assertion cannot leave exits blocked.
            System.setSecurityManager(previous);
        }
        assertEquals(2, exit.get());
        assertTrue(host.activity.get().isFinishing());
        // The handler must have scheduled an RTC alarm whose PendingIntent starts MainActivity
        // with the crash extra set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("crash", false));
    }

    /** Waits until sign-in, keys and the start-up pulls and syncs have stored their data. */
    private void settle() {
        // An empty stamp means that pull or sync has not stored its time yet.
        int[] keys = {R.string.pref_key_update_time, R.string.pref_key_smartcard_update, R.string.pref_key_pass_update, R.string.pref_key_external_update};
        assertTrue(host.runUntil(() -> {
            for (int key : keys) if (dm().getPreferencesHelper().getSharedPreferenceString(host.app.getString(key), "").isEmpty()) return false;
            return jwt() != null && stored();
        }, 60000));
        // Start-up syncs may still rewrite tables after the first match, so the counts are checked
        // again after 3 s.
        host.run(3000);
        assertTrue(host.runUntil(this::stored, 30000));
    }

    private boolean stored() {
        Realm realm = dm().getDatabaseHelperRealm().getRealm();
        // The expected counts are fixed by the back-end's data.
        return count(realm, Smartcard.class) == 3 && count(realm, Pass.class) == 3 && count(realm, ExternalSmartcard.class) == 2;
    }

    private static long count(Realm realm, Class<? extends RealmModel> type) {
        return realm.where(type).count();
    }

    private String jwt() {
        return dm().getPreferencesHelper().getSharedPreferenceString(host.app.getString(R.string.const_jwt), null);
    }

    private static DataManager dm() {
        return QuaviriaApp.getDataManager();
    }
}
