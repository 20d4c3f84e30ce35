/*
 * Stores, reads and inspects the app's JWT. The token lives as a string in SharedPreferences under
 * one key: hasToken and getToken read it, storeToken writes it, and the two decode methods parse
 * its payload with the auth0 library, which does not verify the signature.
 */
package com.quatelin.utils.security;

import android.content.SharedPreferences;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;

/**
 * The app's JWT, kept in its preferences.
 */
public class RmJwtHandler {

    // Same key as the app's R.string.const_jwt, under which LandingPresenter.login stores the token.
    private static final String JWT_KEY = "jwt";
    private static final String USER_ID_CLAIM = "user_id";

    public static boolean hasToken(SharedPreferences prefs) {
        return prefs.getString(JWT_KEY, null) != null;
    }

    public static String getToken(SharedPreferences prefs) throws RmJwtException {
        String token = prefs.getString(JWT_KEY, null);
        if (token == null) {
            throw new RmJwtException("No JWT stored");
        }
        return token;
    }

    public static void storeToken(SharedPreferences prefs, String token) {
        // commit writes before it returns, so a getToken right after sees the new token.
        prefs.edit().putString(JWT_KEY, token).commit();
    }

    /** True when the token is a well-formed JWT; its expiry is not checked. */
    public static boolean isValidWithoutExpiration(String token) {
        try {
            JWT.decode(token);
            return true;
        } catch (JWTDecodeException e) {
            return false;
        }
    }

    public static Integer getUserId(String token) {
        // JWT.decode throws JWTDecodeException on a malformed token, so callers can check with
        // isValidWithoutExpiration first.
        return JWT.decode(token).getClaim(USER_ID_CLAIM).asInt();
    }
}
