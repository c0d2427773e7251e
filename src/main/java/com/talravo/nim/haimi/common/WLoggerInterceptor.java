/*
 * An OkHttp interceptor that logs each request's method and URL and, if asked, the status and body
 * of the reply.
 */
package com.talravo.nim.haimi.common;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印每个请求,需要时也打印返回内容
 */
public class WLoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public WLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody copies up to 1 MiB without consuming the body, so later readers still get
            // it whole; only the logged text is cut at 1048576 bytes.
            Log.i(tag, response.code() + " " + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
