/*
 * Stores one Config under a single key in a private preferences file: writeConfig turns it into
 * JSON and getConfig parses it back, each with a new Gson.
 */
package com.quatelin.logger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quatelin.logger.model.Config;

/**
 * Keeps the logger Config in its own preferences file as JSON.
 */
public class PrefsUtil {

    private static final String PREF_FILE_NAME = "com.quatelin.logger.PREF_FILE";
    private static final String CONFIG_KEY = "config";

    /** Returns null when no config was written yet. */
    public static Config getConfig(Context context) {
        return new Gson().fromJson(prefs(context).getString(CONFIG_KEY, null), Config.class);
    }

    public static void writeConfig(Context context, Config config) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getConfig straight after sees the new config; a second write replaces the first.
        prefs(context).edit().putString(CONFIG_KEY, new Gson().toJson(config)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }
}
