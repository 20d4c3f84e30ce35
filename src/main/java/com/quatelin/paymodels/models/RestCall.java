/*
 * Describes an HTTP request sent to a peer as a model message: a method, an endpoint, an optional
 * body, a list of query pairs and whether it needs authorisation. Callers create it with a method
 * and endpoint and then chain addQuery, setBody and setShouldAuth, each of which returns the same
 * instance.
 */
package com.quatelin.paymodels.models;

import android.support.annotation.StringDef;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class RestCall extends RealmObject implements P2pModel {

    public static final String DATA_TYPE_REST_CALL = "DATA_TYPE_REST_CALL";

    public static final String REST_METHOD_GET = "GET";
    public static final String REST_METHOD_POST = "POST";
    public static final String REST_METHOD_PATCH = "PATCH";
    public static final String REST_METHOD_PUT = "PUT";
    public static final String REST_METHOD_DELETE = "DELETE";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({REST_METHOD_GET, REST_METHOD_POST, REST_METHOD_PATCH, REST_METHOD_PUT, REST_METHOD_DELETE})
    public @interface RestMethod {}

    private String method;
    private String endpoint;
    private String body;
    /**
     * Kept as a RealmList of RestQuery pairs so Realm can store it; a fresh call starts with an
     * empty list and no auth.
     */
    private RealmList<RestQuery> queryMap = new RealmList<>();
    private boolean shouldAuth = false;

    public RestCall(){}

    public RestCall(@RestMethod String method, String endpoint) {
        this.method = method;
        this.endpoint = endpoint;
    }

    public RestCall addQuery(RestQuery queryEntry) {
        queryMap.add(queryEntry);
        return this;
    }

    public RestCall setBody(String body) {
        this.body = body;
        return this;
    }

    public RestCall setShouldAuth(boolean shouldAuth) {
        this.shouldAuth = shouldAuth;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBody() {
        return body;
    }

    public RealmList<RestQuery> getQueryMap() {
        return queryMap;
    }

    /**
     * Copies the pairs in list order, so for a duplicate key the last one wins: page=1 then page=2
     * yields page=2. An empty list gives an empty map.
     */
    public HashMap<String, String> getQueryMapAsHashMap() {
        HashMap<String, String> queryHashMap = new HashMap<>();
        for (RestQuery restQuery : queryMap) {
            queryHashMap.put(restQuery.getKey(), restQuery.getValue());
        }
        return queryHashMap;
    }

    public boolean shouldAuth() {
        return shouldAuth;
    }

    @Override
    public String getDataType() {
        return DATA_TYPE_REST_CALL;
    }
}
