/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file opened
 * once in the constructor. String, boolean, removal and clear writes use commit, which writes
 * before returning. Int writes use apply, which returns at once. clearUser removes keys one at a
 * time but keeps the Realm preference and any key starting with "FTA_NOTICE_DISPLAYED".
 */
package com.quatelin.quaviria_validator.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.quatelin.quaviria_validator.injection.ApplicationContext;
import com.quatelin.quaviria_validator.injection.module.ApplicationModule;

import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Wrapper for shared preferences.
 */
@Singleton
public class PreferencesHelper {

    public static final String PREF_FILE_NAME = "com.quatelin.quaviria_validator.QUAVIRIA_PREF_FILE";

    private final Context mContext;
    private final SharedPreferences mPref;

    @Inject
    public PreferencesHelper(@ApplicationContext Context context) {
        mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        mPref = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit blocks the calling thread until the value is written.
     */
    public void setSharedPreferenceString(@NonNull String key, @NonNull String value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultVal when the key is absent; defaultVal may be null.
     */
    public String getSharedPreferenceString(@NonNull String key, String defaultVal) {
        return mPref.getString(key, defaultVal);
    }

    public void delSharedPreference(@NonNull String key) {
        mPref.edit().remove(key).commit();
    }

    public void setSharedPreferenceBoolean(@NonNull String key, boolean value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getSharedPreferenceBoolean(@NonNull String key, boolean defaultVal) {
        return mPref.getBoolean(key, defaultVal);
    }

    /**
     * Unlike the other setters, this one returns before the value reaches disk, though later reads
     * in the process already see it.
     */
    public void setSharedPreferenceInt(@NonNull String key, int value) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.apply(); // Writes to disk in the background
    }

    public int getSharedPreferenceInt(@NonNull String key, int defaultVal) {
        return mPref.getInt(key, defaultVal);
    }

    public boolean contains(@NonNull String key) {
        return mPref.contains(key);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Removes every key, including the Realm preference that clearUser keeps.
     */
    public void clear() {
        this.mPref.edit().clear().commit();
    }

    public Map<String, ?> getAll() {
        return this.mPref.getAll();
    }

    public SharedPreferences getSharedPrefs() {
        return mPref;
    }

    // Removes all preferences except the realm preference and fare type notice flags
    public void clearUser() {
        // Iterates over the map from getAll and commits each removal separately. A key such as
        // "FTA_NOTICE_DISPLAYED_1" is kept because of its prefix.
        for(Map.Entry<String, ?> entry : mPref.getAll().entrySet())
            if(!(
                    Objects.equals(entry.getKey(), ApplicationModule.getRealmPrefName())
                            || entry.getKey().startsWith("FTA_NOTICE_DISPLAYED")
            ))
                mPref.edit().remove(entry.getKey()).commit();
    }
}
