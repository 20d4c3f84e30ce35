/*
 * Reads a rider's passes from Realm and picks the one to validate against. The active and
 * available lists are queried by user and state and returned as detached copies. When zone checks
 * are on, only passes whose allowed zones include the current zone from preferences are kept.
 * checkRealmPass first returns an active pass whose activation has not ended, then falls back to
 * choosing among available passes by their validity window.
 */
package com.quatelin.quaviria_validator.util;

import android.content.Context;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.time.RmDateTimeUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PassUtil {

    /**
     * These names are passed to Realm queries and must match the Pass model's field names exactly.
     */
    private static final String REALM_PASS_ID = "passId";
    /**
     * Values of the state field used to select passes that are available or active.
     */
    private static final String REALM_AVAILABLE_PASS = "AVAILABLE";
    private static final String REALM_ACTIVE_PASS = "ACTIVE";
    private static final String REALM_USER_ID = "userId";
    private static final String REALM_PASS_STATE = "state";
    private static final String REALM_PASS_ZONES = "allowed_in_zone";

    private static final String TIMESTAMP_FORMAT_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ssZZ";

    /**
     * Returns the pass's comma-separated zones as a list, first saving the default list into the
     * pass if it has none. The list is backed by a fixed-size array: set works, but add or remove
     * throws.
     */
    public static List<String> getAllowedInZones(int passId) {

        Pass tempPass = QuaviriaApp.getDataManager().getDatabaseHelperRealm()
                .getRealm().where(Pass.class).equalTo(REALM_PASS_ID, passId).findFirst();

        // A pass without allowed zones is treated as valid in every zone
        QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (tempPass.getAllowedInZone() == null) {
                    String zones = "teton_county,hoback,jackson_town_limits,park_and_ride,wilson,teton_village_road";
                    tempPass.setAllowedInZone(zones);
                    // Saves the default so that later lookups read it from the database.
                    realm.copyToRealmOrUpdate(tempPass);
                }
            }
        });

        // The split does not trim, so "a, b" yields "a" and " b".
        List<String> zones = Arrays.asList(tempPass.getAllowedInZone().split(","));

        // Correct the misspelled zone name
        for(int i = 0; i < zones.size(); i++) {
            if(zones.get(i).equalsIgnoreCase("tenton_county")) {
                // The comparison ignores case, but the replacement is lower case, and the change
                // applies only to the returned list, not to the stored pass.
                zones.set(i, "teton_county");
            }
        }

        return zones;
    }

    /**
     * Refreshes the Realm first so rows committed by other threads, such as the asynchronous sync
     * transactions, are visible.
     */
    public static List<Pass> getActivePasses(DataManager dataManager, int userId, boolean shouldValidateByZone) {
        dataManager.getDatabaseHelperRealm().getRealm().refresh();
        String currentZone = dataManager.getPreferencesHelper()
                .getSharedPreferenceString(QuaviriaApp.getAppContext().getResources().getString(R.string.pref_key_current_zone), "");
        RealmResults<Pass> passList = dataManager.getDatabaseHelperRealm().getRealm().where(Pass.class)
                .equalTo(REALM_USER_ID, userId)
                .equalTo(REALM_PASS_STATE, REALM_ACTIVE_PASS)
                .findAll();

        // The copies are detached, so they stay usable after the Realm changes, and edits to them
        // are not saved.
        List<Pass> copiedPasses = dataManager.getDatabaseHelperRealm().getRealm().copyFromRealm(passList);

        if (shouldValidateByZone) {
            List<Pass> zonePendingPasses = new ArrayList<>();
            for (Pass pass : copiedPasses) {
                List<String> allowedInZones = getAllowedInZones(pass.getPassId());
                // An exact string match against the current zone; getAllowedInZones may also store
                // the default zone list for this pass.
                if (allowedInZones.contains(currentZone)) {
                    RmLogger.getInstance(QuaviriaApp.getAppContext()).info("Checking zone: " + currentZone);
                    zonePendingPasses.add(pass);
                }
            }

            return zonePendingPasses;
        } else {
            return copiedPasses;
        }
    }

    /**
     * Same as getActivePasses, but for passes in the available state.
     */
    public static List<Pass> getAvailablePasses(DataManager dataManager, int userId, boolean shouldValidateByZone) {
        dataManager.getDatabaseHelperRealm().getRealm().refresh();
        String currentZone = dataManager.getPreferencesHelper()
                .getSharedPreferenceString(QuaviriaApp.getAppContext().getResources().getString(R.string.pref_key_current_zone), "");

        RealmResults<Pass> passList = dataManager.getDatabaseHelperRealm().getRealm().where(Pass.class)
                .equalTo(REALM_USER_ID, userId)
                .equalTo(REALM_PASS_STATE, REALM_AVAILABLE_PASS)
                .findAll();

        List<Pass> copiedPasses = dataManager.getDatabaseHelperRealm().getRealm().copyFromRealm(passList);

        if (shouldValidateByZone) {
            List<Pass> zonePendingPasses = new ArrayList<>();
            for (Pass pass : copiedPasses) {
                List<String> allowedInZones = getAllowedInZones(pass.getPassId());
                if (allowedInZones.contains(currentZone)) {
                    RmLogger.getInstance(QuaviriaApp.getAppContext()).info("Checking zone: " + currentZone);
                    zonePendingPasses.add(pass);
                }
            }

            return zonePendingPasses;
        } else {
            return copiedPasses;
        }
    }

    public static Pass checkRealmPass(DataManager dataManager, Integer userId, Context context, boolean shouldValidateByZone) {
        String tz = DateTimeZone.getDefault().toString();
        Pass currentPass = null;

        List<Pass> passes = getActivePasses(dataManager, userId, shouldValidateByZone);
        // The current time in the default zone is formatted and parsed again with the same pattern
        // as the pass timestamps, so comparisons use local wall-clock values without offsets.
        DateTime dateTime = RmDateTimeUtils.getDateTime(
                RmDateTimeUtils.formatDate(
                        RmDateTimeUtils.getCurrentDateTimeWithTimeZone(tz), "yyyyMMdd'T'HHmmss"), "yyyyMMdd'T'HHmmss");

        if (passes.size() > 0) {
            // Has at least 1 active pass

            // Validate if pass is active
            for (Pass pass : passes) {

                DateTime activationEnd = RmDateTimeUtils.getDateTime(pass.getActivationEnd(), "yyyyMMdd'T'HHmmss");

                // Returns the first active pass, in query order, whose activation ends strictly
                // after now. An end one hour ahead returns the pass, but an end equal to now does
                // not.
                if (dateTime.isBefore(activationEnd)) {
                    // Activation has not ended yet
                    return pass;
                }
            }

            // At this point, there aren't any active passes
            // Now checks if there are any available passes to be claimed
            passes = getAvailablePasses(dataManager, userId, shouldValidateByZone);

            if (passes.size() > 0) {

                // If multiple passes, check for most current pass
                for (Pass pass : passes) {
                    // Starts from the first available pass, even if it has not begun. It switches
                    // to any later pass that started strictly before now and ends sooner than the
                    // current pick; for example, a pass ending in 30 days gives way to one that
                    // began yesterday and ends in 7 days.
                    DateTime validStart = RmDateTimeUtils.getDateTime(pass.getValidityStart(), "yyyyMMdd'T'HHmmss");
                    DateTime validEnd = RmDateTimeUtils.getDateTime(pass.getValidityEnd(), "yyyyMMdd'T'HHmmss");
                    if (currentPass == null) {
                        currentPass = pass;
                    }
                    // Prefer a started pass that ends sooner
                    if (dateTime.isAfter(validStart) && validEnd.isBefore(RmDateTimeUtils.getDateTime(currentPass.getValidityEnd(), "yyyyMMdd'T'HHmmss"))) {
                        currentPass = pass;
                    }
                }
            }

        } else {
            // No active passes

            // Get pending/ unclaimed passes
            passes = getAvailablePasses(dataManager, userId, shouldValidateByZone);

            // The same selection as above, used when the user has no active passes at all.
            if (passes.size() > 0) {

                // If multiple passes, check for most current pass
                for (Pass pass : passes) {
                    DateTime validStart = RmDateTimeUtils.getDateTime(pass.getValidityStart(), "yyyyMMdd'T'HHmmss");
                    DateTime validEnd = RmDateTimeUtils.getDateTime(pass.getValidityEnd(), "yyyyMMdd'T'HHmmss");
                    if (currentPass == null) {
                        currentPass = pass;
                    }

                    // Prefer a started pass that ends sooner
                    if (dateTime.isAfter(validStart) && validEnd.isBefore(RmDateTimeUtils.getDateTime(currentPass.getValidityEnd(), "yyyyMMdd'T'HHmmss"))) {
                        currentPass = pass;
                    }
                }
            }

        }

        // Null when no active pass is still within activation and no available pass matched.
        return currentPass;
    }

}
