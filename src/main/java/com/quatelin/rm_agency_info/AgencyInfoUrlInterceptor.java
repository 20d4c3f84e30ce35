/*
 * An OkHttp interceptor, kept as one lazily created shared instance, that takes a base URL from a
 * system property each time a request passes. It copies only that base's scheme, host and port
 * into the request, then hands the rewritten request down the chain.
 */
package com.quatelin.rm_agency_info;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests built on the placeholder base http://url.url to the agency's server. The server's
 * base address comes from the system property quaviria.backend.url; unset, requests go on unchanged.
 */
public class AgencyInfoUrlInterceptor implements Interceptor {

    public static final String BACKEND_URL_PROPERTY = "quaviria.backend.url";

    private static AgencyInfoUrlInterceptor mInstance;

    public static AgencyInfoUrlInterceptor getInstance(String agency, String environment, Context context) {
        if (mInstance == null) {
            mInstance = new AgencyInfoUrlInterceptor();
        }
        return mInstance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The property is read per request, so setting or clearing it affects the very next call
        // without rebuilding the client.
        String backendUrl = System.getProperty(BACKEND_URL_PROPERTY);
        if (backendUrl == null) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException for text that is not an http or https URL.
        // Any path in the base is ignored: with a base of /api/ on port 8080, a request for
        // /info?id=3 still asks for /info?id=3, now on port 8080.
        HttpUrl base = HttpUrl.get(backendUrl);
        // Only the server changes; the request's path and query stay.
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
