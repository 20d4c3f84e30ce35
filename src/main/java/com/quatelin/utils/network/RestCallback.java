/*
 * Two-way result hook that network callers invoke with either the Retrofit response or an error
 * code.
 */
package com.quatelin.utils.network;

import retrofit2.Response;

/**
 * Outcome of a REST call: the response on success, an error code on failure.
 */
public interface RestCallback {

    void onSuccess(Response<?> response);

    void onFailure(Integer code);
}
