/*
 * Builds the HTTP stack for the payment API. A singleton OkHttpClient is copied and extended with
 * logging, a JWT authenticator, an agency interceptor and a header interceptor, and Retrofit turns
 * that client into a RestService. The header interceptor stamps each request with a fresh
 * correlation id plus client, device, network and OS details. It adds an Authorization header
 * unless the path matches an unauthenticated endpoint. Network and SIM values are captured into
 * static fields when getRetrofit runs and are read by every later request. The module also
 * provides a Gson with a compact date format and a second, qualified client with a logging
 * interceptor.
 */
package com.quatelin.quaviria_validator.injection.module;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatelin.quaviria_validator.BuildConfig;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.data.remote.JwtAuthenticator;
import com.quatelin.quaviria_validator.data.remote.RestService;
import com.quatelin.quaviria_validator.injection.ApplicationContext;
import com.quatelin.logger.RmLogger;
import com.quatelin.logger.utils.Device;
import com.quatelin.rm_agency_info.AgencyInfoUrlInterceptor;
import com.quatelin.utils.security.RmJwtException;
import com.quatelin.utils.security.RmJwtHandler;

import dagger.Provides;

import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class RestModule {

    /**
     * The value contains literal double quotes, and they are sent as part of the header.
     */
    private static final String CLIENT_TYPE_VALUE = "\"Pay Fixed Route Validator\"";
    private static String DEVICE_BRAND_VALUE = Build.BRAND;
    private static String DEVICE_MODEL_VALUE = Build.MODEL;
    private static String OPERATING_SYSTEM = "Android";
    /**
     * Filled by getRetrofit before its client exists and read by the header interceptor on each
     * request. They hold the values seen when the service was built, not the current network
     * state.
     */
    private static String NETWORK_OPERATOR_VALUE;
    private static String NETWORK_COUNTRY_CODE_VALUE;
    private static String SIM_OPERATOR_VALUE;

    // Headers
    public static final String HEADER_AUTH = "Authorization";
    public static final String HEADER_APP_SESSION_ID = "rm-app-session-id";
    public static final String HEADER_CORRELATION_ID = "rm-correlation-id";
    public static final String HEADER_CLIENT_TYPE = "rm-client-type";
    public static final String HEADER_DEVICE_MODEL = "rm-device-model";
    public static final String HEADER_DEVICE_BRAND = "rm-device-brand";
    public static final String HEADER_NETWORK_OPERATOR = "rm-network-operator";
    public static final String HEADER_NETWORK_COUNTRY_CODE = "rm-network-country-code";
    public static final String HEADER_SIM_OPERATOR = "rm-sim-operator";
    public static final String HEADER_OPERATING_SYSTEM = "rm-os";
    public static final String HEADER_OPERATING_SYSTEM_VERSION = "rm-os-version";
    public static final String HEADER_AGENCY_ABBREVIATION = "rm-agency-abbreviation";

    @Provides
    RestService getApiInterface(Retrofit retroFit) {
        return retroFit.create(RestService.class);
    }


    @Provides
    @Singleton
    @Named("paymentApi")
    RestService getRetrofit(OkHttpClient okHttpCli, @ApplicationContext Context context) {
        // newBuilder starts from the injected client's settings and interceptors and leaves that
        // shared client unchanged.
        OkHttpClient.Builder b = okHttpCli.newBuilder();

        NETWORK_OPERATOR_VALUE = Device.getNetworkOperator(QuaviriaApp.getAppContext());
        NETWORK_COUNTRY_CODE_VALUE = Device.getNetworkCountryCodeIso(QuaviriaApp.getAppContext());
        SIM_OPERATOR_VALUE = Device.getSimOperator(QuaviriaApp.getAppContext());

        // Add common headers
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                URI uri = chain.request().url().uri();
                // A new random UUID for every request, in uppercase hex, 36 characters with
                // hyphens, so one request can be traced across logs.
                String correlationId = UUID.randomUUID().toString().toUpperCase();

                Request.Builder builder = chain.request().newBuilder()
                                                .addHeader(HEADER_CORRELATION_ID, correlationId).addHeader(HEADER_CLIENT_TYPE, CLIENT_TYPE_VALUE)
                                                .addHeader(HEADER_DEVICE_BRAND, DEVICE_BRAND_VALUE).addHeader(HEADER_DEVICE_MODEL, DEVICE_MODEL_VALUE)
                                                .addHeader(HEADER_NETWORK_OPERATOR, NETWORK_OPERATOR_VALUE)
                                                .addHeader(HEADER_NETWORK_COUNTRY_CODE, NETWORK_COUNTRY_CODE_VALUE)
                                                .addHeader(HEADER_SIM_OPERATOR, SIM_OPERATOR_VALUE)
                                                .addHeader(HEADER_AGENCY_ABBREVIATION, BuildConfig.AGENCY_VALUE)
                                                .addHeader(HEADER_OPERATING_SYSTEM, OPERATING_SYSTEM)
                                                .addHeader(HEADER_OPERATING_SYSTEM_VERSION, String.valueOf(Build.VERSION.SDK_INT));

                // The check is a substring match on the path, so any path containing either
                // endpoint constant goes out without an Authorization header.
                if(!(isUnSecureCall(uri.getPath()))) {
                    String jwt;
                    try {
                        jwt = RmJwtHandler.getToken(QuaviriaApp.getDataManager().getPreferencesHelper().getSharedPrefs());
                    } catch (RmJwtException e) {
                        RmLogger
                                .getInstance(QuaviriaApp.getAppContext())
                                .error(e, "RestModule JWT error");
                        // On a token error the request still goes out with an empty Authorization
                        // header. If the server answers 401, OkHttp passes the response to the
                        // JwtAuthenticator set below.
                        jwt = "";
                    }
                    builder.addHeader(HEADER_AUTH, jwt);
                }

                return chain.proceed(builder.build());
            }
        };

        AgencyInfoUrlInterceptor agencyInfo = AgencyInfoUrlInterceptor.getInstance(BuildConfig.AGENCY_VALUE, BuildConfig.ENVIRONMENT, context);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        b.addInterceptor(logging).build();

        // Application interceptors run in the order they were added: the logging interceptor added
        // above, then agencyInfo, then the header interceptor. The logging interceptor is also
        // registered at network level, where it sees the request as OkHttp finally sends it.
        b.addNetworkInterceptor(logging)
                .authenticator(new JwtAuthenticator(context))
                .addInterceptor(agencyInfo)
                .addInterceptor(headerInterceptor).build();



        // Retrofit's client() is shorthand for callFactory(). The callFactory set after it
        // replaces okHttpCli, so calls go through b.build() with the interceptors above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://url.url")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpCli)
                .callFactory(b.build())
                .build();

        return retrofit.create(RestService.class);
    }

    @ApplicationContext
    @Provides
    OkHttpClient getOkHttpClient(HttpLoggingInterceptor interceptor) {

        return new OkHttpClient
                .Builder()
                .addInterceptor(interceptor)
                .build();
    }

    @ApplicationContext
    @Provides
    HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At level NONE the interceptor passes traffic through without logging anything.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return interceptor;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // Dates are read and written as an eight-digit date, a literal T and a six-digit 24-hour
        // time, with no separators and no time zone.
        GsonBuilder builder = new GsonBuilder()
                .setDateFormat("yyyyMMdd'T'HHmmss");

        return builder.create();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        // A default client with no interceptors; getRetrofit extends a copy of it.
        return new OkHttpClient();
    }

    /**
     * Called with the request path. It is a plain contains check, so a path with extra segments
     * around SIGNUP or BUSINESS_RULES still matches.
     */
    private boolean isUnSecureCall(String url) {
        return url.contains(RestService.SIGNUP) || url.contains(RestService.BUSINESS_RULES);
    }
}
