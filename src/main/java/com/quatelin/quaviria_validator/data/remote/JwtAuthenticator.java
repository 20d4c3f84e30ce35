package com.quatelin.quaviria_validator.data.remote;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.BuildConfig;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.security.RmJwtHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * OkHttp calls this when a response carries an auth challenge. Returning a request retries with
 * it. Returning null hands the challenge response to the caller.
 */
public class JwtAuthenticator implements Authenticator {
    private static final String PACKAGE_NAME =
            "com.quatelin.quaviria_validator.data.remote.JwtAuthenticator";

    /**
     * Receivers must match both the action and this exact category string. It has no dot before
     * BROADCAST_CATEGORY, unlike the action.
     */
    public final static String BROADCAST_CATEGORY =
            PACKAGE_NAME + "BROADCAST_CATEGORY";
    public static final String BROADCAST_ACTION =
            PACKAGE_NAME + ".BROADCAST_ACTION";
    public static final String HEADER_AUTH = "Authorization";
    public static final String HEADER_APP_SESSION_ID = "rm-app-session-id";

    private final Context context;

    private static int AUTH_RETRY_LIMIT = 2;
    /**
     * Static, so all instances share it. Both refresh attempts and caught exceptions increase it,
     * and it is reset once an attempt has ended, so the limit bounds the refreshes under way.
     */
    public static int AUTH_RETRY_COUNT = 0;


    public JwtAuthenticator(final Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so challenges that arrive together refresh one after another and each sees
     * the counters and the token that the one before left.
     */
    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        RmDebugger.i("IN AUTHENTICATOR. RESPONSE: " + response.code());

        Request newRequest = null;

        // With no stored token this returns null without broadcasting or touching the counters.
        if (RmJwtHandler.hasToken(QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPrefs())) {
            try {
                String token = RmJwtHandler.getToken(QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPrefs());

                RmLogger.getInstance(QuaviriaApp.getAppContext()).error("Prior Response:" + response.priorResponse());

                // Only 401 starts a refresh. Other codes, such as 407, fall through with
                // newRequest null and so trigger the broadcast below.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    //only try once with the same token
                    if (response.priorResponse() == null) {
                        // The token is checked with expiry ignored, because it still supplies the
                        // user id for the refresh call.
                        if (RmJwtHandler.isValidWithoutExpiration(token)) {
                            //this token is valid to request a NEW valid token
                            if (AUTH_RETRY_COUNT < AUTH_RETRY_LIMIT) {
                                AUTH_RETRY_COUNT++;
                                //refresh the token
                                //request a new token using the existing one
                                String refreshToken = QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPreferenceString(QuaviriaApp.getAppContext().getString(R.string.const_refresh_token), "");
                                Integer userId = RmJwtHandler.getUserId(token);

                                Map<String,Object> tokenMap=new HashMap<>();
                                tokenMap.put(QuaviriaApp.getAppContext().getString(R.string.const_grant_type),QuaviriaApp.getAppContext().getString(R.string.const_refresh_token));
                                tokenMap.put(QuaviriaApp.getAppContext().getString(R.string.const_refresh_token), refreshToken);
                                tokenMap.put(QuaviriaApp.getAppContext().getString(R.string.const_user_id), userId);
                                tokenMap.put(QuaviriaApp.getAppContext().getString(R.string.const_agency_key), BuildConfig.AGENCY_VALUE);

                                // Synchronous call made on the thread already handling the
                                // challenged request.
                                retrofit2.Response <JsonElement> refreshResponse=QuaviriaApp.getRestService().refreshAccessToken(tokenMap).execute();
                                // Only exactly 200 is accepted. Any other code leaves newRequest
                                // null.
                                if (refreshResponse.code()==HttpURLConnection.HTTP_OK) {
                                    JsonObject tokenResponse= refreshResponse.body().getAsJsonObject();
                                    //store the new token
                                    RmJwtHandler.storeToken(QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPrefs(), tokenResponse.get((QuaviriaApp.getAppContext()).getString(R.string.const_token)).getAsString());

                                    //get the new token and apply it to the request header
                                    token = RmJwtHandler.getToken(QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPrefs());

                                    // The old Authorization header is replaced. The session id,
                                    // when the original request has one, is copied with its other
                                    // headers.
                                    newRequest = response.request().newBuilder().removeHeader(HEADER_AUTH).build().newBuilder()
                                            .addHeader(HEADER_AUTH, token)
                                            .build();
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                AUTH_RETRY_COUNT++;
                RmLogger.getInstance(context).error(e, "RestModule provideRestService authenticator JSONException");
            }

            // An attempt that has ended, with a request or without, leaves the next challenge
            // free to try again.
            AUTH_RETRY_COUNT = 0;
            if (newRequest == null) {
                final Intent intent = new Intent(BROADCAST_ACTION);
                intent.addCategory(BROADCAST_CATEGORY);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        return newRequest;
    }

}
