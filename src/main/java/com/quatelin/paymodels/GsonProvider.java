/*
 * Holds one default Gson made when the class loads and gives every caller that same instance,
 * which Gson allows to be shared across threads.
 */
package com.quatelin.paymodels;

import com.google.gson.Gson;

/**
 * The one Gson instance the models are written and read with.
 */
public class GsonProvider {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
