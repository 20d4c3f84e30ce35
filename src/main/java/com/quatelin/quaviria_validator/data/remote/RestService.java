/*
 * Retrofit interface that declares the backend calls. They cover sign-in and token refresh,
 * posting validated fixed-route trips, fetching sector keys, fare data, stops and business rules,
 * and syncing passes, smartcards and external smartcards. Each method returns a Call that the
 * caller runs with execute() or enqueue(); JwtAuthenticator runs refreshAccessToken synchronously
 * inside authenticate. Sync calls send a marker in the rm-last-sync header and return SyncCommand
 * lists, while the matching list calls page through results with page and per_page.
 */
package com.quatelin.quaviria_validator.data.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.FareData;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.Key;
import com.quatelin.quaviria_validator.data.model.LastStop;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.data.model.StopResponse;
import com.quatelin.quaviria_validator.data.model.StorePayTrip;
import com.quatelin.quaviria_validator.data.model.SyncCommand;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RestService {
        /**
         * The path starts with a slash, so Retrofit resolves it against the host root and ignores
         * any path in the base URL.
         */
        String SIGNUP = "/auth/api/v4/authenticate";
        /**
         * There is no leading slash, so Retrofit appends this path to the base URL's own path
         * instead of the host root.
         */
        String BUSINESS_RULES = "businessrules/api/v1/rules";

        /**
         * The Map is raw, so the converter serializes whatever keys and values the caller puts in.
         */
        @POST(SIGNUP)

        Call<JsonElement> signInAdmin(@Body Map adminMap);

        /**
         * Posts the whole list of trips as one JSON array body.
         */
        @POST("/batchtripsprocessor/api/v1/process/fixed/validated")
        public Call<JsonObject> postFixedTrips(@Body List<StorePayTrip> payTrips);

        @GET("/smartcard/api/v2/keys/sector")
        public Call<List<Key>> getSectorKeys();

        @GET("/fixedroutefaredata/api/v1/fare_rules")
        public Call<List<FareRule>> getAllFareRules(@Query("date") String queryDate);

        @GET("/fixedroutefaredata/api/v1/stops")
        public Call<List<Stop>> getAllStops(@Query("date") String queryDate);

        @GET("/fixedroutefaredata/api/v1/last_stop")
        public Call<List<LastStop>> getLastStopsByRoute(@Query("date") String queryDate);

        /**
         * Accuracy and coordinates are passed as strings, so their formatting is left to the
         * caller.
         */
        @GET("/fixedroutefaredata/api/v1/location/stop")
        public Call<StopResponse> getClosestStop(@Query("location_accuracy") String accuracy, @Query("latitude") String latitude, @Query("longitude") String longitude);

        @GET("/fixedroutefaredata/api/v1/fetchall")
        Call<FareData> getAllFareData(@Query("date") String queryDate);

        /**
         * Calls the same endpoint as the overload above but adds a types filter. Retrofit leaves
         * out a query parameter whose value is null, so passing null sends the same request as the
         * one-argument form.
         */
        @GET("/fixedroutefaredata/api/v1/fetchall")
        Call<FareData> getAllFareData(@Query("date") String queryDate, @Query("types") String queryTypes);

        @GET(RestService.BUSINESS_RULES)
        Call<List<JsonElement>> getRules(@QueryMap Map<String, String> urlParameters);

        @GET("/fixedroutedatasync/api/v1/passes/sync")
        Call<List<SyncCommand>> getPassesSync(@Header("rm-last-sync") String lastSync, @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        /**
         * page and per_page pick one page of passes; the externals and smartcards list calls below
         * use the same paging parameters.
         */
        @GET("/fixedroutedatasync/api/v1/passes")
        Call<List<Pass>> getPasses(@Query("page") int page, @Query("per_page") int perPage,  @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        @GET("/fixedroutedatasync/api/v1/externals/sync")
        Call<List<SyncCommand>> getExternalSmartcardSync(@Header("rm-last-sync") String lastSync, @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        @GET("/fixedroutedatasync/api/v1/externals")
        Call<List<ExternalSmartcard>> getExternalSmartcards(@Query("page") int page, @Query("per_page") int perPage, @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        @GET("/fixedroutedatasync/api/v1/smartcards/sync")
        Call<List<SyncCommand>> getSmartcardSync(@Header("rm-last-sync") String lastSync, @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        @GET("/fixedroutedatasync/api/v1/smartcards")
        Call<List<Smartcard>> getSmartcards(@Query("page") int page, @Query("per_page") int perPage, @Query("validator_id") String validatorId, @Query("timestamp") String timestamp);

        /**
         * The path is relative, like BUSINESS_RULES. JwtAuthenticator fills tokenMap with grant
         * type, refresh token, user id and agency key, and on HTTP 200 reads a token field from
         * the JSON reply.
         */
        @POST("authentication/api/v1/token")
        Call<JsonElement> refreshAccessToken(@Body Map tokenMap);
    }
