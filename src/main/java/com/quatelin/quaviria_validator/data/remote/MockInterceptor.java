/*
 * OkHttp interceptor that passes each request on unchanged. Its private helpers read canned bodies
 * from the app's assets and build local responses without the network: plain success, a chosen
 * status, paginated, sync, 413 and plain-text replies. Each helper sets the given string as both
 * the status message and the body, uses HTTP/1.0, and attaches the chain's current request.
 */
package com.quatelin.quaviria_validator.data.remote;

import android.support.annotation.NonNull;

import com.quatelin.quaviria_validator.QuaviriaApp;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockInterceptor implements Interceptor {

    private int mWACallCount = 0 ;

    /**
     * Opens filename plus .json from the app assets and decodes it as UTF-8. If the asset cannot
     * be opened or read, it prints the stack trace and returns null.
     */
    private String readJSONFromAsset(String filename){
        String json = null;
        try {
            InputStream input = QuaviriaApp.getAppContext().getAssets()
                    .open(filename + ".json");

            // available() sets the buffer length, and one read call fills it before the stream is
            // closed.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex){
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Works like readJSONFromAsset but opens filename plus .txt.
     */
    private String readStringFromAsset(String filename) {
            String json = null;
            try {
                InputStream input = QuaviriaApp.getAppContext().getAssets()
                        .open(filename + ".txt");
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }

            return json;
    }

    /**
     * Builds a 200 response with an application/json body. json must be non-null, because
     * json.getBytes() throws NullPointerException otherwise, for example when a reader above has
     * returned null.
     */
    private Response getSuccessResponse(Chain chain, String json) {
        return new Response.Builder()
                .code(200)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                .addHeader("content-type", "application/json")
                .build();
    }

    /**
     * Works like the two-argument version but takes the status from the caller, so responseCode
     * 500 gives a server-error reply with the same JSON body.
     */
    private Response getSuccessResponse(Chain chain, String json, int responseCode) {
        return new Response.Builder()
                .code(responseCode)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                .addHeader("content-type", "application/json")
                .build();
    }


    /**
     * Adds fixed paging headers on top of the JSON body: 100 per page, page 1, next page 1, 1
     * total page and 200 in total, plus a fixed rm-last-sync header.
     */
    private Response getPaginationSuccessResponse(Chain chain, String json) {
        return new Response.Builder()
                .code(200)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                .addHeader("content-type", "application/json")
                .addHeader("x-per-page", "100")
                .addHeader("x-page", "1")
                .addHeader("x-next-page", "1")
                .addHeader("x-total-pages", "1")
                .addHeader("x-total", "200")
                .addHeader("rm-last-sync", "20190110T120000")
                .build();
    }

    /**
     * Adds only the fixed rm-last-sync header, which has the same name as the header the sync
     * calls in RestService send.
     */
    private Response getSyncPaginationSuccessResponse(Chain chain, String json) {
        return new Response.Builder()
                .code(200)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                .addHeader("content-type", "application/json")
                .addHeader("rm-last-sync", "20190110T120000")
                .build();
    }

    /**
     * Returns status 413, which in HTTP means Payload Too Large, with the JSON as its body.
     */
    private Response getExceedLimitResponse(Chain chain, String json) {
        return new Response.Builder()
                .code(413)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes()))
                .addHeader("content-type", "application/json")
                .build();
    }

    /**
     * Works like getSuccessResponse but labels both the body and the content-type header as
     * text/plain.
     */
    private Response getSuccessResponseText(Chain chain, String json) {
        return new Response.Builder()
                .code(200)
                .message(json)
                .request(chain.request())
                .protocol(Protocol.HTTP_1_0)
                .body(ResponseBody.create(MediaType.parse("text/plain"), json.getBytes()))
                .addHeader("content-type", "text/plain")
                .build();
    }


    /**
     * Returns whatever the next interceptor or the network gives for the unmodified request.
     */
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        chain.request().url().uri().getPath();
        return chain.proceed(chain.request());
    }

}
